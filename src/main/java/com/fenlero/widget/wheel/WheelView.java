/*
 * Shows the adapter's texts as rows of itemHeight pixels, centred on currentItem and shifted by
 * scrollingOffset. doScroll keeps that offset under one row height by moving currentItem one row
 * for each full height passed. A drag feeds finger deltas straight to doScroll. On release the
 * Scroller either flings or, through startJustify, runs a short scroll to the nearest row.
 * scrollStep drives either animation, reposting itself each frame and turning Scroller positions
 * into deltas for doScroll; a fling ends in a justify, and a justify ends in finishScrolling. A
 * new touch and setCurrentItem call stopScrolling first, so a pending step cannot move the wheel
 * afterwards.
 */
package com.fenlero.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fenlero.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the adapter's item texts in a column, the current item in the middle
 * between two lines. Dragging or flinging scrolls it, and it comes to rest on an item. Changing
 * listeners hear every change of the current item; scrolling listeners hear when a user scroll
 * starts and when it has come to rest.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * scrollMode values: with NONE, stepScroll does nothing; FLING runs a velocity-driven scroll
	 * that ends in a justify; JUSTIFY runs the settling scroll that ends in finishScrolling.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Set in the constructor to 2.4 times the text size: a 32 px text gives (int) 76.8 = 76 px.
	 * Every row position and offset is measured in this unit.
	 */
	private int itemHeight;
	/** How far the items are dragged off their rest position, in pixels; down is positive. */
	private float scrollingOffset;
	/**
	 * True from the first drag move until finishScrolling, so each scroll reports started and
	 * finished once. A touch that interrupts a fling leaves it true, so that touch reports no
	 * second start.
	 */
	private boolean isScrollingPerformed;
	private int scrollMode = MODE_NONE;
	/**
	 * Each fling or justify starts the Scroller at 0, so the change from this value is the pixel
	 * delta for one frame.
	 */
	private int lastScrollerY;
	private float lastTouchY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Posted with postOnAnimation, so one step runs per frame; stopScrolling removes it.
	 */
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			stepScroll();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(COLOR_LINE);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		itemHeight = (int) (textSize * 2.4f);
	}

	/**
	 * Sets the items. The current item is kept, moved into the new range if it falls outside;
	 * callers set the item they want next.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		// With 3 items and current item 7, this gives 2; with no items it gives 0. No changing
		// listener is told.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** Number of item rows shown at once (the wheel's height when it wraps its content). */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once (clamped to the items); changing listeners are told if
	 * it changed. No scrolling listener is called.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		stopScrolling();
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy, so a listener may add listeners during the callback without
		// breaking the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxTextWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				maxTextWidth = Math.max(maxTextWidth, (int) textPaint.measureText(text.toString()));
			}
		}
		// The extra itemHeight gives horizontal room beside the widest text.
		int width = maxTextWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Texts wider than this are cut and end in an ellipsis.
		float textWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - itemHeight / 2f);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// drawText places the baseline at y; ascent is negative, so this shift centres the glyphs
		// on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;

		int count = getItemsCount();
		// One extra row on each side draws a row that is only partly scrolled in. With a height of
		// 380 and rows of 76: 5 / 2 + 1 = 3, so rows -3 to 3 are drawn.
		int half = (getHeight() / itemHeight) / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Uses the drawn position, not currentItem: with an offset of 50 and rows of 76, the
			// row above sits at -26 from the centre and gets the current colour.
			boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
			textPaint.setColor(isCenter ? COLOR_CURRENT : COLOR_OTHER);
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			CharSequence shown = TextUtils.ellipsize(text, textPaint, textWidth,
					TextUtils.TruncateAt.END);
			canvas.drawText(shown.toString(), centerX, y + baselineShift, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				stopScrolling();
				lastTouchY = event.getY();
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the vertical drag away.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down, which brings earlier items towards the
				// centre.
				float delta = event.getY() - lastTouchY;
				lastTouchY = event.getY();
				if (delta != 0) {
					startScrollingIfNeeded();
					doScroll(delta);
				}
				return true;
			case MotionEvent.ACTION_UP:
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				releaseVelocityTracker();
				// A tap with no drag never flings; it only settles the offset.
				if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
					scrollMode = MODE_FLING;
					lastScrollerY = 0;
					// The bounds are nearly unlimited; doScroll stops the fling at the first or
					// last item instead.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(scrollStep);
				} else {
					startJustify();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				releaseVelocityTracker();
				startJustify();
				return true;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void startScrollingIfNeeded() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels: each full item height passed changes the current item. At
	 * the first and the last item the wheel stops. Returns false when it hit an end.
	 */
	private boolean doScroll(float delta) {
		int count = getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return false;
		}
		scrollingOffset += delta;
		// Example: rows of 76, current 5, offset 0, delta 170 gives offset 170 and 2 rows, so pos
		// 3 and offset 170 - 152 = 18.
		int itemsToScroll = (int) (scrollingOffset / itemHeight);
		int pos = currentItem - itemsToScroll;
		boolean free = true;
		// Example: current 1, offset 170 gives pos -1. This clamps to 0 with 1 row scrolled and
		// offset 94, which the check below then zeroes.
		if (pos < 0) {
			pos = 0;
			itemsToScroll = currentItem;
			free = false;
		} else if (pos >= count) {
			pos = count - 1;
			itemsToScroll = currentItem - count + 1;
			free = false;
		}
		scrollingOffset -= itemsToScroll * itemHeight;
		// At the first item the rows cannot be pulled further down, and at the last item no
		// further up.
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			free = false;
		}
		changeCurrentItem(pos);
		invalidate();
		return free;
	}

	/** Settles on the nearest item. */
	private void startJustify() {
		int target;
		// Example with rows of 76: offset 50 gives a target of ceil(26), which brings the offset
		// to 76, so doScroll moves one row and leaves 0. Offset 20 gives -20, back to this row.
		if (scrollingOffset > itemHeight / 2f) {
			target = (int) Math.ceil(itemHeight - scrollingOffset);
		} else if (scrollingOffset < -itemHeight / 2f) {
			target = (int) Math.floor(-itemHeight - scrollingOffset);
		} else {
			target = Math.round(-scrollingOffset);
		}
		if (target == 0) {
			finishScrolling();
			return;
		}
		scrollMode = MODE_JUSTIFY;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, target, 200);
		postOnAnimation(scrollStep);
	}

	private void stepScroll() {
		if (scrollMode == MODE_NONE) {
			return;
		}
		// The final Y is still read after the scroll has ended, so the last delta is applied.
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollerY;
		lastScrollerY = y;
		// Only a fling is cut short at an end; a justify that reaches an end just finishes, since
		// doScroll has already zeroed the offset.
		if (delta != 0 && !doScroll(delta) && scrollMode == MODE_FLING) {
			// Hit the first or last item: the fling ends there.
			scroller.forceFinished(true);
			more = false;
		}
		if (more && !scroller.isFinished()) {
			postOnAnimation(scrollStep);
		} else if (scrollMode == MODE_FLING) {
			// A fling stops between rows, so it still needs a settling scroll.
			startJustify();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		scrollMode = MODE_NONE;
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		// isScrollingPerformed is left as it is, so no finished callback is sent here.
		removeCallbacks(scrollStep);
		scrollMode = MODE_NONE;
	}
}
