package com.fenlero.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager placed inside a vertically scrolling parent (the product page): a sideways swipe
 * stays with the pager, a vertical drag is handed back to the parent.
 */
public class HorizontalInnerViewPager extends ViewPager {
	private float downX;
	private float downY;
	private int touchSlop;

	public HorizontalInnerViewPager(Context context) {
		this(context, null);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Until the direction is known the parent may not take the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dy > touchSlop && dy > dx) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
