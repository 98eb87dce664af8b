/*
 * Serializable log entry for a goods exchange: its own id, the id of the exchange it belongs to,
 * state codes kept as strings, the operator, a description, and creation time both as a long and
 * as a preformatted string. Setters come before getters, and each passes its value through
 * unchanged.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * 换货日志
 */
public class ChangeGoodsLog implements Serializable {

	private String id;
	/**
	 * Same String type as ChangeGoods.barterId, so log entries can be matched to their exchange
	 * with equals.
	 */
	private String barterId;
	/**
	 * 换货状态.0为重新发货、1为商家未收到货、2为卖家发货后商品损坏、3为买家退回的商品损坏
	 * （
	 * .1待审核（来自买家的提交）、.2待审核（来自卖家的催审）、.3等待买家退货（来自卖家的申请）、.4等待买家发货(来自卖家重新申请)）、
	 * .5等待卖家确认收货(来自买家的提交)、.6等待卖家发货（来自买家重新申请）、.7卖家已发货(点击确认收货)、.8等待卖家回复（来自买家的催促）
	 * .9换货关闭成功.10换货关闭失败)
	 * 
	 * 换/退货状态[10:待审核（来自买家的提交）11:待审核（来自卖家的催审）12:等待买家退货（来自卖家的申请）13:等待买家发货(来自卖家重新申请)]
	 * [20:待审核（来自买家的提交）21:待审核（来自卖家的催审）22:等待卖家收货（来自买家的提交）23:等待卖家发货(来自卖家拒绝并选择换货)]
	 * [30:等待卖家发货(来自买家的提交)31:等待卖家发货（来自买家重新申请）32:买家已发货(点击确认发货)33:等待买家发货（来自卖家重新申请）]
	 * [40:等待卖家收货(来自买家的提交)41:买家已发货(点击确认发货)]
	 */
	private String barterState;

	private String stateInfo;
	private String operator;
	/**
	 * String state with no value list defined in this class.
	 */
	private String changeState;
	/**
	 * Independent of createTimeStr; neither setter updates the other field.
	 */
	private long createTime;
	private String createTimeStr;

	public void setBarterId(String barterId) {
		this.barterId = barterId;
	}

	public void setBarterState(String barterState) {
		this.barterState = barterState;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setChangeState(String changeState) {
		this.changeState = changeState;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getBarterId() {
		return barterId;
	}

	/**
	 * The state codes listed on the field are numbers but this returns a String, so a check such
	 * as code 10 must compare the text "10" with equals.
	 */
	public String getBarterState() {
		return barterState;
	}

	public String getOperator() {
		return operator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getChangeState() {
		return changeState;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public String getId() {
		return id;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}
}
