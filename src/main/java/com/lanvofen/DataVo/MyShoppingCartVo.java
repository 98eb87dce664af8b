/*
 * Holds one cart row. Of its fields, only quantity can be changed after the row is built.
 */
package com.lanvofen.DataVo;

import java.io.Serializable;

/**
 * A cart row (/cart/withProduct): the product and its quantity.
 */
public class MyShoppingCartVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int quantity;
	/**
	 * ProductsInfoVo is itself Serializable, so the whole row serializes together with its
	 * product.
	 */
	private ProductsInfoVo product;

	public String getId() {
		return id;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ProductsInfoVo getProduct() {
		return product;
	}
}
