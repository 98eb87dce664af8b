package com.fenlero.entity;

import java.io.Serializable;

/**
 * A "满就送" promotion as the activity list shows it. startTime is epoch milliseconds.
 */
public class ActivityManSongVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 满送活动id */
	private String mansongId;
	/** 活动图片 */
	private String activityAdvImage;
	/** 开始时间（毫秒） */
	private long startTime;

	public String getMansongId() {
		return mansongId;
	}

	public void setMansongId(String mansongId) {
		this.mansongId = mansongId;
	}

	public String getActivityAdvImage() {
		return activityAdvImage;
	}

	public void setActivityAdvImage(String activityAdvImage) {
		this.activityAdvImage = activityAdvImage;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
