/*
 * Stand-in for the handmark Android-PullToRefresh library's ILoadingLayout (not served by any registry): the
 * texts of the header shown when pulling down and of the footer shown when pulling up / loading more.
 */
package com.handmark.pulltorefresh.library;

/** The texts a pull-to-refresh header or footer shows. */
public interface ILoadingLayout {

	/** A second line under the label, e.g. the time of the last refresh. */
	void setLastUpdatedLabel(CharSequence label);

	/** Shown while pulling, before the pull is far enough. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown when the pull is far enough to refresh on release. */
	void setReleaseLabel(CharSequence releaseLabel);
}
