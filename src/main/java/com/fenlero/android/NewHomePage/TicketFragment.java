/*
 * Shows a pageable list of ticket goods under a header with a category tab strip and an ad banner.
 * onCreateContentView wires the views, then starts three independent requests: the category list,
 * the first goods page for class 243, and the banner ads. Tab clicks and pull gestures all go
 * through requestService, which records the class id in gcId and sends currentPage. currentPage is
 * reset to 1 before a fresh load and advanced after each successful response, so a pull-up fetches
 * the next page. lastView remembers the highlighted tab so changeTag can restore it.
 */
package com.fenlero.android.NewHomePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.adapter.TicketFragmentAdapter;
import com.fenlero.android.adapter.TicketTabAdapter;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TicketFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<View> {

	private String TAG = "TicketFragment";
	/**
	 * Tab view currently highlighted; null until changeTag runs the first time.
	 */
	private View lastView;

	private List<GoodsClass> goodsClasses;

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private ImageGallery imageGallery;

	private TicketFragmentAdapter adapter;
	private View headerView;
	private TicketTabAdapter tabAdapter;
	private MyHorizontalScrollView ticketTab;
	private TextView hintTxt;
	private LinearLayout ticketExplain;
	private RelativeLayout layoutTicketAd;
	private int displayWidth;
	/**
	 * Page number sent with the next goods request. It is reset to 1 for a new class or a
	 * pull-down, and incremented after every response whose result is 1.
	 */
	private int currentPage = 1;
	/**
	 * Class id of the last goods request, reused by both pull gestures so they stay on the
	 * selected tab.
	 */
	private String gcId = "";

	@Override
	@Nullable
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket, null);
		headerView = inflater.inflate(R.layout.header_ticket_fragment, null);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.ticket_listview);
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);

		// The header is added before setAdapter, which older Android versions require. It occupies
		// list position 0, so every goods row is shifted down by one.
		listView.addHeaderView(headerView);

		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(
				R.id.tv_nodata);

		ticketTab = (MyHorizontalScrollView) view.findViewById(R.id.ticketTab);
		ticketExplain = (LinearLayout) view.findViewById(R.id.ticket_explain);
		displayWidth = App.getInstance().getDisplayWidth();
		// 设置图片banner
		LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				((int) (displayWidth / 6.944)));
		layoutTicketAd = (RelativeLayout) view
				.findViewById(R.id.layout_ticket_ad);
		layoutTicketAd.setLayoutParams(imgGalParams);
		imageGallery = (ImageGallery) view.findViewById(R.id.ticket_image);
		goodsClasses = new ArrayList<GoodsClass>();
		hintTxt.setVisibility(View.GONE);

		// Pull-down reloads page 1 and pull-up loads the next page; automatic loading while
		// scrolling stays off.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);

		adapter = new TicketFragmentAdapter(getActivity());

		listView.setAdapter(adapter);

		ticketTab.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				changeTag(ticketTab.getView(pos));
				// Reset before requesting, because requestService reads currentPage when it builds
				// its parameters.
				currentPage = 1;
				// Tab 0 is the synthetic "all" entry, which has no gcId, so it requests 243, the
				// same id the class list was fetched under. Only that tab shows the explanation
				// block.
				if (pos == 0) {
					requestService(243 + "");
					ticketExplain.setVisibility(View.VISIBLE);
				} else {
					requestService(goodsClasses.get(pos).getGcId() + "");
					ticketExplain.setVisibility(View.GONE);
				}

			}
		});
		getClassData();
		requestService(243 + "");
		getAd();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so it is ignored and the adapter index is
				// position - 1.
				if (position < 1) {
					return;
				}
				Goods goods = adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(),
						ActProductInfo.class);
				intent.putExtra("goodsId", goods.getGoodsId() + "");
				startActivity(intent);

			}
		});
		return view;

	}

	private void getAd() {
		VolleyUtils.requestService("http://www.shop.example/advApi/adv",
				URL.getADV("appelecticketbanner"), new ResultListenerImpl(
						getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, "appactivitybanner = " + response);
						AdvResultVO vo = GsonUtil.deser(response,
								AdvResultVO.class);
						// The banner is hidden when the response can't be parsed, the group list
						// is empty, or the first group has no ads. Only the first AdvResult is
						// ever shown.
						if (vo == null) {
							layoutTicketAd.setVisibility(View.GONE);
						} else {
							if (vo.getList() != null && vo.getList().size() > 0) {
								AdvResult advResult = vo.getList().get(0);
								if (advResult.getAdvList() != null
										&& advResult.getAdvList().size() > 0) {
									showAd(advResult.getAdvList());
								} else {
									layoutTicketAd.setVisibility(View.GONE);
								}
							} else {
								layoutTicketAd.setVisibility(View.GONE);
							}
						}
					}
				});
	}
	class AdvResultVO extends ResultVo<AdvResult> {

	}
	private void showAd(final List<Adv> advList) {
		// The response can arrive after the fragment is detached, when getActivity returns null
		// and inflation would fail.
		if (getActivity() == null) {
			return;
		}
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < advList.size(); i++) {
			final Adv adv = advList.get(i);
			final ImageView imageView = (ImageView) getActivity()
					.getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			// Image loading is posted to the view's message queue instead of running inline during
			// the loop.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://image.shop.example" + adv.getResUrl(), imageView,
							ImageLoaderUtil
									.getOptionCustom(R.drawable.small_img_default));
				}
			});
			// The click handler casts the host activity to MainActivity, so this fragment must be
			// hosted by it.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		// 初始化海报图片资源
		imageGallery.startScroll(views.size());
		imageGallery.setAdapter(new ImageGalleryAdapter(views));
		/**
		 * 设置滑动监听
		 */
		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * ViewPager的状态改变:arg0为0，表示手势没有做任何动作。arg0值为1，表示手势正在拖动，
			 * 只要手指没有离开屏幕，这个值始终为1.arg0值为2，
			 * 表示手指抬起，自动滚动仍在执行
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			/**
			 * arg0为ViewPager当前页面。
			 * arg1为滑动页面距离本身宽度的百分比。arg2为滑动的像素个数。
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/**
			 * ViewPager此时页面停留在position页面上。
			 */
			@Override
			public void onPageSelected(int position) {

			}
		});

	}

	private void getClassData() {
		VolleyUtils.requestService("http://www.shop.example/goods/api/classlist",
				URL.getGoodsClassParams("243"), new ResultListenerImpl(
						getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("response", response);
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);
						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									// A nameless "all tickets" class is inserted at index 0 before
									// the server's classes, so tab positions match goodsClasses
									// indices in the click handler.
									GoodsClass goodsClass = new GoodsClass();
									goodsClass.setGcName("全部门票");
									goodsClasses.add(goodsClass);
									goodsClasses.addAll(vo.getList());
									tabAdapter = new TicketTabAdapter(getActivity(), goodsClasses);
									ticketTab.initDatas(tabAdapter);
									// Highlights the first tab to match the initial request for
									// 243.
									changeTag(ticketTab.getView(0));
								} else {
									// With no classes returned, the tab strip is hidden entirely.
									ticketTab.setVisibility(View.GONE);
								}

							} else {
								UIUtil.doToast(vo.getMsg());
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
	 * Highlights the given tab (yellow text, visible underline) and returns the previously
	 * highlighted tab to gray with its underline hidden. A null view is ignored, and selecting the
	 * same tab again only re-applies the highlight.
	 */
	private void changeTag(View thisV) {
		if (thisV != null) {
			TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
			View v = thisV.findViewById(R.id.view_hot_product);
			// 开启状态
			t.setTextColor(this.getActivity().getResources()
					.getColor(R.color.yellow));
			v.setVisibility(View.VISIBLE);
			// 上一状态
			if (lastView == null) {
				lastView = thisV;
			} else if (lastView != thisV) {
				// 正常状态
				TextView lastTxt = (TextView) lastView
						.findViewById(R.id.txt_hot_product);
				View lastV = lastView.findViewById(R.id.view_hot_product);
				lastTxt.setTextColor(this.getActivity().getResources()
						.getColor(R.color.gray_deep));
				lastV.setVisibility(View.GONE);
				lastView = thisV;
			}
		}
	}

	private void requestService(String keyWord) {
		// Stored before the request so that later pulls repeat the same class even if this request
		// fails.
		this.gcId = keyWord;
		VolleyUtils.requestService(
				"http://www.shop.example/goods/api/goodslist",
				URL.getGoodsListParams("desc", "", "", "", currentPage,
						keyWord, "gcIdSearch", ""),
				new LoadingDialogResultListenerImpl(getActivity(), "加载中...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, response);
						// Both completion calls are made because either pull direction may have
						// started this request.
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
						// ListView当前显示到哪一项
						int i = listView.getFirstVisiblePosition();
						i++;
						GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {
								// Page 1 replaces the list and shows the no-data hint when it is
								// empty. Later pages append, and an empty page only shows the
								// "reached the end" toast.
								if (currentPage == 1) {
									if (vo.getList() == null
											|| vo.getList().size() == 0) {
										adapter.clearListData();
										adapter.notifyDataSetChanged();
										hintTxt.setVisibility(View.VISIBLE);
									} else {
										adapter.clearListData();
										adapter.addListData(vo.getList());
										adapter.notifyDataSetChanged();
										listView.setSelectionFromTop(i, -100);
										hintTxt.setVisibility(View.INVISIBLE);
									}
								} else {
									if (vo.getList() != null && vo.getList().size() > 0) {
										hintTxt.setVisibility(View.INVISIBLE);
										adapter.addListData(vo.getList());
										adapter.notifyDataSetChanged();
									} else {
										UIUtil.doToast("到底了");
									}
								}
								// Advanced for every successful response, including an empty later
								// page, so the next pull-up asks for the page after it.
								currentPage++;
							} else {
								// A result other than 1 shows the server message and leaves
								// currentPage unchanged.
								UIUtil.doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						// On failure only the refresh indicators are stopped; currentPage is
						// untouched, so the next pull retries the same page.
						super.onError();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * Concrete subclasses fix ResultVo's type argument so Gson can deserialize the list elements
	 * despite generic erasure.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass> {
		private static final long serialVersionUID = 1L;
	}

	class GoodsVo extends ResultVo<Goods> {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Resetting to page 1 makes requestService clear and replace the list instead of appending
		// to it.
		currentPage = 1;
		requestService(gcId);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Uses currentPage as left by the last successful load, which already points at the next
		// page.
		requestService(gcId);

	}

}
