package com.fenlero.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlero.android.App;
import com.google.gson.Gson;

/**
 * SharedPreferences of the application: strings kept in a named file under a key, and whole
 * objects kept as JSON under a key in this class's own file.
 */
public class PreferenceUtil {

	/** File that {@link #save(Object, String)} and {@link #find(String, Class)} use. */
	private static final String OBJECT_FILE = "PreferenceUtil";

	private static final Gson gson = new Gson();

	/** Stores value under key in the preferences file fileName. */
	public static void savaString(String fileName, String value, String key) {
		prefs(fileName).edit().putString(key, value).apply();
	}

	/** The string stored under key in the preferences file fileName, or "" when none is. */
	public static String getString(String fileName, String key) {
		String value = prefs(fileName).getString(key, "");
		return value == null ? "" : value;
	}

	/** Stores obj as JSON under key; a null obj removes the entry. */
	public static void save(Object obj, String key) {
		SharedPreferences.Editor editor = prefs(OBJECT_FILE).edit();
		if (obj == null) {
			editor.remove(key);
		} else {
			editor.putString(key, gson.toJson(obj));
		}
		editor.apply();
	}

	/** The object stored under key by {@link #save(Object, String)}, or null when none is or it cannot be read. */
	public static <T> T find(String key, Class<T> clazz) {
		String json = prefs(OBJECT_FILE).getString(key, null);
		if (json == null) {
			return null;
		}
		return GsonUtil.deser(json, clazz);
	}

	private static SharedPreferences prefs(String fileName) {
		return App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
