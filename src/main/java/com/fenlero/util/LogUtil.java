package com.fenlero.util;

import android.util.Log;

/**
 * The app's logging helper: every class logs through {@link #e(String, String)}, which writes to
 * the Android log at error level under the given tag.
 */
public class LogUtil {

	/**
	 * Logs msg under tag at error level. A null message is logged as "null".
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
