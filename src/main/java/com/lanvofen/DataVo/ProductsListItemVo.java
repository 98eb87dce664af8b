package com.lanvofen.DataVo;

import java.util.List;

/**
 * One product of a product grid (series, producer, search ... lists).
 */
public class ProductsListItemVo {

	private int id;
	private String name;
	private double price;
	private List<ProductsImageVo> imagess;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public List<ProductsImageVo> getImagess() {
		return imagess;
	}
}
