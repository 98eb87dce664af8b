/*
 * Wraps one hot-search word in a mutable String field that stays null until setWords is called.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * A hot search word.
 */
public class HotSearchVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 热搜词 */
	private String words;

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}
}
