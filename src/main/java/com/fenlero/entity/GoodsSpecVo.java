package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Price and stock of one spec combination of a goods item; specValueIdStr lists the spec value ids
 * joined by commas.
 */
public class GoodsSpecVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 规格值id组合，逗号分隔 */
	private String specValueIdStr;
	/** 规格价格 */
	private BigDecimal specGoodsPrice;
	/** 规格库存 */
	private String specGoodsStorage;

	public String getSpecValueIdStr() {
		return specValueIdStr;
	}

	public void setSpecValueIdStr(String specValueIdStr) {
		this.specValueIdStr = specValueIdStr;
	}

	public BigDecimal getSpecGoodsPrice() {
		return specGoodsPrice;
	}

	public void setSpecGoodsPrice(BigDecimal specGoodsPrice) {
		this.specGoodsPrice = specGoodsPrice;
	}

	public String getSpecGoodsStorage() {
		return specGoodsStorage;
	}

	public void setSpecGoodsStorage(String specGoodsStorage) {
		this.specGoodsStorage = specGoodsStorage;
	}
}
