/* Stand-in for xUtils' ResponseInfo (not served by any registry): what RequestCallBack.onSuccess receives. */
package com.lidroid.xutils.http;

/** The result of a finished transfer (for a download: the written file). */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
