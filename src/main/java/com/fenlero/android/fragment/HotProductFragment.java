/*
 * Builds a home tab as a pull-to-refresh list whose header holds a search box, a banner carousel,
 * a mini-ad strip, a flash-sale strip with a live countdown, a featured goods floor and three
 * large banners, with floor rows below it. onCreateView wires the list and header, and four
 * network requests (two ad slots, the like list and the floor list) fill these sections
 * asynchronously; a pull-down reissues the same four. The like-list response stores the sale data
 * that the next-round toggle later switches between, and each sale round replaces the single
 * countdown timer. Clicks on ads and banners go through skip, which picks the target screen from a
 * numeric operation type.
 */
package com.fenlero.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.ActLogin;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.BaseFragment;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.activity.MainActivity;
import com.fenlero.android.activity.SearchResultActivity;
import com.fenlero.android.adapter.HotProDiySimAdapter;
import com.fenlero.android.adapter.HotProFragListAdapter;
import com.fenlero.android.adapter.HotProFragTicketAdapter;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.HotProRushBuyAdapter;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.ActivePanicBuyingVo;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.FeaturedVo;
import com.fenlero.entity.IndexHome;
import com.fenlero.entity.LikeListRootVo;
import com.fenlero.entity.PanicBuyingVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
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
import com.fenlero.widget.MyHorizontalScrollView.OnItemClickListener;
import com.fenlero.widget.MyProgressBar;
import com.fenlero.widget.ProsLayout;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 精品Fragment
 */
public class HotProductFragment extends BaseFragment {
	/**
	 * Log tag used when printing ad responses.
	 */
	private String TAG = "HotProductFragment";
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView hintTxt;
	private ImageGallery imagePager; // 轮播图
	private MyHorizontalScrollView scrollView, scrollView1, scrollView2,hotProLikeAd;
	private EditText editSearch;
	private  LinearLayout BigAdLayout;
	private TextView txtSearch, txtItemSum, txtNext,
			txtNextTime,headerTxtModule,headerTxtClassify;
	private ImageView imgbigAd1, imgbigAd2, imgbigAd3;
	/**
	 * Which sale round the strip shows: false for the active round, true for the not-started
	 * round; reset to false whenever new like-list data arrives.
	 */
	private boolean isNext;
	/**
	 * Screen width in pixels, read once in onCreateView and used to size header sections before
	 * initHeaderView runs.
	 */
	private int displayWidth;
	private LinearLayout nextLayout,layoutPanicbuy;
	private MyProgressBar countDown1, countDown2, countDown3;
	private TextView countDownTxt1, countDownTxt2, countDownTxt3;
	/**
	 * The only running countdown; initRushBuy and onDestroyView cancel it before replacing or
	 * dropping it, so no two timers write the same views.
	 */
	private MyCount myCount;
	/**
	 * Last sale data from the like-list response, kept so the next-round toggle can switch rounds
	 * without another request; null until a response has an active round with items.
	 */
	private PanicBuyingVo panicBuyingVo;
	/**
	 * Shared image options with the default placeholder, used by the carousel images.
	 */
	private DisplayImageOptions options;

