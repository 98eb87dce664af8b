/*
 * Shows a pull-to-refresh list of floor entries beneath a header that holds a search box, a paged
 * banner carousel, a horizontal ad strip, three large banner images and a horizontal goods strip.
 * onCreateView builds the list, and initHeaderView wires the header and starts the floor and ad
 * requests, while the header payload arrives only through getHeaderData. A pull-down repeats all
 * three loads. The header response is cached in resultVo, so it is requested only until one reply
 * parses. Every banner and ad click goes through skip, which turns an operation type and content
 * into the screen to open.
 */
package com.fenlero.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActLogin;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.BaseFragment;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.activity.SearchResultActivity;
import com.fenlero.android.adapter.HotProFragListAdapter;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.IndexHome;
import com.fenlero.entity.PanicBuyingVo;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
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
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 描述：今日新品的Fragment
 */
public class TodayRroductFragment extends BaseFragment {

	/**
	 * Pull-to-refresh wrapper; its refreshable view contains the real ListView and the no-data
	 * hint.
	 */
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ImageGallery imagePager;
	private ProsLayout prosLayout;
	private HotProFragListAdapter listAdapter;
	private DisplayImageOptions options;
	private TextView txtSearch;
	private EditText editSearch;
	private String TAG = "TodayRroductFragment";
	/**
	 * Screen width from App, read before initHeaderView so the header heights can be derived from
	 * it.
	 */
	private int displayWidth;
	/** 返回Json字符串对应的对象 */
	private ReturnVo resultVo;
	/**
	 * Horizontal ad strip filled by getAd; it is shown only when the ad slot returns entries.
	 */
	private MyHorizontalScrollView hotProLikeAd;
	private LinearLayout layoutPanicbuy;
	private TextView hintTxt;
	/**
	 * Last class id passed to getHeaderData, reused by pull-down refresh.
	 */
	private String classId;
	private PanicBuyingVo panicBuyingVo;
	private boolean isNext;
	private LinearLayout BigAdLayout;
	private ImageView imgbigAd1;
	private ImageView imgbigAd2;
	private ImageView imgbigAd3;
	private MyHorizontalScrollView scrollView1;
	private MyHorizontalScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Root layout for the pull-to-refresh list; the header is inflated separately below.
		View view = inflater.inflate(R.layout.fragment_hot_product, null);
		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		this.listAdapter = new HotProFragListAdapter(getActivity());
		displayWidth = App.getInstance().getDisplayWidth();
		this.refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.hot_pro_listview);
		// Pull-down reloads the ad strip, the header and the floor list, and pull-up does nothing;
		// only getFloorList ends the refresh animation, on success and on error.
		this.refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<View> refreshView) {

						getAd();// 热点广告
						// Sends a request only while resultVo is still null, so after one parsed
						// reply a refresh redraws nothing in the header.
						getHeaderData(classId);
						getFloorList();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<View> refreshView) {

					}

				});
		// The list and the empty hint both sit inside the refreshable view, so they are looked up
		// there rather than in the root.
		this.listView = (ListView) refreshListView.getRefreshableView()
				.findViewById(R.id.lv);
		this.hintTxt = (TextView) refreshListView.getRefreshableView()
				.findViewById(R.id.tv_nodata);
		this.hintTxt.setVisibility(View.GONE);

		// The header must be added before setAdapter, because older ListView versions reject
		// addHeaderView after an adapter is set.
		View headerview = inflater.inflate(R.layout.hot_pro_fragment_header,
				null);
		initHeaderView(headerview);
		listView.addHeaderView(headerview);
		listView.setAdapter(listAdapter);
		return view;
	}

	/**
	 * 
	 * 方法描述 ：主界面头部初始化方法 :void
	 * 
	 * @param view
	 */
	private void initHeaderView(View view) {

		view.findViewById(R.id.layout1).setVisibility(View.GONE);

		// Banner heights follow the screen width: at 1080 px, 1080/1.622 gives a big-banner height
		// of 665 and 1080/2.622 gives a carousel height of 411, after truncation to int.
		int ad48_96 = (int) (displayWidth / 1.622);
		LinearLayout.LayoutParams ad2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayWidth / 2.622));
		view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(ad2);
		imagePager = (ImageGallery) view
				.findViewById(R.id.txt_hot_product_ad);
		prosLayout = (ProsLayout) view
				.findViewById(R.id.hot_product_pros);

		scrollView = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView);

		scrollView1 = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView1);
		// Both goods strips start hidden; setDataInHeader only ever hides scrollView1 again when
		// its list is empty.
		scrollView1.setVisibility(View.GONE);

		scrollView.setVisibility(View.GONE);
		hotProLikeAd = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView3);
		BigAdLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ad48_96);
		BigAdLayout.setLayoutParams(layoutParams);

		imgbigAd1 = (ImageView) view.findViewById(R.id.img_bigad1);
		imgbigAd2 = (ImageView) view.findViewById(R.id.img_bigad2);
		imgbigAd3 = (ImageView) view.findViewById(R.id.img_bigad3);
		layoutPanicbuy = (LinearLayout) view.findViewById(R.id.layout_panicbuy);
		// The panic-buy block is hidden here, and nothing in this class makes it visible again.
		layoutPanicbuy.setVisibility(View.GONE);
		txtSearch = (TextView) view.findViewById(R.id.txt_search);
		editSearch = (EditText) view.findViewById(R.id.edit_search);
		View searchLayout1 = view.findViewById(R.id.search_layout1);
		searchLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is refused, so a query of spaces is still saved and
				// searched.
				String content = editSearch.getText().toString();
				if ("".equals(content)) {
					UIUtil.doToast("请输入搜索内容");
				} else {
					DbUtils dbUtils = App.getInstance().getDbUtils();
					SearchRecordVo searchRecord = new SearchRecordVo();
					searchRecord.setSearchContent(content);
					searchRecord.setDate(new Date().getTime());
					// A failed history save is ignored so the search still opens.
					try {
						dbUtils.save(searchRecord);
					} catch (Exception e) {

					}
					Intent intent = new Intent(getActivity(),
							SearchResultActivity.class);
					intent.putExtra("searchcontent", content);
					startActivity(intent);
					// Cleared after the result screen has been started, so the box is empty on
					// return.
					editSearch.setText("");

				}
			}
		});

		// Header setup starts the floor and ad requests itself; the classified header data waits
		// for getHeaderData.
		getFloorList();
		// 广告位图
		getAd();
	}

	/**
	 * Loads the mini-banner ad slot and uses only the first AdvResult in the reply. If the reply
	 * or its list is null or empty, the strip keeps its current visibility; only an empty advList
	 * hides it.
	 */
	private void getAd() {

		VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV(
				"apptodaypublishminibanner"), new ResultListenerImpl(
				getActivity()) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.e(TAG, "appbanner = " + result);

				final AdvResultVO resultVO = GsonUtil.deser(result,
						AdvResultVO.class);
				if (resultVO != null) {

					if (resultVO.getList() != null
							&& resultVO.getList().size() > 0) {
						final AdvResult advResult = resultVO.getList().get(0);

						if (advResult.getAdvList() != null
								&& advResult.getAdvList().size() > 0) {

							hotProLikeAd.setVisibility(View.VISIBLE);
							HotProLikeAdAdapter likeAdAdapter = new HotProLikeAdAdapter(
									getActivity(), advResult.getAdvList());
							hotProLikeAd.initDatas(likeAdAdapter);
							hotProLikeAd
									.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
										@Override
										public void onClick(View view, int pos) {
											// pos indexes the same advList that was handed to the
											// adapter, so the click reads that entry's type and
											// content.
											int type = advResult.getAdvList()
													.get(pos).getOperationType();
											String connect = advResult
													.getAdvList().get(pos)
													.getOperationContent();
											skip(type, connect);
										}
									});
						} else {
							hotProLikeAd.setVisibility(View.GONE);

						}
					}

				}

			}
		});
	}

	/**
	 * 
	 * 方法描述 ： 获取主界面头部的数据
	 * 
	 * @param classId
	 */
	public void getHeaderData(String classId) {
		 // Stored before the cache check so a later pull-down uses the newest id even when no
		 // request is sent.
		 this.classId=classId;
		// A non-null resultVo acts as a cache; a reply that fails to parse leaves it null, so the
		// next call tries again.
		if (resultVo == null) {
			LogUtil.e(TAG, "classId =" + classId);
			VolleyUtils.requestGetService("http://www.shop.example/goods/api/classinfo?classId=" + classId,
					new ResultListenerImpl(getActivity()) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							LogUtil.e("TAG", "getHeaderData =" + result);
							resultVo = GsonUtil.deser(result, ReturnVo.class);
							if (resultVo != null) {
								showHeader(classId,resultVo);
							}
						}

						@Override
						public void onError() {
							super.onError();
						}

					});
		}
	}

	/**
	 * 
	 * 方法描述 ：显示头部数据
	 * 
	 * @param returnVo
	 *            :void
	 */
	private void showHeader(String classId,ReturnVo returnVo) {

		// The carousel is rebuilt only for a non-empty ad list, so an empty list leaves any
		// earlier carousel in place.
		if (returnVo.getData().getAdvList() != null
				&& returnVo.getData().getAdvList().size() > 0) {
			showAd(returnVo.getData().getAdvList());
		}

		
		// Header data has arrived, so the no-data hint stays hidden.
		hintTxt.setVisibility(View.GONE);
		
			setDataInHeader(returnVo.getData());
	}

	/**
	 * 
	 * 方法描述 ：显示广告条
	 * 
	 * @param advList
	 *            :void
	 */
	private void showAd(List<ProClassifyAdvList> advList) {
		// Builds one ImageView per ad, loads its image from the image host plus resUrl, and binds
		// a click to skip with that ad's own type and content.
		final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();// 传给轮播适配器的图片
		for (int i = 0; i < advList.size(); i++) {
			final ProClassifyAdvList adv = advList.get(i);
			ImageView advImagView = (ImageView) getActivity()
					.getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(),
					advImagView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			advImagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip(adv.getOperationType(), adv.getOperationContent());
				}
			});

			imageViews.add(advImagView);
		}
		ImageGalleryAdapter pagerAdapter = new ImageGalleryAdapter(imageViews);
		this.imagePager.setAdapter(pagerAdapter);
		// The indicator gets one mark per page and starts on the first one: three ads give three
		// marks with mark 0 active, and onPageSelected keeps it in step while paging.
		this.prosLayout.setProSize(imageViews.size());
		this.prosLayout.setCurrentPro(0);
		this.imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				TodayRroductFragment.this.prosLayout.setCurrentPro(position);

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
	 * 
	 * 方法描述 ：设置头部的数据
	 * 
	 * @param headerVo
	 *            :void
	 */
	private void setDataInHeader(final ProClassifyHeaderVo headerVo) {

		// Only the first image path decides: an empty string hides all three big banners, and
		// anything else loads all three paths as they stand, each tile opening its own type and
		// content through skip.
		if ("".equals(headerVo.getAppBannerImg1())) {
			BigAdLayout.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://image.shop.example" + headerVo.getAppBannerImg1(), imgbigAd1,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.shop.example" + headerVo.getAppBannerImg2(), imgbigAd2,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.shop.example" + headerVo.getAppBannerImg3(), imgbigAd3,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			imgbigAd1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip(headerVo.getAppBannerOptType1(),
							headerVo.getAppBannerOptContent1());
				}
			});
			imgbigAd2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip(headerVo.getAppBannerOptType2(),
							headerVo.getAppBannerOptContent2());
				}
			});
			imgbigAd3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skip(headerVo.getAppBannerOptType3(),
							headerVo.getAppBannerOptContent3());
				}
			});
		}

		// A null or empty goods list hides the strip; otherwise each item opens product details,
		// passing its goodsId as a string under the goodsId key.
		if (headerVo.getGoodsList() == null
				|| headerVo.getGoodsList().size() == 0) {
			scrollView1.setVisibility(View.GONE);

		} else {
			ProClassifyAdAdapter adapter = new ProClassifyAdAdapter(
					getActivity(), headerVo.getGoodsList());
			scrollView1.initDatas(adapter);
			scrollView1
					.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
						@Override
						public void onClick(View view, int pos) {
							transfer(ActProductInfo.class, headerVo
									.getGoodsList().get(pos).getGoodsId() + "",
									"goodsId");
						}
					});
		}

	}

	/**
	 * Loads the floor list with no parameters. On success and on error it ends the pull-down
	 * animation first. The rows are replaced only when the reply holds a non-empty list, so an
	 * empty or unparsable reply keeps the rows already shown.
	 */
	private void getFloorList() {

		VolleyUtils.requestService("http://www.shop.example/floor/api/todaypublishfloorList", null,
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.e(TAG, result);
						if (null != refreshListView) {
							refreshListView.onPullDownRefreshComplete();
						}
						IndexListResult index = GsonUtil.deser(result,
								IndexListResult.class);
						if (index != null) {
							if (index.getList() != null
									&& index.getList().size() > 0) {
								listAdapter.clearListData();
								// The list is cleared before adding so a refresh replaces the rows
								// instead of appending to them.
								listAdapter.addListData((List<IndexHome>) index
										.getList());
								listAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
						if (null != refreshListView) {
							refreshListView.onPullDownRefreshComplete();
						}
					}

				});
	}

	/***
	 * 
	 * 内部类 :楼层列表的返回结果
	 * 
	 */
	class IndexListResult extends ResultVo<IndexHome> {

	}

	/**
	 * Gson target for the header response; only data is read, by showHeader and setDataInHeader.
	 */
	class ReturnVo {
		private int result; // 接口返回码
		private String msg; // 接口返回
		private ProClassifyHeaderVo data;

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public ProClassifyHeaderVo getData() {
			return data;
		}

		public void setData(ProClassifyHeaderVo data) {
			this.data = data;
		}

	}

	/**
	 * @param type
	 *            1.进入h5 2.进入商品详情 3.进入商家 4.内容为0时，未登录进入登录界面，已登录进入领券中心
	 * @param connect
	 *            进入条目的id或链接
	 */
	private void skip(int type, String connect) {

		// For example, type 2 with content "15" opens product details with goodsId "15", and type
		// 3 opens the store screen with the content as storeId. Any other type, including 0, does
		// nothing.
		switch (type) {
		case 1:
			// An empty or null URL is ignored, so the web screen is never opened without an
			// address.
			if (!TextUtils.isEmpty(connect)) {
				transfer(ActWeb.class, connect, "url", 0);
			}
			break;
		case 2:
			transfer(ActProductInfo.class, connect + "", "goodsId");
			break;
		case 3:
			transfer(ActStoreDetails.class, connect, "storeId");
			break;
		case 4:
			// Type 4 acts only when the content is exactly "0". A missing login user sets the
			// show-coupon flag on App before opening login, and a logged-in user goes straight to
			// the coupon list.
			if ("0".equals(connect)) {
				if (super.getLoginUser() == null) {
					App.getInstance().setIsShowCoupon(true);
					transfer(ActLogin.class);
				} else {
					transfer(ActCouponList.class);
				}
			}
			break;
		default:
			break;
		}

	}

	
	 /**
	  * Gson target for the ad-slot response; getAd reads only the first AdvResult of its list.
	  */
	 class AdvResultVO extends ResultVo<AdvResult> {
		
	}

}
