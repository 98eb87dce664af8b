/*
 * A read-only copy of an order's delivery address: name, phone, sheng, shi and detail. Unlike
 * AddressDataVo, it carries no id, zip or default flag.
 */
package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * The address an order is delivered to.
 */
public class OrderReceipt implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String sheng;
	private String shi;
	private String detail;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getSheng() {
		return sheng;
	}

	public String getShi() {
		return shi;
	}

	public String getDetail() {
		return detail;
	}
}
