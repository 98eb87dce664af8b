package com.fenlero.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;

/**
 * Pull-to-refresh list. The refreshable view is a container holding the ListView (R.id.lv), the
 * "暂无数据" text (R.id.tv_nodata, shown until the caller hides it), a no-data layout
 * (R.id.ptrl_nodata_layout), the empty-cart layout (R.id.layout_nodata_shopcar with its
 * R.id.txt_shopping link) and a spare text (R.id.tv_plv_text); the last three start hidden.
 * Scrolling to the last row loads the next page when scroll loading is on.
 */
public class PullToRefreshListView extends PullToRefreshBase<View> {

	// Set from createRefreshableView during the base constructor: no initializers here.
	private InnerListView mListView;
	private MyScrollChanged mScrollChanged;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		FrameLayout content = new FrameLayout(context);
		mListView = new InnerListView(context);
		mListView.setId(R.id.lv);
		content.addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		content.addView(newNoDataText(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout noDataLayout = newCenteredLayout(context);
		noDataLayout.setId(R.id.ptrl_nodata_layout);
		noDataLayout.addView(newHintText(context, "暂无数据"));
		content.addView(noDataLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout cartLayout = newCenteredLayout(context);
		cartLayout.setId(R.id.layout_nodata_shopcar);
		cartLayout.addView(newHintText(context, "购物车还是空的"));
		TextView shopping = newHintText(context, "去逛逛");
		shopping.setId(R.id.txt_shopping);
		shopping.setTextColor(Color.RED);
		int pad = dip2px(10);
		shopping.setPadding(pad, pad, pad, pad);
		cartLayout.addView(shopping);
		content.addView(cartLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView plvText = newHintText(context, "");
		plvText.setId(R.id.tv_plv_text);
		plvText.setVisibility(View.GONE);
		content.addView(plvText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return content;
	}

	/** Sets the list's scroll listener; scroll loading keeps working alongside it. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mListView.setOnScrollListener(listener);
	}

	/** Reports the list's scroll position to the callback on every scroll. */
	public void setMyScrollChanged(MyScrollChanged scrollChanged) {
		mScrollChanged = scrollChanged;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop(mListView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtEnd(mListView);
	}

	private LinearLayout newCenteredLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setVisibility(View.GONE);
		return layout;
	}

	private TextView newHintText(Context context, String text) {
		TextView hint = new TextView(context);
		hint.setText(text);
		hint.setTextColor(Color.GRAY);
		hint.setTextSize(15);
		hint.setGravity(Gravity.CENTER);
		return hint;
	}

	/**
	 * The list keeps its own scroll listener for scroll loading and the scroll callback, and
	 * passes every event on to the listener a caller sets.
	 */
	private class InnerListView extends ListView implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener mOuterListener;

		InnerListView(Context context) {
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
				PullToRefreshListView.this.onScrollToEnd();
			}
			if (mOuterListener != null) {
				mOuterListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mScrollChanged != null) {
				mScrollChanged.onScroll(getScrollOffset());
			}
			if (mOuterListener != null) {
				mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		/** Scrolled distance, counting rows above the first visible one at its height. */
		private int getScrollOffset() {
			View first = getChildAt(0);
			if (first == null) {
				return 0;
			}
			return getFirstVisiblePosition() * first.getHeight() - first.getTop();
		}
	}
}
