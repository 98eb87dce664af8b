/*
 * Mutable bean for one order as the member sees it: identifiers, state codes, amounts, message,
 * address, goods rows and optional return and refund records, each with a plain getter and setter.
 * Amounts come in two shapes, text for most and BigDecimal for the total and deposit figures, and
 * nothing here converts or checks them. Serializing an Order also serializes its nested address,
 * goods rows, return and refund objects, so each of those classes has to be Serializable; Address
 * and OrderGoods are.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An order of the member with its goods. orderState is a code as text ("10" unpaid, "20" to ship, "30" to
 * receive, "40" received, "0" cancelled, ...). Passed as a Serializable extra ("order").
 */
public class Order implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized orders unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单id */
	private String orderId;
	/** 订单编号 */
	private String orderSn;
	/** 店铺名称 */
	private String storeName;
	/** 订单状态 */
	private String orderState;
	/** 支付方式 */
	private String paymentName;
	/** 物流单号 */
	private String shippingCode;
	/** "0" 未评价 */
	private String evaluationStatus;
	/** 1 时已收货订单可发送短信 */
	private int goodsTransaction;
	/** 4 为定金支付 */
	private int goodsPayType;
	/** 剩余付款时间 */
	private long payCountdown;
	/** 订单金额 */
	private String orderAmount;
	/** 订单总价 */
	private BigDecimal orderTotalPrice;
	/** 应付定金 */
	private BigDecimal orderAmountDepositPrice;
	/** 商品定金合计 */
	private BigDecimal goodsTotalDepositPrice;
	/** 商品合计 */
	private String goodsAmount;
	/** 运费 */
	private String shippingFee;
	/** 兑换码优惠金额 */
	private String redeemPrice;
	/** 优惠券优惠金额 */
	private String couponPrice;
	/** 满送活动 */
	private String mansongExplain;
	/** 满送优惠金额 */
	private String mansongConditionPrice;
	/** 预存款支付金额 */
	private String predepositAmount;
	/** 用户留言 */
	private String orderMessage;
	/** 下单时间 */
	private String createTimeStr;
	/** 收货地址 */
	private Address address;
	/** 订单商品 */
	private List<OrderGoods> orderGoodsList;
	/** 退货单 */
	private ReturnOrderVo returnOrder;
	/** 退款单 */
	private RefundLogVo refundLog;

	/**
	 * orderId is a String here but an int in OrderGoods, so matching goods rows to an order needs
	 * a conversion.
	 */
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * orderState is text, so compare codes with equals, e.g. "10".equals(getOrderState()), which
	 * also gives false on null; == on strings compares references.
	 */
	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getShippingCode() {
		return shippingCode;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	/**
	 * Here evaluationStatus is a String ("0"), while OrderGoods keeps its own evaluationStatus as
	 * an int; test each with the matching type.
	 */
	public String getEvaluationStatus() {
		return evaluationStatus;
	}

	public void setEvaluationStatus(String evaluationStatus) {
		this.evaluationStatus = evaluationStatus;
	}

	public int getGoodsTransaction() {
		return goodsTransaction;
	}

	public void setGoodsTransaction(int goodsTransaction) {
		this.goodsTransaction = goodsTransaction;
	}

	/**
	 * goodsPayType reads 0 when unset, which is not the deposit code 4.
	 */
	public int getGoodsPayType() {
		return goodsPayType;
	}

	public void setGoodsPayType(int goodsPayType) {
		this.goodsPayType = goodsPayType;
	}

	/**
	 * payCountdown reads 0 when unset; this class never counts it down, so a shown value goes
	 * stale unless re-read or recomputed.
	 */
	public long getPayCountdown() {
		return payCountdown;
	}

	public void setPayCountdown(long payCountdown) {
		this.payCountdown = payCountdown;
	}

	/**
	 * orderAmount and the other text amounts must be parsed, for instance with new
	 * BigDecimal(text), before arithmetic; that throws NumberFormatException on non-numeric text
	 * and NullPointerException on null.
	 */
	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * The BigDecimal totals compare correctly with compareTo; equals treats 9.9 and 9.90 as
	 * different.
	 */
	public BigDecimal getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(BigDecimal orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public BigDecimal getOrderAmountDepositPrice() {
		return orderAmountDepositPrice;
	}

	public void setOrderAmountDepositPrice(BigDecimal orderAmountDepositPrice) {
		this.orderAmountDepositPrice = orderAmountDepositPrice;
	}

	public BigDecimal getGoodsTotalDepositPrice() {
		return goodsTotalDepositPrice;
	}

	public void setGoodsTotalDepositPrice(BigDecimal goodsTotalDepositPrice) {
		this.goodsTotalDepositPrice = goodsTotalDepositPrice;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getShippingFee() {
		return shippingFee;
	}

	public void setShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public String getRedeemPrice() {
		return redeemPrice;
	}

	public void setRedeemPrice(String redeemPrice) {
		this.redeemPrice = redeemPrice;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getMansongExplain() {
		return mansongExplain;
	}

	public void setMansongExplain(String mansongExplain) {
		this.mansongExplain = mansongExplain;
	}

	public String getMansongConditionPrice() {
		return mansongConditionPrice;
	}

	public void setMansongConditionPrice(String mansongConditionPrice) {
		this.mansongConditionPrice = mansongConditionPrice;
	}

	public String getPredepositAmount() {
		return predepositAmount;
	}

	public void setPredepositAmount(String predepositAmount) {
		this.predepositAmount = predepositAmount;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns the held list itself, not a copy; it is null until set.
	 */
	public List<OrderGoods> getOrderGoodsList() {
		return orderGoodsList;
	}

	public void setOrderGoodsList(List<OrderGoods> orderGoodsList) {
		this.orderGoodsList = orderGoodsList;
	}

	/**
	 * returnOrder and refundLog are null unless set, so check them before use.
	 */
	public ReturnOrderVo getReturnOrder() {
		return returnOrder;
	}

	public void setReturnOrder(ReturnOrderVo returnOrder) {
		this.returnOrder = returnOrder;
	}

	public RefundLogVo getRefundLog() {
		return refundLog;
	}

	public void setRefundLog(RefundLogVo refundLog) {
		this.refundLog = refundLog;
	}
}
