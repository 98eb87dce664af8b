/*
 * Shows recommended goods in a two-column grid that refreshes only by pulling down. initUI builds
 * the grid and starts the first load through the pull view, whose pull-down callback calls
 * requestService. Each reply replaces the whole adapter list and toggles the empty-state text.
 * Tapping a cell opens ActProductInfo with that item's goods id.
 */
package com.fenlero.android.goods;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActNewGoods extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshGridView mPullGridView;
	private GridView gv;
	private GoodsListAdapter adapter;
	
	private TextView txtNoData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.new_goods;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		// Pull-up and scroll loading stay off because the request carries no page number, which is
		// why onPullUpToRefresh is empty.
		mPullGridView.setPullLoadEnabled(false);//上拉
		mPullGridView.setScrollLoadEnabled(false);//滚动
		mPullGridView.setOnRefreshListener(this);
		
		gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
		txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
		
		adapter = new GoodsListAdapter(this);
		adapter.setIsShowGrid(true);
		gv.setAdapter(adapter);
		gv.setNumColumns(2);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The null check covers getItem returning nothing; the id is passed as a string
				// under the key goodsId.
				Goods goods = (Goods)parent.getAdapter().getItem(position);
				if(goods!=null){
					transfer(ActProductInfo.class, goods.getGoodsId()+"", "goodsId");
				}else{
					doToast("商品不存在");
				}
			}
		});
		
		// The first load goes through the pull view rather than a direct requestService call, and
		// the completion calls in both callbacks end it.
		mPullGridView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	/**
	 * 请求推荐商品列表
	 */
	public void requestService() {
		VolleyUtils.requestService("https://www.shop.example/recommendGoodsApi/api/Recommedgoodslist", URL.getRecommedgoodslist("recommend"),new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Both completion calls run whichever gesture started the request, so the pull
				// view is released after any reply or error.
				mPullGridView.onPullUpRefreshComplete();
				mPullGridView.onPullDownRefreshComplete();
				NewGoodsResult vo = GsonUtil.deser(response,
						NewGoodsResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {// 请求成功
						// A successful reply always replaces the list rather than appending, so a
						// result of 1 with a null or empty list leaves the grid empty and shows
						// txtNoData.
						adapter.clearListData();
						if(null != vo.getList() && vo.getList().size()>0){
							adapter.addListData(vo.getList());
						}
						if(adapter.getListData().size()>0){
							txtNoData.setVisibility(View.GONE);
						}else{
							txtNoData.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					} else {
						// On a non-1 result the current list is kept and only the server message
						// is shown.
						doToast(vo.getMsg());
					}
				}
			}
			@Override
			public void onError() {
				super.onError();
				mPullGridView.onPullUpRefreshComplete();
				mPullGridView.onPullDownRefreshComplete();
			}
		});
	}
	/**
	 * A concrete subclass lets Gson see Goods as the element type of ResultVo, which a bare
	 * generic class literal cannot carry.
	 */
	class NewGoodsResult extends ResultVo<Goods>{}

}
