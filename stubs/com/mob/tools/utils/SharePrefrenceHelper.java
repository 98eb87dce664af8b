/*
 * Stand-in for MobTools' SharePrefrenceHelper (not served by any registry): a key-value file over Android
 * SharedPreferences. open(name) picks the preferences file; getString answers "" and getInt 0 for a missing
 * key; put* writes at once (apply).
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one SharedPreferences file chosen with open(name). */
public class SharePrefrenceHelper {

	private final Context context;
	private SharedPreferences prefs;

	public SharePrefrenceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Opens (creating on first write) the preferences file with this name. */
	public void open(String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs().getString(key, "");
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	private SharedPreferences prefs() {
		if (prefs == null) {
			throw new IllegalStateException("open(name) was not called");
		}
		return prefs;
	}
}
