package com.lanvofen.DataVo;

/**
 * One entry of a home page block: {@code image} the image name (for the headline block the HTML text), {@code pid}
 * the product it opens.
 */
public class SlideVo {

	private String image;
	private int pid;

	public String getImage() {
		return image;
	}

	public int getPid() {
		return pid;
	}
}
