/*
 * Shows paged goods search results, switchable between a two-column grid and a list, with sort
 * tabs, a category bar and a filter screen all feeding one query. initUI reads the launch extras
 * into searchType, keyWord and gcId1, wires both pull-to-refresh views to this listener,
 * optionally loads the category bar through getGoodsClass, then sends the first search. Each tab,
 * category tap, pull gesture or filter result changes shared query fields (gcId, sortOrder,
 * sortField, brandId, searchFilter, currentPage) and calls requestService, whose callback fills
 * one adapter shared by both views.
 */
package com.fenlero.android.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.SearchClassifyAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.GcListVo;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyCustomTitleBar;
import com.fenlero.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 * 
 */
public class ActGoodsList extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String TAG = "ActGoodsList";
	/** 刷新 */
	private PullToRefreshListView mPullListView;
	/** 刷新 */
	private PullToRefreshGridView mPullGridView;
	/** adapter */
	private GoodsListAdapter adapter;
	private ListView lv;
	private GridView gv;
	/** 商品列表 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	/** 筛选无数据文字提示 */
	private TextView txtNoData, txtNoData1;
	private MyCustomTitleBar titleBar;

	/** 新品 */
	private TextView txtNew;
	/** 销量 */
	private TextView txtSale;
	/** 价格 */
	private TextView txtPrice;
	/** 人气 */
	private TextView txtPopularity;
	private String from = "";
	/** 标题 */
	private TextView tvBarTitle;
	/**
	 * Toggle states holding 0 or 1; for price, 0 means the next click sorts ascending.
	 */
	private int sortNew, sortSale, sortPrice, sortPopularity;
	/** 筛选分类 */
	private LinearLayout filtrateLayout;
	/** 列表筛选分类展示 */
	private MyHorizontalScrollView classifyScrollView;
	private List<GcListVo> gcListVos = new ArrayList<GcListVo>();
	/**
	 * Next page to request: it advances by one only after a non-empty page and is reset to 1
	 * whenever the query changes, which makes the callback clear the adapter before adding rows.
	 */
	private int currentPage = 1; // 第一页

	private String searchType = "";
	private String keyWord = "";
	private ImageView ivLeft, ivRight;
	/**
	 * True while the grid is the visible view; it decides which view a filter result refreshes and
	 * which icon the toggle button shows.
	 */
	private boolean isShowGrid;
	/**
	 * Category tab view currently highlighted, kept so changeClassTag can restore its gray style
	 * when another tab is chosen.
	 */
	private View classView;
	/**
	 * Index of the selected category tab; 0 is the locally added 全部 entry.
	 */
	private int currentTabIndex;
	/**
	 * Default ordering sent with every search until a tab changes it; the 新品 tab restores these
	 * same values.
	 */
	private String sortOrder = "desc";
	private String sortField = "score";
	/** 筛选信息 */
	private String searchFilter = "";
	private String brandId = "";
	/** 分类ID */
	private String gcId = "";
	/**
	 * Category id taken from keyWord when no goodsClass extra is given; the 全部 tab and the
	 * category request fall back to it.
	 */
	private String gcId1 = "";
	private String gcId2 = "";
	private TextView tvTitleGc;
	private GoodsClass goodsClass;
	public static final String SORT_FILED_NEW = "goodsAddTime";
	public static final String SORT_FILED_PRICE = "goodsStorePrice";
	public static final String SORT_FILED_POPULARITY = "goodsClick";
	public static final String SORT_FILED_CREATETIME = "createTime";
	public static final String KEYWORD_SEARCH = "keywordSearch";
	/**
	 * Category bar data; index 0 is a local 全部 item with no id, and the indexes match the
	 * positions classifyScrollView reports.
	 */
	private List<GoodsClass> classVos = new ArrayList<GoodsClass>();

	/**
	 * 获取布局
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.goods_list;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initUI() {
		super.initUI();
		tvBarTitle = (TextView) findViewById(R.id.bar_title);
		tvBarTitle.setText(getUnNullString(
				getIntent().getStringExtra("bar_title"), "商品列表"));
		tvTitleGc = (TextView) findViewById(R.id.tv_gc_title_gl);
		tvTitleGc.setText("全部");
		// A GoodsClass extra takes precedence: its id becomes the search keyword while gcId1 stays
		// empty, so the category request below is sent with an empty id.
		goodsClass = (GoodsClass) getIntent()
				.getSerializableExtra("goodsClass");
		from = getIntent().getStringExtra("from");
		if (goodsClass != null) {
			searchType = getUnNullString(goodsClass.getSearchType(), "");
			keyWord = goodsClass.getGcId() + "";
		} else {
			// Without it the caller supplies searchType and keyWord directly; a missing searchType
			// becomes "" but keyWord may stay null.
			searchType = getIntent().getStringExtra("searchType");
			if (searchType == null) {
				searchType = "";
			}
			keyWord = getIntent().getStringExtra("keyWord");
			gcId1 = keyWord;
			LogUtil.e(TAG, keyWord + ">>>" + searchType);
		}
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		txtNew = (TextView) findViewById(R.id.txt_new);
		txtSale = (TextView) findViewById(R.id.txt_sale);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtPopularity = (TextView) findViewById(R.id.txt_popularity);
		if ("MainChoiceFragment".equals(from)) {
			// 隐藏价格、人气排序和分类标题
			findViewById(R.id.layout_txt_price).setVisibility(View.GONE);
			findViewById(R.id.layout_txt_popularity).setVisibility(View.GONE);
			tvTitleGc.setVisibility(View.GONE);
		}
		txtNew.setOnClickListener(this);
		txtSale.setOnClickListener(this);
		txtPrice.setOnClickListener(this);
		txtPopularity.setOnClickListener(this);
		findViewById(R.id.txt_filtrate).setOnClickListener(this);
		txtNew.setSelected(true);
		// Both views load more only when the user pulls up, not by scrolling to the end, and both
		// report to the same refresh callbacks.
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);// 加载更多，上拉
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);

		// 网格刷新功能
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		mPullGridView.setPullLoadEnabled(true);// 加载更多，上拉
		mPullGridView.setScrollLoadEnabled(false);
		mPullGridView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		gv = (GridView) mPullGridView.getRefreshableView()
				.findViewById(R.id.gv);
		// 无数据
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
				R.id.tv_nodata);
		txtNoData1 = (TextView) mPullGridView.getRefreshableView()
				.findViewById(R.id.tv_nodata);
		// The grid starts visible and the list is hidden below; one adapter is bound to both
		// views, so loaded rows survive a layout switch.
		isShowGrid = true;
		gv.setVerticalSpacing(0);
		adapter = new GoodsListAdapter(ActGoodsList.this);
		adapter.setIsShowGrid(true);
		gv.setAdapter(adapter);
		gv.setNumColumns(2);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		gv.setOnItemClickListener(this);
		mPullListView.setVisibility(View.INVISIBLE);
		filtrateLayout = (LinearLayout) findViewById(R.id.filtrate_layout);
		classifyScrollView = (MyHorizontalScrollView) findViewById(R.id.classifyScrollView);
		classifyScrollView
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
					@Override
					public void onClick(View view, int pos) {
						// A category tap resets the popularity toggle, hides the filter panel and
						// restarts from page 1 with the new gcId.
						sortPopularity = 0;
						txtPopularity
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources()
												.getDrawable(
														R.drawable.icon_sort_down),
										null);
						txtPopularity.setSelected(false);
						filtrateLayout.setVisibility(View.GONE);
						currentPage = 1;
						// Position 0 is the 全部 item, which has no id of its own, so it falls back
						// to the launch category gcId1.
						if (pos != 0) {
							gcId = classVos.get(pos).getGcId() + "";
							LogUtil.e("gcId", gcId);
							mPullGridView.setPullLoadEnabled(true);
							ProgressUtil.show(ActGoodsList.this, getResources()
									.getString(R.string.loading));
							requestService();
						} else {
							gcId = gcId1;
							LogUtil.e("gcId", gcId);
							mPullGridView.setPullLoadEnabled(true);
							ProgressUtil.show(ActGoodsList.this, getResources()
									.getString(R.string.loading));
							requestService();
						}
						// Restyling only on a change keeps the highlighted tab and classView in
						// step; tapping the current tab again still reloads.
						if (pos != currentTabIndex) {
							currentTabIndex = pos;
							changeClassTag(classifyScrollView.getView(pos));
						}
						tvTitleGc.setText(classVos.get(pos).getGcName());
					}
				});
		// getGoodsClass assigns gcId before its request goes out, so the first search below
		// already uses the launch category.
		if (!"MainChoiceFragment".equals(from)) {
			getGoodsClass(gcId1);
		}
		ProgressUtil.show(this, getResources().getString(R.string.loading));
		requestService();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Pull-down restarts at page 1 and re-enables pull-up on both views, because an empty page
		// switches it off.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		mPullGridView.setPullLoadEnabled(true);
		requestService();
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Pull-up keeps currentPage, which the previous successful load already advanced to the
		// next page.
		requestService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_new:
			sortOrder = "desc";
			sortField = "score";
			mPullListView.setPullLoadEnabled(true);
			mPullGridView.setPullLoadEnabled(true);
			// 重置当前加载页数
			currentPage = 1;
			ProgressUtil.show(this, "加载中...");
			requestService();
			txtNew.setSelected(true);
			txtSale.setSelected(false);
			txtPrice.setSelected(false);
			break;
		case R.id.txt_sale:// 销量
			// sortSale flips on each tap, and the request is sorted by creation time, newest
			// first.
			if (sortSale == 0) {
				sortSale = 1;
				sortOrder = "desc";
			} else {
				sortSale = 0;
				sortOrder = "desc";
			}
			sortField = SORT_FILED_CREATETIME;
			mPullListView.setPullLoadEnabled(true);
			mPullGridView.setPullLoadEnabled(true);
			// 重置当前加载页数
			currentPage = 1;
			ProgressUtil.show(this, "加载中...");
			requestService();
			txtNew.setSelected(false);
			txtSale.setSelected(true);
			txtPrice.setSelected(false);
			break;
		case R.id.txt_price:
			// Price alternates: the first click moves sortPrice from 0 to 1 and asks ascending
			// with an up arrow, the next returns to descending with a down arrow.
			if (sortPrice == 0) {
				sortPrice = 1;
				sortOrder = "asc";
				txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_up),
						null);
			} else {
				sortPrice = 0;
				sortOrder = "desc";
				txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_sort_down),
						null);
			}
			sortField = SORT_FILED_PRICE;
			mPullListView.setPullLoadEnabled(true);
			mPullGridView.setPullLoadEnabled(true);
			// 重置当前加载页数
			currentPage = 1;
			ProgressUtil.show(this, "加载中...");
			requestService();
			txtNew.setSelected(false);
			txtSale.setSelected(false);
			txtPrice.setSelected(true);
			break;
		// This tab sends no request; it flips its arrow and selected state and shows or hides the
		// filter panel, which a category tap hides again.
		case R.id.txt_popularity:// 人气
			if (sortPopularity == 0) {
				sortPopularity = 1;
				txtPopularity.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						getResources().getDrawable(R.drawable.icon_sort_up),
						null);
				txtPopularity.setSelected(true);
			} else {
				sortPopularity = 0;
				txtPopularity.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						getResources().getDrawable(R.drawable.icon_sort_down),
						null);
				txtPopularity.setSelected(false);
			}
			// 展示筛选页面
			if (filtrateLayout.getVisibility() == View.VISIBLE) {
				filtrateLayout.setVisibility(View.GONE);
			} else {
				filtrateLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txt_filtrate:// 筛选页面，结果回到 onActivityResult 的请求 0
			// Passes the current category, keyword and search type so the filter screen works on
			// the same result set.
			Intent intent = new Intent(this, ActGoodsFilter.class);
			intent.putExtra("classId", gcId);
			intent.putExtra("keyWord", keyWord);
			intent.putExtra("searchType", searchType);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			if (!isShowGrid) {
				mPullGridView.setVisibility(View.VISIBLE);
				mPullListView.setVisibility(View.INVISIBLE);
				isShowGrid = true;
				ivRight.setImageResource(R.drawable.icon_goods_list_white);
			} else {
				mPullGridView.setVisibility(View.INVISIBLE);
				mPullListView.setVisibility(View.VISIBLE);
				isShowGrid = false;
				ivRight.setImageResource(R.drawable.icon_goods_gridview_white);
			}
			// Reassigning the adapter to both views makes them rebuild their rows with the item
			// layout matching the new mode.
			adapter.setIsShowGrid(isShowGrid);
			// 需要执行一次刷新视图操作
			lv.setAdapter(adapter);
			gv.setAdapter(adapter);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the shared adapter of whichever view was clicked; its id is passed
		// on to ActProductInfo under the key goodsId.
		Goods goods = (Goods) parent.getAdapter().getItem(position);
		if (goods != null) {
			transfer(ActProductInfo.class, goods.getGoodsId() + "", "goodsId");
		} else {
			doToast("商品不存在");
		}
	}

	/** 跳转筛选页面回传结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Any other result code leaves the filters as they were; requestService reads
				// searchFilter and brandId, and only the visible view is pull-refreshed.
				searchFilter = data.getStringExtra("searchFilter");
				brandId = data.getStringExtra("brandId");
				if (isShowGrid) {
					mPullGridView.doPullRefreshing(true, 500);
				} else {
					mPullListView.doPullRefreshing(true, 500);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestService() {
		if (goodsClass == null) {
			goodsClass = new GoodsClass();
		}
		LogUtil.e("search_goods", gcId + ">>>" + sortOrder + ">>>" + sortField
				+ ">>>" + currentPage + ">>>" + keyWord + ">>>" + searchType);
		// Every query field is sent on each call; the callback decides between replacing and
		// appending by looking at currentPage.
		VolleyUtils.requestService("http://www.shop.example/goods/api/goodslistv3",
				URL.getGoodsSearch(gcId, sortOrder, sortField, "", brandId,
						currentPage, keyWord, searchType, searchFilter),
				new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, response);
						ProgressUtil.hide();
						// Only the visible view can have a refresh in progress, so only it is told
						// the refresh is complete.
						if (mPullGridView.getVisibility() == View.VISIBLE) {
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
						}
						if (mPullListView.getVisibility() == View.VISIBLE) {
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
						}
						SearchResultVo vo = GsonUtil.deser(response,
								SearchResultVo.class);
						if (vo == null) {
							ActBase.doToast(R.string.msg_wso_error);
						} else {
							// A result other than 1 only hides the progress indicator, and the
							// rows already shown stay.
							if (vo.getResult() == 1) {
								// On page 1 old rows are dropped and the adapter is rebound to the
								// visible view so it redraws from the top.
								if (currentPage == 1) {
									adapter.clearListData();
									if (mPullGridView.getVisibility() == View.VISIBLE) {
										gv.setAdapter(adapter);
									}
									if (mPullListView.getVisibility() == View.VISIBLE) {
										lv.setAdapter(adapter);
									}
								}
								// For example, page 1 returning 20 goods shows them and sets
								// currentPage to 2, so the next pull-up asks for page 2.
								if (vo.getData() != null
										&& vo.getData().size() > 0) {
									txtNoData.setVisibility(View.INVISIBLE);
									txtNoData1.setVisibility(View.INVISIBLE);
									goodsList = vo.getData();
									adapter.addListData(goodsList);
									adapter.notifyDataSetChanged();
									currentPage++;
								} else { // vo.data为Null或没有数据
									// An empty page switches off pull-up on both views until a
									// reset turns it back on; the no-data text shows only when the
									// adapter holds nothing, as after an empty page 1.
									UIUtil.doToast(R.string.nomore);
									mPullListView.setPullLoadEnabled(false);
									mPullGridView.setPullLoadEnabled(false);
									if (adapter.getListData().size() <= 0) {
										txtNoData.setVisibility(View.VISIBLE);
										txtNoData1.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.INVISIBLE);
										txtNoData1.setVisibility(View.INVISIBLE);
									}
								}
							}
						}

					}

					@Override
					public void onError() {
						super.onError();
						ProgressUtil.hide();
						// On failure the progress indicator and the refresh state are cleared, but
						// currentPage and the rows are left unchanged.
						if (mPullGridView.getVisibility() == View.VISIBLE) {
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
						}
						if (mPullListView.getVisibility() == View.VISIBLE) {
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
						}
					}
				});
	}

	/**
	 * 切换分类样式
	 * 
	 * @param thisV
	 */
	private void changeClassTag(View thisV) {
		// The new tab turns yellow and the previous one returns to gray; a null view is only
		// logged, yet it still replaces classView.
		if (thisV == null) {
			LogUtil.e(TAG, "thisV = null");
		} else {
			TextView t = (TextView) thisV.findViewById(R.id.txt_classify);
			t.setTextColor(getResources().getColor(R.color.yellow));
			t.setBackgroundResource(R.drawable.yellow_circular_bg);
		}

		if (classView != null) {
			TextView last_t = (TextView) classView
					.findViewById(R.id.txt_classify);
			last_t.setTextColor(getResources().getColor(R.color.gray_deep));
			last_t.setBackgroundResource(R.drawable.grayline_circular);
		}
		classView = thisV;
	}

	/** 商品分类 */
	private void getGoodsClass(String gcId) {
		// Setting gcId here, before the asynchronous request, lets the search that initUI starts
		// next use the same category.
		this.gcId = gcId;
		VolleyUtils.requestService("http://www.shop.example/goods/api/classlist",
				URL.getGoodsClassParams(gcId), new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("gcId", response);
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);
						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else {
							// The 全部 item is inserted first, so positions in the bar are one ahead
							// of vo.getList(); an empty or null list leaves the bar unchanged.
							if (vo.getResult() == 1) {
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									classVos.clear();
									GoodsClass goodsClass = new GoodsClass();
									goodsClass.setGcName("全部");
									classVos.add(goodsClass);
									classVos.addAll(vo.getList());
									SearchClassifyAdapter adapter = new SearchClassifyAdapter(
											ActGoodsList.this, classVos);
									classifyScrollView.initDatas(adapter);
									classifyScrollView
											.setVisibility(View.VISIBLE);
									// The 全部 tab starts highlighted, matching the initial
									// currentTabIndex of 0.
									changeClassTag(classifyScrollView.getView(0));
								}
							} else { // 请求失败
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

	/** 商品Vo */
	class GoodsVo extends ResultVo<SearchResultVo> {

	}

	/** 商品分类vo */
	class GoodsClassVo extends ResultVo<GoodsClass> {

		private static final long serialVersionUID = 1L;

	}
}
