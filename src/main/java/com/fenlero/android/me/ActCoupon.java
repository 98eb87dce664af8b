/*
 * Lists the logged-in member's coupons in a pull-to-refresh list. initUI attaches a CouponAdapter,
 * shows a progress dialog and calls requestService, and pulling down calls requestService again.
 * Each successful response replaces the adapter's data and toggles the no-data text. Both the
 * success and the error callbacks hide the progress and end any refresh in progress.
 */
package com.fenlero.android.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.shopcar.CouponAdapter;
import com.fenlero.entity.GoodsCoupon;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private CouponAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.coupon;
	}

	@Override
	protected boolean isNeedLogin() {
		// Returns true so ActBase treats this screen as one that needs a logged-in user.
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up and scroll loading are off, so the whole list comes from one request and
		// onPullUpToRefresh has nothing to do.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		// The ListView and the empty-state text are looked up inside the refreshable view, not in
		// the activity layout.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new CouponAdapter(this);
		lv.setAdapter(adapter);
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
		VolleyUtils.requestService("http://www.mall.example/couponApi/couponMemberList", URL.getcouponMemberList(), new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				ProgressUtil.hide();
				// Both refresh states are ended, whichever gesture started the request.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				CouponResult vo = GsonUtil.deser(data, CouponResult.class);
				// An unparsable response shows the generic service error message and leaves the
				// list as it was.
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					switch (vo.getResult()) {
					case 1:
						// Clearing before adding makes each refresh replace the list rather than
						// append to it. A missing or empty list leaves it empty and shows the
						// no-data text.
						adapter.clearListData();
						if (vo.getList() != null && vo.getList().size() > 0)
							adapter.addListData(vo.getList());
						if (adapter.getListData().size() > 0) {
							txtNoData.setVisibility(View.GONE);
						} else {
							txtNoData.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						break;
					default:
						doToast(vo.getMsg());
						break;
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				ProgressUtil.hide();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	@SuppressWarnings("unused")
	class CouponResult extends ResultVo<GoodsCoupon> {

	}
}
