/*
 * Mutable bean for one claimable coupon: String ids, names and pictures, int counts and long
 * millisecond times, each with a plain getter and setter. Counts and times default to 0 and
 * strings to null when unset, and no field is checked.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A store coupon as listed for claiming. Times are epoch milliseconds, with preformatted texts beside
 * them; menberHaveNum counts how many of it the member already holds.
 */
public class CouponListVo implements Serializable {
	/**
	 * Kept at 1L; changing it breaks reading of instances serialized before.
	 */
	private static final long serialVersionUID = 1L;

	/** 优惠券id */
	private String couponId;
	/** 优惠券名称 */
	private String couponTitle;
	/** 图片 */
	private String couponPic;
	/** 领完时显示的图片 */
	private String couponEndPic;
	/** 店铺id */
	private String storeId;
	/** 店铺名称 */
	private String storeName;
	/** 发放总数 */
	private int couponstorage;
	/** 已领取数 */
	private int couponMemberCount;
	/** 当前会员已领取的张数 */
	private int menberHaveNum;
	/** 开始时间（毫秒） */
	private long startTime;
	/** 结束时间（毫秒） */
	private long endTime;
	/** 开始时间文字 */
	private String startTimeStr;
	/** 结束时间文字 */
	private String endTimeStr;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getCouponPic() {
		return couponPic;
	}

	public void setCouponPic(String couponPic) {
		this.couponPic = couponPic;
	}

	public String getCouponEndPic() {
		return couponEndPic;
	}

	public void setCouponEndPic(String couponEndPic) {
		this.couponEndPic = couponEndPic;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * couponstorage and couponMemberCount are stored apart; nothing here derives or checks how
	 * many remain, or that the claimed count stays at or below the total.
	 */
	public int getCouponstorage() {
		return couponstorage;
	}

	public void setCouponstorage(int couponstorage) {
		this.couponstorage = couponstorage;
	}

	public int getCouponMemberCount() {
		return couponMemberCount;
	}

	public void setCouponMemberCount(int couponMemberCount) {
		this.couponMemberCount = couponMemberCount;
	}

	/**
	 * menberHaveNum is independent of couponMemberCount; neither is updated from the other.
	 */
	public int getMenberHaveNum() {
		return menberHaveNum;
	}

	public void setMenberHaveNum(int menberHaveNum) {
		this.menberHaveNum = menberHaveNum;
	}

	/**
	 * Times are long because millisecond counts since the epoch far exceed Integer.MAX_VALUE
	 * (2147483647); an unset time reads 0, the epoch itself.
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * startTimeStr and endTimeStr are set apart from the long times, so nothing keeps the text and
	 * the number in agreement.
	 */
	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}
}
