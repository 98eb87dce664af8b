package com.fenlero.entity;

import java.io.Serializable;

/**
 * An invoice of the member. invContent "2" is a company invoice with invTitle as its heading. Passed as a
 * Serializable extra.
 */
public class Inv implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 发票id */
	private String invId;
	/** 发票抬头 */
	private String invTitle;
	/** 发票类型，"1" 个人 "2" 单位 */
	private String invContent;

	public String getInvId() {
		return invId;
	}

	public void setInvId(String invId) {
		this.invId = invId;
	}

	public String getInvTitle() {
		return invTitle;
	}

	public void setInvTitle(String invTitle) {
		this.invTitle = invTitle;
	}

	public String getInvContent() {
		return invContent;
	}

	public void setInvContent(String invContent) {
		this.invContent = invContent;
	}
}
