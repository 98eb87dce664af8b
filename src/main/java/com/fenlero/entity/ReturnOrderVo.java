/*
 * Carries one return order with its order details and list of returned goods as a Serializable
 * bean whose accessors copy values straight through; it computes nothing from its fields.
 */
package com.fenlero.entity;

import java.util.List;

/**
 * No serialVersionUID is declared, so the version of the serialized form follows the class
 * structure and changes whenever a field is added, removed or retyped.
 */
public class ReturnOrderVo implements java.io.Serializable {
    /**
     * orderId is an int while returnId, storeId and buyerId are Strings, so an int id such as 15
     * and the text "15" are not equal without a conversion.
     */
    private int  orderId;                           // 订单id
    private String returnId;                 //   退单id
    private String storeId;           //店铺ID
    /**
     * createTime (a long) and createTimeStr are independent fields, as are sellerTime and
     * sellerTimeStr, and setting one never updates its partner.
     */
    private long createTime;
    private String createTimeStr;
    private String sellerTimeStr;
    private String isDel;
    /**
     * The list starts null and its getter returns the stored reference, so edits through the
     * returned list change this object.
     */
    private List<ReturnGoodsVo> returnGoodsList;

    /**订单信息字段**/
    private String orderSn;                         // 订单编号
    private String storeName;
    private String buyerName;
    private String sellerTime;                      // 卖家处理时间
    private String buyerMessage;                    // 申请原因
    /**订单退款字段**/
    private String buyerId;                         // 用户Id
    private String returnSn;                        // 退单编号
    /**
     * returnState is an int code defaulting to 0, while returnType is kept as a String, and
     * neither is checked against a set of allowed values.
     */
    private int returnState;                   // 状态
    private String returnType;                      // 申请类型
    /**
     * returnGoodsNum is text set on its own and is not derived from returnGoodsList, so setting a
     * list of 3 entries leaves it null or at its last value.
     */
    private String returnGoodsNum;






    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSellerTimeStr() {
        return sellerTimeStr;
    }

    public void setSellerTimeStr(String sellerTimeStr) {
        this.sellerTimeStr = sellerTimeStr;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public List<ReturnGoodsVo> getReturnGoodsList() {
        return returnGoodsList;
    }

    public void setReturnGoodsList(List<ReturnGoodsVo> returnGoodsList) {
        this.returnGoodsList = returnGoodsList;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getReturnGoodsNum() {
        return returnGoodsNum;
    }

    public void setReturnGoodsNum(String returnGoodsNum) {
        this.returnGoodsNum = returnGoodsNum;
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

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }



    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getReturnSn() {
        return returnSn;
    }

    public void setReturnSn(String returnSn) {
        this.returnSn = returnSn;
    }

    public int getReturnState() {
        return returnState;
    }

    public void setReturnState(int returnState) {
        this.returnState = returnState;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
