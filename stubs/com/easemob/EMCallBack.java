// Stand-in for the EaseMob chat SDK's com.easemob.EMCallBack (the SDK is not served): the result callback of
// login, logout and send calls.
package com.easemob;

/**
 * Result of an asynchronous chat call: {@link #onSuccess()} or {@link #onError(int, String)}.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
