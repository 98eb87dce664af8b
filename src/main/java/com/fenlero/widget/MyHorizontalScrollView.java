package com.fenlero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of item views from a HorizontalScrollViewAdapter, with a click callback per
 * item. By default it builds the items that fill the screen and adds the rest as the strip is
 * scrolled towards its end; after loadAllView(true) it builds all items at once.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Called with the tapped item view and its position.
	 */
	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}

	private LinearLayout mContainer;
	private HorizontalScrollViewAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private boolean mLoadAll = false;
	private List<View> mViews = new ArrayList<View>();

	public MyHorizontalScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * true builds every item on initDatas; false (the default) builds the first screenful and the
	 * rest while scrolling.
	 */
	public void loadAllView(boolean loadAll) {
		mLoadAll = loadAll;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Replaces the strip's items with the adapter's and scrolls back to the start.
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		mAdapter = adapter;
		LinearLayout container = getContainer();
		container.removeAllViews();
		mViews.clear();
		scrollTo(0, 0);
		int count = adapter.getCount();
		if (mLoadAll) {
			loadUpTo(count - 1);
		} else {
			// One item beyond the screen width, so the strip can be scrolled and load the next.
			int screenWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			int width = 0;
			while (mViews.size() < count && width <= screenWidth) {
				loadUpTo(mViews.size());
				width += itemWidth(mViews.get(mViews.size() - 1));
			}
		}
	}

	/**
	 * The item view at position, built first if the strip has not reached it yet; null outside
	 * the adapter's range.
	 */
	public View getView(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return null;
		}
		loadUpTo(position);
		return mViews.get(position);
	}

	/** Width of one item (the first), in pixels; 0 when the strip is empty. */
	public int getChildWidth() {
		if (mViews.isEmpty()) {
			return 0;
		}
		return itemWidth(mViews.get(0));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mAdapter == null || mLoadAll || mViews.size() >= mAdapter.getCount() || mViews.isEmpty()) {
			return;
		}
		// Near the right end: add the next item.
		if (l + getWidth() >= getContainer().getWidth() - itemWidth(mViews.get(mViews.size() - 1))) {
			loadUpTo(mViews.size());
		}
	}

	private LinearLayout getContainer() {
		if (mContainer == null) {
			// A layout may already give the strip its row; otherwise one is made here.
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
		return mContainer;
	}

	/** Builds and adds the items up to and including position. */
	private void loadUpTo(int position) {
		LinearLayout container = getContainer();
		while (mViews.size() <= position) {
			final int index = mViews.size();
			final View view = mAdapter.getView(index, null, container);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(view, index);
					}
				}
			});
			mViews.add(view);
			container.addView(view);
		}
	}

	private int itemWidth(View view) {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.width > 0) {
			return lp.width;
		}
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}
}
