/*
 * Lists saved addresses from a single unpaged request. It lets the user add one, or, when started
 * with extra type 1, tap one to return it to the caller. requestService runs at start, on
 * pull-down, and when request code 0 comes back with RESULT_OK, and it replaces the adapter
 * contents on each successful response. Scroll and pull-up loading are switched off, so
 * onPullUpToRefresh has nothing to do.
 */
package com.fenlero.android.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Address;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

/**
 * @description 地址管理
 */
public class ActManagerAddress extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{
	private ListView lv;
	private TextView txtNoData;
	private ManagerAddressAdapter adapter;
	private PullToRefreshListView mPullListView;
	//页面来源
	private int type = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.manager_address_list;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// Missing extra means 0, where tapping an address does nothing, while 1 makes this screen
		// a picker.
		type = getIntent().getIntExtra("type", 0);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);// false：去掉底部 "上拉加载"
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		
		adapter = new ManagerAddressAdapter(this, mPullListView);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Address address = (Address) parent.getAdapter().getItem(position);
				// Picker mode hands the tapped Address back under "address" with RESULT_OK and
				// closes.
				if (1 == type) {
					Intent intent = new Intent();
					intent.putExtra("address", address);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		
		TextView btnAdd = (TextView) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				transfer(ActModifyAddress.class, 0);
			}
		});
		ProgressUtil.show(this, getResources().getString(R.string.loading));
		requestService();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	public void requestService() {
		// Fetches the full address list for the logged-in user id. Each success replaces what was
		// shown before.
		VolleyUtils.requestService("http://www.shop.example/address/api/addressList", URL.getAddressListParams(getLoginUserId()), new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ProgressUtil.hide();
				mPullListView.onPullUpRefreshComplete();// 设置加载更多或者请求数据状态
				mPullListView.onPullDownRefreshComplete();
				AddressVo vo = GsonUtil.deser(response, AddressVo.class);
				// An unparseable response shows a generic error and keeps the current rows.
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else if (vo.getResult() == 1) {
					// Clearing first makes the list mirror the server. A result of 1 with an empty
					// list leaves no rows, so the empty text shows.
					adapter.clearListData();
					if(vo.getList() != null && vo.getList().size() > 0){
						adapter.addListData(vo.getList());
					}
					adapter.notifyDataSetChanged();
					
					if (adapter.getListData().size() > 0) {
						txtNoData.setVisibility(View.GONE);
					} else {
						txtNoData.setVisibility(View.VISIBLE);
					}
				} else{
					doToast(vo.getMsg());
				}
			}
			
			@Override
			public void onError() {
				// A failure only resets the refresh indicators and leaves the rows and empty text
				// as they were.
				super.onError();
				ProgressUtil.hide();
				mPullListView.onPullUpRefreshComplete();// 设置加载更多或者请求数据状态
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}
	
	class AddressVo extends ResultVo<Address>{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// ActModifyAddress sets RESULT_OK after a successful save, and that triggers a refresh so
		// the saved address appears.
		case 0:
			if (resultCode == RESULT_OK) {
				mPullListView.doPullRefreshing(true, 500);
			}
			break;
		}
	}
}
