package com.fenlero.entity;

import java.io.Serializable;

/**
 * One value of a goods spec (for example one colour). Passed as a Serializable extra ("spec").
 */
public class GoodsSpec implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 规格值id */
	private String spValueId;
	/** 规格值名称 */
	private String spValueName;

	public String getSpValueId() {
		return spValueId;
	}

	public void setSpValueId(String spValueId) {
		this.spValueId = spValueId;
	}

	public String getSpValueName() {
		return spValueName;
	}

	public void setSpValueName(String spValueName) {
		this.spValueName = spValueName;
	}
}
