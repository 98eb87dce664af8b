/*
 * Carries one review record, together with the order line, buyer and store it points to, as a flat
 * bean of private fields with one plain getter and setter per field. No method reads another field
 * or checks its input, so the matching getter returns whatever a setter receives, null included.
 * Only orderAddTime is numeric. Scores, prices, flags and times are all kept as text, so any
 * parsing or range check happens in the code that fills or reads the bean.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java object serialization, and every field
 * here is a String or a long.
 */
public class EvaluateGoods implements Serializable {

    private String gevalFrommemberAvatar;//评价人头像
    /**
     * This is a primitive long, so a bean never given an order time reads 0 rather than null. The
     * other times in this class are strings, so callers handle the two kinds of time differently.
     */
    private long orderAddTime;//订单添加时间
    private String specInfo;//商品规格
    private String goodsImage;
    private String goodsId;
    /**
     * Declared as a String, so whatever goods data it holds arrives here already flattened to
     * text.
     */
    private String goods;//评论商品
    /**
     * startTime and endTime are free text, and nothing here checks that one comes before the
     * other.
     */
    private String endTime;
    private String startTime;
    private String updatedTime;
    private String createdTime;
    /**
     * A flag kept as text, so an unset value is null rather than a default, and comparisons must
     * allow for that.
     */
    private String isDel;
    /**
     * One String even when it carries several images; nothing here splits or joins it, so the
     * separator is whatever the writer used.
     */
    private String gevalImage;//多个图片
    private String gevalExplain;//解释
    private String gevalRemark;
    private String gevalState;//评论状态
    private String gevalFrommembername;//评论人
    private String gevalFrommemberid;//评论人id
    private String gevalStorename;//店铺名
    private String gevalStoreId;
    private String gevalAddTime;//评论时间
    /**
     * Text, not a boolean. Nothing in this class hides gevalFrommembername or the avatar when it
     * is set, so any masking is left to readers.
     */
    private String gevalIsAnonymous;//是否匿名
    private String gevalContent;//评论内容
    /**
     * Kept as text with no range check, so code that sorts or averages scores must parse it and
     * handle null or non-numeric values.
     */
    private String gevalScore;//评论星级
    /**
     * Also text, so arithmetic on the price needs parsing first.
     */
    private String gevalGoodsPrice;
    private String gevalGoodsName;//评论商品名
    /**
     * goodsId and gevalGoodsId are set through separate setters, and nothing keeps them equal.
     */
    private String gevalGoodsId;//评论商品id
    private String gevalOrderGoodsId;
    private String gevalOrderNo;//订单号
    private String gevalOrderId;

    private String gevalId;//评论id

    public String getGevalFrommemberAvatar() {
        return gevalFrommemberAvatar;
    }

    public void setGevalFrommemberAvatar(String gevalFrommemberAvatar) {
        this.gevalFrommemberAvatar = gevalFrommemberAvatar;
    }

    public long getOrderAddTime() {
        return orderAddTime;
    }

    public void setOrderAddTime(long orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public void setSpecInfo(String specInfo) {
        this.specInfo = specInfo;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getGevalImage() {
        return gevalImage;
    }

    public void setGevalImage(String gevalImage) {
        this.gevalImage = gevalImage;
    }

    public String getGevalExplain() {
        return gevalExplain;
    }

    public void setGevalExplain(String gevalExplain) {
        this.gevalExplain = gevalExplain;
    }

    public String getGevalRemark() {
        return gevalRemark;
    }

    public void setGevalRemark(String gevalRemark) {
        this.gevalRemark = gevalRemark;
    }

    public String getGevalState() {
        return gevalState;
    }

    public void setGevalState(String gevalState) {
        this.gevalState = gevalState;
    }

    public String getGevalFrommembername() {
        return gevalFrommembername;
    }

    public void setGevalFrommembername(String gevalFrommembername) {
        this.gevalFrommembername = gevalFrommembername;
    }

    public String getGevalFrommemberid() {
        return gevalFrommemberid;
    }

    public void setGevalFrommemberid(String gevalFrommemberid) {
        this.gevalFrommemberid = gevalFrommemberid;
    }

    public String getGevalStorename() {
        return gevalStorename;
    }

    public void setGevalStorename(String gevalStorename) {
        this.gevalStorename = gevalStorename;
    }

    public String getGevalStoreId() {
        return gevalStoreId;
    }

    public void setGevalStoreId(String gevalStoreId) {
        this.gevalStoreId = gevalStoreId;
    }

    public String getGevalAddTime() {
        return gevalAddTime;
    }

    public void setGevalAddTime(String gevalAddTime) {
        this.gevalAddTime = gevalAddTime;
    }

    public String getGevalIsAnonymous() {
        return gevalIsAnonymous;
    }

    public void setGevalIsAnonymous(String gevalIsAnonymous) {
        this.gevalIsAnonymous = gevalIsAnonymous;
    }

    public String getGevalContent() {
        return gevalContent;
    }

    public void setGevalContent(String gevalContent) {
        this.gevalContent = gevalContent;
    }

    public String getGevalScore() {
        return gevalScore;
    }

    public void setGevalScore(String gevalScore) {
        this.gevalScore = gevalScore;
    }

    public String getGevalGoodsPrice() {
        return gevalGoodsPrice;
    }

    public void setGevalGoodsPrice(String gevalGoodsPrice) {
        this.gevalGoodsPrice = gevalGoodsPrice;
    }

    public String getGevalGoodsName() {
        return gevalGoodsName;
    }

    public void setGevalGoodsName(String gevalGoodsName) {
        this.gevalGoodsName = gevalGoodsName;
    }

    public String getGevalGoodsId() {
        return gevalGoodsId;
    }

    public void setGevalGoodsId(String gevalGoodsId) {
        this.gevalGoodsId = gevalGoodsId;
    }

    public String getGevalOrderGoodsId() {
        return gevalOrderGoodsId;
    }

    public void setGevalOrderGoodsId(String gevalOrderGoodsId) {
        this.gevalOrderGoodsId = gevalOrderGoodsId;
    }

    public String getGevalOrderNo() {
        return gevalOrderNo;
    }

    public void setGevalOrderNo(String gevalOrderNo) {
        this.gevalOrderNo = gevalOrderNo;
    }

    public String getGevalOrderId() {
        return gevalOrderId;
    }

    public void setGevalOrderId(String gevalOrderId) {
        this.gevalOrderId = gevalOrderId;
    }

    public String getGevalId() {
        return gevalId;
    }

    /**
     * Assigns directly like every other setter, so a bean built without an id returns null from
     * getGevalId, and callers using it as a key must check first.
     */
    public void setGevalId(String gevalId) {
        this.gevalId = gevalId;
    }
}
