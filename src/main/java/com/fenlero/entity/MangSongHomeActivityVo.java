package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the 满送 activity list: one page of promotions.
 */
public class MangSongHomeActivityVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 活动列表 */
	private List<ActivityManSongVo> data;

	public List<ActivityManSongVo> getData() {
		return data;
	}

	public void setData(List<ActivityManSongVo> data) {
		this.data = data;
	}
}
