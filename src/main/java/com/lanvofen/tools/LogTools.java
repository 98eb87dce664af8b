package com.lanvofen.tools;

import android.util.Log;

import com.lanvofen.config.AppConfig;

/**
 * 日志调试工具
 * 
 */
public class LogTools {

	/**
	 * @param tag
	 * @param msg
	 * */
	public static void e(String tag, String msg) {
		if (AppConfig.ISDEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * @param tag
	 * @param msg
	 * */
	public static void d(String tag, String msg) {
		if (AppConfig.ISDEBUG) {
			Log.d(tag, msg);
		}
	}
}
