/*
 * Stand-in for the handmark Android-PullToRefresh library's PullToRefreshListView (not served by any registry):
 * a ListView, made from this view's layout attributes (divider ...), with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that refreshes when pulled down and loads more when pulled up or scrolled to its end. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The layout's id belongs to this wrapper.
		listView.setId(android.R.id.list);
		return listView;
	}
}
