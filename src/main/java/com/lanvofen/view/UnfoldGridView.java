package com.lanvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for the home page zones inside the page's scroll view.
 */
public class UnfoldGridView extends GridView {

	public UnfoldGridView(Context context) {
		super(context);
	}

	public UnfoldGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnfoldGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height the spec can carry lets the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
