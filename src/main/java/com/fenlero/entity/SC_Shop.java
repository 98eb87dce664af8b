/*
 * Carries one store's part of a cart, covering store fields, selection and edit flags, mansong
 * choices, text totals, a BigDecimal deposit total, and lists of SC_Goods and MansongCartVo. All
 * of these go through accessors that compute nothing.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SC_Shop implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * field changes, and altering it makes them fail to load.
	 */
	private static final long serialVersionUID = 1012327187131867040L;

	/**
	 * isChecked and isOnEdit start false, and isOnEdit is written through setOnEdit(boolean). The
	 * two mansong selection fields below start as empty strings instead of null, so String calls
	 * on them do not throw unless a setter stores null.
	 */
	private boolean isChecked = false;

	private boolean isOnEdit = false;
	/**
	 * 店铺id
	 */
	private String storeId;
	/**
	 * 选择的满就送id
	 */
	private String selectManSongId="";
	/**
	 * 选择满就送title组合
	 */
	private String selectMansongExplain="";
	/**
	 * This boolean is read through isAddShipping() but written through setIsAddShipping(boolean);
	 * setAddShipping and getAddShipping belong to the separate AddShippingType field addShipping.
	 */
	private boolean isAddShipping;
	/**
	 * 店铺所有购物车id
	 */
	private String cartIds;


	/**
	 * 店铺名称
	 */
	private String storeName;

	/**
	 * goodsNum and both goods totals are Strings set independently of list, so adding an SC_Goods
	 * to list leaves them unchanged until a caller sets them again.
	 */
	private String goodsNum;

	private String goodsTotalFreight;

	private String goodsTotalPrice;


	private List<SC_Goods> list;

	private int goodsPayType;
	/**
	 * Only the deposit total is a BigDecimal, so combining it with the String totals needs parsing
	 * first, for example new BigDecimal(goodsTotalPrice).
	 */
	private BigDecimal goodsTotalDepositPrice;
	private List<MansongCartVo> mansongCartVos;

	private AddShippingType addShipping;
	public boolean isOnEdit() {
		return isOnEdit;
	}
	public void setOnEdit(boolean onEdit) {
		isOnEdit = onEdit;
	}
	public boolean isAddShipping() {
		return isAddShipping;
	}
	public void setIsAddShipping(boolean isAddShipping) {
		this.isAddShipping = isAddShipping;
	}
	public AddShippingType getAddShipping() {
		return addShipping;
	}
	public String getSelectManSongId() {
		return selectManSongId;
	}
	public void setSelectManSongId(String selectManSongId) {
		this.selectManSongId = selectManSongId;
	}
	public void setSelectMansongExplain(String selectMansongExplain) {
		this.selectMansongExplain = selectMansongExplain;
	}
	public String getSelectMansongExplain() {
		return selectMansongExplain;
	}
	public void setAddShipping(AddShippingType addShipping) {
		this.addShipping = addShipping;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getCartIds() {
		return cartIds;
	}
	public void setCartIds(String cartIds) {
		this.cartIds = cartIds;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getGoodsTotalFreight() {
		return goodsTotalFreight;
	}
	public void setGoodsTotalFreight(String goodsTotalFreight) {
		this.goodsTotalFreight = goodsTotalFreight;
	}
	public List<SC_Goods> getList() {
		return list;
	}
	public void setList(List<SC_Goods> list) {
		this.list = list;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}
	public void setGoodsTotalPrice(String goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}
	public List<MansongCartVo> getMansongCartVos() {
		return mansongCartVos;
	}
	public void setMansongCartVos(List<MansongCartVo> mansongCartVos) {
		this.mansongCartVos = mansongCartVos;
	}

	public int getGoodsPayType() {
		return goodsPayType;
	}

	public void setGoodsPayType(int goodsPayType) {
		this.goodsPayType = goodsPayType;
	}

	public BigDecimal getGoodsTotalDepositPrice() {
		return goodsTotalDepositPrice;
	}

	public void setGoodsTotalDepositPrice(BigDecimal goodsTotalDepositPrice) {
		this.goodsTotalDepositPrice = goodsTotalDepositPrice;
	}
}
