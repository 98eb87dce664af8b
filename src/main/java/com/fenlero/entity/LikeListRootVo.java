package com.fenlero.entity;

import java.io.Serializable;

/**
 * Answer of the home page's "like" floor: result 1 is success.
 */
public class LikeListRootVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1 为成功 */
	private int result;
	/** 楼层数据 */
	private LikeListDataVo data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public LikeListDataVo getData() {
		return data;
	}

	public void setData(LikeListDataVo data) {
		this.data = data;
	}
}
