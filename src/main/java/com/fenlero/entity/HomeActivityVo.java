package com.fenlero.entity;

import java.io.Serializable;

/**
 * Answer of the activity page: the panic-buying and 满送 data.
 */
public class HomeActivityVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 活动数据 */
	private PanicBuyingRootVo data;

	public PanicBuyingRootVo getData() {
		return data;
	}

	public void setData(PanicBuyingRootVo data) {
		this.data = data;
	}
}
