/*
 * Holds a home page's data: a list of IndexHome floor entries and one ProClassifyHeaderVo for the
 * ads; both are null until set.
 */
package com.fenlero.entity;

import java.util.List;

public class TodayRroductVo {
	/**
	 * 首页分类列表
	 */
	private List<IndexHome> floorList;
	/**
	 * 广告轮播图
	 */
	private ProClassifyHeaderVo adv;

	public List<IndexHome> getFloorList() {
		return floorList;
	}

	public void setFloorList(List<IndexHome> floorList) {
		this.floorList = floorList;
	}

	public ProClassifyHeaderVo getAdv() {
		return adv;
	}

	public void setAdv(ProClassifyHeaderVo adv) {
		this.adv = adv;
	}
}
