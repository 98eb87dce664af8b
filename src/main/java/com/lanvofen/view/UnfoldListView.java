package com.lanvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for lists inside a scroll view (the order item lists).
 */
public class UnfoldListView extends ListView {

	public UnfoldListView(Context context) {
		super(context);
	}

	public UnfoldListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnfoldListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height the spec can carry lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
