/*
 * Base class for request callbacks. A response goes straight to onSuccess. A failure is logged and
 * then sorted by its VolleyError subclass into one of four overridable hooks, each of which shows
 * a toast by default; any other failure gets a generic toast. After that, onError always runs.
 */
package com.fenlero.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;

/**
 * 网络请求回调的基类：VolleyUtils 把应答交给 onSuccess，把失败按种类交给 onTimeOutError /
 * onNoConnectionError / onServerError / onIOError（默认各自提示用户），随后一律调用 onError，
 * 子类在 onError 里收尾（关闭进度框、结束刷新等）。
 */
public class ResultListenerImpl implements Response.Listener<String>, Response.ErrorListener {

	/** 日志标签：发起请求的界面类名 */
	private final String logTag;

	public ResultListenerImpl(Context context) {
		// The tag is the caller's simple class name, so log lines show which screen made the
		// request; without a context a fixed tag is used.
		this.logTag = context == null ? "ResultListenerImpl" : context.getClass().getSimpleName();
	}

	@Override
	public void onResponse(String response) {
		onSuccess(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.e(logTag, "request failed: " + error);
		try {
			if (error instanceof TimeoutError) {
				onTimeOutError();
			} else if (error instanceof NoConnectionError) {
				onNoConnectionError();
			} else if (error instanceof ServerError || error instanceof AuthFailureError) {
				onServerError();
			} else if (error instanceof NetworkError) {
				onIOError();
			} else {
				// 其它错误，如应答无法解析
				UIUtil.doToast("请求失败，请稍后再试");
			}
		} finally {
			// In finally, so a subclass's cleanup in onError still runs when a hook throws.
			onError();
		}
	}

	/**
	 * 请求成功，response 为服务器返回的文本
	 */
	public void onSuccess(String response) {
		LogUtil.e(logTag, "response length = " + (response == null ? 0 : response.length()));
	}

	/**
	 * 每次请求失败最后都会调用
	 */
	public void onError() {
	}

	/**
	 * 服务器返回错误状态
	 */
	public void onServerError() {
		UIUtil.doToast("服务器繁忙，请稍后再试");
	}

	/**
	 * 网络读写出错
	 */
	public void onIOError() {
		UIUtil.doToast("网络异常，请稍后再试");
	}

	/**
	 * 请求超时
	 */
	public void onTimeOutError() {
		UIUtil.doToast("请求超时，请稍后再试");
	}

	/**
	 * 无法连接网络
	 */
	public void onNoConnectionError() {
		UIUtil.doToast("网络连接失败，请检查网络设置");
	}
}
