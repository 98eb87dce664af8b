package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the goods feed of the "today" page: one page of goods.
 */
public class TodayProDuctGoodsVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品 */
	private List<Goods> data;

	public List<Goods> getData() {
		return data;
	}

	public void setData(List<Goods> data) {
		this.data = data;
	}
}
