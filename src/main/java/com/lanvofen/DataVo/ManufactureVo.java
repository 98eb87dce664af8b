/*
 * A plain read-only holder for one producer's numeric id, name and image; it has no setters.
 */
package com.lanvofen.DataVo;

/**
 * A producer (brand) of /producer/allByPage.
 */
public class ManufactureVo {

	private int id;
	private String name;
	private String image;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
