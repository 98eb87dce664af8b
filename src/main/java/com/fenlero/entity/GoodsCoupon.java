/*
 * Carries one coupon's data as a serializable bean: ids, store name and label, title, description,
 * picture, price, limits and counters, state flags and three times. Each time is held twice, as a
 * long in createTime, startTime and endTime and as text in the matching Str field. Because the
 * setters are separate, the bean never derives one form from the other, and callers must keep each
 * pair in step. Every accessor assigns or returns its field directly with no check.
 */
package com.fenlero.entity;

import java.io.Serializable;

public class GoodsCoupon implements Serializable {
    /**
     * createTime, startTime and endTime are longs that default to 0L, and nothing here checks that
     * startTime is not after endTime.
     */
    private long createTime;
    private int couponClassId;
    private String couponSuc;
    /**
     * The price is an int, so it holds no fractional part and reads 0 when unset.
     */
    private int couponPrice;
    private long endTime;
    private int couponRecommend;
    private int couponIock;
    private int coupClick;
    private long startTime;
    /**
     * isDel is an int here, while EvaluateGoods keeps its isDel as a String, so code handling both
     * entities must compare them differently.
     */
    private int isDel;
    private int couponMemberId;
    private String storeName;
    private String couponPic;
    /**
     * couponState, couponAllowState, couponRecommend, couponIock and couponIsUser are plain ints.
     * Any value is accepted, and 0 is both the default and a possible real value.
     */
    private int couponState;
    private int couponAllowState;
    private String couponDesc;
    private String storeLabel;
    /**
     * An int id that is 0 when unset, so a bean never given an id can be mistaken for id 0.
     */
    private int couponId;
    private String endTimeStr;
    /**
     * couponLimit, couponstorage and couponusage are independent ints; no method compares them or
     * stops one from passing another.
     */
    private int couponLimit;
    private String startTimeStr;
    private int couponstorage;
    private String createTimeStr;
    private int couponusage;
    private String couponTitle;
    /**
     * storeId and storeName are set separately, and nothing ties the id to the name.
     */
    private int storeId;
    private int couponIsUser;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCouponClassId() {
        return couponClassId;
    }

    public void setCouponClassId(int couponClassId) {
        this.couponClassId = couponClassId;
    }

    public String getCouponSuc() {
        return couponSuc;
    }

    public void setCouponSuc(String couponSuc) {
        this.couponSuc = couponSuc;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponRecommend() {
        return couponRecommend;
    }

    public void setCouponRecommend(int couponRecommend) {
        this.couponRecommend = couponRecommend;
    }

    public int getCouponIock() {
        return couponIock;
    }

    public void setCouponIock(int couponIock) {
        this.couponIock = couponIock;
    }

    public int getCoupClick() {
        return coupClick;
    }

    public void setCoupClick(int coupClick) {
        this.coupClick = coupClick;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getCouponMemberId() {
        return couponMemberId;
    }

    public void setCouponMemberId(int couponMemberId) {
        this.couponMemberId = couponMemberId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public int getCouponState() {
        return couponState;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public int getCouponAllowState() {
        return couponAllowState;
    }

    public void setCouponAllowState(int couponAllowState) {
        this.couponAllowState = couponAllowState;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public void setCouponLimit(int couponLimit) {
        this.couponLimit = couponLimit;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public int getCouponstorage() {
        return couponstorage;
    }

    public void setCouponstorage(int couponstorage) {
        this.couponstorage = couponstorage;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getCouponusage() {
        return couponusage;
    }

    public void setCouponusage(int couponusage) {
        this.couponusage = couponusage;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getCouponIsUser() {
        return couponIsUser;
    }

    public void setCouponIsUser(int couponIsUser) {
        this.couponIsUser = couponIsUser;
    }
}
