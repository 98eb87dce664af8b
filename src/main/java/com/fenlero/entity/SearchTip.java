package com.fenlero.entity;

import java.io.Serializable;

/**
 * A search suggestion for the typed text.
 */
public class SearchTip implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 提示词 */
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
