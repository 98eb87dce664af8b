package com.fenlero.widget.wheel.adapter;

/**
 * Items of a WheelView: their count and the text the wheel shows for each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
