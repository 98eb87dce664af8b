/*
 * Wraps one private preferences file named by XMLName: each save opens an editor, writes one key
 * and commits, and each get returns a fixed default for a missing key.
 */
package com.lanvofen.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储工具类
 * 
 */
public class SharedPreferencesTools {

	private SharedPreferences preferences;

	public SharedPreferencesTools(Context context, String XMLName) {
		preferences = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
	}

	/**
	 * 简洁的存储字符串的方法
	 * 
	 * @param key
	 * @param content
	 */
	public void savaStringData(String key, String content) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, content);
		// commit() writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * 
	 * 存放boolean的值
	 */
	public void savaBooleanData(String key, Boolean content) {
		SharedPreferences.Editor editor = preferences.edit();
		// A null Boolean is unboxed here and throws NullPointerException.
		editor.putBoolean(key, content);
		editor.commit();
	}

	/**
	 * 简洁的存储Int值的方法
	 * 
	 * @param key
	 * @param content
	 */
	public void savaIntData(String key, int content) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, content);
		editor.commit();
	}

	/**
	 * 取出boolean的值
	 */
	public boolean getBooleanData(String key) {
		boolean name = preferences.getBoolean(key, false);
		return name;
	}

	/**
	 * 简洁取出String型值的方法
	 * 
	 * @param key
	 * @return
	 */
	public String getStringData(String key) {
		String name = preferences.getString(key, "");
		return name;
	}

	/**
	 * 简洁取出int型值的方法
	 * 
	 * @param key
	 * @return
	 */
	public int getIntData(String key) {
		// Missing keys give -1, so a stored -1 reads the same as no value.
		int name = preferences.getInt(key, -1);
		return name;
	}

}
