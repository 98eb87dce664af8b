/*
 * Holds one delivery address as plain text fields with getters and setters. It is Serializable, so
 * it can be passed along as a single object through Java serialization.
 */
package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * A delivery address (/receipt): {@code isDefault} is "y" or "n".
 */
public class AddressDataVo implements Serializable {

	/**
	 * This is a fixed version id. If it changes, addresses serialized earlier can no longer be
	 * read back into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String sheng;
	private String shi;
	private String detail;
	private String zip;
	/**
	 * isDefault has a getter but no setter, so code here can read it and cannot change it.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getShi() {
		return shi;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
