/*
 * Fragment showing one WebView that follows links internally and sends App's request headers with
 * every load. loadUrl may be called before or after the view exists: the url field keeps the last
 * address, and onCreateContentView loads it once the WebView is built, so the page is reopened
 * when the view is recreated.
 */
package com.fenlero.android.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlero.android.App;

/**
 * 主页标签栏中"网页"类型的页面：一个 WebView，loadUrl 打开标签给出的地址。
 * 视图还没建好时先记下地址，建好后再打开。
 */
public class WebFragment extends BaseFragment {

	private WebView webView;
	private String url;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading in the same view and returning true keeps navigation inside this WebView
				// and still attaches the headers to followed links.
				view.loadUrl(url, App.getInstance().requestHeaders());
				return true;
			}
		});
		if (url != null) {
			webView.loadUrl(url, App.getInstance().requestHeaders());
		}
		return webView;
	}

	/**
	 * 打开网页
	 */
	public void loadUrl(String url) {
		this.url = url;
		if (webView != null && url != null) {
			webView.loadUrl(url, App.getInstance().requestHeaders());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			// destroy releases the WebView; nulling the field makes loadUrl only store the address
			// until the next view is created.
			webView.destroy();
			webView = null;
		}
	}
}
