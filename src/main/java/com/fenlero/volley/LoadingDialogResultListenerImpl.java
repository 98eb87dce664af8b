/*
 * Ties the shared loading dialog to one request: building the listener opens it with the given
 * text, and a response or a failure closes it before the base class dispatches to the handlers.
 */
package com.fenlero.volley;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fenlero.util.ProgressUtil;

/**
 * 带加载框的请求回调：创建时以给定文字显示加载框（ProgressUtil），应答到达或请求失败时先关闭加载框，
 * 再交给 onSuccess / onError。
 */
public class LoadingDialogResultListenerImpl extends ResultListenerImpl {

	public LoadingDialogResultListenerImpl(Context context, String loadingText) {
		super(context);
		ProgressUtil.show(context, loadingText);
	}

	@Override
	public void onResponse(String response) {
		// Closed before dispatch, so onSuccess and onError already run with the dialog gone.
		ProgressUtil.hide();
		super.onResponse(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ProgressUtil.hide();
		super.onErrorResponse(error);
	}
}
