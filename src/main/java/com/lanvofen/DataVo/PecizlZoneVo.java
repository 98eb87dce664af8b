package com.lanvofen.DataVo;

import java.util.List;

/**
 * A special zone of the home page, built from two home page blocks: a carousel ({@code imageData}) and a grid
 * ({@code gridViewData}), with the zone's {@code title} and the series id {@code url} its "more" image opens.
 */
public class PecizlZoneVo {

	private String title;
	private int url;
	private List<SlideVo> imageData;
	private List<SlideVo> gridViewData;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public List<SlideVo> getImageData() {
		return imageData;
	}

	public void setImageData(List<SlideVo> imageData) {
		this.imageData = imageData;
	}

	public List<SlideVo> getGridViewData() {
		return gridViewData;
	}

	public void setGridViewData(List<SlideVo> gridViewData) {
		this.gridViewData = gridViewData;
	}
}
