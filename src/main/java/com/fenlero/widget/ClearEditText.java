/*
 * Shows a clear button only while the field is focused and has text, and empties the field when it
 * is tapped. updateClearButton puts the stored drawable into the right compound slot or empties
 * that slot. It runs at construction, on every text change and on every focus change. onTouchEvent
 * counts an ACTION_UP that falls within the drawable's width, measured left from the right padding
 * edge, as a tap on the button, but only while the button is showing.
 */
package com.fenlero.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end: the button shows while the field has focus and
 * holds text, and tapping it empties the field. The button is the layout's drawableRight, or the
 * system delete icon when none is given.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// Compound drawables are ordered left, top, right, bottom, so index 2 is the right one.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables uses each drawable's own bounds, so the bounds must be set here or
		// the icon would be drawn with empty bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClearButton();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the slot rather than clearDrawable means the tap zone exists only while the
		// button is shown.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// For example, with a width of 600, right padding of 20 and a 40px icon, taps with x
			// from 540 to 580 clear the field.
			int left = right - clearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				// The event still goes to super, so the usual cursor and focus handling goes on.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void updateClearButton() {
		boolean show = hasFocus() && getText() != null && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// The other three compound drawables are kept as they were.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}
}
