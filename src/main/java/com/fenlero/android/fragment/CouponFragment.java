/*
 * Shows a coupon list: onCreateView inflates the layout, finds the ListView inside the
 * pull-to-refresh wrapper, hides the no-data hint and attaches a new CouponFragmentAdapter.
 * Nothing in this class requests coupons, adds rows to the adapter or reacts to pulls.
 */
package com.fenlero.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.CouponFragmentAdapter;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;

/**
 * 优惠券
 *
 */
public class CouponFragment extends Fragment {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView hintTxt;
	private CouponFragmentAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conpon, null);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.coupun_listview);
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
		hintTxt.setVisibility(View.GONE);
		adapter = new CouponFragmentAdapter(getActivity());
		listView.setAdapter(adapter);
		return view;
	}
}
