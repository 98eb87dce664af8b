package com.fenlero.entity;

import java.io.Serializable;

/**
 * One advert of an advert position: the image, and what a tap on it opens
 * (operationType picks the target screen, operationContent carries its argument).
 */
public class Adv implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 广告id */
	private String advId;
	/** 广告标题 */
	private String advTitle;
	/** 广告内容 */
	private String advContent;
	/** 图片路径，相对图片服务器 */
	private String resUrl;
	/** 点击跳转类型 */
	private int operationType;
	/** 跳转内容：网址、商品id、店铺id等 */
	private String operationContent;

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public String getAdvContent() {
		return advContent;
	}

	public void setAdvContent(String advContent) {
		this.advContent = advContent;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public String getOperationContent() {
		return operationContent;
	}

	public void setOperationContent(String operationContent) {
		this.operationContent = operationContent;
	}
}
