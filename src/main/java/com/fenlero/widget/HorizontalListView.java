/*
 * Shows adapter items in a single row that scrolls sideways. Every adapter item becomes a child at
 * once, with no view reuse. The children are rebuilt in the next measure or layout whenever
 * dataChanged is set, which happens in setAdapter and in the data observer. Children sit side by
 * side from the left padding, and scrolling moves the view's scroll x, clamped to the content
 * width. onInterceptTouchEvent and onTouchEvent share the gesture state. A drag starts once a
 * horizontal move passes the slop and scrolls by the finger's movement, and a fling hands off to
 * the Scroller, which computeScroll steps forward. An ACTION_UP without a drag is treated as a
 * tap.
 */
package com.fenlero.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways by drag and fling.
 * Tapping an item calls the OnItemClickListener. The row rebuilds when the adapter's data change.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maxFlingVelocity;
	private float downX;
	private float downY;
	/**
	 * The x of the last handled move; each move scrolls by the difference from it.
	 */
	private float lastX;
	/**
	 * True once the current gesture has become a horizontal drag. It is cleared on down, up and
	 * cancel.
	 */
	private boolean dragging;
	/**
	 * Set by setAdapter and the observer and cleared by rebuildChildren, so a burst of changes
	 * costs one rebuild.
	 */
	private boolean dataChanged;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered so its changes no longer reach this view.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter starts at the beginning of the row.
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the row so the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		// Child index equals adapter position because rebuildChildren adds one child per item in
		// order. A position outside the built children does nothing.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clamp(child.getLeft()), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is imposed exactly, and any other width, match_parent included, lets
			// the child take its natural width.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				// For example, an exact height of 120 with 10px top and bottom padding gives a
				// match_parent child exactly 100 and a wrap_content child at most 100.
				childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The width comes from the spec as given; the row's content can be wider than this and is
		// reached by scrolling.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			// Under AT_MOST, the tallest child plus padding is capped at the size the parent
			// allows.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			rebuildChildren();
		}
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping again after layout keeps the scroll from pointing past the end when the content
		// has become narrower.
		scrollTo(clamp(getScrollX()), 0);
	}

	/** One child per adapter item, in order. */
	private void rebuildChildren() {
		dataChanged = false;
		// The InLayout variants do not request another layout, so rebuilding during measure or
		// layout does not loop.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so the adapter inflates a new view for every item on every
			// rebuild.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Index -1 appends the child, and true stops this call from requesting a layout.
			addViewInLayout(child, -1, lp, true);
		}
	}

	/** Keeps the scroll position between the start and the end of the row. */
	private int clamp(int x) {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// For example, children totalling 1000px including padding in a 400px view give a maximum
		// scroll of 600; content narrower than the view gives 0.
		int max = Math.max(0, contentWidth - getWidth());
		return Math.max(0, Math.min(max, x));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				// A new touch stops any running fling, so a finger catches the moving row.
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (startDragIfHorizontal(ev)) {
					return true;
				}
				break;
		}
		// Once a drag has begun, the events are taken from the children and routed to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// A tracker is obtained at the start of each gesture and released in endTouch.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				scroller.forceFinished(true);
				// Returning true on down is what makes later events of the gesture reach this
				// view.
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfHorizontal(ev);
				if (dragging) {
					// Moving the finger left raises the scroll: with lastX at 300 and x at 280,
					// the row scrolls 20px further right.
					scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocity = (int) velocityTracker.getXVelocity();
					// The velocity is negated because the content moves against the finger.
					// clamp(Integer.MAX_VALUE) gives the maximum scroll, which bounds the fling at
					// the end of the row.
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
					postInvalidateOnAnimation();
				} else {
					performTapAt(ev.getX());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return true;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each fling step is clamped, so a fling stops at either end.
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	/** Starts a drag once the finger has moved sideways past the slop; the parent then lets go. */
	private boolean startDragIfHorizontal(MotionEvent ev) {
		if (!dragging) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// The move must pass the slop and be more sideways than vertical; a vertical move
			// leaves the gesture to the parent.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				lastX = ev.getX();
				if (getParent() != null) {
					// Once dragging, the parent is asked not to intercept the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	private void performTapAt(float x) {
		// Child bounds are in unscrolled coordinates, so the scroll is added. For example, a tap
		// at 50 with scrollX 150 hits the child that covers 200.
		float contentX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				// The id comes from the adapter, or is the position when there is no adapter.
				performItemClick(child, i, adapter == null ? i : adapter.getItemId(i));
				return;
			}
		}
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
