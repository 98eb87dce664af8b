package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * One item of an order: the product, the quantity and the price paid.
 */
public class OrderitemsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private double price;
	private int quantity;
	private ProductsInfoVo product;
	private ProductsImageVo mainImage;

	public String getId() {
		return id;
	}

	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public ProductsInfoVo getProduct() {
		return product;
	}

	public ProductsImageVo getMainImage() {
		return mainImage;
	}
}
