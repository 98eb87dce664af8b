/*
 * Holds the five share fields as strings with plain getters and setters; nothing here checks that
 * the link or picture is present or well formed, so a null from the page stays null.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * What a web page asks to share, sent from the page's script as JSON.
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 分享内容 */
	private String shareName;
	/** 分享链接 */
	private String shareUrl;
	/** 分享图片 */
	private String sharePicture;
	/** 分享平台 */
	private String sharePlatform;
	/** 分享类型 */
	private String shareType;

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	/**
	 * Returned as given; the platform and type values are whatever the page sends, and this class
	 * maps none of them.
	 */
	public String getSharePlatform() {
		return sharePlatform;
	}

	public void setSharePlatform(String sharePlatform) {
		this.sharePlatform = sharePlatform;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
