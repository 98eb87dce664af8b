/*
 * Stand-in for the handmark Android-PullToRefresh library's PullToRefreshAdapterViewBase (not served by any
 * registry): the list-like pull-to-refresh views. They pass the adapter, item clicks and scroll events to the
 * wrapped AbsListView, and start a load-more (onPullUpToRefresh) when a scroll comes to rest at the end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A pull-to-refresh view around a ListView or GridView. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private AbsListView.OnScrollListener onScrollListener;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				boolean cameToRest = state == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE;
				scrollState = state;
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, state);
				}
				ListAdapter adapter = view.getAdapter();
				if (cameToRest && adapter != null && !adapter.isEmpty() && canStartRefreshing()
						&& isReadyForPullEnd()) {
					startRefreshing(END);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Scroll events of the wrapped view. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first == null || first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		int lastVisible = view.getLastVisiblePosition();
		if (lastVisible < view.getCount() - 1) {
			return false;
		}
		View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
		return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
