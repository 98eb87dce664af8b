/*
 * Holds member data as flat fields with plain getters and setters and no checks; setters store any
 * value, null included. Most values, counts among them, are text; the balance is a BigDecimal and
 * hasPass an int, so only those two need no parsing.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The logged-in member: the login answer fills the session and IM fields, the member detail the rest. Kept
 * by App and SystemEnv.
 */
public class User implements Serializable {
	/**
	 * Fixed so Java serialization does not derive the version from the fields; a kept serialized
	 * member stays readable after a field is added.
	 */
	private static final long serialVersionUID = 1L;

	/** 会员id */
	private String memberId;
	/** 用户名 */
	private String memberName;
	/** 真实姓名 */
	private String memberTruename;
	/** 头像 */
	private String memberAvatar;
	/** 性别，"1" 男 */
	private String memberSex;
	/** 生日（毫秒，文字） */
	private String memberBirthday;
	/** 邮箱 */
	private String memberEmail;
	/** 手机 */
	private String memberMobile;
	/** 所在地 */
	private String memberAreainfo;
	/** 积分 */
	private String memberPoints;
	/** 预存款余额 */
	private BigDecimal availablePredeposit;
	/** 收藏商品数 */
	private String favGoodsCount;
	/** 收藏店铺数 */
	private String favStoreCount;
	/** 待付款订单数 */
	private String noPayOrder;
	/** 待发货订单数 */
	private String noFilledOrder;
	/** 待收货订单数 */
	private String noReceiveOrder;
	/** 已完成订单数 */
	private String finishOrder;
	/** 1 为已设置密码 */
	private int hasPass;
	/** 会话id */
	private String sessionId;
	/** 客服IM账号 */
	private String memberNameCode;
	/** 客服IM密码 */
	private String memberIMPass;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberTruename() {
		return memberTruename;
	}

	public void setMemberTruename(String memberTruename) {
		this.memberTruename = memberTruename;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	/**
	 * Text code: compare with "1".equals(...), since == tests string identity.
	 */
	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * Milliseconds held as a string: parse to long before building a date, and handle null or
	 * non-numeric text, since nothing here checks it.
	 */
	public String getMemberBirthday() {
		return memberBirthday;
	}

	public void setMemberBirthday(String memberBirthday) {
		this.memberBirthday = memberBirthday;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getMemberAreainfo() {
		return memberAreainfo;
	}

	public void setMemberAreainfo(String memberAreainfo) {
		this.memberAreainfo = memberAreainfo;
	}

	public String getMemberPoints() {
		return memberPoints;
	}

	public void setMemberPoints(String memberPoints) {
		this.memberPoints = memberPoints;
	}

	/**
	 * BigDecimal keeps the balance exact; compare with compareTo, because equals also weighs
	 * scale, so 0 and 0.00 differ under equals.
	 */
	public BigDecimal getAvailablePredeposit() {
		return availablePredeposit;
	}

	public void setAvailablePredeposit(BigDecimal availablePredeposit) {
		this.availablePredeposit = availablePredeposit;
	}

	public String getFavGoodsCount() {
		return favGoodsCount;
	}

	public void setFavGoodsCount(String favGoodsCount) {
		this.favGoodsCount = favGoodsCount;
	}

	public String getFavStoreCount() {
		return favStoreCount;
	}

	public void setFavStoreCount(String favStoreCount) {
		this.favStoreCount = favStoreCount;
	}

	/**
	 * Each order count is a string, so a badge or sum must parse it and deal with null or
	 * non-numeric text itself.
	 */
	public String getNoPayOrder() {
		return noPayOrder;
	}

	public void setNoPayOrder(String noPayOrder) {
		this.noPayOrder = noPayOrder;
	}

	public String getNoFilledOrder() {
		return noFilledOrder;
	}

	public void setNoFilledOrder(String noFilledOrder) {
		this.noFilledOrder = noFilledOrder;
	}

	public String getNoReceiveOrder() {
		return noReceiveOrder;
	}

	public void setNoReceiveOrder(String noReceiveOrder) {
		this.noReceiveOrder = noReceiveOrder;
	}

	public String getFinishOrder() {
		return finishOrder;
	}

	public void setFinishOrder(String finishOrder) {
		this.finishOrder = finishOrder;
	}

	/**
	 * An int, so a member whose flag was never set reads as 0, the same as no password set.
	 */
	public int getHasPass() {
		return hasPass;
	}

	public void setHasPass(int hasPass) {
		this.hasPass = hasPass;
	}

	/**
	 * Returned as stored; this class never clears it, so a caller ending the session must set it
	 * to null itself.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMemberNameCode() {
		return memberNameCode;
	}

	public void setMemberNameCode(String memberNameCode) {
		this.memberNameCode = memberNameCode;
	}

	/**
	 * Stored and returned as plain text; nothing here masks or encodes it.
	 */
	public String getMemberIMPass() {
		return memberIMPass;
	}

	public void setMemberIMPass(String memberIMPass) {
		this.memberIMPass = memberIMPass;
	}
}
