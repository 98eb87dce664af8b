package com.fenlero.entity;

/**
 * A search the member made, kept in the local database (xUtils DbUtils, table by class, id as key) for the
 * search history. date is epoch milliseconds.
 */
public class SearchRecordVo {

	/** 主键 */
	private int id;
	/** 搜索内容 */
	private String searchContent;
	/** 搜索时间（毫秒） */
	private long date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
