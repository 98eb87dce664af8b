/*
 * Carries one browsed goods item through plain getters and setters with no checks.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A goods item of the member's browsing history.
 */
public class ScanHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品id */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImage;
	/** 价格 */
	private BigDecimal goodsPrice;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	/**
	 * BigDecimal keeps the price exact; use compareTo to compare prices, since equals also weighs
	 * scale, so 5.0 and 5.00 are not equal under it.
	 */
	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(BigDecimal goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
}
