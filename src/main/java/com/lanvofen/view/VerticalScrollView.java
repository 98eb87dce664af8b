package com.lanvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that scrolls only for vertical drags, so the image pagers inside it keep their sideways swipes.
 * It reports each scroll position to an {@link OnScrollListener} and tells a {@link ScrollBottomListener} when
 * its content has been scrolled to the end.
 */
public class VerticalScrollView extends ScrollView {

	/** Told the scroll position after every scroll. */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	/** Told when the content is scrolled to its end. */
	public interface ScrollBottomListener {
		void scrollBottom();
	}

	private OnScrollListener onScrollListener;
	private ScrollBottomListener scrollBottomListener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public VerticalScrollView(Context context) {
		this(context, null);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// A mostly sideways drag stays with the child.
			if (dx > touchSlop && dx > dy) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
		if (scrollBottomListener != null && t != oldt && getChildCount() > 0) {
			View content = getChildAt(0);
			if (t + getHeight() >= content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
				scrollBottomListener.scrollBottom();
			}
		}
	}
}
