/*
 * Stand-in for the handmark Android-PullToRefresh library's PullToRefreshGridView (not served by any registry):
 * a GridView, made from this view's layout attributes (columns, spacing ...), with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView that refreshes when pulled down and loads more when pulled up or scrolled to its end. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The layout's id belongs to this wrapper.
		gridView.setId(View.NO_ID);
		return gridView;
	}
}
