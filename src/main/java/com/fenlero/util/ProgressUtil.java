package com.fenlero.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: {@link #show(Context, String)} opens a spinner with a
 * message (replacing one already open) and {@link #hide()} closes it. Call both on the main thread.
 */
public class ProgressUtil {

	private static ProgressDialog dialog;

	/**
	 * Shows a loading dialog with msg over context (an Activity). Back closes it; a touch outside
	 * does not. Nothing is shown over an activity that is finishing.
	 */
	public static void show(Context context, String msg) {
		hide();
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setMessage(msg);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		progress.show();
		dialog = progress;
	}

	/** Closes the loading dialog if one is open. */
	public static void hide() {
		ProgressDialog progress = dialog;
		dialog = null;
		if (progress == null || !progress.isShowing()) {
			return;
		}
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
			// The window it was shown in is already gone (its activity was destroyed).
			LogUtil.e("ProgressUtil", "dialog window already gone: " + e);
		}
	}
}
