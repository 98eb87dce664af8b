package com.fenlero.entity;

/**
 * A goods class in a search answer, with the number of hits in it.
 */
public class GcListVo extends GoodsClass {
	private static final long serialVersionUID = 1L;

	/** 该分类下的搜索结果数 */
	private int searchtotal;

	public int getSearchtotal() {
		return searchtotal;
	}

	public void setSearchtotal(int searchtotal) {
		this.searchtotal = searchtotal;
	}
}
