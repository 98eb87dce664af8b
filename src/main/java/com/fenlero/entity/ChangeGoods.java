/*
 * Serializable record of one goods exchange tied to an order line: order and goods ids, buyer and
 * seller shipment numbers, reason, messages, store and buyer names, quantity, creation time and
 * status codes. Every getter returns its field and every setter stores its argument with no checks
 * or conversion, so code reading it must handle null strings and default zeros. Status fields are
 * plain ints whose meanings appear only in their field comments.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class ChangeGoods implements Serializable {
	/**
	 * Ids are kept as Strings rather than numbers, so they must be compared with equals, not ==.
	 */
	private String orderGoodsId;
	private String orderId;
	private String orderSn;
	/**
	 * 商品id
	 */
	private String goodsId;
	/**
	 * 买家id
	 */
	private String buyerId;

	/**
	 * 买家物流单号
	 */
	private String buyerExpressId;
	/**
	 * 卖家物流单号
	 */
	private String sellerExpressId;
	/**
	 * 1重新发货，2卖家未收到货,3买家退回损坏
	 */
	private int goodsState;
	/**
	 * 换货原因
	 */
	private String reasonId;

	/**
	 * 商品收货凭证
	 */
	private String goodsImage;
	/**
	 * 店铺留言
	 */
	private String sellerMessage;
	/**
	 * 店铺名称
	 */
	private String storeName;
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * 商品数量
	 */
	private int goodsNum;
	/**
	 * 创建时间格式化
	 */
	private String createTimeStr;
	/**
	 * 换货原因描述
	 */
	private String reasonInfo;
	/**
	 * 换货id
	 */
	private String barterId;

	/**
	 * Held apart from barterId; nothing here links or checks the two.
	 */
	private String barterSn;
	/**
	 * 店铺编号
	 */
	private String storeId;

	/**
	 * Free-form string with no format enforced by this class.
	 */
	private String picInfo;
	/**
	 * 买家留言
	 */
	private String buyerMessage;
	/**
	 * 1换货成功，2换货失败
	 */
	private int sellerState;

	/**
	 * 买家名称
	 */
	private String buyerName;

	/**
	 * Independent of createTimeStr; setting one leaves the other as it was, so both must be set
	 * for them to agree.
	 */
	private long createTime;
	/**
	 * Int code whose values are not listed in this class.
	 */
	private int orderGoodsType;

	/**
	 * 1、锁定 2、未锁定
	 */
	private int orderLock;

	public String getOrderGoodsId() {
		return orderGoodsId;
	}

	/**
	 * Stored exactly as given, with no trimming or null check, as in every setter here.
	 */
	public void setOrderGoodsId(String orderGoodsId) {
		this.orderGoodsId = orderGoodsId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerExpressId() {
		return buyerExpressId;
	}

	public void setBuyerExpressId(String buyerExpressId) {
		this.buyerExpressId = buyerExpressId;
	}

	public String getSellerExpressId() {
		return sellerExpressId;
	}

	public void setSellerExpressId(String sellerExpressId) {
		this.sellerExpressId = sellerExpressId;
	}

	/**
	 * Returns 0 when never set, which is none of the 1, 2 or 3 codes in the field comment.
	 */
	public int getGoodsState() {
		return goodsState;
	}

	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}

	public String getReasonId() {
		return reasonId;
	}

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getSellerMessage() {
		return sellerMessage;
	}

	public void setSellerMessage(String sellerMessage) {
		this.sellerMessage = sellerMessage;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * 0 when never set, so a zero quantity cannot be told apart from a missing one.
	 */
	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getReasonInfo() {
		return reasonInfo;
	}

	public void setReasonInfo(String reasonInfo) {
		this.reasonInfo = reasonInfo;
	}

	public String getBarterId() {
		return barterId;
	}

	public void setBarterId(String barterId) {
		this.barterId = barterId;
	}

	public String getBarterSn() {
		return barterSn;
	}

	public void setBarterSn(String barterSn) {
		this.barterSn = barterSn;
	}

	public String getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

	public int getOrderGoodsType() {
		return orderGoodsType;
	}

	public void setOrderGoodsType(int orderGoodsType) {
		this.orderGoodsType = orderGoodsType;
	}

	/**
	 * Returns 0 when never set, outside the documented 1 for success and 2 for failure.
	 */
	public int getSellerState() {
		return sellerState;
	}

	public void setSellerState(int sellerState) {
		this.sellerState = sellerState;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	/**
	 * Read straight from the field; createTimeStr is not derived from it.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Defaults to 0, which is neither 1 for locked nor 2 for unlocked, so a check of == 1 treats
	 * it as unlocked while != 2 treats it as locked.
	 */
	public int getOrderLock() {
		return orderLock;
	}

	public void setOrderLock(int orderLock) {
		this.orderLock = orderLock;
	}
}
