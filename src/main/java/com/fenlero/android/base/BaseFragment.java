/*
 * Fragment counterpart of ActBase's helpers: Intents are built from the host activity, while
 * toasts, the login user and the string rule delegate to ActBase and SystemEnv, so both share one
 * user cache.
 */
package com.fenlero.android.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenlero.android.SystemEnv;
import com.fenlero.entity.User;

import java.io.Serializable;

/**
 * 所有 Fragment 的基类：界面跳转、提示、登录用户等常用方法。
 */
public class BaseFragment extends Fragment {

	public void transfer(Class<?> cls) {
		// getActivity is the Intent's context, so these launches work only while the fragment is
		// attached.
		startActivity(new Intent(getActivity(), cls));
	}

	public void transfer(Class<?> cls, Serializable value, String key) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void transfer(Class<?> cls, Serializable value, String key, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		startActivityForResult(intent, requestCode);
	}

	public static void doToast(String msg) {
		ActBase.doToast(msg);
	}

	public static void doToast(int resId) {
		ActBase.doToast(resId);
	}

	/**
	 * 当前登录用户，未登录时为 null
	 */
	public User getLoginUser() {
		return SystemEnv.getUser();
	}

	/**
	 * 当前登录用户的会员 id，未登录时为 null
	 */
	public String getLoginUserId() {
		User user = getLoginUser();
		// Returns an empty string when nobody is logged in.
		return user == null ? "" : user.getMemberId();
	}

	/**
	 * str 为 null、空串或文字 "null" 时返回 defaultStr
	 */
	public static String getUnNullString(String str, String defaultStr) {
		return ActBase.getUnNullString(str, defaultStr);
	}
}
