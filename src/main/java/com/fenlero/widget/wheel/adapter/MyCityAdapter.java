package com.fenlero.widget.wheel.adapter;

import android.content.Context;

import com.fenlero.entity.City;

import java.util.List;

/**
 * Wheel adapter over areas (province, city or district): each shows its areaName and carries its
 * areaId as tag.
 */
public class MyCityAdapter implements WheelViewAdapter {
	private List<City> citys;

	/**
	 * @param context the caller's context (the wheel draws the texts itself)
	 * @param citys   the areas, in wheel order
	 */
	public MyCityAdapter(Context context, List<City> citys) {
		this.citys = citys;
	}

	@Override
	public int getItemsCount() {
		return citys == null ? 0 : citys.size();
	}

	/** The item's text; "" outside the items (an empty wheel shows nothing). */
	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return "";
		}
		String name = citys.get(index).getAreaName();
		return name == null ? "" : name;
	}

	/** The areaId of the item at index, or null outside the list. */
	public Object getItemTag(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return citys.get(index).getAreaId();
	}
}
