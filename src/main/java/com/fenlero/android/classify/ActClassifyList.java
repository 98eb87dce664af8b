/*
 * Lists the goods classes under one parent class, whose id and title arrive as the parentId and
 * title intent extras. initUI wires a pull-to-refresh list and starts a refresh, which leads to
 * requestService, and its response replaces the adapter's rows. Tapping a class with no children
 * opens the goods list for it. Any other class opens this same screen again for that class, so the
 * screen nests one level per tap.
 */
package com.fenlero.android.classify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActClassifyList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {

	private ClassifyList2Adapter adapter;
	private ListView lv;
	private String gcId;
	private TextView txtNoData;
	private PullToRefreshListView mPullListView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;

	}

	@Override
	protected void initUI() {
		super.initUI();

		gcId = getIntent().getStringExtra("parentId");

		mTitleBar.mSetTitle(getIntent().getStringExtra("title"));

		mPullListView = (PullToRefreshListView)findViewById(R.id.pullrefresh_lv);
		
		// Only pull-down refresh is used; loading more by pulling up or scrolling is switched off,
		// so onPullUpToRefresh is left empty.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new ClassifyList2Adapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				GoodsClass vo = (GoodsClass) parent.getAdapter().getItem(position);

				if (vo != null) {
					// A hasChild of 0 marks a leaf class, which is handed over whole under the key
					// goodsClass; otherwise only its id, as a string, and its name are passed.
					if (vo.getHasChild() == 0) {

						transfer(ActGoodsList.class, vo,
								"goodsClass");

					} else {
						transfer(ActClassifyList.class,
								"" + vo.getGcId(), "parentId",
								vo.getGcName(), "title");

					}
				}else{
					ActBase.doToast("商品不存在");
				}

			}
		});
		// requestService runs only from onPullDownToRefresh, so the first data depends on this
		// refresh reaching that callback.
		mPullListView.doPullRefreshing(true, 500L);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	/**
	 * Binds ResultVo to GoodsClass as a concrete class, so GsonUtil.deser is given a type whose
	 * element type is fixed.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass> {

		private static final long serialVersionUID = 1L;

	}

	private void requestService() {

		VolleyUtils.requestService("http://www.shop.example/goods/api/classlist",				// URL
				URL.getGoodsClassParams(gcId),// Params
				new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						
						// Both refresh indicators are stopped before parsing, so an unparsable
						// response still ends the refresh.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);

						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);

						} else {
							if (vo.getResult() == 1) {
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									adapter.clearListData();
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									txtNoData.setVisibility(View.GONE);
								}
							} else {
								UIUtil.doToast(vo.getMsg());
							}

						}

					}

					@Override
					public void onError() {
						super.onError();
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_left:
			// 返回
			finish();
			break;
		}
		
	}


}
