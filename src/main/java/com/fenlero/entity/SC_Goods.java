package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cart row: one goods item with its spec and count. checked is the row's tick on the cart screen and is
 * not sent by the shop.
 */
public class SC_Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 购物车id */
	private String cartId;
	/** 商品id */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImages;
	/** 规格文字（HTML） */
	private String specInfo;
	/** 单价 */
	private double goodsPrice;
	/** 数量 */
	private int goodsNum;
	/** 规格定金 */
	private BigDecimal specGoodsDepositPrice;
	/** 是否选中 */
	private boolean checked;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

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

	public String getGoodsImages() {
		return goodsImages;
	}

	public void setGoodsImages(String goodsImages) {
		this.goodsImages = goodsImages;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public BigDecimal getSpecGoodsDepositPrice() {
		return specGoodsDepositPrice;
	}

	public void setSpecGoodsDepositPrice(BigDecimal specGoodsDepositPrice) {
		this.specGoodsDepositPrice = specGoodsDepositPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
