/*
 * Plain getters and setters over the update answer; the version stays text, so deciding whether it
 * is newer than the installed one is left to the caller.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * The newest app version as the update check answers it.
 */
public class UpApkDataVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 版本号 */
	private String version;
	/** 更新说明 */
	private String descriiption;
	/** 安装包地址 */
	private String absoluteurl;
	/** 1 为强制更新 */
	private int isMustUpdate;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescriiption() {
		return descriiption;
	}

	public void setDescriiption(String descriiption) {
		this.descriiption = descriiption;
	}

	public String getAbsoluteurl() {
		return absoluteurl;
	}

	public void setAbsoluteurl(String absoluteurl) {
		this.absoluteurl = absoluteurl;
	}

	/**
	 * An int, so an answer that never sets it leaves 0, which does not mean a forced update.
	 */
	public int getIsMustUpdate() {
		return isMustUpdate;
	}

	public void setIsMustUpdate(int isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}
}
