/*
 * Login-only order list screen with four OrderListFragment pages behind a TabLayout. Each page
 * gets a comma-separated order status filter in its "status" argument, and the first page's filter
 * is empty. The status intent extra picks which page shows first. Fragments and titles go to
 * TabLyPagerAdapter in the same order, and setupWithViewPager links tab taps to paging.
 */
package com.fenlero.android.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.fenlero.android.R;
import com.fenlero.android.adapter.TabLyPagerAdapter;
import com.fenlero.android.base.ActBase;

import java.util.ArrayList;
import java.util.List;

public class ActOrder extends ActBase {
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titles;
    private TabLyPagerAdapter tabLyPagerAdapter;
    private OrderListFragment fragment1;
    private OrderListFragment fragment2;
    private OrderListFragment fragment3;
    private OrderListFragment fragment4;
    private String status = "";

    @Override
    protected int getLayoutId() {
        return R.layout.order;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // A missing status extra becomes "", so the switch below falls to default and page 0 (全部)
        // stays selected.
        status = getUnNullString(getIntent().getStringExtra("status"), "");
        tabLayout = (TabLayout) findViewById(R.id.tably_fragment_orderlist);
        viewPager = (ViewPager) findViewById(R.id.pager_fragment_orderlist);

        fragments = new ArrayList<>();

        fragment1 = new OrderListFragment();
        Bundle bundle1 = new Bundle();
        // Each fragment reads its filter from the "status" argument. A fragment's index in
        // fragments must match its title's index in titles.
        bundle1.putString("status", "");
        fragment1.setArguments(bundle1);

        fragment2 = new OrderListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("status", "10,11,12");//10-待付款
        fragment2.setArguments(bundle2);

        fragment3 = new OrderListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("status", "20,21,22,23");
        fragment3.setArguments(bundle3);

        fragment4 = new OrderListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("status", "30");
        fragment4.setArguments(bundle4);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");

        //默认模式是MODE_FIXED,静态Tab
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(3)));

        FragmentManager fm = getSupportFragmentManager();
        tabLyPagerAdapter = new TabLyPagerAdapter(fm, fragments, titles);

        viewPager.setAdapter(tabLyPagerAdapter);

        // A limit of 3 keeps every one of the four pages alive, so switching tabs does not rebuild
        // a fragment.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // Only the exact codes "10", "20" and "30" select a tab, matching the first code of the
        // filters on tabs 1 to 3. Any other value, e.g. "11", leaves tab 0 selected.
        switch (status) {
            case "10":
                viewPager.setCurrentItem(1);
                break;
            case "20":
                viewPager.setCurrentItem(2);
                break;
            case "30":
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }

    }

}
