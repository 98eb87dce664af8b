package com.lanvofen.DataVo;

/**
 * A series in the classify grid (/category/{id}/series).
 */
public class ClassifyInfo {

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
