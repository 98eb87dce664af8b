/*
 * Mutable bean of four text fields for the return address, each with a plain getter and setter;
 * unlike Address it carries no province, city or area ids, only the areaInfo text.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * The store's return address given with a return request.
 */
public class OrderAddress implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 收货人/公司 */
	private String company;
	/** 电话 */
	private String mobPhone;
	/** 省市区 */
	private String areaInfo;
	/** 详细地址 */
	private String address;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public void setMobPhone(String mobPhone) {
		this.mobPhone = mobPhone;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
