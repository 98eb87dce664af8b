package com.fenlero.entity;

import java.io.Serializable;

/**
 * A brand offered as a goods filter. The brand list puts a synthetic first row with id "all".
 */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 品牌id */
	private String brandId;
	/** 品牌名称 */
	private String brandName;

	public Brand() {
	}

	public Brand(String brandId, String brandName) {
		this.brandId = brandId;
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
}
