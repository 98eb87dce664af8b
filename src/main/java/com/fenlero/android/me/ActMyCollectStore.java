/*
 * Shows the user's collected stores in a pull-to-refresh list, with the same paging as the
 * goods-collection screen but sending "2" instead of "1" as the first request argument. initUI
 * shows a progress dialog and requests page 1; pull down resets currentPage to 1 and re-enables
 * pull-up, while pull up requests the next page. A non-empty page is appended and advances
 * currentPage. An empty page disables pull-up and shows the no-data text only when nothing is
 * loaded. Rows have no click handler here.
 */
package com.fenlero.android.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.GoodsCollect;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActMyCollectStore extends ActBase implements PullToRefreshBase.OnRefreshListener {

	private MyCollectStoreAdapter adapter;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;

	/**
	 * Next page to request; it increments only after a page with rows, so an empty or failed
	 * response leaves it unchanged for a retry.
	 */
	private int currentPage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {

		super.initUI();

		mTitleBar.mSetTitle("店铺收藏");

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);

		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);

		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView()
				.findViewById(R.id.tv_nodata);

		adapter = new MyCollectStoreAdapter(this, mPullListView);

		lv.setAdapter(adapter);

		ProgressUtil.show(this, getResources().getString(R.string.loading));
		requestService();
	}

	private void requestService() {

		VolleyUtils.requestService(
				"http://www.shop.example/memberapi/memberfavotites", URL
						.getMyCollect("2", currentPage, getLoginUserId()),
				new ResultListenerImpl(ActMyCollectStore.this) {
					@Override
					public void onSuccess(String response) {

						super.onSuccess(response);

						ProgressUtil.hide();
						// Both indicators complete on every response because one handler serves
						// both pull directions.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();

						MyCollectVo vo = GsonUtil.deser(response,
								MyCollectVo.class);

						if (vo != null) {

							if (vo.getResult() == 1) {

								// A first-page response replaces the list, so old rows are cleared
								// before any new ones are added.
								if (currentPage == 1) {
									adapter.clearListData();
									lv.setAdapter(adapter);
								}

								if (vo.getList() == null
										|| vo.getList().size() <= 0) {

									mPullListView.setPullLoadEnabled(false);

									// Example: a first load that returns no rows leaves the
									// adapter empty, so the no-data text becomes visible.
									if (adapter.getListData().size() <= 0) {
										txtNoData.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.INVISIBLE);
									}

								} else {

									txtNoData.setVisibility(View.INVISIBLE);
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									currentPage++;
								}

							} else {

								doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {

						super.onError();
						// Errors leave currentPage unchanged, so the next pull up asks for the
						// same page.
						ProgressUtil.hide();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}

				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		requestService();
	}

	/**
	 * Entries are parsed as GoodsCollect, the same as on the goods screen, and reach the adapter
	 * through addListData.
	 */
	class MyCollectVo extends ResultVo<GoodsCollect> {
	}
}
