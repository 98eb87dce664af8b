package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The adverts of one advert position, as the shop answers for an advert-position request.
 */
public class AdvResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 该位置下的广告 */
	private List<Adv> advList;

	public List<Adv> getAdvList() {
		return advList;
	}

	public void setAdvList(List<Adv> advList) {
		this.advList = advList;
	}
}
