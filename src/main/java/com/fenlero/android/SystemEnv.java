/*
 * Keeps app-wide local settings in one private SharedPreferences file: the logged-in user as Gson
 * JSON, the first-run flag, the remembered user name, the goods filter map and the status bar
 * height. The user is also cached in static fields keyed by the stored JSON, so getUser parses
 * again only when the stored text has changed. Every write uses commit, which writes
 * synchronously. The remembered password lives only in a static field and is gone when the process
 * ends.
 */
package com.fenlero.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.User;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的本地环境：登录用户（JSON）、是否首次运行、记住的用户名、商品筛选条件、状态栏高度等，
 * 保存在 SharedPreferences 中，重启后仍在；记住的密码只留在内存中，不写入文件；systemOut 退出应用。
 */
public class SystemEnv {

	private static final String TAG = "SystemEnv";
	private static final String PREFS_NAME = "SystemEnv";
	private static final String KEY_USER = "user";
	private static final String KEY_FIRST_RUN = "firstRun";
	private static final String KEY_USER_NAME = "rememberUserName";
	/**
	 * Only ever removed, so any value left under this key is wiped when a user name is remembered.
	 */
	private static final String KEY_USER_PASSWORD = "rememberUserPassword";
	private static final String KEY_GOODS_FILTER = "goodsFilter";
	private static final String KEY_STATUS_BAR_HEIGHT = "statusBarHeight";

	private static final Gson gson = new Gson();

	/** 最近一次读出的登录用户及其 JSON */
	private static User user;
	private static String userJson;

	/** 记住的登录密码，只在本次运行中保留 */
	private static String rememberUserPassword = "";

	/** 应用是否正在退出 */
	private static boolean finish = false;

	private static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 当前登录用户，没有登录时为 null
	 */
	public static User getUser() {
		String json = prefs().getString(KEY_USER, null);
		if (json == null) {
			return null;
		}
		// 保存的内容未变时返回同一个对象，界面对它的修改（如 setHasPass）在本次运行中保留
		if (!json.equals(userJson)) {
			user = GsonUtil.deser(json, User.class);
			userJson = json;
		}
		return user;
	}

	/**
	 * 保存登录用户
	 */
	public static void saveUser(User loginUser) {
		if (loginUser == null) {
			deleteUser();
			return;
		}
		String json = gson.toJson(loginUser);
		prefs().edit().putString(KEY_USER, json).commit();
		// Caching the passed object together with its JSON makes the next getUser return this very
		// instance instead of a parsed copy.
		user = loginUser;
		userJson = json;
	}

	/**
	 * 删除登录用户（退出登录）
	 */
	public static void deleteUser() {
		// Only the stored JSON is removed; the static cache stays, but getUser returns null anyway
		// because it reads the preference first.
		prefs().edit().remove(KEY_USER).commit();
	}

	public static boolean isFirstRun() {
		// Defaults to true when the key has never been written.
		return prefs().getBoolean(KEY_FIRST_RUN, true);
	}

	public static void setFirstRun(boolean firstRun) {
		prefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).commit();
	}

	public static String getRememberUserName() {
		return prefs().getString(KEY_USER_NAME, "");
	}

	public static String getRememberUserPassword() {
		return rememberUserPassword;
	}

	/**
	 * 记住登录用的用户名和密码，登录界面打开时填入；密码不写入文件，并删去以前写入的
	 */
	public static void rememberUserNameAndPassword(String userName, String password) {
		rememberUserPassword = password;
		prefs().edit().putString(KEY_USER_NAME, userName).remove(KEY_USER_PASSWORD).commit();
	}

	/**
	 * 保存商品筛选条件：规格 id（品牌为 "0000"）对应所选的规格值
	 */
	public static void saveGoodsFilter(Map<String, GoodsSpec> filter) {
		if (filter == null) {
			prefs().edit().remove(KEY_GOODS_FILTER).commit();
		} else {
			prefs().edit().putString(KEY_GOODS_FILTER, gson.toJson(filter)).commit();
		}
	}

	/**
	 * 上次保存的商品筛选条件，没有时为空表
	 */
	public static HashMap<String, GoodsSpec> getGoodsFilter() {
		String json = prefs().getString(KEY_GOODS_FILTER, null);
		HashMap<String, GoodsSpec> filter = null;
		if (json != null) {
			try {
				filter = gson.fromJson(json, new TypeToken<HashMap<String, GoodsSpec>>() {
				}.getType());
			} catch (RuntimeException e) {
				LogUtil.e(TAG, "cannot read goods filter: " + e);
			}
		}
		return filter == null ? new HashMap<String, GoodsSpec>() : filter;
	}

	public static void setStatusBarHeight(int height) {
		prefs().edit().putInt(KEY_STATUS_BAR_HEIGHT, height).commit();
	}

	/**
	 * 标记应用是否正在退出（启动时置为 false）
	 */
	public static void setFinish(boolean isFinish) {
		finish = isFinish;
	}

	/**
	 * 退出应用：关闭所有界面并结束进程
	 */
	public static void systemOut() {
		setFinish(true);
		App.getInstance().exit();
	}
}
