/*
 * Holds one refund or return request as flat fields, each read and written through a plain getter
 * and setter with no checks or conversion. Amounts, counts and times are kept as text, so any
 * arithmetic or date handling falls to the caller; only state is numeric.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A refund or return request of the member. state is the request's progress; refundType "1" is a
 * refund only, "2" a return of goods.
 */
public class RejectGoods implements Serializable {
	/**
	 * Fixed so Java serialization does not derive the version from the field list; adding or
	 * removing a field keeps earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 退款id */
	private String refundId;
	/** 退款编号 */
	private String refundSn;
	/** 订单id */
	private String orderId;
	/** 订单编号 */
	private String orderSn;
	/** 商品id */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImage;
	/** 规格文字 */
	private String specInfo;
	/** 退货数量 */
	private String goodsNum;
	/** 退款金额 */
	private String refundAmount;
	/** "1" 仅退款 "2" 退货 */
	private String refundType;
	/** 处理状态 */
	private int state;
	/** 退款原因 */
	private String reasonInfo;
	/** 退款说明 */
	private String buyerMessage;
	/** 卖家留言 */
	private String sellerMessage;
	/** 凭证图片 */
	private String picInfo;
	/** 联系人 */
	private String memberTruename;
	/** 联系电话 */
	private String memberMobile;
	/** 物流公司 */
	private String expressName;
	/** 物流单号 */
	private String invoiceNo;
	/** 申请时间 */
	private String createTimeStr;

	public String getRefundId() {
		return refundId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public String getRefundSn() {
		return refundSn;
	}

	public void setRefundSn(String refundSn) {
		this.refundSn = refundSn;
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

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	/**
	 * Returns the count as text; a caller that needs a number must parse it and handle null or
	 * non-numeric text itself.
	 */
	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	/**
	 * Text, not a number: parse it to BigDecimal before summing or comparing, since comparing two
	 * amount strings orders them by characters ("10.00" sorts before "9.00").
	 */
	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	/**
	 * Compare with "1".equals(...) rather than ==, which tests string identity; a value other than
	 * "1" or "2" matches neither kind.
	 */
	public String getRefundType() {
		return refundType;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}

	/**
	 * An int, so a request whose state was never set reads as 0.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getReasonInfo() {
		return reasonInfo;
	}

	public void setReasonInfo(String reasonInfo) {
		this.reasonInfo = reasonInfo;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public String getSellerMessage() {
		return sellerMessage;
	}

	public void setSellerMessage(String sellerMessage) {
		this.sellerMessage = sellerMessage;
	}

	/**
	 * Kept as one string exactly as given; any splitting into several images is left to the
	 * reader.
	 */
	public String getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

	public String getMemberTruename() {
		return memberTruename;
	}

	public void setMemberTruename(String memberTruename) {
		this.memberTruename = memberTruename;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	/**
	 * Already formatted text; nothing here converts it to or from a time.
	 */
	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
