/*
 * Fetches the ticket goods classes once the view is built and turns them into scrollable tabs,
 * with one TicketListFragment page for each class. A locally made first entry comes before the
 * server's classes and uses the same id that is sent as the class-list parameter. Titles,
 * fragments and tabs are filled in the same loop order, so index i means the same class in each
 * list. The lists must exist before the request callback runs, which is why initData runs before
 * initView.
 */
package com.fenlero.android.homepage;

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
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class NewTicketFragment extends BaseFragment {
	private TabLayout mTabLayout;
	private ViewPager mPager;
	private static final String TAG = "NewTicketFragment";
	private List<Fragment> fragments;
	private TabLyPagerAdapter mPagerAdapter;
	private List<String> titles;

	private int indexNum;
	private List<GoodsClass> goodsClasses;

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket_v3, null, false);
		// The lists are created first because initView starts the class request, and that
		// request's callback appends to them.
		initData();
		initView(view);
		return view;
	}

	private void initData() {
		fragments = new ArrayList<>();
		titles = new ArrayList<>();
		goodsClasses = new ArrayList<>();
	}

	private void initView(View view) {
		mTabLayout = (TabLayout) view.findViewById(R.id.tably_fragment_ticket);
		mPager = (ViewPager) view.findViewById(R.id.pager_fragment_ticket);
		mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		getClassData();
	}

	private void getClassData() {
		VolleyUtils.requestService("http://www.store.example/goods/api/classlist",
				URL.getGoodsClassParams("243"),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("response", response);
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);
						// A null result from deser counts as an unreadable response and shows the
						// generic error toast.
						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							// Only a non-empty class list builds tabs. A null or empty list shows
							// a failure toast and leaves the pager without an adapter.
							if (vo.getList() != null && vo.getList().size() > 0) {
								GoodsClass goodsClass = new GoodsClass();
								goodsClass.setGcName("全部门票");
								goodsClasses.add(goodsClass);
								goodsClasses.addAll(vo.getList());

								// Each class adds a title and a page at the same index, and the
								// page number is i + 1. For example, three server classes give
								// four tabs with pages 1 to 4. The first page uses the fixed id
								// and the others use their classes' gcId.
								for (int i = 0; i < goodsClasses.size(); i++) {
									 titles.add(goodsClasses.get(i).getGcName());
									 TicketListFragment ticketListFragment = new TicketListFragment();
									 ticketListFragment.setCurrentPage(i + 1);
									 if (i == 0) {
										 // The leading entry never gets a gcId, so its page uses
										 // the same id that the class-list request sent.
										 ticketListFragment.setGcId("243");
									 } else {
										 ticketListFragment.setGcId("" + goodsClasses.get(i)
												.getGcId());
									 }
									 fragments.add(ticketListFragment);
								}
								for (int i = 0; i < titles.size(); i++) {
									LogUtil.e("titles_size",titles.size()+"");
									// setupWithViewPager below rebuilds the tab list from the
									// pager adapter. The tabs in the end therefore come from the
									// adapter, not only from this loop.
									mTabLayout.addTab(mTabLayout.newTab()
											.setText(titles.get(i)));
								}
								// The child fragment manager is used because the pages are
								// fragments nested inside this fragment.
								FragmentManager fm = getChildFragmentManager();
								mPagerAdapter = new TabLyPagerAdapter(fm,
										fragments, titles);
								mPager.setAdapter(mPagerAdapter);
								// Keeps up to three pages on each side of the current one alive
								// instead of recreating them on every swipe.
								mPager.setOffscreenPageLimit(3);
								mPagerAdapter.notifyDataSetChanged();
								mTabLayout.setupWithViewPager(mPager);
								LogUtil.e("titles_size",titles.size()+"");
								LogUtil.e("fragment_size",fragments.size()+"");

							} else {
								UIUtil.doToast("获取门票分类失败");
							}

						} else {
							UIUtil.doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * 请求网络时返回的数据
	 */
	class GoodsClassVo extends ResultVo<GoodsClass> {
		private static final long serialVersionUID = 1L;

	}

	class GoodsVo extends ResultVo<Goods> {
	}
}
