package com.fenlero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the goods description page: JavaScript on, the page fitted to the view's width,
 * and links opened inside the view rather than in a browser.
 */
public class YsnowWebView extends WebView {

	public YsnowWebView(Context context) {
		this(context, null);
	}

	public YsnowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebViewClient(new WebViewClient());
	}
}
