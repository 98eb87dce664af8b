/*
 * Mutable bean of four String fields and a list of spec value names, with plain getters and
 * setters and no checks.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods entry of the home page's custom module, with the spec values shown as tags.
 */
public class DiyGoodsListVo implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品id */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImage;
	/** 按钮文字 */
	private String buttonText;
	/** 规格值名称 */
	private List<String> spValueNames;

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

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * Returns the held list itself, so a caller's changes to it show in this object; it is null
	 * until set, so check before iterating.
	 */
	public List<String> getSpValueNames() {
		return spValueNames;
	}

	public void setSpValueNames(List<String> spValueNames) {
		this.spValueNames = spValueNames;
	}
}
