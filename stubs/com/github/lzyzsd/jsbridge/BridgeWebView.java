/*
 * Stand-in for JsBridge's BridgeWebView (not served by any registry): a WebView with named native handlers.
 * registerHandler(name, handler) adds one; callHandler(name, data, callback) dispatches to the handler
 * registered under name (or the default handler set with setDefaultHandler, if none), on the main thread,
 * handing it data and callback as its answer channel. This is how a page or a test calls a handler here;
 * there is no script side, so a call to a name with no handler and no default does nothing (logged).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/** A WebView whose native handlers are called by name. */
public class BridgeWebView extends WebView {

	private static final String TAG = "BridgeWebView";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private BridgeHandler defaultHandler;

	public BridgeWebView(Context context) {
		super(context);
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds (or replaces) the handler for name. */
	public void registerHandler(String name, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(name, handler);
		}
	}

	/** The handler for names that have none of their own. */
	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	/** Calls the handler registered under name with data; its answer goes to callback (may be null). */
	public void callHandler(final String name, final String data, final CallBackFunction callback) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				BridgeHandler handler = handlers.get(name);
				if (handler == null) {
					handler = defaultHandler;
				}
				if (handler == null) {
					Log.i(TAG, "no handler for " + name);
					return;
				}
				handler.handler(data, callback != null ? callback : new CallBackFunction() {
					@Override
					public void onCallBack(String answer) {
					}
				});
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			call.run();
		} else {
			new Handler(Looper.getMainLooper()).post(call);
		}
	}
}
