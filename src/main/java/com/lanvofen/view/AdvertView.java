package com.lanvofen.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.android.R;
import com.fenlero.widget.ImageGalleryAdapter;

import java.util.List;

/**
 * The product screen's image slider: a ViewPager placed into the given layout and a row of dots, one per page,
 * placed into the given group. {@link #initViewPager} fills it and turns to the next page at the given period
 * (after the last page comes the first); the dot of the page shown is marked. The turning stops when the pager
 * leaves the window.
 */
public class AdvertView {

	private final LinearLayout pagerContent;
	private final Context context;
	private final ViewGroup dotGroup;
	private final Handler handler = new Handler();
	private ViewPager viewPager;
	private ImageView[] dots;
	private long period;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			handler.postDelayed(this, period);
		}
	};

	/**
	 * @param pagerContent
	 *            the layout that takes the pager
	 * @param context
	 *            the screen
	 * @param dotGroup
	 *            the group that takes the page dots
	 */
	public AdvertView(LinearLayout pagerContent, Context context, ViewGroup dotGroup) {
		this.pagerContent = pagerContent;
		this.context = context;
		this.dotGroup = dotGroup;
	}

	/**
	 * Shows the views as pages.
	 * 
	 * @param views
	 *            the pages, in order
	 * @param period
	 *            ms between two page turns
	 */
	public void initViewPager(List<View> views, long period) {
		this.period = period;
		handler.removeCallbacks(turnPage);
		if (viewPager == null) {
			viewPager = new ViewPager(context);
			pagerContent.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					markDot(position);
				}
			});
			viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(turnPage);
				}
			});
		}
		viewPager.setAdapter(new ImageGalleryAdapter(views));
		dotGroup.removeAllViews();
		dots = new ImageView[views.size()];
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(context);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 8;
			params.rightMargin = 8;
			dotGroup.addView(dot, params);
			dots[i] = dot;
		}
		markDot(0);
		handler.postDelayed(turnPage, period);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.roundness_001 : R.drawable.roundness_002);
		}
	}
}
