/*
 * Shows the coupons in a two-column grid, with a banner image above it. Pull-down reloads from
 * page 1, pull-up fetches the next page, and both go through getData, which shares pageNo with the
 * two refresh callbacks. Tapping a coupon's button either sends a receive request through
 * getCoupon, or, once it is received and inside its validity window, opens the store's details.
 * getConpon loads the banner image separately from the grid data.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 
 * 功能：优惠券列表
 */
public class ActCouponList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{
	
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	private CouponAdapter mAdapter;
	private String TAG = "ActCouponList";
	private ImageView  imgRule;
	private TextView txtNoData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon_list;
	}
	@Override
	protected void initUI() {
		super.initUI();
		// Banner is full display width and a quarter as tall; for example, width 1080 gives 1080
		// by 270.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				App.getInstance().getDisplayWidth(),
				App.getInstance().getDisplayWidth()/4);
		mPullGridView = (PullToRefreshGridView)findViewById(R.id.pullrefresh_gv);
		// The empty-state text lives inside the refreshable view, so it is looked up there and not
		// on the activity.
		txtNoData = (TextView)mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
		imgRule = (ImageView) findViewById(R.id.img_rule);
		imgRule.setLayoutParams(layoutParams);
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(false);
		mPullGridView.setPullRefreshEnabled(true);
		mPullGridView.setOnRefreshListener(this);
		// Starts the first load through the pull-down refresh path, so pageNo is reset there and
		// not set up here.
		mPullGridView.doPullRefreshing(true, 200);
		mAdapter = new CouponAdapter(this);
		mGridView = (GridView)mPullGridView.getRefreshableView().findViewById(R.id.gv);
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(2);
		getConpon();
	}
	
	/**
	 * Next page to request: starts at 1, is reset by pull-down and is advanced only after a page
	 * comes back with items.
	 */
	private int pageNo = 1;
	
	/** 获取优惠券数据 **/
	private void getData(){
		// Asks for 10 coupons per page for the logged-in member. Both refresh indicators are
		// completed on success and on error, because the listener cannot tell which gesture
		// started the load.
		VolleyUtils.requestGetService("http://www.shop.example/couponApi/getCouponList?"+"memberId="+getLoginUserId()+"&pageSize=10"+"&pageNo="+pageNo, 
				new ResultListenerImpl(this){
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						CouponVo vo = GsonUtil.deser(response, CouponVo.class);
						if(vo==null){
							txtNoData.setVisibility(View.VISIBLE);
						}else if(vo.getResult()==1){
							// On page 1 the old rows are cleared so a refresh replaces the grid
							// instead of appending to it.
							if(pageNo==1){
								mAdapter.clearListData();
								mGridView.setAdapter(mAdapter);
							}
							if(vo.getList()!=null&&vo.getList().size()>0){
								txtNoData.setVisibility(View.GONE);
								mAdapter.addListData(vo.getList());
								mAdapter.notifyDataSetChanged();
								// For example, page 1 returning 10 coupons moves pageNo to 2, so
								// the next pull-up asks for page 2.
								pageNo++;
							}else{
								// An empty page ends paging by turning off pull-up until the next
								// pull-down turns it back on. The empty text is shown only when
								// page 1 itself is empty, so earlier pages stay on screen.
								if(pageNo==1){
									txtNoData.setVisibility(View.VISIBLE);
								}
								mPullGridView.setPullLoadEnabled(false);
							}
						}else{
							doToast(vo.getMsg());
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
	 * Receives the coupon for the current member and the coupon's store, updating the same item
	 * object the grid renders.
	 */
	private void getCoupon(final CouponListVo vo,final Context mContext){
		VolleyUtils.requestGetService("http://www.shop.example/couponApi/receiveCoupon?"+
				"couponId="+vo.getCouponId()
				+"&memberId="+getLoginUserId()
				+"&storeId="+vo.getStoreId(), 
				new ResultListenerImpl(mContext){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				String resultStr=GsonUtil.getString("msg", response);
				int result=GsonUtil.getInt("result", response);
				// Setting the received count to 1 makes refreshView draw the "use now" state, and
				// makes the next tap open the store instead of sending another receive request.
				// The server message is shown whatever the result, with a fallback text when it is
				// missing.
				if(result==1){
					vo.setMenberHaveNum(1); //标示该优惠券已经领取
					mAdapter.notifyDataSetChanged(); //刷新重绘界面
				}
				if(resultStr!=null){
					UIUtil.doToast(resultStr);
				}else{
					UIUtil.doToast("未知错误");
				}
				
			}
			@Override
			public void onError() {
				super.onError();
				UIUtil.doToast("获取失败");
			}
		});
	}
	
	/** 获取广告 **/
	private void getConpon() {
		// Asks for the "couponAdv" advert and shows the first image of the first result in the
		// banner.
		VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV("couponAdv"), new ResultListenerImpl(this){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
				// If the response is empty, the banner keeps its current image and stays visible;
				// it is hidden only when the first result has no images or when displaying one
				// throws.
				if(vo!=null&&vo.getList()!=null&&vo.getList().size()>0){
					AdvResult advResult = vo.getList().get(0);
					if(advResult.getAdvList() != null && advResult.getAdvList().size()>0){
						try{
							ImageLoader.getInstance().displayImage("http://image.shop.example" + advResult.getAdvList().get(0).getResUrl(),
									imgRule,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
						}catch (Exception e) {
							imgRule.setVisibility(View.GONE);
						}
					}else{
						imgRule.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	class CouponVo extends ResultVo<CouponListVo>{}
	
	class AdvResultVO extends ResultVo<AdvResult> {}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// A refresh starts again from page 1 and re-enables pull-up, which an earlier empty page
		// may have turned off.
		pageNo = 1;
		mPullGridView.setPullLoadEnabled(true);
		getData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		LogUtil.e(TAG, "我在下拉刷新");
		// Loads the page numbered by the current pageNo, which getData advanced after the last
		// page that had items.
		getData();
	}


	
	/**
	 * Grid adapter built on the holder pattern: getConvertView inflates a cell, findView fills the
	 * holder's view fields, and refreshView binds a coupon to them each time a cell is shown.
	 */
	class CouponAdapter extends ViewHolderListAdapter<CouponListVo, CouponGridHolder>{
		private LinearLayout.LayoutParams layoutParams;
		private int displayHeight;
		private int displayWidth;
		private Context mContext;
		
		public CouponAdapter(Context context) {
			super(context);
			mContext=context;
			displayWidth = App.getInstance().getDisplayWidth();
			// Coupon image size comes from display width divided by 2.1, with height that value
			// divided by 1.8, each truncated to int; for example, 1080 gives 514 by 285.
			layoutParams = new LinearLayout.LayoutParams((int)(displayWidth/2.1),(int)(displayWidth/2.1/1.8));
		}

		@Override
		protected void findView(View convertView, CouponGridHolder holder,final CouponListVo item) {
			holder.couponNmae = 
					(TextView) convertView.findViewById(R.id.txt_coupon_name);
			holder.getIt = 
					(Button) convertView.findViewById(R.id.btn_get_it);
			holder.imgCoupon = 
					(ImageView) convertView.findViewById(R.id.img_coupon);
			holder.merchant = 
					(TextView) convertView.findViewById(R.id.txt_use_merchant);
			holder.useTime = 
					(TextView) convertView.findViewById(R.id.txt_use_time);
			holder.coupongoneLayout=
					(RelativeLayout) convertView.findViewById(R.id.coupon_gone_layout);
			holder.imgCouponSellout=
					(ImageView) convertView.findViewById(R.id.img_coupon_sell_out);
			
		}

		@Override
		protected CouponGridHolder getHolder() {
			return new CouponGridHolder();
		}

		@Override
		protected View getConvertView(CouponListVo item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(R.layout.itme_couponlist_grid, null);
		}

		@Override
		protected void refreshView(int position, final CouponListVo item, View convertView,
				CouponGridHolder holder) {
			holder.imgCoupon.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage("http://image.shop.example"+item.getCouponPic(),
					holder.imgCoupon,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			holder.useTime.setText(item.getStartTimeStr()+"至"+item.getEndTimeStr());
			holder.merchant.setText(item.getStoreName());
			holder.couponNmae.setText(item.getCouponTitle());
		//设置已领完的
			ImageLoader.getInstance().displayImage("http://image.shop.example"+item.getCouponEndPic(),
					holder.imgCouponSellout,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		//设置按钮
			if(item.getMenberHaveNum()>0){
				// A received coupon never shows the sold-out overlay, and its button turns gray
				// and reads "use now".
				holder.coupongoneLayout.setVisibility(View.GONE);
				holder.getIt.setBackgroundResource(R.drawable.gray_circular_bead);
				holder.getIt.setText("立即使用");
			//判断是否领完
			}else{
				holder.getIt.setBackgroundResource(R.drawable.bule_circular_bead);
				holder.getIt.setText("马上领取");
				holder.getIt.setClickable(true);
				// Remaining stock is storage minus the members' count; for example, 100 minus 100
				// gives 0 and shows the sold-out overlay, while 100 minus 97 gives 3 and hides it.
				int sella=(int)(item.getCouponstorage()-item.getCouponMemberCount());
				if(sella<1){
					holder.coupongoneLayout.setVisibility(View.VISIBLE);
					Log.e(TAG, item.getCouponTitle()+"-------我将它显示了");
				}else{
					holder.coupongoneLayout.setVisibility(View.GONE);
					Log.e(TAG, item.getCouponTitle()+"-------我将它隐藏了");
				}
			}
			// The listener is attached again on every bind because cells are reused, so it must
			// capture the coupon now in the cell.
			holder.getIt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getMenberHaveNum()>0){
						// Current time in milliseconds must lie strictly between the start and end
						// times; outside that window, including after the end, the toast is shown
						// instead.
						if(new Date().getTime() < item.getEndTime()&&
								new Date().getTime() > item.getStartTime()){
						  LogUtil.e("ActCouponList", "店铺ID="+item.getStoreId());
						  transfer(ActStoreDetails.class, item.getStoreId()+"", "storeId");
						}else{
						  UIUtil.doToast("该优惠券未到使用期");
						}
					}else{
						// Not yet received: the receive request goes out even when stock shows as
						// zero, so the server's reply and message decide the outcome.
						getCoupon(item, mContext);
					}
				}
			});
		}
	
	}
	/**
	 * Plain holder that caches each cell's views so refreshView can skip the lookups.
	 */
	class CouponGridHolder{
		public TextView couponNmae;
		public TextView useTime;
		public Button getIt;
		public TextView merchant;
		public RelativeLayout coupongoneLayout;
		public ImageView imgCoupon;
		public ImageView imgCouponSellout;
	}
}
