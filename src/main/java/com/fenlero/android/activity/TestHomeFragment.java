/*
 * Hosts a ViewPager of seven pages: a search page, a user-center page and five category pages. The
 * fragments are created anew on every onCreateView and served in list order by a state pager
 * adapter through the child fragment manager. After each page update the adapter stores the
 * visible page index in currenttab.
 */
package com.fenlero.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.R;
import com.fenlero.android.homepage.ProClassifyFragment;
import com.fenlero.android.me.UserCenterFragment;
import com.fenlero.android.search.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class TestHomeFragment extends BaseFragment {

	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private int currenttab;
	SearchFragment searchFragment;
	UserCenterFragment userCenterFragment;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test_home,null);
		viewPager = (ViewPager)view.findViewById(R.id.view_page);
		// The list is rebuilt on every view creation, so the page count is always seven and the
		// order never changes.
		fragmentList = new ArrayList<>();
		searchFragment = new SearchFragment();
		userCenterFragment = new UserCenterFragment();
		fragmentList.add(searchFragment);
		fragmentList.add(userCenterFragment);
		for(int i=0; i<5;i++){
			ProClassifyFragment proClassifyFragment = new ProClassifyFragment();
			fragmentList.add(proClassifyFragment);
		}
		// The child fragment manager is used because these pages are nested inside this fragment.
		viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
		return view;
	}

	class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public void finishUpdate(ViewGroup container) {

			super.finishUpdate(container);
			// currenttab holds the last settled page index and starts at 0 before the first
			// update.
			int currentItem = viewPager.getCurrentItem();
			if (currentItem != currenttab) {
				currenttab = viewPager.getCurrentItem();
			}
		}
	}
}
