package com.lanvofen.DataVo;

import java.util.List;

/**
 * The order preview that /order/direct and /order answer: fees as text, the member's addresses
 * ({@code receiptss}) and the express options ({@code expresss}).
 */
public class OrderVo {

	private String jpExpressFee;
	private String shipFee;
	private List<AddressDataVo> receiptss;
	private List<ExpressVoa> expresss;

	public String getJpExpressFee() {
		return jpExpressFee;
	}

	public String getShipFee() {
		return shipFee;
	}

	public List<AddressDataVo> getReceiptss() {
		return receiptss;
	}

	public List<ExpressVoa> getExpresss() {
		return expresss;
	}
}
