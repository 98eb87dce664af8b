package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a goods search: result 1 is success, data one page of goods, gcList the classes the
 * hits fall in.
 */
public class SearchResultVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1 为成功 */
	private int result;
	/** 商品 */
	private List<Goods> data;
	/** 命中的分类 */
	private List<GcListVo> gcList;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<Goods> getData() {
		return data;
	}

	public void setData(List<Goods> data) {
		this.data = data;
	}

	public List<GcListVo> getGcList() {
		return gcList;
	}

	public void setGcList(List<GcListVo> gcList) {
		this.gcList = gcList;
	}
}
