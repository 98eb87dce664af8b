/*
 * Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase (not served by any registry): a
 * vertical LinearLayout holding a header, the refreshable view and a footer, all built in code. Pulling down
 * while the view is at its start shows the header; released far enough, the header shows its refreshing label
 * and the listener's onPullDownToRefresh runs. Pulling up at the end does the same with the footer and
 * onPullUpToRefresh (the adapter-view subclasses also start it when a scroll comes to rest at the end). The
 * owner calls onRefreshComplete() when its load is done. Both directions are on until
 * setPullToRefreshEnabled(false).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A view that refreshes when pulled down at its start and loads more when pulled up at its end. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told which way the user pulled. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int NONE = 0;
	static final int START = 1;
	static final int END = 2;

	/** A pull moves the header by half the finger's way. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	/** How far (px) a pull must go to refresh on release; also the height of a refreshing header/footer. */
	private final int triggerDistance;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean pullEnabled = true;
	private int refreshing = NONE;
	private int dragging = NONE;
	private float initialY;
	private int pulled;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the wrapped view; attrs are those of this view in its layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the wrapped view shows its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** The wrapped view (the ListView or GridView). */
	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	/** Turns pulling in both directions on or off. */
	public void setPullToRefreshEnabled(boolean enable) {
		this.pullEnabled = enable;
		if (!enable && dragging != NONE) {
			dragging = NONE;
			resetLayouts();
		}
	}

	/** The texts of both the header and the footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The texts of the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) {
					header.setLastUpdatedLabel(label);
				}
				if (includeEnd) {
					footer.setLastUpdatedLabel(label);
				}
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) {
					header.setPullLabel(pullLabel);
				}
				if (includeEnd) {
					footer.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) {
					header.setRefreshingLabel(refreshingLabel);
				}
				if (includeEnd) {
					footer.setRefreshingLabel(refreshingLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) {
					header.setReleaseLabel(releaseLabel);
				}
				if (includeEnd) {
					footer.setReleaseLabel(releaseLabel);
				}
			}
		};
	}

	/** Ends a refresh or load-more: the header/footer closes and pulling may begin again. */
	public void onRefreshComplete() {
		refreshing = NONE;
		resetLayouts();
	}

	boolean canStartRefreshing() {
		return pullEnabled && refreshing == NONE && dragging == NONE;
	}

	/** Shows the refreshing header (START) or footer (END) and tells the listener. */
	void startRefreshing(int which) {
		refreshing = which;
		LoadingLayout layout = which == START ? header : footer;
		layout.showRefreshing();
		setHeight(layout, triggerDistance);
		if (onRefreshListener != null) {
			if (which == START) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshing != NONE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			detectDrag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = NONE;
			break;
		default:
			break;
		}
		return dragging != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshing != NONE) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging == NONE) {
				detectDrag(ev.getY());
			}
			if (dragging != NONE) {
				pull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging != NONE) {
				int which = dragging;
				dragging = NONE;
				if (pulled >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefreshing(which);
				} else {
					resetLayouts();
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void detectDrag(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && isReadyForPullStart()) {
			dragging = START;
			initialY = y;
			pulled = 0;
		} else if (dy < -touchSlop && isReadyForPullEnd()) {
			dragging = END;
			initialY = y;
			pulled = 0;
		}
	}

	private void pull(float y) {
		float distance = (y - initialY) / FRICTION;
		pulled = (int) Math.max(0, dragging == START ? distance : -distance);
		LoadingLayout layout = dragging == START ? header : footer;
		setHeight(layout, pulled);
		if (pulled >= triggerDistance) {
			layout.showRelease();
		} else {
			layout.showPull();
		}
	}

	private void resetLayouts() {
		pulled = 0;
		header.showPull();
		footer.showPull();
		setHeight(header, 0);
		setHeight(footer, 0);
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
