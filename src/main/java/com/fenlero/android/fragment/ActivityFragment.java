/*
 * Shows a tabbed page of flash-sale items and the member's coupons. onCreateView inflates the
 * layout plus a list header with three countdown bars. initView wires the views and fires two
 * requests: getAd for the sale banner and getData for the sale list. onClick switches between the
 * in-progress sale, the not-yet-started sale and the coupon tab. The two sale tabs reuse the
 * activityVo that getData fetched and restart the MyCount timer. The coupon tab pages through
 * getCouponData, sharing pageNo with the pull-to-refresh listener. Banner images are built by
 * showAd, and tapping one routes through skip.
 */
package com.fenlero.android.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.ActLogin;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.BaseFragment;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.adapter.CouponFragmentAdapter;
import com.fenlero.android.adapter.HomeActivityAdapter;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.HomeActivityVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动抢购fragment
 *
 */
public class ActivityFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView refreshListView;
	private PullToRefreshListView couponReListView;		// 优惠券
	private ListView couListView;                		// 优惠券
	private LinearLayout activityLayout, couponLayout;
	private TextView hintTxt, conHintTxt;
	private ImageGallery actImageG, coupImageG;
	/**
	 * Response parsed by getData; it stays null until that request succeeds, and while it is null
	 * the two sale tabs in onClick ignore taps.
	 */
	private HomeActivityVo activityVo;
	//倒计时
	private MyCount myCount;
	private MyProgressBar countDown1;
	private MyProgressBar countDown2;
	private MyProgressBar countDown3;
	//倒计时显示
	private TextView countDownTxt1;
	private TextView countDownTxt2;
	private TextView countDownTxt3;
	private TextView txtNnderway, txtPrepare, txtRepertory, txtCoupon;
	private ListView listView;
	private View activityHeader;
	private HomeActivityAdapter adapter;
	private CouponFragmentAdapter couponAdapter;	// 优惠券
	private View view1;
	private View view2;
	private View view3;

	private String TAG = "ActivityFragment";
	/**
	 * Next coupon page to request. It is raised only after a non-empty page and reset to 1 by
	 * pull-down. For example, after pages 1 and 2 load with results, it is 3.
	 */
	private int pageNo = 1;	// 第几页(优惠券)
	/**
	 * Banner position keys passed to getAd, which compares its argument against them to choose the
	 * gallery to fill.
	 */
	private String ACTIVITY_PER = "appactivitybanner";
	private String COUPON_PER = "appcouponbanner";
	/**
	 * Set only once the coupon banner returns at least one ad, so each coupon-tab tap retries
	 * getAd until then.
	 */
	private boolean isGetCouponAd = false; // 是否获取到优惠券广告
	
	/**
	 * Selected tab: 1 in-progress, 2 not started, 3 coupons. Starting at 1 makes a first tap on
	 * the in-progress tab do nothing.
	 */
	private int index = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, null);
		activityHeader = inflater.inflate(R.layout.hearder_activity_fragment, null);
		//获得屏幕宽度用来控制广告
		displayWidth = App.getInstance().getDisplayWidth();
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroyView();
	}

	private void initView(View view) {

		final int width = displayWidth;

		// Banner height is width / 6.944, truncated; a 1080 px wide screen gives 155 px.
		LinearLayout.LayoutParams imgGalLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width / 6.944));
		view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(imgGalLp);

		RelativeLayout.LayoutParams coupImgGalLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width / 6.944));
		view.findViewById(R.id.coupon_ImageGallery).setLayoutParams(coupImgGalLp);

		countDown1 = (MyProgressBar) activityHeader.findViewById(R.id.count_down1);
		countDown2 = (MyProgressBar) activityHeader.findViewById(R.id.count_down2);
		countDown3 = (MyProgressBar) activityHeader.findViewById(R.id.count_down3);

		countDownTxt1 = (TextView) activityHeader.findViewById(R.id.time1);
		countDownTxt2 = (TextView) activityHeader.findViewById(R.id.time2);
		countDownTxt3 = (TextView) activityHeader.findViewById(R.id.time3);
		txtRepertory = (TextView) activityHeader.findViewById(R.id.txt_repertory);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.activity_listview);
		// The ListView lives inside the pull-to-refresh wrapper's refreshable view, so it is found
		// there rather than in the root layout.
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
		//不让下拉刷新
		refreshListView.setPullRefreshEnabled(false);
		/** 优惠券 */
		couponReListView = (PullToRefreshListView) view.findViewById(R.id.coupun_listview);
		couListView = (ListView) couponReListView.getRefreshableView().findViewById(R.id.lv);
		conHintTxt = (TextView) couponReListView.getRefreshableView().findViewById(R.id.tv_nodata);
		couponAdapter = new CouponFragmentAdapter(getActivity());
		conHintTxt.setVisibility(View.GONE);
		// More coupons load only on an explicit pull-up, not automatically on scroll.
		couponReListView.setScrollLoadEnabled(false);
		couponReListView.setPullRefreshEnabled(true);
		couponReListView.setPullLoadEnabled(true);
		couponReListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
				// Re-enabled here because getCouponData turns pull-up off after an empty page.
				couponReListView.setPullLoadEnabled(true);
				// Pull-down restarts from page 1; getCouponData clears the adapter when it loads
				// page 1.
				pageNo = 1;
				getCouponData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
				// pageNo 在上一次请求成功后已指向下一页
				getCouponData();
			}
		});
		// The header is added before setAdapter below, which older Android versions require for
		// header views.
		listView.addHeaderView(activityHeader);
		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);

		activityLayout = (LinearLayout) view.findViewById(R.id.activity_layout);
		couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);

		actImageG = (ImageGallery) view.findViewById(R.id.activity_ImageGallery);
		coupImageG = (ImageGallery) view.findViewById(R.id.coupon_ImageGallery);
		countDown1.setBelowStr("HOUR");
		countDown2.setBelowStr("MIN");
		countDown3.setBelowStr("SEC");
		txtNnderway = (TextView) view.findViewById(R.id.txt_underway);
		txtPrepare = (TextView) view.findViewById(R.id.txt_prepare);
		txtCoupon = (TextView) view.findViewById(R.id.txt_coupon);
		txtPrepare.setOnClickListener(ActivityFragment.this);
		txtNnderway.setOnClickListener(ActivityFragment.this);
		txtCoupon.setOnClickListener(ActivityFragment.this);

		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		view3 = view.findViewById(R.id.view3);

		adapter = new HomeActivityAdapter(getActivity());
		listView.setAdapter(adapter);

		// Both requests run at once; their responses may arrive in either order.
		getAd(ACTIVITY_PER);
		getData();
	}

	
	private void getData() {
		VolleyUtils.requestGetService("http://www.shop.example/activity/api/list", new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				activityVo = GsonUtil.deser(response, HomeActivityVo.class);
				if (activityVo != null && activityVo.getData() != null && activityVo.getData().getPanicBuying() != null
						&& activityVo.getData().getPanicBuying().getCtivePanicBuyingVo() != null) {
					hintTxt.setVisibility(View.GONE);
					adapter.clearListData();
					adapter.addListData(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItems());
					adapter.notifyDataSetChanged();
					txtRepertory.setText("库存:" + activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItemSum());
					// Duration is the sale's end time minus now, in ms. If the end has already
					// passed, the value is non-positive and CountDownTimer finishes at once,
					// showing zeros.
					myCount = new MyCount((activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getEndTime() - (new Date()).getTime()), 1000);
					myCount.start();
				} else {
					//如果没有进行中的抢购清空进行中图标、标题，及下边倒计时
					activityHeader.setVisibility(View.GONE);
					//没有进行中的抢购
					hintTxt.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//进行中
			case R.id.txt_underway:
				// Taps on the tab already selected, or before getData has succeeded, are ignored.
				if (index != 1 && activityVo != null) {
					try {
						// Any null along the chain means there is no running sale. Other
						// exceptions fall to the catch below, which shows the same toast.
						if(null == activityVo.getData() || null == activityVo.getData().getPanicBuying() || null == activityVo.getData().getPanicBuying().getCtivePanicBuyingVo()) {
							UIUtil.doToast("无进行中的抢购活动");
							return ;
						}
						// getData may have hidden the header when the first response held no
						// running sale.
						if(activityHeader.getVisibility() == View.GONE) {
							activityHeader.setVisibility(View.VISIBLE);
						}
						// The old timer is cancelled first so two timers never write to the same
						// bars.
						if(myCount != null) {
							myCount.cancel();
							myCount = null;
						}
						//正在抢购中
						txtRepertory.setText("库存:" + activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItemSum());
						myCount = new MyCount((activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getEndTime() - (new Date()).getTime()), 1000);
						myCount.start();
						adapter.clearListData();
						adapter.addListData(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItems());
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						UIUtil.doToast("无进行中的抢购活动");
						// Returning here skips the tab highlight and index update, so the previous
						// tab stays marked as selected.
						return ;
					}
					//控制视图显隐
					if (activityLayout.getVisibility() == View.GONE) {
						activityLayout.setVisibility(View.VISIBLE);
					}
					if (couponLayout.getVisibility() == View.VISIBLE) {
						couponLayout.setVisibility(View.GONE);
					}
					txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.yellow));
					view1.setVisibility(View.VISIBLE);
					txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.gray));
					view2.setVisibility(View.GONE);
					txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.gray));
					view3.setVisibility(View.GONE);
					index = 1;
				}
				break;
			//即将开始
			case R.id.txt_prepare:
				if (index != 2 && activityVo != null) {
					try {
						// Same flow as the in-progress tab, but it reads the not-yet-started sale
						// block.
						if(null == activityVo.getData() || null == activityVo.getData().getPanicBuying() || null == activityVo.getData().getPanicBuying().getNotStartPanicBuying()) {
							UIUtil.doToast("无准备开始的抢购活动");
							return ;
						}
						if(activityHeader.getVisibility() == View.GONE) {
							activityHeader.setVisibility(View.VISIBLE);
						}
						if(myCount != null) {
							myCount.cancel();
							myCount = null;
						}
						//等待开始的抢购
						txtRepertory.setText("库存:" + activityVo.getData().getPanicBuying().getNotStartPanicBuying().getPanicBuyingItemSum());
						// The timer counts down to this sale's end time, computed the same way as
						// for the running sale.
						myCount = new MyCount((activityVo.getData().getPanicBuying().getNotStartPanicBuying().getEndTime() - (new Date()).getTime()), 1000);
						myCount.start();
						adapter.clearListData();
						adapter.addListData(activityVo.getData().getPanicBuying().getNotStartPanicBuying().getPanicBuyingItems());
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						UIUtil.doToast("无准备开始的抢购活动");
						return ;
					}
					//控制视图显隐
					if (activityLayout.getVisibility() == View.GONE) {
						activityLayout.setVisibility(View.VISIBLE);
					}
					if (couponLayout.getVisibility() == View.VISIBLE) {
						couponLayout.setVisibility(View.GONE);
					}
					txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.gray));
					view1.setVisibility(View.GONE);
					txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.yellow));
					view2.setVisibility(View.VISIBLE);
					txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.gray));
					view3.setVisibility(View.GONE);
					index = 2;

				}
				break;
			//优惠券
			case R.id.txt_coupon:
				// 没有登录
				if("".equals(getLoginUserId())) {
					UIUtil.doToast("请先登录");
					return;
				}
				//控制显示隐藏
				if (activityLayout.getVisibility() == View.VISIBLE) {
					activityLayout.setVisibility(View.GONE);
				}
				if (couponLayout.getVisibility() == View.GONE) {
					couponLayout.setVisibility(View.VISIBLE);
				}
				txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.gray));
				view1.setVisibility(View.GONE);
				txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.gray));
				view2.setVisibility(View.GONE);
				txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.yellow));
				view3.setVisibility(View.VISIBLE);
				//如果是第一页，去获取优惠券
				if (pageNo == 1) {
					getCouponData();
				}
				//如果广告没有获取到，去获取一次
				if (!isGetCouponAd) {
					getAd(COUPON_PER);
				}
				// This tab has no index guard, so every tap repeats the steps above.
				index = 3;
				break;
		}
	}

	/**
	 * 获取广告接口
	 */
	private void getAd(final String parameter) {
		// The request body comes from URL.getADV for the position key. Only the first result group
		// is used, and only if it has ads.
		VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV(parameter), new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e(TAG, "appactivitybanner = " + response);
				AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
				if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
					AdvResult advResult = vo.getList().get(0);
					if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
						// Two separate checks: a key matching neither constant fills no gallery.
						if (parameter.equals(ACTIVITY_PER)) {
							showAd(advResult.getAdvList(), actImageG);
						}
						if (parameter.equals(COUPON_PER)) {
							isGetCouponAd = true;
							showAd(advResult.getAdvList(), coupImageG);
						}
					}
				}
			}
		});
	}
	/** 动态显示广告 */
	private int displayWidth;
	/**
	 * 显示广告
	 * @param advList	广告list
	 * @param imagePager	ImageGallery
	 */
	private void showAd(final List<Adv> advList, ImageGallery imagePager) {
		// Builds one ImageView per ad. Each loads its image from the image host plus the ad's
		// resUrl, uses a default placeholder, and sends taps to skip with the ad's type and
		// content.
		ArrayList<ImageView> imageViews = new ArrayList<>();
		for (int i = 0; i < advList.size(); i++) {
			final Adv adv = advList.get(i);
			final ImageView view = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), view, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			imageViews.add(view);
		}
		// The gallery gets the page count, then an adapter over the built views.
		imagePager.startScroll(imageViews.size());
		imagePager.setAdapter(new ImageGalleryAdapter(imageViews));
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 获取优惠券
	 */
	private void getCouponData() {
		// Fixed page size of 10; the member id comes from the login id and the page from pageNo.
		VolleyUtils.requestGetService("http://www.shop.example/couponApi/getCouponList" + "?memberId=" + getLoginUserId() + "&pageSize=10" + "&pageNo="+ pageNo,
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG,"getCouponData ="+ response);
						// Both pull indicators are closed whichever gesture started the load.
						couponReListView.onPullUpRefreshComplete();
						couponReListView.onPullDownRefreshComplete();
						CouponVo vo = GsonUtil.deser(response, CouponVo.class);
						// An unparsable response only shows the no-data hint; the list is left as
						// it was.
						if (vo == null) {
							conHintTxt.setVisibility(View.VISIBLE);
						} else {
							// A result of 1 means success; any other value shows the server
							// message and changes nothing.
							if(vo.getResult() == 1) {
								// The first page clears old rows and re-attaches the adapter.
								if (pageNo == 1) {
									couponAdapter.clearListData();
									couListView.setAdapter(couponAdapter);
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									conHintTxt.setVisibility(View.GONE);
									couponAdapter.addListData(vo.getList());
									couponAdapter.notifyDataSetChanged();
									// Advanced only after rows arrive, so the next pull-up asks
									// for the following page.
									pageNo++;
								} else {
									// An empty page ends paging; pull-up stays off until a
									// pull-down turns it back on.
									UIUtil.doToast("无更多优惠券");
									// 不能再上拉。
									couponReListView.setPullLoadEnabled(false);
								}
							} else{
								UIUtil.doToast(vo.getMsg());
							}
						}
					}
					// pageNo is left unchanged on error, so the next pull retries the same page.
					@Override
					public void onError() {
						super.onError();
						couponReListView.onPullUpRefreshComplete();
						couponReListView.onPullDownRefreshComplete();
					}
		});
	}
	
	/** 设定跳转地址 */
	private void skip(int operationType, String operationContent) {
		// Routes a banner tap. Type 1 opens a web page only for a non-empty URL. Type 2 opens a
		// product by id and type 3 opens a store. Type 4 opens the coupon list only when the
		// content is "0". Any other type does nothing.
		switch (operationType) {
			case 1: // 跳转到网页
				if (!TextUtils.isEmpty(operationContent)) {
					transfer(ActWeb.class, operationContent, "url", 0);
				}
				break;
			case 2: // 商品详情
				transfer(ActProductInfo.class, operationContent + "", "goodsId");
				break;
			case 3: // 店铺详情
				transfer(ActStoreDetails.class, operationContent, "storeId");
				break;
			case 4: // 跳转优惠卷页面(手机端)
				if ("0".equals(operationContent)) {
					// With no logged-in user, App is told to show coupons and the login screen
					// opens in place of the coupon list.
					if (getLoginUser() == null) {
						App.getInstance().setIsShowCoupon(true);
						transfer(ActLogin.class);
					} else {
						transfer(ActCouponList.class);
					}
				}
				break;
		}
	}


	/**
	 * A concrete subclass fixes the generic type so GsonUtil.deser can be given a plain class.
	 */
	class AdvResultVO extends ResultVo<AdvResult> {
	}
	
	/***
	 * 优惠券
	 *
	 */
	class CouponVo extends ResultVo<CouponListVo> {
	}


	/**
	 * 倒计时器
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Both arguments are in ms; callers pass 1000, so onTick runs about once a second.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			LogUtil.e(TAG, "millisInFuture=" + millisInFuture);
		}
	
		@Override
		public void onFinish() {
			// Zeros all three bars and labels when the end time is reached.
			countDown1.setProgress(0, "0.0");
			countDown2.setProgress(0, "0.0 ");
			countDown3.setProgress(0, "0.0");
			countDownTxt1.setText("0");
			countDownTxt2.setText("0");
			countDownTxt3.setText("0");
		}
	
		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining ms into days, hours, minutes and seconds. For example,
			// 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
			long day = millisUntilFinished / (1000 * 60 * 60 * 24);
			long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (60 * 1000);
			long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (60 * 1000)) / (1000);
			String str = "";
			if (day > 0) {
				str += day + "天" + hour + ":" + minute + ":" + second;
			} else {
				str += hour + ":" + minute + ":" + second;
			}
			// Progress scales each part: hours use 4.17, so 0–23 maps to 0–95, and minutes and
			// seconds use 1.66, so 0–59 maps to 0–97. The hour bar's progress uses the hour alone,
			// while its label shows total hours: 1 day 1 hour gives progress 4 and label "25".
			countDown1.setProgress((int) (hour * 4.17), day * 24 + hour + "");
			countDown2.setProgress((int) (minute * 1.66), minute + "");
			countDown3.setProgress((int) (second * 1.66), second + "");
			// Total hours, days included, so a span of more than a day still shows fully, for
			// example 25.
			countDownTxt1.setText((day * 24 + hour) + "");
			countDownTxt2.setText(minute + "");
			countDownTxt3.setText(second + "");
		}
	}

}
