package com.lanvofen.DataVo;

/**
 * Version information of the newest APK (/clientUpdate/android/{versionCode}); forceUpdate "y" makes the
 * update dialog impossible to dismiss.
 */
public class UpApkDataVo {

	private String version;
	private String description;
	private String url;
	private String forceUpdate;

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}
}
