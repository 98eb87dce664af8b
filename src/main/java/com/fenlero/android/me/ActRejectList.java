/*
 * Shows a login-only screen that holds two fragment pages in a pager: refunds and returns at index
 * 0, exchanges at index 1. The adapter creates each fragment on first request and caches it in
 * this activity's fields, and each page gets a fixed title.
 */
package com.fenlero.android.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ChangeGoodsFragment;
import com.fenlero.android.goods.RejectFragment;
import com.fenlero.widget.CustomViewPager;

public class ActRejectList extends ActBase {

	private CustomViewPager viewPager;
	private RejectFragment rejectFragment;
	private ChangeGoodsFragment changeGoodsFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_act_reject_list;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();

		viewPager = (CustomViewPager) findViewById(R.id.order_viewpager);
		// Swiping between the two pages is turned off on the pager.
		viewPager.setNoScroll(true);
		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 1 gets the refund fragment; with a count of 2, that means
			// position 0.
			if (position == 1) {
				if (changeGoodsFragment == null) {
					changeGoodsFragment = new ChangeGoodsFragment();
				}
				return changeGoodsFragment;
			}
			if (rejectFragment == null) {
				rejectFragment = new RejectFragment();
			}
			return rejectFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the same split as getItem: index 1 is "换货" (exchange), and every other
			// index is "退款/退货" (refund or return).
			return position == 1 ? "换货" : "退款/退货";
		}

	}
}
