/*
 * Shows the goods of one category in a pull-to-refresh list. The list header holds an ad gallery,
 * a row of three banners and a horizontal strip of goods. getData switches the category: it
 * restores the header, goods and page number from maps keyed by class id, or requests whatever is
 * not cached. Pulling down reloads page 1 along with the header, and stopping a scroll on the last
 * row requests the next page. Goods responses for a category that is no longer current are
 * dropped, and a failed later page rolls currentPage back. The maps and views are created in
 * onCreateContentView, so that must run before getData.
 */
package com.fenlero.android.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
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
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProClassifyFragment extends BaseFragment {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View headerView;
	private ProClassifyAdapter adapter;
	private TextView hintTxt;

	/**
	 * Holds the last page that added goods for each class id. It is written together with goods,
	 * so any cached goods list has a page number here.
	 */
	private Map<String, Integer> pages;
	/**
	 * Holds each category's parsed header response, so a return visit shows the header without a
	 * new request.
	 */
	private Map<String, ReturnVo> headers;
	/**
	 * Holds the adapter's list for each class id, as it was after that category's last page that
	 * added goods.
	 */
	private Map<String, List<Goods>> goods;
	/**
	 * Holds the list positions read when a cached category is restored. When no entry exists,
	 * position 0 is used.
	 */
	private Map<String, Integer> selectPosition;
	private String classId;
	/**
	 * The page sent by the next request. It is raised before a more-page request and restored from
	 * pages when a cached category is shown.
	 */
	private int currentPage = 1;
	/**
	 * Stays set while a page after 1 is in flight, so scrolling cannot start a second one. The
	 * response handlers clear it.
	 */
	private boolean loadingMore;
	/**
	 * Set when a later page comes back empty. It stops further scroll loading until a refresh or a
	 * category switch.
	 */
	private boolean noMoreData;
	private ReturnVo resultVo;
	private GoodsVo goodsVo;
	private int dispalyWidth;
	private String searchType;

	/** header 相关 */
	private ImageGallery imageGallery;
	private ProsLayout prosLayout;
	private MyHorizontalScrollView scrollView1;
	private ImageView bigAD1;
	private ImageView bigAD2;
	private ImageView bigAD3;
	private LinearLayout BigadLayout;

	private String TAG = "ProClassifyFragment";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The display width sizes the header's gallery and banner row in initHeaderView.
		dispalyWidth = App.getInstance().getDisplayWidth();
		pages = new HashMap<>();
		headers = new HashMap<>();
		goods = new HashMap<>();
		selectPosition = new HashMap<>();
		View view = inflater.inflate(R.layout.fragment_new_classify, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.classify_pro_gridview);
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
		hintTxt.setVisibility(View.GONE);

		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		// Pull-up loading is off, so paging beyond page 1 comes only from the scroll listener
		// below.
		refreshListView.setPullLoadEnabled(false);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<View> refreshView) {
						// A refresh starts over at page 1. It clears the end marker and turns
						// scroll loading back on after an empty page turned it off. The page-1
						// response then clears the adapter before adding goods.
						currentPage = 1;
						refreshListView.setScrollLoadEnabled(true);
						noMoreData = false;
						getHeaderData(classId);
						requestService(classId, searchType);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<View> refreshView) {

					}
				});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops on the last row, the next page is requested unless one is
				// pending or the end was reached. getCount
				// includes the header row. The page number is raised before the request is sent,
				// so the response is handled under the new number.
				if (scrollState == SCROLL_STATE_IDLE) {
					synchronized (this) {
						if (!loadingMore && !noMoreData
								&& view.getLastVisiblePosition() == view.getCount() - 1) {
							// The flag is set before the request is sent and cleared only in
							// requestService's handlers for pages after 1.
							loadingMore = true;
							currentPage++;
							requestService(classId, searchType);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		headerView = inflater.inflate(R.layout.classify_product_header, null);
		initHeaderView(headerView);
		adapter = new ProClassifyAdapter(getActivity());
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * Resets the paging flags for the new category. If the header is cached it is shown directly,
	 * otherwise it is fetched. Cached goods are redrawn and their page number restored; without
	 * cached goods, page 1 is requested. The pages lookup cannot be null here because pages and
	 * goods are written together.
	 */
	public void getData(String classId, String searchType) {
		LogUtil.e(TAG, "classId = " + classId + "---------searchType"
				+ searchType);
		this.classId = classId;
		this.searchType = searchType;
		loadingMore = false;
		noMoreData = false;
		if (headers != null && headers.get(this.classId) != null) {
			showHeader(this.classId, headers.get(this.classId));
		} else {
			getHeaderData(this.classId);
		}
		if (goods != null && goods.get(this.classId) != null) {
			loadOldData(goods.get(this.classId));
			currentPage = pages.get(this.classId);
		} else {
			currentPage = 1;
			requestService(this.classId, searchType);
		}
	}

	/**
	 * Replaces the adapter contents with the cached list. The selection is posted to a Handler so
	 * it runs after the list has taken in the new data.
	 */
	private void loadOldData(List<Goods> data) {
		adapter.clearListData();
		adapter.addListData(data);
		adapter.notifyDataSetChanged();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                if(selectPosition != null && selectPosition.get(classId) != null) {
                    position = selectPosition.get(classId);
                }
                listView.setSelection(position);
            }
        });
	}

	private void initHeaderView(View headerView) {
		// Header heights follow the display width. For example, a width of 1080 gives a gallery
		// 155 px tall (1080 / 6.944) and a banner row 665 px tall (1080 / 1.622).
		LinearLayout.LayoutParams ImgGalparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (dispalyWidth / 6.944));
		headerView.findViewById(R.id.ImgGalleryLayout).setLayoutParams(
				ImgGalparam);
		int width = (int) (dispalyWidth / 1.622);
		imageGallery = (ImageGallery) headerView
				.findViewById(R.id.txt_pro_classify_ad);
		prosLayout = (ProsLayout) headerView.findViewById(R.id.pro_classify_pros);

		bigAD1 = ((ImageView) headerView.findViewById(R.id.img_ad1));
		bigAD2 = ((ImageView) headerView.findViewById(R.id.img_ad2));
		bigAD3 = ((ImageView) headerView.findViewById(R.id.img_ad3));
		scrollView1 = ((MyHorizontalScrollView) headerView
				.findViewById(R.id.MyHorizontalScrollView1));

		BigadLayout = (LinearLayout) headerView
				.findViewById(R.id.linearLayout1);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width);
		BigadLayout.setLayoutParams(params);

	}

	/**
	 * The response is parsed into the shared resultVo. It is cached and shown under the id the
	 * request was made for, but only when it parses and carries data. Otherwise the header is left
	 * as it was.
	 */
	public void getHeaderData(final String classId) {
		LogUtil.e(TAG, "classId =" + classId);
		VolleyUtils.requestGetService("http://www.store.example/goods/api/classinfo?classId="+classId,
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("TAG", "getHeaderData =" + response);
						resultVo = GsonUtil.deser(response, ReturnVo.class);
						if (resultVo != null && resultVo.getData() != null) {
							showHeader(classId,resultVo);
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

    /**
     * resultVo.getData() must not be null here. getHeaderData checks this before calling, and
     * cached entries passed the same check.
     */
    private void showHeader(String classId, ReturnVo resultVo) {
		// A null or empty ad list hides the gallery. The response is cached before the
		// header is filled.
		if(resultVo.getData().getAdvList()!= null && resultVo.getData().getAdvList().size() > 0){
			headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.VISIBLE);
        	showAd(resultVo.getData().getAdvList());
        } else {
			headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.GONE);
		}
        headers.put(classId,resultVo);
		hintTxt.setVisibility(View.GONE);
		setDataInHeader(resultVo.getData());
    }

	/**
	 * Builds one ImageView per ad. Each image is loaded from the image host plus the ad's resUrl,
	 * in a Runnable posted to the view. A click passes the ad's operation type and content to
	 * MainActivity.skip, so the host activity must be a MainActivity.
	 */
	private void showAd(List<ProClassifyAdvList> advList){
		ArrayList<ImageView> views = new ArrayList<>();
		for (int i = 0; i < advList.size(); i++) {
			final ProClassifyAdvList adv = advList.get(i);
			// Each ad image is inflated without a parent from the activity's inflater.
			final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://image.store.example"+adv.getResUrl(),imageView, ImageLoaderUtil.getOptionCustom(R.drawable.small_img_default));
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		// The gallery adapter receives these views in ad order, so page i of the gallery is ad i.
		imageGallery.setAdapter(new ImageGalleryAdapter(views));
		//当前的页为0
		prosLayout.setProSize(views.size());
		// The page indicator gets one mark per ad, and its first mark starts selected.
		prosLayout.setCurrentPro(0);

		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator on the page the gallery has moved to.
				prosLayout.setCurrentPro(arg0);
			}
		});
	}

	/**
	 * Fills the banner row and the goods strip from one header payload. The click listeners
	 * capture headerVo, so they use the values of the header that was shown last. Like the ad
	 * clicks, they rely on the host being a MainActivity.
	 */
	private void setDataInHeader(final ProClassifyHeaderVo headerVo) {
		// A null or empty first banner path hides the whole row. Empty second and third paths
		// still load images.
		if (TextUtils.isEmpty(headerVo.getAppBannerImg1())) {
			BigadLayout.setVisibility(View.GONE);
		} else {
			BigadLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://image.store.example" + headerVo.getAppBannerImg1(),
					bigAD1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.store.example" + headerVo.getAppBannerImg2(),
					bigAD2, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage(
					"http://image.store.example" + headerVo.getAppBannerImg3(),
					bigAD3, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			bigAD1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							headerVo.getAppBannerOptType1(),
							headerVo.getAppBannerOptContent1());
				}
			});
			bigAD2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							headerVo.getAppBannerOptType2(),
							headerVo.getAppBannerOptContent2());
				}
			});
			bigAD3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(
							headerVo.getAppBannerOptType3(),
							headerVo.getAppBannerOptContent3());
				}
			});
		}

		// The goods strip is shown only for a non-empty list. A tap opens ActProductInfo, passing
		// the tapped item's goodsId as a string under the key "goodsId". Each item must be a
		// GoodsListVo for that cast to succeed.
		if (headerVo.getGoodsList() != null
				&& headerVo.getGoodsList().size() != 0) {
			ProClassifyAdAdapter ad_adapter = new ProClassifyAdAdapter(
					this.getActivity(), headerVo.getGoodsList());
			scrollView1.setVisibility(View.VISIBLE);
			scrollView1.initDatas(ad_adapter);
			/** 监听点击了哪个商品 */
			scrollView1
					.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
						@Override
						public void onClick(View view, int pos) {
							transfer(ActProductInfo.class,
									((GoodsListVo) headerVo.getGoodsList().get(pos))
											.getGoodsId()
											+ "", "goodsId");
						}
					});
		} else {
			scrollView1.setVisibility(View.GONE);
		}
	}

	private void requestService(final String classId,String searchType) {
		// page is the number this request was sent with. currentPage may change before the
		// response arrives, for example through getData or a refresh.
		final int page = currentPage;
		VolleyUtils.requestService(
				"http://www.store.example/goods/api/goodslist",
				URL.getGoodsListParams("desc", "", "", "", currentPage,
						classId, searchType, ""), new ResultListenerImpl(
						getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, response);
						goodsVo = GsonUtil.deser(response, GoodsVo.class);
						// A response counts only while its class id is still the current one.
						// Otherwise only the refresh indicators are completed below.
						boolean current = TextUtils.equals(classId, ProClassifyFragment.this.classId);
						if (!current) {
							// Goods of a category that is no longer shown are dropped.
						} else if (goodsVo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else if (goodsVo.getResult() == 1) {
							// On page 1 the adapter is cleared first, so a refresh replaces the
							// list instead of appending to it. An empty page 1 leaves the list
							// empty without a toast.
							if (currentPage == 1) {
								adapter.clearListData();
								adapter.notifyDataSetChanged();
							}
							if (goodsVo.getList() != null
									&& goodsVo.getList().size() > 0) {
								hintTxt.setVisibility(View.INVISIBLE);
								adapter.addListData(goodsVo.getList());
								adapter.notifyDataSetChanged();
								// The caches are updated only when a page actually added goods.
								pages.put(classId, currentPage);
								goods.put(classId, adapter.getListData());
							} else if (currentPage != 1) {
								UIUtil.doToast("无更多商品了~");	
								refreshListView.setScrollLoadEnabled(false);
								noMoreData = true;
							}
						} else {
							UIUtil.doToast(goodsVo.getMsg());
						}
						// Only later pages clear loadingMore. The page number is rolled back on a
						// failed result if nothing else changed it meanwhile. For example, a
						// scroll at page 2 sends page 3; if page 3 returns a result other than 1,
						// currentPage goes back to 2, and the next scroll asks for page 3 again.
						if (current && page > 1) {
							loadingMore = false;
							if (currentPage == page && (goodsVo == null || goodsVo.getResult() != 1)) {
								currentPage = page - 1;
							}
						}
						// Both indicators are completed because the request may have come from a
						// pull-down refresh or from the scroll listener.
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void onError() {
						super.onError();
						// A network error on a later page of the current category clears the flag
						// and rolls the page back in the same way as a failed result.
						if (page > 1 && TextUtils.equals(classId, ProClassifyFragment.this.classId)) {
							loadingMore = false;
							if (currentPage == page) {
								currentPage = page - 1;
							}
						}
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
					}
				});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After the fragment detaches, reflection sets the support Fragment's private
		// mChildFragmentManager field to null. If the field is missing or cannot be set, only the
		// stack trace is printed.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The shape of a goods-list response, parsed in requestService. It supplies the result code,
	 * the message and the page's goods list.
	 */
	class GoodsVo extends ResultVo<Goods> {
	};

	/**
	 * The shape of a header response, filled by GsonUtil.deser: a result code, a message, and the
	 * header payload in data.
	 */
	class ReturnVo {
		private int result;
		private String msg;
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

}
