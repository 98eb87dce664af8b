/*
 * Mutable bean of eleven String fields, each with a plain getter and setter; nothing is validated
 * or defaulted, so any field reads null until set.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A delivery address of the member. Passed between screens as a Serializable extra ("address").
 */
public class Address implements Serializable {
	/**
	 * Fixed so serialized forms stay readable while the fields stay compatible; changing it makes
	 * older serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** 地址id */
	private String addressId;
	/** 收货人 */
	private String trueName;
	/** 手机 */
	private String mobPhone;
	/** 电话 */
	private String telPhone;
	/** 省id */
	private String provinceId;
	/** 市id */
	private String cityId;
	/** 区id */
	private String areaId;
	/** 省市区文字 */
	private String areaInfo;
	/** 详细地址 */
	private String address;
	/** 邮编 */
	private String zipCode;
	/** "1" 为默认地址 */
	private String isDefault;

	/**
	 * No id is generated here; addressId holds whatever the setter or deserializer last put in.
	 */
	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public void setMobPhone(String mobPhone) {
		this.mobPhone = mobPhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * The areaInfo text and the province, city and area ids are separate fields; setting one never
	 * updates the others.
	 */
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * isDefault is text, so test it with "1".equals(getIsDefault()), which also gives false when
	 * it is null.
	 */
	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
