/*
 * Shows a pull-to-refresh list of goods under a header that holds a search box, an ad carousel
 * with page indicators, three banner images and horizontal ad and goods strips.
 * onCreateContentView builds the list and header and then starts a pull refresh. Each pull-down
 * resets paging and fires three requests: the ad strip (getAd), the header floor data
 * (getTodayRroDuctData, which feeds showHeader, showAd and setDataInHeader) and the first goods
 * page (getGoodsData). Later goods pages come from the scroll listener. pageNo, loadingMore and
 * noMoreGoods are shared between that listener and the goods response handlers to keep one page
 * request in flight and to stop at the end.
 */
package com.fenlero.android.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.search.ActSearchResult;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.entity.TodayProDuctGoodsVo;
import com.fenlero.entity.TodayRroductVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayRroductFragment extends BaseFragment {
	private String TAG = "TodayRroductFragment";
	private ListView listView;
	private ProClassifyAdapter adapter;
	private int displayWidth; // 屏幕宽
	private DisplayImageOptions options;
	private TextView hintTxt;
	private LinearLayout BigAdLayout;
	private ImageView imgbigAd1;
	private ImageView imgbigAd2;
	private ImageView imgbigAd3;
	private LinearLayout layoutPanicbuy;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_product, null);
		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		adapter = new ProClassifyAdapter(getActivity());
		displayWidth = App.getInstance().getDisplayWidth();
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.hot_pro_listview);
		// Pull-up loading is turned off. Further pages are requested by the scroll listener below
		// instead, and scroll loading is switched off once a later page comes back empty.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
				// Going back to page 1 makes the goods response replace the adapter's data instead
				// of appending to it, and clearing noMoreGoods lets paging resume.
				pageNo = 1;
				noMoreGoods = false;
				// 获取广告
				getAd();
				getTodayRroDuctData();
				getGoodsData();
			}
		});

		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					synchronized (this) {
						// Loads more only when scrolling stops with the last row visible, no goods
						// request is pending and the end has not been reached. getCount includes
						// the header row, so with the header and 16 goods the count is 17 and the
						// last position must be 16.
						if (!loadingMore && !noMoreGoods && view.getLastVisiblePosition() == view.getCount() - 1) {
							// The flag is set before the request so repeated idle events cannot
							// fire a second request. Both the success and error handlers clear it.
							loadingMore = true;
							// The page number is raised before the request. onError lowers it
							// again so that the next scroll retries the same page.
							pageNo++;
							getGoodsData();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
		hintTxt.setVisibility(View.GONE);

		View headerView = inflater.inflate(R.layout.hot_pro_fragment_header, null);
		initHeaderView(headerView);
		// The header is added before setAdapter, which older ListView versions require for
		// headers.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		// Starts a pull refresh so the first load runs through the same onPullDownToRefresh path
		// as a manual refresh.
		refreshListView.doPullRefreshing(true, 200);
		return view;
	}

	private ProsLayout prosLayout;
	private ImageGallery imagePager;
	/**
	 * Paging state. pageNo is the 1-based page sent in the goods URL. loadingMore guards against
	 * overlapping page requests. noMoreGoods is set once a page after the first returns no items.
	 */
	private int pageNo = 1;
	private boolean loadingMore = false;
	private boolean noMoreGoods = false;
	private PullToRefreshListView refreshListView;
	private MyHorizontalScrollView scrollView;
	private MyHorizontalScrollView scrollView1;
	private MyHorizontalScrollView hotProLikeAd;

	private void initHeaderView(View view) {
		view.findViewById(R.id.layout1).setVisibility(View.GONE);
		// Both header heights follow the screen width and are truncated by the int cast. For a
		// width of 1080 the banner block gets 1080/1.622 ≈ 665.8, giving 665, and the carousel
		// gets 1080/2.622 ≈ 411.9, giving 411.
		int height = (int) (displayWidth / 1.622);
		LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (displayWidth / 2.622));
		view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(imgGalParams);
		imagePager = (ImageGallery) view.findViewById(R.id.txt_hot_product_ad);
		prosLayout = (ProsLayout) view.findViewById(R.id.hot_product_pros);
		scrollView = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView);
		scrollView1 = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView1);
		scrollView1.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		hotProLikeAd = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView3);
		BigAdLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		BigAdLayout.setLayoutParams(layoutParams);
		imgbigAd1 = (ImageView) view.findViewById(R.id.img_bigad1);
		imgbigAd2 = (ImageView) view.findViewById(R.id.img_bigad2);
		imgbigAd3 = (ImageView) view.findViewById(R.id.img_bigad3);
		layoutPanicbuy = (LinearLayout) view.findViewById(R.id.layout_panicbuy);
		// The panic-buy section is hidden and is not shown again anywhere in this fragment.
		layoutPanicbuy.setVisibility(View.GONE);

		// 实例化搜索
		editSearch = (EditText) view.findViewById(R.id.edit_search);
		view.findViewById(R.id.search_layout1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editSearch.getText().toString();
				// Only an exactly empty string is rejected, so input made of spaces is still
				// searched and saved.
				if ("".equals(content)) {
					UIUtil.doToast("请输入搜索内容");
				} else {
					DbUtils dbUtils = App.getInstance().getDbUtils();
					SearchRecordVo recordVo = new SearchRecordVo();
					recordVo.setSearchContent(content);
					recordVo.setDate(new Date().getTime());
					// If saving the search history fails, the error is swallowed and the search
					// still opens.
					try {
						dbUtils.save(recordVo);
					} catch (Exception e) {
					}
					Intent intent = new Intent(getActivity(), ActSearchResult.class);
					intent.putExtra("searchcontent", content);
					startActivity(intent);
					// The box is cleared only after the result screen has been started with the
					// entered text.
					editSearch.setText("");
				}

			}
		});
	}

	/**
	 * 获取广告
	 */
	private void getAd() {
		// Only the first AdvResult in the response is used. Its ad list shows the strip when it
		// has items and hides it when empty. A missing or empty response leaves the strip as it
		// was.
		VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV("apptodaypublishminibanner"),
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, "appbanner = " + response);
						AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
						if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
							final AdvResult advResult = vo.getList().get(0);
							if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
								hotProLikeAd.setVisibility(View.VISIBLE);
								HotProLikeAdAdapter adAdapter = new HotProLikeAdAdapter(getActivity(), advResult.getAdvList());
								hotProLikeAd.initDatas(adAdapter);
								hotProLikeAd.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
									@Override
									public void onClick(View view, int pos) {
										((MainActivity) getActivity()).skip(advResult.getAdvList().get(pos).getOperationType(),
												advResult.getAdvList().get(pos).getOperationContent());
									}
								});

							} else {
								hotProLikeAd.setVisibility(View.GONE);
							}
						}
					}
				});

	}

	/**
	 * 获取数据
	 */
	private void getTodayRroDuctData() {

		// The loading dialog covers this request. Both success and failure call getGoodsData
		// again, and success does so before the response is parsed, so the goods page is requested
		// whatever this response holds.
		VolleyUtils.requestGetService("http://www.shop.example/floor/api/todaypublishfloorListv2", new LoadingDialogResultListenerImpl(getActivity(), "加载中.....") {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e(TAG, "getData =" + response);
				getGoodsData();
				TodayRroductRetureVo retureVo = GsonUtil.deser(response, TodayRroductRetureVo.class);
				if (retureVo == null || retureVo.getList() == null || retureVo.getList().size() == 0) {
					UIUtil.doToast("获取数据失败");
				} else {
					// Only the first floor in the list feeds the header.
					showHeader(retureVo.getList().get(0).getAdv());
				}
			}

			@Override
			public void onError() {
				super.onError();
				UIUtil.doToast("获取数据失败");
				getGoodsData();
			}
		});

	}

	/**
	 * 获取数据
	 */
	private void getGoodsData() {
		LogUtil.e("getgoodsdata", "getgoods");
		VolleyUtils.requestGetService(
				"http://www.shop.example/goods/api/goodslistwithoutqrcode?searchType=allSearch&pageNo=" + pageNo + "&pageSize=16",
				new ResultListenerImpl(this.getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("goods_response", response);
						// The flag and both refresh indicators are reset before parsing, so a
						// response that cannot be parsed still ends the spinner and unblocks
						// paging.
						loadingMore = false;
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
						TodayProDuctGoodsVo goodsVo = GsonUtil.deser(response, TodayProDuctGoodsVo.class);
						if (goodsVo == null || goodsVo.getData() == null) {
							UIUtil.doToast("获取数据失败");
						} else {
							// Page 1 replaces the list, and an empty page 1 just leaves it empty.
							// A later page is appended, or, if it is empty, ends paging by
							// disabling scroll loading and setting noMoreGoods.
							if (pageNo == 1) {
								adapter.clearListData();
								adapter.addListData(goodsVo.getData());
								adapter.notifyDataSetChanged();
							} else {
								if (goodsVo.getData().size() != 0) {
									adapter.addListData(goodsVo.getData());
									adapter.notifyDataSetChanged();
								} else {
									refreshListView.setScrollLoadEnabled(false);
									noMoreGoods = true;
									UIUtil.doToast("到底了");

								}
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
						UIUtil.doToast("获取商品数据失败");
						// Undoes the increment made by the scroll listener so the failed page is
						// requested again. Page 1 is never lowered below 1.
						if (pageNo > 1) {
							pageNo--;
						}
						loadingMore = false;
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
					}
				});

	}

	private void showHeader(ProClassifyHeaderVo resultVo) {
		// The carousel is rebuilt only when the floor has ads. Otherwise the previous carousel
		// stays in place.
		if (resultVo.getAdvList() != null && resultVo.getAdvList().size() > 0) {
			showAd(resultVo.getAdvList());
		}
		hintTxt.setVisibility(View.GONE);
		setDataInHeader(resultVo);

	}

	private void showAd(List<ProClassifyAdvList> advList) {
		final ArrayList<ImageView> views = new ArrayList<ImageView>();
		// Each ad becomes one ImageView whose image URL is the image host plus the ad's relative
		// resUrl. A click hands the ad's operation type and content to MainActivity.skip.
		for (int i = 0; i < advList.size(); i++) {
			final ProClassifyAdvList adv = advList.get(i);
			ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity())
							.skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		imagePager.setAdapter(new ImageGalleryAdapter(views));
		// The page indicators get one mark per ad and start on the first, and each page selection
		// moves the mark to that position.
		imagePager.startScroll(views.size());
		prosLayout.setProSize(views.size());
		prosLayout.setCurrentPro(0);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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
	 * These empty subclasses fix the generic type argument of ResultVo, so Gson can resolve the
	 * element type of the list when deserializing into them.
	 */
	class TodayRroductRetureVo extends ResultVo<TodayRroductVo> {
	}

	class AdvResultVO extends ResultVo<AdvResult> {
	}

	/**
	 * 给头部中的UI控件赋值
	 */
	private void setDataInHeader(final ProClassifyHeaderVo headerVo) {
		// Only the first banner image decides visibility. An empty value hides all three banners,
		// while a null value does not match "" and leads to all three being loaded.
		if ("".equals(headerVo.getAppBannerImg1())) {
			BigAdLayout.setVisibility(View.GONE);
		} else {

			ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg1(), imgbigAd1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg2(), imgbigAd2, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg3(), imgbigAd3, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

			imgbigAd1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(headerVo.getAppBannerOptType1(), headerVo.getAppBannerOptContent1());
				}
			});
			imgbigAd2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(headerVo.getAppBannerOptType2(), headerVo.getAppBannerOptContent2());

				}
			});
			imgbigAd3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(headerVo.getAppBannerOptType3(), headerVo.getAppBannerOptContent3());
				}
			});
		}
		// The goods strip is hidden when the list is absent or empty. Otherwise it is filled from
		// the same list that the click handler indexes by position.
		if (headerVo.getGoodsList() == null || headerVo.getGoodsList().size() == 0) {
			scrollView1.setVisibility(View.GONE);
		} else {
			ProClassifyAdAdapter adAdapter = new ProClassifyAdAdapter(getActivity(), headerVo.getGoodsList());
			scrollView1.initDatas(adAdapter);
			scrollView1.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
				@Override
				public void onClick(View view, final int pos) {
					// Opens the product screen, passing the goods id converted to a string under
					// the key goodsId.
					transfer(ActProductInfo.class, headerVo.getGoodsList().get(pos).getGoodsId() + "", "goodsId");
				}
			});

		}

	}

	// 搜索框
	private EditText editSearch;

	/**
	 * 通过反射将 Fragment 的 mChildFragmentManager 置空
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The private field is looked up on the support Fragment class and cleared after the
			// normal detach. If the field does not exist or cannot be written, the exception is
			// only printed and detaching still completes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);

			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
