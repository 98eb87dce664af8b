/* Stand-in for JsBridge's CallBackFunction (not served by any registry): the answer channel of a bridge call. */
package com.github.lzyzsd.jsbridge;

/** Receives a handler's answer. */
public interface CallBackFunction {
	void onCallBack(String data);
}
