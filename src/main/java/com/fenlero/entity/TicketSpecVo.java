/*
 * Plain data holder for one goods specification: an integer spec id plus stock and price, set and
 * read only through its setters and getters.
 */
package com.fenlero.entity;

public class TicketSpecVo{
	private int goodsSpecId;
	/**
	 * Stock and price are stored as text, not numbers, so callers must parse them before any
	 * arithmetic.
	 */
	private String specGoodsStorage;
	private String specGoodsPrice;
	
	public TicketSpecVo() {
	}

	public void setGoodsSpecId(int goodsSpecId) {
		this.goodsSpecId = goodsSpecId;
	}

	public void setSpecGoodsStorage(String specGoodsStorage) {
		this.specGoodsStorage = specGoodsStorage;
	}

	public void setSpecGoodsPrice(String specGoodsPrice) {
		this.specGoodsPrice = specGoodsPrice;
	}
	
	public int getGoodsSpecId() {
		return goodsSpecId;
	}

	public String getSpecGoodsStorage() {
		return specGoodsStorage;
	}

	public String getSpecGoodsPrice() {
		return specGoodsPrice;
	}

}
