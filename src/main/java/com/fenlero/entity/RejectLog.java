/*
 * One log entry as three strings, each with a plain getter and setter; the time is kept as
 * preformatted text, so ordering entries by it compares characters, not instants.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * One entry of a refund's progress log.
 */
public class RejectLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 状态说明 */
	private String stateInfo;
	/** 操作人 */
	private String operator;
	/** 时间 */
	private String createTimeStr;

	public String getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
