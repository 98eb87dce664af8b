/*
 * Shows the user's collected goods in a pull-to-refresh list that is loaded page by page from the
 * server. initUI shows a progress dialog and fetches page 1; pulling down resets currentPage to 1
 * and re-enables pull-up loading, while pulling up fetches the next page. Each successful page is
 * appended to the adapter and advances currentPage. An empty page turns pull-up off and shows the
 * no-data text when the adapter has no rows. Tapping a row opens ActProductInfo with the item's
 * goods id.
 */
package com.fenlero.android.me;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.GoodsCollect;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActMyCollect extends ActBase implements PullToRefreshBase.OnRefreshListener {

	private MyCollectListAdapter adapter;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;

	/**
	 * Next page to request; it starts at 1 and grows by one only after a non-empty page arrives,
	 * so a failed or empty request asks for the same page next time.
	 */
	private int currentPage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {

		super.initUI();

		mTitleBar.mSetTitle("商品收藏");

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);

		// Pull-up loading starts on; the first empty page turns it off until a pull down turns it
		// back on.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);

		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView()
				.findViewById(R.id.tv_nodata);
		adapter = new MyCollectListAdapter(ActMyCollect.this, mPullListView);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GoodsCollect gc = (GoodsCollect) parent.getAdapter().getItem(
						position);
				// A row with no GoodsCollect, or one with no goods inside, only gets a toast.
				if (gc == null || gc.getGoods() == null) {

					doToast("商品不存在");

				} else {

					// Passes the goods id under the "goodsId" key when opening ActProductInfo.
					transfer(ActProductInfo.class, gc.getGoods().getGoodsId(),
							"goodsId");
				}
			}
		});

		ProgressUtil.show(ActMyCollect.this, getResources().getString(
				R.string.loading));
		requestService();
	}

	private void requestService() {

		VolleyUtils.requestService(
				"http://www.shop.example/memberapi/memberfavotites", URL
						.getMyCollect("1", currentPage, getLoginUserId()),
				new ResultListenerImpl(ActMyCollect.this) {

					@Override
					public void onSuccess(String response) {

						super.onSuccess(response);
						ProgressUtil.hide();

						try {

							// Both refresh indicators are completed on every response, since this
							// handler serves pull down and pull up alike.
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();

							Log.e("我的收藏", response);

							MyCollectVo vo = GsonUtil.deser(response,
									MyCollectVo.class);

							if (vo != null) {

								if (vo.getResult() == 1) {

									// Page 1 means a fresh load, so old rows are cleared before
									// new ones are added, and setting the adapter again redraws
									// the list empty.
									if (currentPage == 1) {
										adapter.clearListData();
										lv.setAdapter(adapter);
									}

									if (vo.getList() == null
											|| vo.getList().size() <= 0) {

										mPullListView.setPullLoadEnabled(false);

										// Example: page 3 comes back empty after two full pages,
										// so the list keeps its rows and the no-data text stays
										// hidden.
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

						} catch (Exception e) {
							// Any exception while parsing or binding is only logged, so the list
							// keeps its current rows and page.
							Log.e("我的收藏", e.toString());
						}
					}

					@Override
					public void onError() {

						super.onError();
						ProgressUtil.hide();
						// On error the indicators still complete, so the refresh headers end even
						// when no data came back.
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
	 * Concrete subclass that gives GsonUtil a ResultVo typed to GoodsCollect to deserialize into.
	 */
	class MyCollectVo extends ResultVo<GoodsCollect> {
	}

}
