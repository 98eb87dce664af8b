package com.fenlero.pullrefresh.ui;

/**
 * Callback of PullToRefreshListView for the vertical scroll position of its list; callers override
 * onScroll. y is the distance in pixels the list content has scrolled from its top.
 */
public class MyScrollChanged {

	public void onScroll(int y) {
	}
}
