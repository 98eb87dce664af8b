/*
 * Pairs a pay type code with its display name; the code is what identifies the choice and the name
 * is only shown. Plain getters and setters, no checks.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A pay type offered for an order.
 */
public class PaymentVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 支付方式代码 */
	private String paymentType;
	/** 支付方式名称 */
	private String paymentName;

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}
}
