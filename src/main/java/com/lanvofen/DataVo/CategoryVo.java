package com.lanvofen.DataVo;

/**
 * A category of the classify tab (the "cats" of /category).
 */
public class CategoryVo {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
