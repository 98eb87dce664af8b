package com.fenlero.entity;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

	// countChilren:判断是否还有子分区 0：还有 1：没有
	private String areaId;
	/**
	 * Holds "0" when there are more sub-areas and "1" when there are none. Because it is a String,
	 * compare with "0" or "1".
	 */
	private String countChilren;
	private String areaName;
	private String isDel;
	/**
	 * Child areas form a tree of City objects. The list is null until set, and nothing here limits
	 * the nesting depth.
	 */
	private List<City> childern;

	/**
	 * @return the areaId
	 */
	public String getAreaId() {
		return areaId;
	}

	/**
	 * @param areaId
	 *            the areaId to set
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * @return the countChilren
	 */
	public String getCountChilren() {
		return countChilren;
	}

	/**
	 * @param countChilren
	 *            the countChilren to set
	 */
	public void setCountChilren(String countChilren) {
		this.countChilren = countChilren;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * @param areaName
	 *            the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * @return the isDel
	 */
	public String getIsDel() {
		return isDel;
	}

	/**
	 * @param isDel
	 *            the isDel to set
	 */
	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public List<City> getChildern() {
		return childern;
	}

	public void setChildern(List<City> childern) {
		this.childern = childern;
	}

}
