package com.fenlero.entity;

import java.io.Serializable;

/**
 * A goods filter (a spec, or the brand when spId starts with "0000") with the value the member picked.
 */
public class Spec implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 规格id */
	private String spId;
	/** 规格名称 */
	private String spName;
	/** 选中的规格值，null 为全部 */
	private GoodsSpec goodsSpec;

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public GoodsSpec getGoodsSpec() {
		return goodsSpec;
	}

	public void setGoodsSpec(GoodsSpec goodsSpec) {
		this.goodsSpec = goodsSpec;
	}
}
