/*
 * Stand-in for the handmark Android-PullToRefresh library's loading layout (not served by any registry): the
 * header or footer of a PullToRefreshBase, built in code — a label and an optional "last updated" line.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Header (pull down) or footer (pull up) of a pull-to-refresh view. */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private final TextView label;
	private int state;
	private final TextView lastUpdated;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	/**
	 * Builds only the two text views, with fixed Chinese labels; the library's loading layout also
	 * shows an image and a progress indicator, and takes its labels from string resources.
	 */
	LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开刷新" : "松开加载更多";
		refreshingLabel = "正在加载...";
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		lastUpdated = new TextView(context);
		lastUpdated.setGravity(Gravity.CENTER);
		lastUpdated.setVisibility(View.GONE);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(lastUpdated, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		showPull();
	}

	void showPull() {
		state = PULL;
		label.setText(pullLabel);
	}

	void showRelease() {
		state = RELEASE;
		label.setText(releaseLabel);
	}

	void showRefreshing() {
		state = REFRESHING;
		label.setText(refreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		lastUpdated.setText(text);
		lastUpdated.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		if (state == PULL) {
			showPull();
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		if (state == REFRESHING) {
			showRefreshing();
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		if (state == RELEASE) {
			showRelease();
		}
	}
}
