/*
 * Hosts three swipeable pages under a fixed tab bar: two ManSongListFragment instances configured
 * with indexes 0 and 1, and a CouponListFragment. The title list is built in the same order as the
 * fragment list and both go into the pager adapter, which links each title to its page.
 */
package com.fenlero.android.activiti;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.android.R;
import com.fenlero.android.adapter.TabLyPagerAdapter;
import com.fenlero.android.homepage.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class ActivityFragmentV3 extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Two instances of one fragment class, told apart only by the index set in inits.
     */
    private ManSongListFragment manSongReadyListFragment;
    private ManSongListFragment manSongStartListFragment;
    private CouponListFragment couponListFragment;

    private List<Fragment> fragments;
    private TabLyPagerAdapter tabLyPagerAdapter;
    private List<String> titles;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_activity_v3, null, false);
        inits(view);
        return view;
    }

    private void inits(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tably_fragment_act);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_act);
        fragments = new ArrayList<>();
        manSongReadyListFragment = new ManSongListFragment();
        manSongStartListFragment = new ManSongListFragment();
        // Index 0 goes to the first page, under the first title, and index 1 to the second.
        manSongReadyListFragment.setIndex(0);
        manSongStartListFragment.setIndex(1);
        couponListFragment = new CouponListFragment();
        fragments.add(manSongReadyListFragment);
        fragments.add(manSongStartListFragment);
        fragments.add(couponListFragment);
        titles = new ArrayList<>();
        titles.add("进行中");
        titles.add("准备开始");
        titles.add("疯抢优惠券");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        // The child manager is used because the pages are nested inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        tabLyPagerAdapter = new TabLyPagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(tabLyPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive when swiping between tabs.
        viewPager.setOffscreenPageLimit(3);
        // Links tab taps and swipes; TabLayout rebuilds its tabs from the pager adapter here.
        tabLayout.setupWithViewPager(viewPager);
    }
}
