package com.fenlero.entity;

import java.io.Serializable;

/**
 * Coupon as delivered to the client. Start, end and add dates are preformatted strings, so nothing
 * here compares them with the current time.
 */
public class Coupon implements Serializable {

	private int couponIock;
	/** 优惠券的状态：开启状态或关闭状态 */
	private int couponState;
	/** 活动说明 **/
	private String couponDesc;
	/**
	 * 玩家状态判断优惠券是否可领取 0：可被领取 1：不可被领取
	 */
	private int couponAllowState;
	/** 优惠券被领取的限制数量 */
	private int couponLimit;
	/** 优惠券是否被推荐 0： 未被推荐 1：被推荐 */
	private int couponRecommend;
	/** 优惠券标识的id */
	private int couponId;
	/** 商家类型的id */
	private int couponClassId;

	private int coupClick;
	/** 优惠券的面值 商家优惠券：优惠的钱数 android客户端处理 */
	private int couponPrice;
	private String storeLabel;
	/** 优惠券有效期开始时间 **/
	private String couponStartDate;
	/**
	 * couponstorage and couponusage are independent counters. Nothing here keeps usage at or below
	 * storage.
	 */
	private int couponstorage;

	private int couponusage;
	private int couponMemberId;
	private int couponIsUser;
	/** 优惠券活动所在的店铺的id */
	private int storeId;
	/** 优惠券生成的时间 */
	private String couponAddTime;
	private String couponPic;

	/**
	 * Stored as a string alongside couponStartDate. Nothing here checks that the end date falls
	 * after the start date.
	 */
	private String couponEndDate;
	private String couponTitle;
	/** 店铺名称 **/
	private String storeName;

	/**
	 * Defaults to "1" (once a week within the validity period) when never set. Values are strings,
	 * so compare with "0", "1" or "2".
	 */
	private String timeLimit = "1";// 0仅限一次 1限制时间内一周一次 2不限时间一张券限制领取一次

	

	/**
	 * @return the couponAddTime
	 */
	public String getCouponAddTime() {
		return couponAddTime;
	}

	/**
	 * @param couponAddTime
	 *            the couponAddTime to set
	 */
	public void setCouponAddTime(String couponAddTime) {
		this.couponAddTime = couponAddTime;
	}

	/**
	 * @return the couponPic
	 */
	public String getCouponPic() {
		return couponPic;
	}

	/**
	 * @param couponPic
	 *            the couponPic to set
	 */
	public void setCouponPic(String couponPic) {
		this.couponPic = couponPic;
	}

	/**
	 * @return the couponIock
	 */
	public int getCouponIock() {
		return couponIock;
	}

	/**
	 * @param couponIock
	 *            the couponIock to set
	 */
	public void setCouponIock(int couponIock) {
		this.couponIock = couponIock;
	}

	/**
	 * @return the couponEndDate
	 */
	public String getCouponEndDate() {
		return couponEndDate;
	}

	/**
	 * @param couponEndDate
	 *            the couponEndDate to set
	 */
	public void setCouponEndDate(String couponEndDate) {
		this.couponEndDate = couponEndDate;
	}

	/**
	 * @return the couponLimit
	 */
	public int getCouponLimit() {
		// The number of times the coupon may be claimed. The meaning of an unset 0 is not defined
		// in this class.
		return couponLimit;
	}

	/**
	 * @param couponLimit
	 *            the couponLimit to set
	 */
	public void setCouponLimit(int couponLimit) {
		this.couponLimit = couponLimit;
	}

	/**
	 * @return the couponRecommend
	 */
	public int getCouponRecommend() {
		// 0 means not recommended and 1 recommended. An unset field reads 0, so it counts as not
		// recommended.
		return couponRecommend;
	}

	/**
	 * @param couponRecommend
	 *            the couponRecommend to set
	 */
	public void setCouponRecommend(int couponRecommend) {
		this.couponRecommend = couponRecommend;
	}

	/**
	 * @return the couponId
	 */
	public int getCouponId() {
		return couponId;
	}

