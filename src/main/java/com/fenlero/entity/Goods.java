/*
 * Mutable bean for one goods item: texts, a BigDecimal price, int counts, a list of per-spec
 * prices and two maps keyed by spec id, each with a plain getter and setter. Read together, a spec
 * id gives its name from specName and its values from goodsSpecValueAll.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * A goods item as lists, floors, favourites and history show it. The store price is a BigDecimal; the
 * spec maps are keyed by spec id.
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品id */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 副标题 */
	private String goodsSubtitle;
	/** 商品图片 */
	private String goodsImage;
	/** 商品价格 */
	private BigDecimal goodsStorePrice;
	/** 店铺名称 */
	private String storeName;
	/** 所在地 */
	private String cityName;
	/** 评分 */
	private String evaluate;
	/** 销量 */
	private int salenum;
	/** 评价人数 */
	private int commentnum;
	/** 购买按钮文字 */
	private String buyButtonText;
	/** 各规格价格 */
	private List<TicketSpecVo> goodsSpec;
	/** 规格id -> 规格名称 */
	private HashMap<String, String> specName;
	/** 规格id -> 规格值 */
	private HashMap<String, List<GoodsSpec>> goodsSpecValueAll;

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

	public String getGoodsSubtitle() {
		return goodsSubtitle;
	}

	public void setGoodsSubtitle(String goodsSubtitle) {
		this.goodsSubtitle = goodsSubtitle;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	/**
	 * Compare prices with compareTo, not equals: BigDecimal.equals also compares scale, so 9.9 and
	 * 9.90 are unequal under equals while compareTo returns 0.
	 */
	public BigDecimal getGoodsStorePrice() {
		return goodsStorePrice;
	}

	public void setGoodsStorePrice(BigDecimal goodsStorePrice) {
		this.goodsStorePrice = goodsStorePrice;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * evaluate holds the score as text, so it must be parsed before any numeric use.
	 */
	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	/**
	 * salenum and commentnum are ints and read 0 when unset, the same as a real zero.
	 */
	public int getSalenum() {
		return salenum;
	}

	public void setSalenum(int salenum) {
		this.salenum = salenum;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public String getBuyButtonText() {
		return buyButtonText;
	}

	public void setBuyButtonText(String buyButtonText) {
		this.buyButtonText = buyButtonText;
	}

	public List<TicketSpecVo> getGoodsSpec() {
		return goodsSpec;
	}

	public void setGoodsSpec(List<TicketSpecVo> goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

	/**
	 * HashMap iteration order is unspecified, so specs listed by walking specName or
	 * goodsSpecValueAll may come out in any order; lookups by spec id are unaffected.
	 */
	public HashMap<String, String> getSpecName() {
		return specName;
	}

	public void setSpecName(HashMap<String, String> specName) {
		this.specName = specName;
	}

	/**
	 * Nothing checks that this map and specName hold the same spec ids; get returns null for an id
	 * a map lacks.
	 */
	public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
		return goodsSpecValueAll;
	}

	public void setGoodsSpecValueAll(HashMap<String, List<GoodsSpec>> goodsSpecValueAll) {
		this.goodsSpecValueAll = goodsSpecValueAll;
	}
}
