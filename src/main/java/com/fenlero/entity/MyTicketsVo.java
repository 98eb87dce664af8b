/*
 * Mutable bean for one bought ticket: goods details, price, ticket number, status, purchase time
 * and spec values, each with a plain getter and setter and no checks.
 */
package com.fenlero.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * An entrance ticket the member bought. createDate is epoch milliseconds; status 0 is unused.
 * Passed as a Serializable extra ("ticketVo").
 */
public class MyTicketsVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品id */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 副标题 */
	private String goodsSubtitle;
	/** 商品图片 */
	private String goodsImage;
	/** 门票图片 */
	private String imgUrl;
	/** 价格 */
	private BigDecimal goodsStorePrice;
	/** 票号 */
	private String content;
	/** 0 未使用，其它已使用 */
	private int status;
	/** 购买时间（毫秒） */
	private long createDate;
	/** 规格文字 */
	private String specInfo;
	/** 规格id -> 规格值 */
	private HashMap<String, List<GoodsSpec>> goodsSpecValueAll;

	/**
	 * goodsId is an int here but a String in Goods, so copying an id between the two needs a
	 * conversion.
	 */
	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsSubtitle() {
		return goodsSubtitle;
	}

	public void setGoodsSubtitle(String goodsSubtitle) {
		this.goodsSubtitle = goodsSubtitle;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	/**
	 * imgUrl and goodsImage are separate pictures, set independently.
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * A BigDecimal price; compare with compareTo, since equals also weighs scale (9.9 versus
	 * 9.90).
	 */
	public BigDecimal getGoodsStorePrice() {
		return goodsStorePrice;
	}

	public void setGoodsStorePrice(BigDecimal goodsStorePrice) {
		this.goodsStorePrice = goodsStorePrice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * An unset status reads 0, the same value that marks an unused ticket.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Stored as long milliseconds; an unset value reads 0, the epoch, not an absent date.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	/**
	 * Keyed by spec id like Goods.goodsSpecValueAll; HashMap gives no iteration order.
	 */
	public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
		return goodsSpecValueAll;
	}

	public void setGoodsSpecValueAll(HashMap<String, List<GoodsSpec>> goodsSpecValueAll) {
		this.goodsSpecValueAll = goodsSpecValueAll;
	}
}