	/**
	 * @param couponId
	 *            the couponId to set
	 */
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	/**
	 * @return the couponClassId
	 */
	public int getCouponClassId() {
		return couponClassId;
	}

	/**
	 * @param couponClassId
	 *            the couponClassId to set
	 */
	public void setCouponClassId(int couponClassId) {
		this.couponClassId = couponClassId;
	}

	/**
	 * @return the storeLabel
	 */
	public String getStoreLabel() {
		return storeLabel;
	}

	/**
	 * @param storeLabel
	 *            the storeLabel to set
	 */
	public void setStoreLabel(String storeLabel) {
		this.storeLabel = storeLabel;
	}

	/**
	 * @return the coupClick
	 */
	public int getCoupClick() {
		return coupClick;
	}

	/**
	 * @param coupClick
	 *            the coupClick to set
	 */
	public void setCoupClick(int coupClick) {
		this.coupClick = coupClick;
	}

	/**
	 * @return the couponDesc
	 */
	public String getCouponDesc() {
		return couponDesc;
	}

	/**
	 * @param couponDesc
	 *            the couponDesc to set
	 */
	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @param storeName
	 *            the storeName to set
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * @return the couponstorage
	 */
	public int getCouponstorage() {
		return couponstorage;
	}

	/**
	 * @param couponstorage
	 *            the couponstorage to set
	 */
	public void setCouponstorage(int couponstorage) {
		this.couponstorage = couponstorage;
	}

	/**
	 * @return the couponMemberId
	 */
	public int getCouponMemberId() {
		return couponMemberId;
	}

	/**
	 * @param couponMemberId
	 *            the couponMemberId to set
	 */
	public void setCouponMemberId(int couponMemberId) {
		this.couponMemberId = couponMemberId;
	}

	/**
	 * @return the couponIsUser
	 */
	public int getCouponIsUser() {
		return couponIsUser;
	}

	/**
	 * @param couponIsUser
	 *            the couponIsUser to set
	 */
	public void setCouponIsUser(int couponIsUser) {
		this.couponIsUser = couponIsUser;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the couponState
	 */
	public int getCouponState() {
		// Holds the open or closed state as an int. The numeric codes are not listed in this
		// class.
		return couponState;
	}

	/**
	 * @param couponState
	 *            the couponState to set
	 */
	public void setCouponState(int couponState) {
		this.couponState = couponState;
	}

	/**
	 * @return the couponAllowState
	 */
	public int getCouponAllowState() {
		// 0 means the coupon can be claimed and 1 that it cannot. An unset field reads 0, so it
		// counts as claimable.
		return couponAllowState;
	}

	/**
	 * @param couponAllowState
	 *            the couponAllowState to set
	 */
	public void setCouponAllowState(int couponAllowState) {
		this.couponAllowState = couponAllowState;
	}

	/**
	 * @return the couponusage
	 */
	public int getCouponusage() {
		return couponusage;
	}

	/**
	 * @param couponusage
	 *            the couponusage to set
	 */
	public void setCouponusage(int couponusage) {
		this.couponusage = couponusage;
	}

	/**
	 * @return the couponPrice
	 */
	public int getCouponPrice() {
		// A whole-number amount. Because it is an int, fractional values cannot be held, and the
		// client does any further handling of it.
		return couponPrice;
	}

	/**
	 * @param couponPrice
	 *            the couponPrice to set
	 */
	public void setCouponPrice(int couponPrice) {
		this.couponPrice = couponPrice;
	}

	/**
	 * @return the couponStartDate
	 */
	public String getCouponStartDate() {
		return couponStartDate;
	}

	/**
	 * @param couponStartDate
	 *            the couponStartDate to set
	 */
	public void setCouponStartDate(String couponStartDate) {
		this.couponStartDate = couponStartDate;
	}

	/**
	 * @return the couponTitle
	 */
	public String getCouponTitle() {
		return couponTitle;
	}

	/**
	 * @param couponTitle
	 *            the couponTitle to set
	 */
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}


	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	
	
}
