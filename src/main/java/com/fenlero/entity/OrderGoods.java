/*
 * Mutable bean for one goods row of an order: int ids and counts, text names and prices, and int
 * status codes, each with a plain getter and setter and no checks; unset ints read 0.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A goods row of an order. isCustomer tells whether an after-sale request can be made for the row. Passed as a
 * Serializable extra.
 */
public class OrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 订单商品记录id */
	private int recId;
	/** 订单id */
	private int orderId;
	/** 商品id */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImage;
	/** 规格文字（HTML） */
	private String specInfo;
	/** 单价 */
	private String goodsPrice;
	/** 实付金额 */
	private String goodsPayPrice;
	/** 数量 */
	private int goodsNum;
	/** 已退数量 */
	private int goodsReturnNum;
	/** 0 未评价 */
	private int evaluationStatus;
	/** 售后状态：0 可申请，1 未确认收货，2 已过期，3 已申请售后 */
	private int isCustomer;

	/**
	 * recId identifies this row; orderId links it to its Order, whose own orderId is a String, so
	 * the two compare only after conversion.
	 */
	public int getRecId() {
		return recId;
	}

	public void setRecId(int recId) {
		this.recId = recId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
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
	 * specInfo holds HTML, so showing it as plain text exposes the tags.
	 */
	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	/**
	 * goodsPrice and goodsPayPrice are text and need parsing, e.g. new BigDecimal(text), before
	 * arithmetic.
	 */
	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsPayPrice() {
		return goodsPayPrice;
	}

	public void setGoodsPayPrice(String goodsPayPrice) {
		this.goodsPayPrice = goodsPayPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	/**
	 * goodsNum and goodsReturnNum are stored apart; nothing here keeps the returned count at or
	 * below the bought count.
	 */
	public int getGoodsReturnNum() {
		return goodsReturnNum;
	}

	public void setGoodsReturnNum(int goodsReturnNum) {
		this.goodsReturnNum = goodsReturnNum;
	}

	public int getEvaluationStatus() {
		return evaluationStatus;
	}

	public void setEvaluationStatus(int evaluationStatus) {
		this.evaluationStatus = evaluationStatus;
	}

	/**
	 * An unset isCustomer reads 0, the same code as "request allowed".
	 */
	public int getIsCustomer() {
		return isCustomer;
	}

	public void setIsCustomer(int isCustomer) {
		this.isCustomer = isCustomer;
	}
}
