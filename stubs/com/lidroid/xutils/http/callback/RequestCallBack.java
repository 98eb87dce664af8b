/* Stand-in for xUtils' RequestCallBack (not served by any registry): callbacks of HttpUtils, all called on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Progress and outcome of a transfer; every method runs on the main thread. */
public abstract class RequestCallBack<T> {

	/** Called before the connection is opened. */
	public void onStart() {
	}

	/** Called as bytes arrive; total is -1 when the server sends no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
