package com.lanvofen.DataVo;

import java.util.List;

/**
 * One block of the home page (/slide/iosOrAndroid): its {@code name}, the series id {@code url} its "more"
 * image opens, and its {@code slides}.
 */
public class HomePageDataVo {

	private String name;
	private int url;
	private List<SlideVo> slides;

	public String getName() {
		return name;
	}

	public int getUrl() {
		return url;
	}

	public List<SlideVo> getSlides() {
		return slides;
	}
}
