/*
 * Builds the shop home tab: a pull-to-refresh list of floor sections under a large header holding
 * a banner carousel, a mini-ad strip, a flash-sale panel with a live countdown, a custom goods
 * module, three big ad images and a search box. Creating the view inflates the header, and wiring
 * it fires four independent network loads (two ad groups, the like-list data and the floor list);
 * a pull-down reruns the same four. Each response callback fills its own header section, hides it
 * when data is missing, or refills the list adapter. The flash-sale state is shared through
 * panicBuyingVo, isNext and myCount: getLikeData sets them, the next/previous toggle reads them,
 * and only one countdown runs at a time until onDestroyView cancels it.
 */
package com.fenlero.android.NewHomePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.activity.SearchResultActivity;
import com.fenlero.android.adapter.HotProDiySimAdapter;
import com.fenlero.android.adapter.HotProFragListAdapter;
import com.fenlero.android.adapter.HotProFragTicketAdapter;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.HotProRushBuyAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.android.homepage.MainActivity;
import com.fenlero.entity.ActivePanicBuyingVo;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.FeaturedVo;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.IndexHome;
import com.fenlero.entity.LikeListRootVo;
import com.fenlero.entity.PanicBuyingItemsVo;
import com.fenlero.entity.PanicBuyingVo;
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
import com.fenlero.widget.MyProgressBar;
import com.fenlero.widget.ProsLayout;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotProductFragment extends BaseFragment {
	private String TAG = HotProductFragment.class.getSimpleName();

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private HotProFragListAdapter listAdapter;

	private ProsLayout prosLayout;
	private ImageGallery imagePager;
	private DisplayImageOptions options;

	private int displayWidth;

	private MyHorizontalScrollView scrollView;
	private MyHorizontalScrollView scrollView1;
	private MyHorizontalScrollView scrollView2;
	private MyHorizontalScrollView hotProLikeAd;

	private ImageView imgbigAd1;
	private ImageView imgbigAd2;
	private ImageView imgbigAd3;

	private LinearLayout BigAdLayout;

	/**
	 * 商品内容
	 */
	private LinearLayout layoutPanicbuy;
	private MyProgressBar countDown1;// 时
	private MyProgressBar countDown2;// 分
	private MyProgressBar countDown3;// 秒

	private TextView countDownTxt1;// 时
	private TextView countDownTxt2;// 分
	private TextView countDownTxt3;// 秒

	/**
	 * The single running countdown; replaced in initRushBuy and cancelled in onDestroyView so that
	 * no stale timer keeps writing to the countdown views.
	 */
	private MyCount myCount;

	private TextView txtItemSum;// 总场次
	private TextView txtPurcTimeHint;// 抢购时间的提示
	private TextView txtNextTime;// 抢购时间
	private LinearLayout nextLayout;// 下一波
	private TextView txtNext;// 下一波
	/**
	 * False while the active sale is shown, true while the upcoming one is; getLikeData resets it
	 * to false on every successful load.
	 */
	private boolean isNext;// 是否是下一波

	private TextView hintTxt;
	/**
	 * 搜索模块
	 */
	private TextView txtSearch;
	private EditText editSearch;

	private TextView headerTxtModule;
	private TextView headerTxtClassify;

	/**
	 * Set only by getLikeData when an active sale with items exists; the next/previous toggle does
	 * nothing until then.
	 */
	private PanicBuyingVo panicBuyingVo;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_product, null);

		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		listAdapter = new HotProFragListAdapter(getActivity());
		displayWidth = App.getInstance().getDisplayWidth();

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.hot_pro_listview);

		// A pull-down repeats the same four loads that initHeaderView starts on creation; pull-up
		// is left empty because the list has no paging.
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<View> refreshView) {
						getAd("appbanner");
						getAd("appminiads");
						getLikeData();
						getFloorList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<View> refreshView) {

					}

				});

		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);

		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(
				R.id.tv_nodata);
		hintTxt.setVisibility(View.GONE);

		// The header is wired, and its network requests started, before it is attached, so
		// callbacks can arrive at any time after this point.
		View headerView = inflater.inflate(
				R.layout.hot_pro_fragment_header, null);
		initHeaderView(headerView);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);

		listView.setAdapter(listAdapter);
		return view;
	}

	private void initHeaderView(View view) {
		// Heights follow screen width so the images keep a fixed ratio; for a width of 1080 the
		// big-ad row gets 1080 / 1.622 = 665 px and the gallery 1080 / 2.622 = 411 px after
		// truncation.
		double height = displayWidth / 1.622;
		Double Notheight = (double) (displayWidth / 2.622);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Notheight.intValue());
		view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(layout);

		imagePager = (ImageGallery) view
				.findViewById(R.id.txt_hot_product_ad);
		prosLayout = (ProsLayout) view
				.findViewById(R.id.hot_product_pros);
		scrollView = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView);
		scrollView1 = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView1);
		scrollView2 = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView2);
		hotProLikeAd = (MyHorizontalScrollView) view
				.findViewById(R.id.MyHorizontalScrollView3);
		BigAdLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
		BigAdLayout.setLayoutParams(layoutParams);

		imgbigAd1 = (ImageView) view.findViewById(R.id.img_bigad1);
		imgbigAd2 = (ImageView) view.findViewById(R.id.img_bigad2);
		imgbigAd3 = (ImageView) view.findViewById(R.id.img_bigad3);

		layoutPanicbuy = (LinearLayout) view
				.findViewById(R.id.layout_panicbuy);
		countDown1 = (MyProgressBar) view
				.findViewById(R.id.count_down1);
		countDown2 = (MyProgressBar) view
				.findViewById(R.id.count_down2);
		countDown3 = (MyProgressBar) view
				.findViewById(R.id.count_down3);

		countDownTxt1 = (TextView) view.findViewById(R.id.time1);
		countDownTxt2 = (TextView) view.findViewById(R.id.time2);
		countDownTxt3 = (TextView) view.findViewById(R.id.time3);

		headerTxtModule = (TextView) view
				.findViewById(R.id.txt_module);
		headerTxtClassify = (TextView) view
				.findViewById(R.id.txt_classify);

		txtSearch = (TextView) view.findViewById(R.id.txt_search);
		editSearch = (EditText) view.findViewById(R.id.edit_search);

		txtItemSum = (TextView) view
				.findViewById(R.id.txt_itemSum);
		txtNext = (TextView) view.findViewById(R.id.txt_next);
		txtNextTime = (TextView) view
				.findViewById(R.id.txt_next_time);
		nextLayout = (LinearLayout) view
				.findViewById(R.id.next_layout);// 下一波
		txtPurcTimeHint = (TextView) view
				.findViewById(R.id.txt_purchase_time_hint);

		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下一波按钮
				if (panicBuyingVo != null) {
					// Toggles between the active sale and the not-started sale, swapping the label
					// and rebuilding the panel and timer through initRushBuy with the new flag.
					if (!isNext) {
						// ---点击的是“下一波”
						isNext = true;
						txtNext.setText("上一波");
						initRushBuy(
								panicBuyingVo.getNotStartPanicBuying(), isNext);
					} else {
						// ---点击的是“上一波”
						isNext = false;
						txtNext.setText("下一波");
						initRushBuy(
								panicBuyingVo.getCtivePanicBuyingVo(), isNext);

					}
				}

			}
		});

		// ----- 广告
		getAd("appbanner");// 首页顶部大banner
		getAd("appminiads");// 商品上方广告条
		// 猜您喜欢轮播
		getLikeData();
		getFloorList();

		view.findViewById(R.id.search_layout1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = editSearch.getText().toString();
						// Blank input only shows a toast; nothing is saved or opened.
						if ("".equals(content)) {
							UIUtil.doToast("请输入搜索内容");
						} else {
							DbUtils dbUtils = App.getInstance()
									.getDbUtils();
							SearchRecordVo recordVo = new SearchRecordVo();
							recordVo.setSearchContent(content);
							recordVo.setDate(new Date().getTime());
							// A failed history save is swallowed so the search page still opens.
							try {
								dbUtils.save(recordVo);
							} catch (Exception e) {
							}
							Intent intent = new Intent(
									HotProductFragment.this.getActivity(),
									SearchResultActivity.class);
							intent.putExtra("searchcontent", content);
							startActivity(intent);
							// The field is cleared after the activity starts, so returning to this
							// tab shows an empty box.
							editSearch.setText("");
						}
					}
				});
	}

	/***
	 * 广告轮播部分
	 */
	private void getAd(final String parameter) {

		// Fetches one ad group and routes it by parameter: "appbanner" feeds the top carousel and
		// "appminiads" feeds the horizontal strip.
		VolleyUtils.requestService("http://www.mall.example/advApi/adv",
				URL.getADV(parameter), new ResultListenerImpl(
						getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, "appbanner = " + response);
						final AdvResultVO vo = GsonUtil.deser(
								response, AdvResultVO.class);
						// Only the first AdvResult in the response is used; a null body or an
						// empty outer list leaves every view as it was.
						if (vo != null && vo.getList() != null) {
							if (vo.getList().size() > 0) {
								final AdvResult advResult = vo.getList()
										.get(0);
								if (advResult.getAdvList() != null
										&& advResult.getAdvList().size() > 0) {
									if (parameter.equals("appbanner")) {
										showAd(advResult.getAdvList());
									}
									if (parameter.equals("appminiads")) {
										hotProLikeAd.setVisibility(View.VISIBLE);
										HotProLikeAdAdapter adAdapter = new HotProLikeAdAdapter(
												getActivity(),
												advResult.getAdvList());

										hotProLikeAd.initDatas(adAdapter);
										// Each strip item hands its operation type and content to
										// MainActivity.skip, looked up by the clicked position in
										// the same list the adapter shows.
										hotProLikeAd
												.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

													@Override
													public void onClick(View view,
															int pos) {
														((MainActivity) getActivity())
																.skip(advResult
																		.getAdvList()
																		.get(pos)
																		.getOperationType(),
																		advResult
																				.getAdvList()
																				.get(pos)
																				.getOperationContent());

													}
												});
									}

								} else {
									// An empty ad list hides the mini strip but leaves the
									// carousel untouched, so a previous banner stays visible.
									if (parameter.equals("appminiads")) {
										hotProLikeAd.setVisibility(View.GONE);
									}

								}
							}
						}
					}
				});
	}

	/**
	 * Builds one clickable ImageView per Adv, using the image host joined with its resUrl, and
	 * passes them to the gallery with a matching page indicator.
	 */
	private void showAd(List<Adv> advList) {

		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < advList.size(); i++) {
			final Adv adv = advList.get(i);
			ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(
					R.layout.choice_ad_img, null);
			ImageLoader.getInstance().displayImage(
					"http://image.mall.example" + adv.getResUrl(),
					imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(adv
							.getOperationType(), adv
							.getOperationContent());
				}
			});
			views.add(imageView);
		}
		// The view count goes to startScroll and to the indicator; setCurrentPro(0) starts the
		// indicator on the first page, and the page listener keeps it in step.
		imagePager.startScroll(views.size());
		imagePager.setAdapter(new ImageGalleryAdapter(views));
		prosLayout.setProSize(views.size());
		prosLayout.setCurrentPro(0);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 当 imgGallery 地图片变化的同时，设置指引条的焦点
				prosLayout.setCurrentPro(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/***
	 * 猜您喜欢轮播部分
	 */
	private void getLikeData() {
		// Loads the flash-sale data and the featured block; nothing in the header changes unless
		// the result code is 1.
		VolleyUtils.requestGetService("http://www.mall.example/floor/api/likeList",
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LikeListRootVo vo = GsonUtil.deser(response,
								LikeListRootVo.class);

						if (vo != null && vo.getResult() == 1) {

							if (vo.getData().getPanicBuyingVo() != null) {
							}

							// Any exception while reading the nested sale data hides the whole
							// flash-sale panel instead of ending the callback.
							try {
								// The panel is shown only when an active sale exists with at least
								// one item; the "next" button appears only when the not-started
								// sale also has items.
								if (vo != null
										&& vo.getData().getPanicBuyingVo() != null
										&& vo.getData().getPanicBuyingVo()
										.getCtivePanicBuyingVo() != null
										&& vo.getData()
										.getPanicBuyingVo()
										.getCtivePanicBuyingVo()
										.getPanicBuyingItems().size() > 0) {
									// -------有抢购活动
									if (vo.getData().getPanicBuyingVo()
											.getNotStartPanicBuying() == null
											|| vo.getData().getPanicBuyingVo()
											.getNotStartPanicBuying()
											.getPanicBuyingItems().size() == 0) {
										// ---没有下一波
										nextLayout.setVisibility(View.GONE);
									} else {
										nextLayout.setVisibility(View.VISIBLE);
									}
									layoutPanicbuy.setVisibility(View.VISIBLE);
									// The fetched sale is stored for the toggle, and the view is
									// reset to the active sale even if the user had switched to
									// the next one.
									panicBuyingVo = vo.getData().getPanicBuyingVo();
									isNext = false;
									txtNext.setText("下一波");
									initRushBuy(vo.getData().getPanicBuyingVo()
											.getCtivePanicBuyingVo(), false);
								} else {
									layoutPanicbuy.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								layoutPanicbuy.setVisibility(View.GONE);
							}

							// --自定义模块
							initDiyModule(vo.getData().getFeatured());
							// ---自定义大广告
							intiBigAD(vo.getData().getFeatured());

						}
					}

					@Override
					public void onError() {

						super.onError();
					}
				});
	}

	/**
	 * 初始化抢购
	 */
	private void initRushBuy(final ActivePanicBuyingVo buyingVo,
			boolean isNext) {
		// Rebuilds the horizontal sale strip for the given wave; clicking an item opens the
		// product page with its itemId passed as the "goodsId" extra.
		HotProRushBuyAdapter adapter = new HotProRushBuyAdapter(
				getActivity(), buyingVo.getPanicBuyingItems());
		scrollView2.loadAllView(true);
		scrollView2.initDatas(adapter);
		scrollView2.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				transfer(ActProductInfo.class,
						((PanicBuyingItemsVo) buyingVo.getPanicBuyingItems().get(pos))
								.getItemId() + "", "goodsId");

			}
		});
		txtItemSum.setText("" + buyingVo.getPanicBuyingItemSum());

		String time = "";
		// The parameter, not the field, picks the branch: the load path passes false and the
		// toggle passes the field's new value.
		if (isNext) {
			// ---距离抢购开始
			txtPurcTimeHint.setText("距离抢购开始");
			if (buyingVo.getStartTimeStr() != null && !"".equals(buyingVo.getStartTimeStr())) {
				// Only the first ten characters of the start time are shown, cutting off any time
				// part after them.
				time = buyingVo.getStartTimeStr().substring(0, 10);
			}
		} else {
			// ---剩余抢购时间
			txtPurcTimeHint.setText("剩余抢购时间");
			// A non-empty end time must be at least 10 characters long.
			if (buyingVo.getEndTimeStr() != null && !"".equals(buyingVo.getEndTimeStr())) {
				time = buyingVo.getEndTimeStr().substring(0, 10);
			}
		}
		txtNextTime.setText(time + "");
		countDown1.setBelowStr("HOUR");// 改下面的字幕
		countDown2.setBelowStr("MIN");// 改下面的字幕
		countDown3.setBelowStr("SEC");// 改下面的字幕
		// The old timer is cancelled first so that two timers never update the same countdown
		// views.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		// The duration is measured from the current device clock: until the start for the next
		// wave, until the end for the active one. A time already past gives a non-positive
		// duration, which the timer ends at once, zeroing the display in onFinish.
		if (isNext) {
			// ---下一波
			myCount = new MyCount(buyingVo.getStartTime()
					- new Date().getTime(), 1000);
			myCount.start();
		} else {
			// --上一波
			myCount = new MyCount(buyingVo.getEndTime() - new Date().getTime(), 1000);
			myCount.start();
		}
	}

	/***** 初始化自定义模块 *******/
	private void initDiyModule(final FeaturedVo vo) {
		// A null block hides only the goods strip; the ticket strip and header texts keep their
		// current state.
		if (vo == null) {
			scrollView1.setVisibility(View.GONE);
		} else {
			if (vo.getGoodsList() == null
					|| vo.getGoodsList().size() == 0) {
				scrollView1.setVisibility(View.GONE);
			} else {
				HotProDiySimAdapter adapter1 = new HotProDiySimAdapter(
						getActivity(), vo.getGoodsList());
				scrollView1.initDatas(adapter1);
				scrollView1
						.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

							@Override
							public void onClick(View view, int pos) {

								// The tapped position indexes the same goodsList given to the
								// adapter, and its goodsId is sent as a string extra.
								transfer(ActProductInfo.class,
										((GoodsListVo) vo.getGoodsList().get(pos))
												.getGoodsId() + "",
										"goodsId");
							}
						});
			}
			// Shows the ticket strip only when diyGoodsList has items, and hides it again when a
			// later load returns none.
			if (vo == null
					|| vo.getDiyGoodsList() == null
					|| vo.getDiyGoodsList().size() == 0) {
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.VISIBLE);
				HotProFragTicketAdapter adapter = new HotProFragTicketAdapter(
						getActivity(), vo.getDiyGoodsList());
				scrollView.initDatas(adapter);
			}
			headerTxtClassify.setText(vo.getFloorName());
			headerTxtModule
					.setText(getUnNullString(vo.getAppBannerText(), ""));
			// Tapping the module title sends a local broadcast with the SWITCHOVER_BAR action,
			// whose receiver gets the content and type extras.
			headerTxtModule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(com.fenlero.android.homepage.MainActivity.SWITCHOVER_BAR);
					intent.putExtra("OptContent",
							vo.getAppBannerTextOptContent());
					// The type arrives as a string and goes through getUnNullString with "-1" as
					// the fallback; a non-numeric value makes parseInt throw inside the click
					// handler.
					intent.putExtra("OptType", Integer.parseInt(getUnNullString(
							vo.getAppBannerTextOptType(), "-1")));
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}
			});
		}
	}

	// -----自定义大广告
	private void intiBigAD(final FeaturedVo vo) {
		// Only the first image path decides whether the block is shown; when it is non-empty, all
		// three images and their click targets are set.
		if (vo != null
				&& (!"".equals(vo.getAppBannerImg1()))){
			ImageLoader.getInstance().displayImage(
					"http://image.mall.example"
							+ vo.getAppBannerImg1(), imgbigAd1,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.mall.example"
							+ vo.getAppBannerImg2(), imgbigAd2,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.mall.example"
							+ vo.getAppBannerImg3(), imgbigAd3,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

			// Each image sends its own numbered operation type and content to MainActivity.skip.
			imgbigAd1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							vo.getAppBannerOptType1(), vo.getAppBannerOptContent1());
				}
			});
			imgbigAd2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							vo.getAppBannerOptType2(), vo.getAppBannerOptContent2());
				}
			});
			imgbigAd3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							vo.getAppBannerOptType3(), vo.getAppBannerOptContent3());
				}
			});
		}else {
			// The big-ad row is hidden when the block is null or the first image path is empty.
			BigAdLayout.setVisibility(View.GONE);
		}

	}

	/***
	 * 楼层
	 *
	 */
	private void getFloorList() {
		// Loads the floor sections that make up the list rows below the header; the request has no
		// parameters.
		VolleyUtils.requestService("http://www.mall.example/floor/api/indexList", null,
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both refresh indicators are stopped on success so the pull-to-refresh
						// header settles whichever gesture started the load.
						refreshListView.onPullUpRefreshComplete();
						if (refreshListView != null) {
							refreshListView.onPullDownRefreshComplete();
						}
						final IndexListResult vo = GsonUtil.deser(
								response, IndexListResult.class);
						if (vo != null && vo.getList() != null) {
							// The adapter is replaced only by a non-empty list, so an empty
							// response keeps the previous floors on screen.
							if (vo.getList().size() > 0) {
								listAdapter.clearListData();
								listAdapter.addListData(vo.getList());
								listAdapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onError() {
						super.onError();

						// On error only the pull-down indicator is stopped; the list keeps its old
						// rows.
						if (refreshListView != null) {
							refreshListView.onPullDownRefreshComplete();
						}
					}
				});
	}

	/**
	 * Stops the countdown before the views go away so no later tick writes to the discarded
	 * header.
	 */
	@Override
	public void onDestroyView() {
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroyView();
	}

	/**
	 * 规格参数
	 */
	class GoodslistspecVo extends
			ResultVo<com.fenlero.entity.GoodslistspecVo> {

	}

	/**
	 * Concrete subclass of ResultVo with its type argument fixed, so GsonUtil.deser can be given a
	 * class that keeps the generic type for the floor list.
	 */
	class IndexListResult extends ResultVo<IndexHome> {

	}

	/**
	 * Same pattern as IndexListResult, for the advertisement response read by getAd.
	 */
	class AdvResultVO extends ResultVo<AdvResult> {

	}

	/**
	 * Countdown for the flash-sale panel: onTick splits the remaining time into hours, minutes and
	 * seconds for the three progress bars and their texts, and onFinish sets them all to zero.
	 */
	class MyCount extends CountDownTimer {
		/**
		 *
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            表每多少毫秒，调用一次方法:表示1秒调用一次
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 定时完成
			countDown1.setProgress(0, "0.0");
			countDown2.setProgress(0, "0.0 ");
			countDown3.setProgress(0, "0.0");
			countDownTxt1.setText("0");
			countDownTxt2.setText("0");
			countDownTxt3.setText("0");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 定时过程
			String time;

			// Splits the remainder step by step; for 90,061,000 ms this gives day 1, hour
			// (90,061,000 - 86,400,000) / 3,600,000 = 1, min 61,000 / 60,000 = 1 and s 1.
			long day = millisUntilFinished / 86400000;
			long hour = (millisUntilFinished - 1000 * 60 * 60 * 24 * day) / (1000 * 60 * 60);
			long min = (millisUntilFinished - 1000 * 60 * 60 * 24 * day - 1000 * 60 * 60
					* hour)
					/ (1000 * 60);
			long s = (millisUntilFinished - 1000 * 60 * 60 * 24 * day
					- 1000 * 60 * 60 * hour - 1000 * 60 * min) / 1000;

			if (day > 0) {
				time = day + "天" + hour + ":" + min + ":" + s;
			} else {
				time = hour + ":" + min + ":" + s;
			}
			// Days are folded into the hour label, so 1 day and 1 hour shows 25; the bar fill uses
			// only the 0–23 hour part times 4.17, giving 95 at 23 hours.
			countDown1.setProgress((int) (hour * 4.17), (day * 24 + hour) + "");
			// Minutes and seconds are scaled by 1.66, so 59 fills to (int) 97.94 = 97.
			countDown2.setProgress((int) (min * 1.66), min + "");
			countDown3.setProgress((int) (s * 1.66), s + "");
			countDownTxt1.setText((day * 24 + hour) + "");
			countDownTxt2.setText(min + "");
			countDownTxt3.setText(s + "");
		}
	}
}
