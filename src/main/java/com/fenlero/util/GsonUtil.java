package com.fenlero.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helper over one shared Gson instance. Server answers are parsed here: a missing, empty or
 * malformed answer gives null (or the stated default) and a log line, never an exception.
 */
public class GsonUtil {

	private static final String TAG = "GsonUtil";

	private static final Gson gson = new Gson();

	/**
	 * Parses json into an instance of clazz. Fields are read by name. Returns null for a null,
	 * blank or malformed string, or when the JSON does not fit the class.
	 */
	public static <T> T deser(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			LogUtil.e(TAG, "empty json for " + clazz.getName());
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "cannot parse " + clazz.getName() + ": " + e + " json=" + json);
			return null;
		}
	}

	/**
	 * The value of the top-level member key of a JSON object, as a string. Returns null when the
	 * JSON is not an object, the member is missing or null. An object or array member is returned
	 * as its JSON text.
	 */
	public static String getString(String key, String json) {
		JsonElement value = member(key, json);
		if (value == null) {
			return null;
		}
		if (value.isJsonPrimitive()) {
			return value.getAsString();
		}
		return value.toString();
	}

	/**
	 * The value of the top-level member key of a JSON object, as an int. A number or a numeric
	 * string is read; anything else (missing member, null, not a number, bad JSON) gives 0.
	 */
	public static int getInt(String key, String json) {
		JsonElement value = member(key, json);
		if (value == null || !value.isJsonPrimitive()) {
			return 0;
		}
		try {
			return value.getAsInt();
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "member " + key + " is not an int: " + value);
			return 0;
		}
	}

	/** The member key of the JSON object in json, or null when absent, JSON null or unparsable. */
	private static JsonElement member(String key, String json) {
		if (json == null || json.trim().length() == 0) {
			LogUtil.e(TAG, "empty json, no member " + key);
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				LogUtil.e(TAG, "not a json object, no member " + key + ": " + json);
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			JsonElement value = object.get(key);
			if (value == null || value.isJsonNull()) {
				return null;
			}
			return value;
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "cannot parse json for member " + key + ": " + e + " json=" + json);
			return null;
		}
	}
}
