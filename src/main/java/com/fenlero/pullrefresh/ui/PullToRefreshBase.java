package com.fenlero.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenlero.android.R;

/**
 * Pull-to-refresh container: a header, the refreshable view T and a footer, stacked vertically.
 * Pulling down past the header height while T is at its top calls onPullDownToRefresh; pulling up
 * at the end (pull load) or scrolling to the end of the list (scroll load, reported by the
 * subclass) calls onPullUpToRefresh. The header and footer show the state as text and stay open
 * until the matching complete method is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Refresh callbacks: pull down reloads, pull up (or scroll to the end) loads the next page.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_NO_MORE_DATA = 4;

	/** The header or footer opens by the finger distance divided by this. */
	private static final float OFFSET_RADIO = 2.5f;

	private T mRefreshableView;
	private FrameLayout mHeaderLayout;
	private TextView mHeaderText;
	private FrameLayout mFooterLayout;
	private TextView mFooterText;
	private int mHeaderHeight;
	private int mFooterHeight;
	private float mHeaderOffset;
	private float mFooterOffset;
	private int mHeaderState = STATE_RESET;
	private int mFooterState = STATE_RESET;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private int mTouchSlop;
	private float mLastMotionY;
	private boolean mIsHandledTouchEvent;
	/** 1 while a pull-down is dragged, -1 while a pull-up is dragged, 0 otherwise. */
	private int mPullDirection;
	@SuppressWarnings("rawtypes")
	private OnRefreshListener mRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = dip2px(50);
		mFooterHeight = dip2px(40);

		// The header grows from 0 while pulling; its text sits at the bottom edge, so it comes
		// into view as the header opens.
		mHeaderLayout = new FrameLayout(context);
		mHeaderText = newStateText(context);
		mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.BOTTOM));
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = new FrameLayout(context);
		mFooterText = newStateText(context);
		mFooterText.setId(R.id.pull_to_load_footer_hint_textview);
		mFooterLayout.addView(mFooterText, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.TOP));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		updateHeader();
		updateFooter();
	}

	/**
	 * Builds the view that is refreshed. Called from the constructor, before subclass field
	 * initializers have run.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its top, so a downward drag opens the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when the content shows its end, so an upward drag opens the footer. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** The footer that shows the load state; its text view is R.id.pull_to_load_footer_hint_textview. */
	public View getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<? extends View> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** Whether a downward drag at the top refreshes. */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/** Whether an upward drag at the end loads more. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** Whether reaching the end of the list loads more; while on, the footer stays visible. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		updateFooter();
	}

	/**
	 * false stops pull-up and scroll loading and shows "没有更多数据" until it is set true again or
	 * a pull-down refresh starts over from the first page.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	/**
	 * Starts a pull-down refresh after delayMillis, as if the user had pulled: the header shows
	 * the refreshing state (when pull refresh is enabled) and onPullDownToRefresh is called. It is
	 * called even when the pull gesture is disabled. The header opens at once either way.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mHeaderState != STATE_REFRESHING) {
					startRefreshing();
				}
			}
		}, delayMillis);
	}

	/** Ends a pull-down refresh: the header closes. */
	public void onPullDownRefreshComplete() {
		if (mHeaderState == STATE_REFRESHING) {
			mHeaderState = STATE_RESET;
			setHeaderOffset(0);
			updateHeader();
		}
	}

	/** Ends a pull-up or scroll load: the footer returns to its idle text or closes. */
	public void onPullUpRefreshComplete() {
		if (mFooterState == STATE_REFRESHING) {
			mFooterState = STATE_RESET;
			mFooterOffset = 0;
			updateFooter();
		}
	}

	/**
	 * Called by subclasses when the list has been scrolled to its last item: loads the next page
	 * when scroll loading is on, more data is expected and no refresh or load is running.
	 */
	protected void onScrollToEnd() {
		if (mScrollLoadEnabled && mHasMoreData && mFooterState != STATE_REFRESHING
				&& mHeaderState != STATE_REFRESHING) {
			startLoading();
		}
	}

	@SuppressWarnings("unchecked")
	private void startRefreshing() {
		mHeaderState = STATE_REFRESHING;
		// A refresh starts over from the first page, so more pages may follow again.
		mHasMoreData = true;
		setHeaderOffset(mPullRefreshEnabled ? mHeaderHeight : 0);
		updateHeader();
		updateFooter();
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@SuppressWarnings("unchecked")
	private void startLoading() {
		mFooterState = STATE_REFRESHING;
		updateFooter();
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean canPullDown() {
		return mPullRefreshEnabled && mHeaderState != STATE_REFRESHING && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return mPullLoadEnabled && mHasMoreData && mFooterState != STATE_REFRESHING
				&& mHeaderState != STATE_REFRESHING && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = event.getY();
				mIsHandledTouchEvent = false;
				mPullDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = event.getY() - mLastMotionY;
				if (Math.abs(deltaY) > mTouchSlop) {
					// From here on the drag moves the header or footer, not the content.
					mLastMotionY = event.getY();
					if (deltaY > 0 && canPullDown()) {
						mPullDirection = 1;
						mIsHandledTouchEvent = true;
					} else if (deltaY < 0 && canPullUp()) {
						mPullDirection = -1;
						mIsHandledTouchEvent = true;
					}
				}
				break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch (e.g. an empty list); taking it lets a
				// pull start on the empty area too.
				mLastMotionY = event.getY();
				mPullDirection = 0;
				return mPullRefreshEnabled || mPullLoadEnabled;
			case MotionEvent.ACTION_MOVE:
				float deltaY = event.getY() - mLastMotionY;
				if (mPullDirection == 0) {
					if (Math.abs(deltaY) <= mTouchSlop) {
						return true;
					}
					if (deltaY > 0 && canPullDown()) {
						mPullDirection = 1;
					} else if (deltaY < 0 && canPullUp()) {
						mPullDirection = -1;
					}
				}
				mLastMotionY = event.getY();
				if (mPullDirection == 1) {
					pullHeader(deltaY / OFFSET_RADIO);
					return true;
				} else if (mPullDirection == -1) {
					pullFooter(-deltaY / OFFSET_RADIO);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsHandledTouchEvent = false;
				if (mPullDirection == 1) {
					releaseHeader();
				} else if (mPullDirection == -1) {
					releaseFooter();
				}
				mPullDirection = 0;
				return true;
		}
		return false;
	}

	private void pullHeader(float delta) {
		setHeaderOffset(mHeaderOffset + delta);
		mHeaderState = mHeaderOffset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
		updateHeader();
	}

	private void releaseHeader() {
		if (mHeaderState == STATE_RELEASE) {
			startRefreshing();
		} else if (mHeaderState != STATE_REFRESHING) {
			mHeaderState = STATE_RESET;
			setHeaderOffset(0);
			updateHeader();
		}
	}

	private void pullFooter(float delta) {
		mFooterOffset = Math.max(0, mFooterOffset + delta);
		mFooterState = mFooterOffset >= mFooterHeight ? STATE_RELEASE : STATE_PULL;
		updateFooter();
	}

	private void releaseFooter() {
		mFooterOffset = 0;
		if (mFooterState == STATE_RELEASE) {
			startLoading();
		} else if (mFooterState != STATE_REFRESHING) {
			mFooterState = STATE_RESET;
			updateFooter();
		}
	}

	private void setHeaderOffset(float offset) {
		mHeaderOffset = Math.max(0, offset);
		LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
		lp.height = (int) mHeaderOffset;
		mHeaderLayout.setLayoutParams(lp);
	}

	private void updateHeader() {
		switch (mHeaderState) {
			case STATE_RELEASE:
				mHeaderText.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				mHeaderText.setText("正在刷新...");
				break;
			default:
				mHeaderText.setText("下拉刷新");
				break;
		}
	}

	private void updateFooter() {
		if (mFooterState == STATE_RESET || mFooterState == STATE_NO_MORE_DATA) {
			mFooterState = mHasMoreData ? STATE_RESET : STATE_NO_MORE_DATA;
		}
		int idleHeight = mScrollLoadEnabled ? mFooterHeight : 0;
		int height;
		switch (mFooterState) {
			case STATE_PULL:
				mFooterText.setText("上拉加载更多");
				height = Math.max(idleHeight, (int) mFooterOffset);
				break;
			case STATE_RELEASE:
				mFooterText.setText("松开加载更多");
				height = Math.max(idleHeight, (int) mFooterOffset);
				break;
			case STATE_REFRESHING:
				mFooterText.setText("正在加载...");
				height = mFooterHeight;
				break;
			case STATE_NO_MORE_DATA:
				mFooterText.setText("没有更多数据");
				height = idleHeight;
				break;
			default:
				mFooterText.setText("上拉加载更多");
				height = idleHeight;
				break;
		}
		LayoutParams lp = (LayoutParams) mFooterLayout.getLayoutParams();
		lp.height = height;
		mFooterLayout.setLayoutParams(lp);
	}

	private TextView newStateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		text.setTextSize(14);
		return text;
	}

	/** The centred "暂无数据" text (R.id.tv_nodata) that the list and grid containers show. */
	protected static TextView newNoDataText(Context context) {
		TextView noData = new TextView(context);
		noData.setId(R.id.tv_nodata);
		noData.setText("暂无数据");
		noData.setTextColor(Color.GRAY);
		noData.setTextSize(15);
		noData.setGravity(Gravity.CENTER);
		return noData;
	}


	/** A list or grid can be pulled down when it is empty or shows its first row from the top. */
	protected static boolean isAtTop(AbsListView view) {
		ListAdapter adapter = view.getAdapter();
		if (view.getVisibility() != View.VISIBLE || adapter == null || adapter.getCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first == null || first.getTop() >= view.getPaddingTop();
	}

	/** A list or grid can be pulled up when it is empty or shows its last row to the bottom. */
	protected static boolean isAtEnd(AbsListView view) {
		ListAdapter adapter = view.getAdapter();
		if (view.getVisibility() != View.VISIBLE || adapter == null || adapter.getCount() == 0) {
			return true;
		}
		int lastPosition = view.getCount() - 1;
		if (view.getLastVisiblePosition() < lastPosition) {
			return false;
		}
		View last = view.getChildAt(lastPosition - view.getFirstVisiblePosition());
		return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}

	protected int dip2px(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
