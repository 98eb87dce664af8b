/*
 * Holds one store's display data as flat fields with plain getters and setters and no checks.
 * Scores and counts arrive and stay as text, so they are shown as given or parsed by the caller;
 * only isFav is numeric.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A store as its home page and the favourites show it. isFav 1 means the member follows it.
 */
public class Store implements Serializable {
	/**
	 * Fixed so Java serialization does not derive the version from the fields, which keeps earlier
	 * serialized stores readable after a field change.
	 */
	private static final long serialVersionUID = 1L;

	/** 店铺id */
	private String storeId;
	/** 店铺名称 */
	private String storeName;
	/** 店铺头像 */
	private String storeLogo;
	/** 店铺背景图 */
	private String storeBanner;
	/** 描述相符评分 */
	private String storeDesccredit;
	/** 服务态度评分 */
	private String storeServicecredit;
	/** 发货速度评分 */
	private String storeDeliverycredit;
	/** 商品数 */
	private String storeGoodsCount;
	/** 收藏数 */
	private String storeCollect;
	/** 1 为已收藏 */
	private int isFav;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

	public String getStoreBanner() {
		return storeBanner;
	}

	public void setStoreBanner(String storeBanner) {
		this.storeBanner = storeBanner;
	}

	/**
	 * The three scores are strings; to compare or average them, parse each and handle null or
	 * non-numeric text.
	 */
	public String getStoreDesccredit() {
		return storeDesccredit;
	}

	public void setStoreDesccredit(String storeDesccredit) {
		this.storeDesccredit = storeDesccredit;
	}

	public String getStoreServicecredit() {
		return storeServicecredit;
	}

	public void setStoreServicecredit(String storeServicecredit) {
		this.storeServicecredit = storeServicecredit;
	}

	public String getStoreDeliverycredit() {
		return storeDeliverycredit;
	}

	public void setStoreDeliverycredit(String storeDeliverycredit) {
		this.storeDeliverycredit = storeDeliverycredit;
	}

	public String getStoreGoodsCount() {
		return storeGoodsCount;
	}

	public void setStoreGoodsCount(String storeGoodsCount) {
		this.storeGoodsCount = storeGoodsCount;
	}

	public String getStoreCollect() {
		return storeCollect;
	}

	public void setStoreCollect(String storeCollect) {
		this.storeCollect = storeCollect;
	}

	/**
	 * An int, so a store whose flag was never set reads as 0, which is not the followed value.
	 */
	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
}
