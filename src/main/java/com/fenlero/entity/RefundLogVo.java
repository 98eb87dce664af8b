/*
 * Carries one refund log record, mixing refund fields with order fields, as a Serializable bean
 * whose getters and setters copy values straight through with no checks or conversion.
 */
package com.fenlero.entity;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and streams written before the change
 * then fail to deserialize with InvalidClassException.
 */
public class RefundLogVo implements java.io.Serializable {
    private int  storeId;           //店铺ID
    private int  logId;
    /**
     * createTime is a long and createTimeStr is a separate String, and setting one leaves the
     * other unchanged. A caller that updates the timestamp must refresh the text too; for example,
     * setCreateTime(0) keeps the previous createTimeStr.
     */
    private long createTime;
    private String createTimeStr;
    /**
     * sellerTimeStr pairs with the String sellerTime in the same way, as two independent fields
     * with no conversion between them.
     */
    private String sellerTimeStr;
    private String refundPaymentCode;
    private String refundPaymentName;
    /**
     * isDel is a String flag, not a boolean, so its setter accepts any text.
     */
    private String isDel;
    /**
     * orderId and buyerId are ints that start at 0, so a 0 here cannot be told apart from an id
     * that was never set.
     */
    private int orderId;
    private String orderSn;                         // 订单编号
    private String storeName;
    private String buyerName;
    private int buyerId;
    /**
     * orderAmount is held as a String like orderRefund, so any arithmetic or comparison of the two
     * needs parsing first. This class does not check that the refund stays within the amount.
     */
    private String orderAmount;
    private String orderRefund;         // 订单退款金额
    private String refundSn;                        // 退单编号
    /**
     * refundState and refundType are int codes that default to 0, and no constant or range check
     * limits them here.
     */
    private int refundState;                     // 状态
    private String sellerTime;                      // 卖家处理时间
    private int refundType;                         // 申请类型
    private String buyerMessage;                    // 申请原因
    private String refundMessage;                   // 退单备注
    private String buyerConfirm;                    // 买家确认完成时间


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getSellerTimeStr() {
        return sellerTimeStr;
    }

    public void setSellerTimeStr(String sellerTimeStr) {
        this.sellerTimeStr = sellerTimeStr;
    }

    public String getRefundPaymentCode() {
        return refundPaymentCode;
    }

    public void setRefundPaymentCode(String refundPaymentCode) {
        this.refundPaymentCode = refundPaymentCode;
    }

    public String getRefundPaymentName() {
        return refundPaymentName;
    }

    public void setRefundPaymentName(String refundPaymentName) {
        this.refundPaymentName = refundPaymentName;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderRefund() {
        return orderRefund;
    }

    public void setOrderRefund(String orderRefund) {
        this.orderRefund = orderRefund;
    }


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public String getBuyerConfirm() {
        return buyerConfirm;
    }

    public void setBuyerConfirm(String buyerConfirm) {
        this.buyerConfirm = buyerConfirm;
    }

    public String getSellerTime() {
        return sellerTime;
    }

    public void setSellerTime(String sellerTime) {
        this.sellerTime = sellerTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getRefundMessage() {
        return refundMessage;
    }

    public void setRefundMessage(String refundMessage) {
        this.refundMessage = refundMessage;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
