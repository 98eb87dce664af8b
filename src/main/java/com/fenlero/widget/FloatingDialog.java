package com.fenlero.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog with the given theme that floats at one edge of the screen (the gravity, e.g. BOTTOM for
 * the wheel pickers) across the full width, without a title.
 */
public class FloatingDialog extends Dialog {
	private int gravity;

	public FloatingDialog(Context context, int theme, int gravity) {
		super(context, theme);
		this.gravity = gravity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied here, after setContentView: installing the content resets a floating window's
		// size to wrap_content.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(gravity);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
