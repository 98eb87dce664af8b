package com.fenlero.entity;

import java.io.Serializable;

/**
 * A goods class (category). hasChild 0 means a leaf class. Passed as a Serializable extra
 * ("goodsClass").
 */
public class GoodsClass implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 分类id */
	private int gcId;
	/** 分类名称 */
	private String gcName;
	/** 分类图片 */
	private String gcpic;
	/** 是否有子分类，0 为没有 */
	private int hasChild;
	/** 搜索类型 */
	private String searchType;

	public int getGcId() {
		return gcId;
	}

	public void setGcId(int gcId) {
		this.gcId = gcId;
	}

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getGcpic() {
		return gcpic;
	}

	public void setGcpic(String gcpic) {
		this.gcpic = gcpic;
	}

	public int getHasChild() {
		return hasChild;
	}

	public void setHasChild(int hasChild) {
		this.hasChild = hasChild;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
