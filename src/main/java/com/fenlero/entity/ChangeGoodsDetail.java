/*
 * Exchange record extended with its log entries; the package-visible list is returned as stored,
 * possibly null.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

public class ChangeGoodsDetail extends ChangeGoods implements Serializable {

	List<ChangeGoodsLog> shopBarterLogList;

	public List<ChangeGoodsLog> getShopBarterLogList() {
		return shopBarterLogList;
	}

	public void setShopBarterLogList(List<ChangeGoodsLog> shopBarterLogList) {
		this.shopBarterLogList = shopBarterLogList;
	}
}
