package com.fenlero.widget.wheel.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private T[] items;

	/**
	 * @param context the caller's context (the wheel draws the texts itself)
	 * @param items   the items, in wheel order
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The item's text; "" outside the items (an empty wheel shows nothing). */
	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return "";
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