	/**
	 * Adapter for the floor rows under the header; getFloorList replaces its data.
	 */
	private HotProFragListAdapter listAdapter;
	private ProsLayout prosLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hot_product, null);
		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		listAdapter = new HotProFragListAdapter(getActivity());
		displayWidth=App.getInstance().getDisplayWidth();
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.hot_pro_listview);
		// Pulling down reloads every section; the refresh indicator is finished in getFloorList's
		// callbacks, and pulling up does nothing.
		refreshListView.setOnRefreshListener(new OnRefreshListener<View>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
				getAd("appbanner");
				getAd("appminiads");
				getLikeData();
				getFloorList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
				
			}
		});
	 
		// The list and the no-data hint live inside the refreshable view, not in the fragment
		// layout directly.
		listView = (ListView) refreshListView.getRefreshableView().findViewById(
				R.id.lv);
		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(
				R.id.tv_nodata);
		hintTxt.setVisibility(View.GONE);
		View headerView = inflater.inflate(
				R.layout.hot_pro_fragment_header, null);
		// The header must be filled and added before setAdapter, since older ListView versions
		// reject header views added after an adapter is set.
		initHeaderView(headerView);
		listView.addHeaderView(headerView);
		listView.setAdapter(listAdapter);
		return view;
	}

	/**
	 * Finds and sizes every header widget, hooks the next-round toggle and the search action, and
	 * starts the first load of all four data requests. Called from onCreateView after displayWidth
	 * is set, because both height ratios depend on it.
	 */
	private void initHeaderView(View view) {
		
		// Big-banner height as a share of screen width, e.g. a 1080px screen gives (int)(1080 /
		// 1.622) = 665px.
		int height = (int)(displayWidth/1.622);
		// The carousel box is shorter: 1080 / 2.622 truncates to 411px on the same screen.
		LayoutParams layoutParam=new LayoutParams(LayoutParams.MATCH_PARENT, (int) (displayWidth / 2.622));
		view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(layoutParam);
		imagePager = (ImageGallery) view.findViewById(R.id.txt_hot_product_ad);
		prosLayout = (ProsLayout) view.findViewById(R.id.hot_product_pros);
		scrollView = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView);
		scrollView1 = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView1);
		scrollView2 = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView2);
		hotProLikeAd=(MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView3);
		BigAdLayout=(LinearLayout) view.findViewById(R.id.linearLayout1);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		BigAdLayout.setLayoutParams(layoutParams);
		imgbigAd1 = (ImageView) view.findViewById(R.id.img_bigad1);
		imgbigAd2 = (ImageView) view.findViewById(R.id.img_bigad2);
		imgbigAd3 = (ImageView) view.findViewById(R.id.img_bigad3);
		
		layoutPanicbuy=(LinearLayout) view.findViewById(R.id.layout_panicbuy);
		countDown1 = (MyProgressBar) view.findViewById(R.id.count_down1);
		countDown2 = (MyProgressBar) view.findViewById(R.id.count_down2);
		countDown3 = (MyProgressBar) view.findViewById(R.id.count_down3);
		countDownTxt1 = (TextView) view.findViewById(R.id.time1);
		countDownTxt2 = (TextView) view.findViewById(R.id.time2);
		countDownTxt3 = (TextView) view.findViewById(R.id.time3);
		headerTxtModule = (TextView) view.findViewById(R.id.txt_module); 
		headerTxtClassify = (TextView) view.findViewById(R.id.txt_classify); 
		// 搜索控件
		txtSearch = (TextView) view.findViewById(R.id.txt_search);
		editSearch = (EditText) view.findViewById(R.id.edit_search);
		
		txtItemSum = (TextView) view.findViewById(R.id.txt_itemSum);
		txtNext = (TextView) view.findViewById(R.id.txt_next);
		txtNextTime = (TextView) view.findViewById(R.id.txt_next_time);
		nextLayout = (LinearLayout) view.findViewById(R.id.next_layout);
		// Toggles between the active and the not-started sale round and swaps the label; it does
		// nothing until panicBuyingVo is set, and each switch rebuilds the strip and restarts the
		// countdown through initRushBuy.
		nextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (panicBuyingVo != null) {
					if (!isNext) {
						isNext=true;
						txtNext.setText("上一波");
						initRushBuy(panicBuyingVo.getNotStartPanicBuying());
						
					} else {
						isNext=false;
						txtNext.setText("下一波");
						initRushBuy(panicBuyingVo.getCtivePanicBuyingVo());
					}
					
				}
			}
		});

		// Initial load; the same four calls run again on pull-down refresh.
		getAd("appbanner");
		getAd("appminiads");
		getLikeData();
		getFloorList();
		view.findViewById(R.id.search_layout1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the exact empty string is rejected, so input made of spaces is
						// still searched.
						String content = editSearch.getText().toString();
						if ("".equals(content)) {
							UIUtil.doToast("请输入搜索内容");
						} else {
							DbUtils dbUtils = App.getInstance().getDbUtils();
							SearchRecordVo searchRecordVo = new SearchRecordVo();
							searchRecordVo.setSearchContent(content);
							searchRecordVo.setDate(new Date().getTime());
							// A failed save of the search history is ignored so the search screen
							// still opens.
							try {
								dbUtils.save(searchRecordVo);
							} catch (Exception e) {

							}
							Intent intent = new Intent(getActivity(),SearchResultActivity.class);
							intent.putExtra("searchcontent", content);
							startActivity(intent);
							// The box is cleared only after the intent is built, so the typed text
							// is what gets passed on.
							editSearch.setText("");
						}
					}
				});
	}
	
	//根据广告位获取广告
	private void getAd(final String parameter){
		VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV(parameter), new ResultListenerImpl(getActivity()) {

			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String jsonResult) {
				super.onSuccess(jsonResult);
				LogUtil.e(TAG, "appbanner = "+jsonResult);
				AdvResultVO vo=GsonUtil.deser(jsonResult, AdvResultVO.class);
				if(vo!=null&&vo.getList()!=null&&vo.getList().size()>0){
					final AdvResult advResult=vo.getList().get(0);
					if(advResult.getAdvList()!=null&&advResult.getAdvList().size()>0){
						if(parameter.equals("appbanner")){
							//广告位为appbanner的为轮播广告
							showAd(advResult.getAdvList());
						}
						if(parameter.equals("appminiads")){
							//广告位为appminiads的广告
							hotProLikeAd.setVisibility(View.VISIBLE);
							HotProLikeAdAdapter adapter=new HotProLikeAdAdapter(getActivity(), advResult.getAdvList());
							hotProLikeAd.initDatas(adapter);
							hotProLikeAd.setOnItemClickListener(new OnItemClickListener() {
								
								@Override
								public void onClick(View view, int pos) {
									// Each mini-ad click is resolved by position in the same list
									// that built the adapter, so positions match.
									skip(advResult.getAdvList().get(pos).getOperationType(),advResult.getAdvList().get(pos).getOperationContent());
								}
							});
						}
					}else{
						//广告位为appminiads且广告列表为空时隐藏该控件
						if(parameter.equals("appminiads")){
							hotProLikeAd.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	//显示广告位为appbanner的广告（轮播广告）
	@SuppressWarnings("static-access")
	private void showAd(List<Adv> advList){
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < advList.size(); i++) {
			final Adv adv=advList.get(i);
			ImageView imageView;
			imageView = (ImageView) getActivity().getLayoutInflater().inflate(
					R.layout.choice_ad_img, null);
			// Ad resource paths are relative and get the image host prepended.
			ImageLoader.getInstance().displayImage("http://image.shop.example"+adv.getResUrl(), imageView,options);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		imagePager.setAdapter(new ImageGalleryAdapter(views));
		prosLayout.setProSize(views.size());
		prosLayout.setCurrentPro(0);
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				prosLayout.setCurrentPro(position);
			}
		});
	}

	  
	/**
	 * Loads the like list, which carries the sale data and the featured floor. The sale strip
	 * shows only when the active round has at least one item, and the next-round toggle shows only
	 * when the not-started round has items too. Any exception while reading the sale data hides
	 * the strip instead of stopping the handler, so the featured floor and big banners are still
	 * filled afterwards.
	 */
	private void getLikeData() {

		VolleyUtils.requestGetService("http://www.shop.example/floor/api/likeList",
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String jsonResult) {
						super.onSuccess(jsonResult);
						LikeListRootVo vo = GsonUtil.deser(jsonResult,
								LikeListRootVo.class);
						// A result code other than 1 leaves the previously shown sections as they
						// were.
						if (vo != null) {
							if (vo.getResult() == 1) {
								
								if(vo.getData().getPanicBuyingVo()!=null)
								{
								}
								try {
									
									
									if (vo.getData().getPanicBuyingVo() != null
											&& vo.getData().getPanicBuyingVo()
													.getCtivePanicBuyingVo() != null
											&& vo.getData().getPanicBuyingVo()
													.getCtivePanicBuyingVo()
													.getPanicBuyingItems().size() > 0) {

										if (vo.getData().getPanicBuyingVo()
												.getNotStartPanicBuying() == null
												|| vo.getData().getPanicBuyingVo()
														.getNotStartPanicBuying()
														.getPanicBuyingItems()
														.size() == 0) {
											nextLayout.setVisibility(View.GONE);
										} else {
											nextLayout.setVisibility(View.VISIBLE);
										}
										layoutPanicbuy.setVisibility(View.VISIBLE);
										panicBuyingVo = vo.getData()
												.getPanicBuyingVo();
										// New data always starts on the active round, matching the
										// label set next.
										isNext=false;
										txtNext.setText("下一波");
										initRushBuy(vo.getData().getPanicBuyingVo()
												.getCtivePanicBuyingVo());
									} else {
										layoutPanicbuy.setVisibility(View.GONE);
									}
									
								} catch (Exception e) {
									
									layoutPanicbuy.setVisibility(View.GONE);
								}
								
									initDiyModule(vo.getData().getFeatured());
									intiBigAD(vo.getData().getFeatured());
								
							}
						}

					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * Fills the sale strip with one round's items, shows its item count and the first ten
	 * characters of its end-time text, and restarts the countdown toward its end time. The old
	 * timer is cancelled first, so switching rounds never leaves two timers updating the same
	 * views.
	 */
	private void initRushBuy(final ActivePanicBuyingVo buyingVo) {
		HotProRushBuyAdapter adapter = new HotProRushBuyAdapter(
				getActivity(), buyingVo.getPanicBuyingItems());
		// Called before initDatas so the strip builds all its item views.
		scrollView2.loadAllView(true);
		scrollView2.initDatas(adapter);
		scrollView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				transfer(ActProductInfo.class,
						"" +buyingVo.getPanicBuyingItems().get(pos).getItemId(),
						"goodsId");
			}
		});

		txtItemSum.setText("" + buyingVo.getPanicBuyingItemSum());
		String time = "";
		if (!TextUtils.isEmpty(buyingVo.getEndTimeStr())) {
			time = buyingVo.getEndTimeStr().substring(0, 10);
		}

		txtNextTime.setText("" + time);

		countDown1.setBelowStr("HOUR");
		countDown2.setBelowStr("MIN");
		countDown3.setBelowStr("SEC");

		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}

		// Remaining time is the end time minus now in milliseconds; if the end has passed the
		// value is zero or negative and CountDownTimer calls onFinish right away on start.
		myCount = new MyCount(buyingVo.getEndTime() - new Date().getTime(), 1000);
		myCount.start();
	}

	/**
	 * Fills the featured floor: the goods strip with clicks that open product details, the second
	 * strip shown only when its list is non-empty, and the floor name and subtitle. A null floor
	 * hides only the goods strip and leaves the titles unchanged.
	 */
	private void initDiyModule(final FeaturedVo vo) {
		 if(vo==null){
			 scrollView1.setVisibility(View.GONE);
		 }else{
			 if (vo.getGoodsList() != null&&vo.getGoodsList().size()!=0){
				 HotProDiySimAdapter adapter1 = new HotProDiySimAdapter(
							getActivity(), vo.getGoodsList());
					scrollView1.initDatas(adapter1);
					scrollView1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onClick(View view, int pos) {
							transfer(ActProductInfo.class, ""
									+ vo.getGoodsList().get(pos).getGoodsId(), "goodsId");

						}
					});
			 }else{
				 scrollView1.setVisibility(View.GONE);
			 }
			 
			 if(vo.getDiyGoodsList()!=null&&vo.getDiyGoodsList().size()!=0){
				 scrollView.setVisibility(View.VISIBLE);
				 HotProFragTicketAdapter adapter = new HotProFragTicketAdapter(
							getActivity(), vo.getDiyGoodsList());
					scrollView.initDatas(adapter);
			 }else{
				 scrollView.setVisibility(View.GONE);
			 }
			
			headerTxtClassify.setText(vo.getFloorName());
			
			// A null subtitle is shown as an empty string.
			headerTxtModule.setText(getUnNullString(vo.getSubName(), ""));
			// Tapping the subtitle sends a local broadcast with the floor's category id instead of
			// opening a screen directly.
			headerTxtModule.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看更多
					Intent intent=new Intent();  
		            intent.setAction(MainActivity.SWITCHOVER_BAR);  
		            intent.putExtra("gcId", vo.getGcId());
		            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);  
		           
				}
			});
		 }
		
	
	}

	/**
	 * Shows the three large banners with their click targets, or hides the whole row. Only the
	 * first image path is checked, so a floor with an empty first path hides all three even if the
	 * other two are set.
	 */
	private void intiBigAD(final FeaturedVo vo) {
		if(vo!=null&&!"".equals(vo.getAppBannerImg1()))
		{
			ImageLoader.getInstance().displayImage("http://image.shop.example"+vo.getAppBannerImg1(),
					imgbigAd1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example"+vo.getAppBannerImg2(),
					imgbigAd2, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example"+vo.getAppBannerImg3(),
					imgbigAd3, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			imgbigAd1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					skip(vo.getAppBannerOptType1(), vo.getAppBannerOptContent1());
				}
			});

			imgbigAd2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					skip(vo.getAppBannerOptType2(), vo.getAppBannerOptContent2());
				}
			});

			imgbigAd3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					skip(vo.getAppBannerOptType3(), vo.getAppBannerOptContent3());
				}
			});
		}else{
			BigAdLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Loads the floor rows and stops the pull-to-refresh indicator on success or error. The
	 * adapter data is replaced only when the response has at least one row, so an empty or
	 * unreadable response keeps the rows already shown.
	 */
	private void getFloorList() {
		VolleyUtils.requestService("http://www.shop.example/floor/api/indexList", null,
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String jsonResult) {
						super.onSuccess(jsonResult);
						refreshListView.onPullUpRefreshComplete();
						if(refreshListView!=null){
							refreshListView.onPullDownRefreshComplete();
						}
						IndexListResult vo = GsonUtil.deser(jsonResult,
								IndexListResult.class);
						if(vo!=null&&vo.getList()!=null&&vo.getList().size()>0){
							listAdapter.clearListData();
							listAdapter.addListData(vo.getList());
							listAdapter.notifyDataSetChanged();
						}
						
					}

					@Override
					public void onError() {
						super.onError();
						if(refreshListView!=null){
							refreshListView.onPullDownRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onDestroyView() {
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroyView();
	}

	// 倒计时
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countDown1.setProgress(0, "0.0");
			// Resets all three dials and labels to zero once the sale end is reached.
			countDown2.setProgress(0, "0.0 ");
			countDown3.setProgress(0, "0.0");

			countDownTxt1.setText("0");
			countDownTxt2.setText("0");
			countDownTxt3.setText("0");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			String time;
			long day = millisUntilFinished / (60 * 60 * 24 * 1000);
			long hour = (millisUntilFinished - day * (60 * 60 * 24 * 1000))
					/ (60 * 60 * 1000);
			long minute = (millisUntilFinished - day * (60 * 60 * 24 * 1000) - hour
					* (60 * 60 * 1000))
					/ (60 * 1000);
			long second = (millisUntilFinished - day * (60 * 60 * 24 * 1000)
					- hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;

			if (day > 0) {
				time = day + "天" + hour + ":" + minute + ":" + second;
			} else {
				time = hour + ":" + minute + ":" + second;
			}

			// The scale factors bring the top values close to 100: 23 * 4.17 truncates to 95 and
			// 59 * 1.66 truncates to 97.
			countDown1.setProgress((int) (hour * 4.17), day * 24 + hour + "");
			countDown2.setProgress((int) (minute * 1.66), minute + "");

			countDown3.setProgress((int) (second * 1.66), second + "");

			countDownTxt1.setText(day * 24 + hour + "");
			countDownTxt2.setText(minute + "");
			countDownTxt3.setText(second + "");
		}
	}

	/**
	 * AdvResult过渡类
	 */
	class AdvResultVO extends ResultVo<AdvResult> {
	}
	/**
	 * 首页List 过渡类
	 */
	class IndexListResult extends ResultVo<IndexHome> {

	}
	
	 
	/**
	 * 筛选条件过渡类
	 */
	class GoodslistspecVo extends
			ResultVo<com.fenlero.entity.GoodslistspecVo> {

	}
	
	
	
	/**
	 * Opens the target for an ad or banner by operation type: 1 opens a web page when the content
	 * is non-empty, 2 a product, 3 a store, and 4 the coupon list, or the login screen with a flag
	 * set if no user is logged in. Type 4 acts only when the content is "0", and any other type
	 * does nothing.
	 */
	private void skip(int type, String connect) {
		switch (type) {
		case 1:
			if (!TextUtils.isEmpty(connect)) {
				transfer(ActWeb.class, connect, "url", 0);
			}
			break;
		case 2:
			// Prefixing the empty string turns a null content into the text "null" instead of
			// passing null.
			transfer(ActProductInfo.class, "" + connect, "goodsId");
			break;
		case 3:
			transfer(ActStoreDetails.class, connect, "storeId");
			break;
		case 4:
			if("0".equals(connect)){
				if(getLoginUser() == null){
					App.getInstance().setIsShowCoupon(true);
					transfer(ActLogin.class);
				}else{
			    	transfer(ActCouponList.class);
				}
		    }
			break;
		}
	}

}
