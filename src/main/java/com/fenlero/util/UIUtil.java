package com.fenlero.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenlero.android.App;

/**
 * UI helpers shared by the screens: toasts, dp conversion, the soft keyboard, the clipboard and
 * the status bar. Methods without a Context parameter use the application ({@link App}).
 */
public class UIUtil {

	/** Delay before the keyboard is asked for, so the view is attached and focused first. */
	private static final long SHOW_PAN_DELAY = 200;

	/**
	 * Shows msg in a short Toast. On a thread with a Looper it is shown at once; from a thread
	 * without one it is posted to the main thread.
	 */
	public static void doToast(final String msg) {
		if (Looper.myLooper() != null) {
			Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** Shows the string resource resId in a short Toast, like {@link #doToast(String)}. */
	public static void doToast(int resId) {
		doToast(App.getInstance().getString(resId));
	}

	/** Converts dp to whole pixels for the context's screen density (rounded). */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Hides the soft keyboard that view's window shows. */
	public static void hidePan(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Focuses view and opens the soft keyboard for it, shortly after the call. */
	public static void showPan(final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, SHOW_PAN_DELAY);
	}

	/** Puts text on the system clipboard as plain text under the given label. */
	public static void copyToClipboard(Context context, String label, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(label, text));
	}

	/** The text of the clipboard's first item, or "" when the clipboard holds no text. */
	public static String getClipboardText() {
		ClipboardManager cm = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null) {
			return "";
		}
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return "";
		}
		CharSequence text = clip.getItemAt(0).getText();
		return text == null ? "" : text.toString();
	}

	/**
	 * Makes the status bar translucent (API 19 and up), so the layout runs under it, and tints it
	 * with the colour or drawable resource tintRes. With tintRes 0 no tint is laid over it and the
	 * screen's own top shows through.
	 */
	public static void initSystemBar(Activity activity, int tintRes) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (tintRes != 0) {
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(tintRes);
		}
	}
}
