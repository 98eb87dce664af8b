/* Stand-in for JsBridge's BridgeWebViewClient (not served by any registry): the WebViewClient of a BridgeWebView; pages load in the view itself. */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps link navigation inside the BridgeWebView. */
public class BridgeWebViewClient extends WebViewClient {

	private final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	/** Loads url in the bridge view instead of handing it to another app. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.loadUrl(url);
		return true;
	}
}
