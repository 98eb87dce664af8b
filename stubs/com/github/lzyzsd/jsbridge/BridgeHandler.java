/* Stand-in for JsBridge's BridgeHandler (not served by any registry): a named native handler of a BridgeWebView. */
package com.github.lzyzsd.jsbridge;

/** Handles a call with its data; answers through function. */
public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
