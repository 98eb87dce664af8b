package com.fenlero.widget.wheel;

/**
 * Told when the user starts scrolling a WheelView and when the scroll (with its fling) has come to
 * rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
