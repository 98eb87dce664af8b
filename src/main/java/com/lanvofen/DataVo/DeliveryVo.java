/*
 * Holds an order's three delivery fees as doubles, plus the receipt the order is sent to. It is
 * Serializable because OrderDataVo, which is Serializable, holds it.
 */
package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * The delivery of an order: its three fees and the receipt address.
 */
public class DeliveryVo implements Serializable {

	/**
	 * The orderReceipt field is serialized along with this object, so OrderReceipt must stay
	 * Serializable or writing a DeliveryVo fails.
	 */
	private static final long serialVersionUID = 1L;

	private double jpExpressFee;
	private double shipFee;
	private double cnExpressFee;
	private OrderReceipt orderReceipt;

	public double getJpExpressFee() {
		return jpExpressFee;
	}

	public void setJpExpressFee(double jpExpressFee) {
		this.jpExpressFee = jpExpressFee;
	}

	public double getShipFee() {
		return shipFee;
	}

	public void setShipFee(double shipFee) {
		this.shipFee = shipFee;
	}

	public double getCnExpressFee() {
		return cnExpressFee;
	}

	public void setCnExpressFee(double cnExpressFee) {
		this.cnExpressFee = cnExpressFee;
	}

	public OrderReceipt getOrderReceipt() {
		return orderReceipt;
	}
}
