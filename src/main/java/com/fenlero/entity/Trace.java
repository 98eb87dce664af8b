/*
 * Holds a tracking step as two strings with plain getters and setters; the time is text, so
 * ordering steps must parse it rather than compare strings.
 */
package com.fenlero.entity;

import java.io.Serializable;

/**
 * One step of a parcel's tracking.
 */
public class Trace implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 时间 */
	private String acceptTime;
	/** 描述 */
	private String acceptStation;

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getAcceptStation() {
		return acceptStation;
	}

	public void setAcceptStation(String acceptStation) {
		this.acceptStation = acceptStation;
	}
}
