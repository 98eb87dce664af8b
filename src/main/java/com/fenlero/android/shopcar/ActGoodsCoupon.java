/*
 * Lists coupons for the cart items named in the "cartIds" extra and returns the chosen usable
 * coupon to the calling screen. initUI wires a pull-to-refresh list with pull-up and scroll
 * loading switched off, then starts a pull-down refresh. That refresh reaches requestService
 * through onPullDownToRefresh, and each response replaces the adapter's data and shows or hides
 * the no-data text. Tapping a coupon whose getCouponIsUser() is 0 sets RESULT_OK with the coupon
 * under "coupon" and finishes; any other coupon only shows a toast.
 */
package com.fenlero.android.shopcar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.GoodsCoupon;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActGoodsCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private CouponAdapter adapter;
	/**
	 * Read once in initUI and passed to URL.getAddCouponMember to build each request body.
	 */
	private String cartIds;

	@Override
	protected int getLayoutId() {
		return R.layout.coupon;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		cartIds = getIntent().getStringExtra("cartIds");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// The whole list arrives in one request, which is why onPullUpToRefresh has nothing to do.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);

		mPullListView.setOnRefreshListener(this);

		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new CouponAdapter(ActGoodsCoupon.this);

		lv.setAdapter(adapter);
		// Starts the first load from code instead of waiting for the user to pull.
		mPullListView.doPullRefreshing(true, 500);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsCoupon coupon = (GoodsCoupon) parent.getAdapter().getItem(position);
				// Only a couponIsUser value of 0 is selectable; any other value keeps the screen
				// open.
				if (coupon.getCouponIsUser() == 0) {
					Intent intent = new Intent();
					// The caller reads the GoodsCoupon back from the result intent under "coupon".
					intent.putExtra("coupon", coupon);
					ActGoodsCoupon.this.setResult(RESULT_OK, intent);
					ActGoodsCoupon.this.finish();
				} else {
					UIUtil.doToast("该优惠劵不可用");
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}

	public void requestService() {
		VolleyUtils.requestService("http://www.shop.example/cartapi/addCouponMember", URL.getAddCouponMember(cartIds), new ResultListenerImpl(ActGoodsCoupon.this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Both completion calls run on success and on error, so the refresh indicator
				// stops whichever direction started it.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();

				CouponResult vo = GsonUtil.deser(response, CouponResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				}
				else if (vo.getResult() == 1) {
					// Clearing before adding makes each refresh replace the list; a null or empty
					// list leaves the adapter empty and shows the no-data text.
					adapter.clearListData();
					if (vo.getList() != null && vo.getList().size() > 0) {
						adapter.addListData(vo.getList());
					}
					if (adapter.getListData().size() > 0) {
						txtNoData.setVisibility(View.GONE);
					} else {
						txtNoData.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} else if (vo.getResult() == 2011) {
                    transfer(ActLogin.class);
				} else {
					doToast(vo.getMsg());
				}

			}

			@Override
			public void onError() {
				super.onError();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	class CouponResult extends ResultVo<GoodsCoupon> {
	}
}
