/*
 * Mutable data holder for one goods item: its id, name, subtitle, store price, images,
 * recommendation, state and delete flags, and two description texts. Getters and setters store and
 * return the values unchecked. It implements Serializable, and every field is a primitive or a
 * String, so it can be written whole to an object stream.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class TicketVo implements Serializable{
	private int goodsId;// 商品ID
	private String goodsName;// 商品名称
	private String goodsSubtitle;// 商品副标题
	/**
	 * The price is a double, so summing prices can carry binary rounding error.
	 */
	private double goodsStorePrice;// 本店售价
	private String goodsImageMore;// 商品图片
	private String goodsImage;// 商品图片
	private int goodsCommend;// 商品推荐
	private int goodsState;// 商品状态，0下架，1正常，10违规（禁售）
	private int isDel;// 是否删除
	private String goodsBody;// 手机端商品描述
	private String goodsDescription;// 商品描述

	/**
	 * Leaves numeric fields at zero and strings null until the setters run.
	 */
	public TicketVo() {
	};

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsBody(String goodsBody) {
		this.goodsBody = goodsBody;
	}

	public String getGoodsBody() {
		return goodsBody;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	/**
	 * Stores any int; nothing limits it to the codes listed beside the field.
	 */
	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}

	public int getGoodsState() {
		return goodsState;
	}

	public void setGoodsCommend(int goodsCommend) {
		this.goodsCommend = goodsCommend;
	}

	public int getGoodsCommend() {
		return goodsCommend;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setGoodsStorePrice(double goodsStorePrice) {
		this.goodsStorePrice = goodsStorePrice;
	}

	public double getGoodsStorePrice() {
		return goodsStorePrice;
	}

	public void setGoodsImageMore(String goodsImageMore) {
		this.goodsImageMore = goodsImageMore;
	}

	public String getGoodsImageMore() {
		return goodsImageMore;
	}

	public void setGoodsDescription(String goodsDescription) {
		this.goodsDescription = goodsDescription;
	}

	public String getGoodsDescription() {
		return goodsDescription;
	}

	public String getGoodsSubtitle() {
		return goodsSubtitle;
	}

	public void setGoodsSubtitle(String goodsSubtitle) {
		this.goodsSubtitle = goodsSubtitle;
	}

}
