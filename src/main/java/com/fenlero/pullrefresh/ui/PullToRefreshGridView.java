package com.fenlero.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.fenlero.android.R;

/**
 * Pull-to-refresh grid. The refreshable view is a container holding the GridView (R.id.gv, two
 * columns unless the caller sets another count) and the "暂无数据" text (R.id.tv_nodata, shown
 * until the caller hides it). Scrolling to the last cell loads the next page when scroll loading
 * is on.
 */
public class PullToRefreshGridView extends PullToRefreshBase<View> {

	// Set from createRefreshableView during the base constructor: no initializer here.
	private InnerGridView mGridView;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		FrameLayout content = new FrameLayout(context);
		mGridView = new InnerGridView(context);
		mGridView.setId(R.id.gv);
		mGridView.setNumColumns(2);
		content.addView(mGridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		content.addView(newNoDataText(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return content;
	}

	/** Sets the grid's scroll listener; scroll loading keeps working alongside it. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mGridView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop(mGridView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtEnd(mGridView);
	}

	/**
	 * The grid keeps its own scroll listener for scroll loading and passes every event on to the
	 * listener a caller sets.
	 */
	private class InnerGridView extends GridView implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener mOuterListener;

		InnerGridView(Context context) {
			super(context);
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener listener) {
			mOuterListener = listener;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
					&& getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
				PullToRefreshGridView.this.onScrollToEnd();
			}
			if (mOuterListener != null) {
				mOuterListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOuterListener != null) {
				mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
