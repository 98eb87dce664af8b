/*
 * Plain data holder for a panic-buying event: its id, item list, start and end times both as long
 * values and as preformatted strings, a deletion flag, state, name and item count. Every getter
 * returns its field and every setter stores its argument unchanged, with no checks or derived
 * values. Unlike most entities beside it, it does not implement Serializable.
 */
package com.fenlero.entity;

import java.util.List;

public class ActivePanicBuyingVo {
	private int panicBuyingId;

	/**
	 * Null until set; the getter returns this same list instance, so a caller's changes to it show
	 * up here.
	 */
	private List<PanicBuyingItemsVo> panicBuyingItems;

	/**
	 * Set separately from endTimeStr; nothing here keeps the long and the string in step, and
	 * likewise for the start time.
	 */
	private long endTime;

	private long startTime;

	private String endTimeStr;

	private String startTimeStr;

	/**
	 * Int flag whose values are not defined in this class.
	 */
	private int isDel;

	private int panicBuyingState;

	private String panicBuyingName;

	/**
	 * Stored on its own and not derived from panicBuyingItems, so it can differ from that list's
	 * size.
	 */
	private int panicBuyingItemSum;

	public int getPanicBuyingId() {
		return panicBuyingId;
	}

	public void setPanicBuyingId(int panicBuyingId) {
		this.panicBuyingId = panicBuyingId;
	}

	public List<PanicBuyingItemsVo> getPanicBuyingItems() {
		return panicBuyingItems;
	}

	public void setPanicBuyingItems(List<PanicBuyingItemsVo> panicBuyingItems) {
		this.panicBuyingItems = panicBuyingItems;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public int getPanicBuyingState() {
		return panicBuyingState;
	}

	public void setPanicBuyingState(int panicBuyingState) {
		this.panicBuyingState = panicBuyingState;
	}

	public String getPanicBuyingName() {
		return panicBuyingName;
	}

	public void setPanicBuyingName(String panicBuyingName) {
		this.panicBuyingName = panicBuyingName;
	}

	public int getPanicBuyingItemSum() {
		return panicBuyingItemSum;
	}

	public void setPanicBuyingItemSum(int panicBuyingItemSum) {
		this.panicBuyingItemSum = panicBuyingItemSum;
	}
}
