package com.fenlero.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of MyHorizontalScrollView. Subclasses give the count and fill the item views; the base
 * getView returns the view it is given, so a subclass may fill convertView and hand it back
 * through super.getView. getItem and getItemId default to no item and the position.
 */
public abstract class HorizontalScrollViewAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
