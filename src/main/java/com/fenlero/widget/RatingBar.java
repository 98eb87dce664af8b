package com.fenlero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a whole-star rating (default 5). While clickable (the default) a
 * touch on the row sets the rating to the star under the finger; setClickable(false) makes it
 * display only.
 */
public class RatingBar extends View {
	private static final int STAR_COUNT = 5;
	private static final int COLOR_ON = 0xFFFFA500;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private int star = STAR_COUNT;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path starPath = new Path();

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		paint.setStyle(Paint.Style.FILL);
	}

	/** Shows star full stars, 0 to 5; values outside are clamped. */
	public void setStar(int star) {
		this.star = Math.max(0, Math.min(STAR_COUNT, star));
		invalidate();
	}

	/** The number of full stars shown. */
	public int getRating() {
		return star;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		} else {
			size = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
		}
		int width = STAR_COUNT * size + (STAR_COUNT - 1) * gap(size) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = starSize();
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * (size + gap(size));
			buildStar(left, getPaddingTop(), size);
			paint.setColor(i < star ? COLOR_ON : COLOR_OFF);
			canvas.drawPath(starPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable() || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int size = starSize();
				if (size > 0) {
					// The star under the finger and every star before it are set; at least one.
					int index = (int) ((event.getX() - getPaddingLeft()) / (size + gap(size)));
					setStar(Math.max(1, index + 1));
				}
				return true;
			case MotionEvent.ACTION_UP:
				performClick();
				return true;
		}
		return true;
	}

	private int starSize() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private int gap(int size) {
		return size / 4;
	}

	/** A five-pointed star filling the square at (left, top) with side size. */
	private void buildStar(float left, float top, int size) {
		starPath.reset();
		float cx = left + size / 2f;
		float cy = top + size / 2f;
		float outer = size / 2f;
		float inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = (i % 2 == 0) ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
