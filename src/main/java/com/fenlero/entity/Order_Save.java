package com.fenlero.entity;

import java.io.Serializable;

/**
 * Answer of saving an order: the pay number, or on failure the reason (exc).
 */
public class Order_Save implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 支付单号 */
	private String paySn;
	/** 失败原因 */
	private String exc;

	public String getPaySn() {
		return paySn;
	}

	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}

	public String getExc() {
		return exc;
	}

	public void setExc(String exc) {
		this.exc = exc;
	}
}
