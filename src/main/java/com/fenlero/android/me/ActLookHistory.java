/*
 * Shows browsing history as a paged list with pull-down refresh and load-on-scroll. Pull-down
 * resets pageNo to 1 and scroll-loading increments it, and both then call getScanHistory. Its
 * callback uses the result code to decide whether to replace rows, append rows or stop further
 * loading. pageNo is state shared across requests, and the callbacks roll it back after a failed
 * later page so the next load asks for that page again. The title bar's right button confirms,
 * clears history on the server and reloads from page 1.
 */
package com.fenlero.android.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.LookHistoryAdapter;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.ScanHistory;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商品列表分页
 */
public class ActLookHistory extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
	
	private ListView lv;
	private TextView txtNoData;
	private LookHistoryAdapter adapterHistory;
	private PullToRefreshListView mPullListView;
	/**
	 * Holds only the latest page received and is overwritten on each successful page, while the
	 * adapter keeps the accumulated rows.
	 */
	List<ScanHistory> goodsList;
	//页码
	private int pageNo = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("浏览记录");
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.alertIosDialog(ActLookHistory.this, "提示", "确认清空所有浏览记录？", new DialogUtil.DialogAlertListener() {
					@Override
					public void yes() {
						deleteAllScanHistory();
					}
				});
			}
		});
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up gestures are off and scroll-to-end loading is on, so onPullUpToRefresh fires
		// when the list is scrolled to the bottom.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);// false：去掉底部 "上拉加载"
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		goodsList = new ArrayList<ScanHistory>();
		adapterHistory = new LookHistoryAdapter(this);
		lv.setAdapter(adapterHistory);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Reads from the adapter, not goodsList, because goodsList holds only the last
				// page.
				ScanHistory goods = (ScanHistory) adapterView.getAdapter().getItem(position);
				if (goods != null) {
					transfer(ActProductInfo.class, goods.getGoodsId(), "goodsId");
				}else{
					ActBase.doToast("商品不存在");
				}
			}
		});
		// Both the success and error callbacks hide this dialog.
		ProgressUtil.show(this, getResources().getString(R.string.waiting));
		pageNo = 1;
		getScanHistory();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Turn loading back on, because an earlier "no more data" response may have switched it
		// off.
		mPullListView.setScrollLoadEnabled(true);// false：去掉底部 "上拉加载"
		pageNo = 1;
		getScanHistory();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Incremented before the request and decremented by the callback on failure. For example,
		// at page 3 this sets 4, and an error puts it back to 3.
		pageNo ++ ;
		getScanHistory();
	}

	class ScanHistoryVo extends ResultVo<ScanHistory>{
	}
	/**
	 * Requests the page numbered pageNo, then updates the adapter, the empty-state text and the
	 * paging flags according to the result code.
	 */
	private void getScanHistory() {
		String url = "http://www.shop.example/memberapi/history?pageNo="+ pageNo;
		VolleyUtils.requestGetService(url, new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ProgressUtil.hide();
				// Both indicators are completed whichever gesture started the request, so neither
				// is left spinning.
				mPullListView.onPullUpRefreshComplete();// 设置加载更多或者请求数据状态
				mPullListView.onPullDownRefreshComplete();
				ScanHistoryVo vo = GsonUtil.deser(response,ScanHistoryVo.class);
				// For an unparseable response, page 1 shows the empty text and later pages roll
				// back pageNo.
				if (vo == null) {
					if(1 == pageNo){
						txtNoData.setVisibility(View.VISIBLE);
					} else {
						pageNo--;
					}
				} else if (vo.getResult() == 0) {
					UIUtil.doToast(vo.getMsg());
					if(1 == pageNo){
						txtNoData.setVisibility(View.VISIBLE);
					} else {
						pageNo--;
					}
				}else if(2 == vo.getResult()){ //没有数据
					if(1 == pageNo){
						adapterHistory.clearListData();
						adapterHistory.notifyDataSetChanged();
						txtNoData.setVisibility(View.VISIBLE);
					} else {
						// An empty later page stops scroll loading until a pull-down re-enables
						// it.
						mPullListView.setHasMoreData(false);
						mPullListView.setScrollLoadEnabled(false);
					}
				}else if(2011 == vo.getResult()){
					UIUtil.doToast(vo.getMsg());
					// Only rolls back later pages and leaves the list and empty text unchanged.
					if(pageNo > 1){
						pageNo--;
					}
				}else if(3 == vo.getResult()){  //请求第n页的数据超过最后一页
					UIUtil.doToast(vo.getMsg());
					// Applies on any page, and pageNo is not rolled back.
					mPullListView.setHasMoreData(false);
					mPullListView.setScrollLoadEnabled(false);
				}else if (vo.getResult() == 1) {
					if(vo.getList() != null && vo.getList().size() > 0){
						txtNoData.setVisibility(View.GONE);
						// Page 1 replaces the rows and later pages append. After the history is
						// cleared, the reload is page 1, so any old rows are dropped.
						if(1 == pageNo){
							adapterHistory.clearListData();
						}
						goodsList = vo.getList();
						adapterHistory.addListData(goodsList);
						adapterHistory.notifyDataSetChanged();
					} else {
						if(1 == pageNo){
							txtNoData.setVisibility(View.VISIBLE);
						}else {
							mPullListView.setHasMoreData(false);
							mPullListView.setScrollLoadEnabled(false);
						}
					}
				} 
			}
			
			@Override
			public void onError() {
				super.onError();
				ProgressUtil.hide();
				mPullListView.onPullUpRefreshComplete();// 设置加载更多或者请求数据状态
				mPullListView.onPullDownRefreshComplete();
				
				// A failed first page shows the empty text, and a failed later page is retried on
				// the next scroll.
				if(1 == pageNo){
					txtNoData.setVisibility(View.VISIBLE);
				} else {
					pageNo--;
				}
			}
		});
	}
	
	private void deleteAllScanHistory() {
		String url = "http://www.shop.example/memberapi/clearHistory";
		VolleyUtils.requestGetService(url, new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo vo = GsonUtil.deser(response, ResultVo.class);
				
				if (vo != null && 1 == vo.getResult()) {
					UIUtil.doToast("删除成功");
					// Reload from page 1 so the adapter reflects the cleared history, through the
					// result-2 or result-1 page-1 branch.
					pageNo = 1;
					getScanHistory();
				} else {
					UIUtil.doToast("删除失败，请重试");
				}
			}
			
			@Override
			public void onError() {
				super.onError();
			}
		});
	}

}
