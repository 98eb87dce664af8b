/*
 * Category page: onCreateView inflates the layout, makes the search bar open SearchActivity, sets
 * up a grid of category buttons and a horizontal store list, then fires one request for each. The
 * button request fills both the grid adapter and the goodsClass list that grid taps read from. The
 * store request fills the store adapter and hides the store section when nothing comes back. A
 * grid tap picks its target screen from the button's click type and passes the button's click
 * content on as a URL, id or keyword.
 */
package com.fenlero.android.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenlero.android.ActWeb;
import com.fenlero.android.R;
import com.fenlero.android.adapter.ClassifyAdapter;
import com.fenlero.android.adapter.ClassifyStoreAdapter;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.search.SearchActivity;
import com.fenlero.entity.HomeStoreListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SlideMenuVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.GridViewInSrollView;
import com.fenlero.widget.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 分类页面。
 * 
 */

public class ClassifyFragment extends BaseFragment {

	private LinearLayout layoutStore;
	private HorizontalListView storeLv;
	private GridViewInSrollView gv;
	private ClassifyAdapter goodsGvAdapter;
	private ClassifyStoreAdapter storeAdapter;

	/**
	 * Set only by a successful button response, together with the grid adapter, so a grid position
	 * indexes the same item the grid shows.
	 */
	private List<SlideMenuVo> goodsClass;

	/**
	 * Click types carried by each button's getOnClickOptType and matched in the grid's switch.
	 */
	private static final int OPT_WEB = 1;
	private static final int OPT_GOODS = 2;
	private static final int OPT_STORE = 3;
	private static final int OPT_TOPIC = 4;
	private static final int OPT_CLASSIFY = 5;
	private static final int OPT_GOODS_LIST = 6;
	private static final int OPT_CUSTOM = 7;
	/** 当前的页数 */
	private int page = 1;
	/**
	 * Page size sent as a string with the store request.
	 */
	private String PAGE_SIZE = "8";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_classify, container,
				false);

		(view.findViewById(R.id.search_layout))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						transfer(SearchActivity.class);
					}

				});

		layoutStore = ((LinearLayout) view.findViewById(R.id.layout_store_fgm_cf));

		this.initGridView(view);
		this.initStores(view);

		// Both requests start at once; their results can arrive in either order, since each fills
		// its own adapter.
		this.getClassBtns();
		this.getStoreDatas();
		return view;
	}

	private void initGridView(View view) {
		gv = (GridViewInSrollView) view.findViewById(R.id.gv_header_fgm_cf);
		goodsGvAdapter = new ClassifyAdapter(getActivity());
		gv.setAdapter(goodsGvAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SlideMenuVo menuVo = goodsClass.get(position);
				int optType = menuVo.getOnClickOptType();
				String optContent = menuVo.getOnClickOptContent();
				switch (optType) {
				case OPT_WEB:
					transfer(ActWeb.class, optContent, "url", 0);
					break;

				case OPT_GOODS:
					Intent intent = new Intent(getActivity(),
							ActProductInfo.class);
					intent.putExtra("goodsId", optContent);
					getActivity().startActivity(intent);
					break;

				case OPT_STORE:
					transfer(ActStoreDetails.class, optContent, "storeId");
					break;
				// Topic buttons have no action.
				case OPT_TOPIC:
					
					break;
				case OPT_CLASSIFY:// 通过关键词搜索商品页面
					
					intent = new Intent(getActivity(),
							ActGoodsList.class);

					intent.putExtra("bar_title", menuVo.getMenuName());
					// searchType is passed exactly as the button gives it, unlike OPT_GOODS_LIST
					// below.
					intent.putExtra("searchType",
							menuVo.getSearchType());
					intent.putExtra("keyWord", "" + optContent);
					startActivity(intent);
					break;
				case OPT_GOODS_LIST:
					intent = new Intent(getActivity(),
							ActGoodsList.class);

					intent.putExtra("bar_title", menuVo.getMenuName());

					intent.putExtra("from", ClassifyFragment.class
							.getSimpleName());
					// Appends Search to the button's type, so a type x is sent as xSearch; the
					// from extra also marks this fragment as the caller.
					intent.putExtra("searchType",
							menuVo.getSearchType()
									+ "Search");
					intent.putExtra("keyWord", "" + optContent);
					startActivity(intent);
					break;
				case OPT_CUSTOM:
					// 跳转到推荐页面
					
					intent = new Intent(getActivity(),
							RecommondActivity.class);

					intent.putExtra("bar_title", menuVo.getMenuName());

					// RecommondActivity receives page_type 1 and the click content as topic_tag.
					intent.putExtra("page_type", 1);
					intent.putExtra("topic_tag", optContent + "");
					startActivity(intent);
					break;
				// An unknown click type shows a NONE toast instead of navigating.
				default:
					UIUtil.doToast("NONE");
					break;
				}
			}
		});
	}

	private void initStores(View view) {
		storeLv = (HorizontalListView) view.findViewById(R.id.hrlv_fgm_cf);
		storeAdapter = new ClassifyStoreAdapter(getActivity());
		storeLv.setAdapter(storeAdapter);
		storeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped store is read from the adapter, not from a separate list, and its
				// details are opened by storeId.
				HomeStoreListVo vo = (HomeStoreListVo) storeAdapter
						.getItem(position);
				transfer(ActStoreDetails.class, vo.getStoreId(), "storeId");
			}
		});
	}

	/**
	 * 商品类别Vo
	 */
	class GoodsClassVo extends ResultVo<SlideMenuVo> {
		private static final long serialVersionUID = 1L;
	}

	private void getClassBtns() {

		// Requests the class buttons with "0" as the class id argument. With result 1 and a
		// non-empty list, the grid is cleared and refilled; another result shows the server
		// message.
		VolleyUtils.requestService("http://www.shop.example/api/v2/goods/classbuttons",// URL
				URL.getGoodsClassParams("0"),// Params
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e("classbutton_response", response);

						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);

						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);

						} else {
							if (vo.getResult() == 1) {
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									goodsGvAdapter.clearListData();
									goodsClass = vo.getList();
									goodsGvAdapter.addListData(goodsClass);
									goodsGvAdapter.notifyDataSetChanged();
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
	 * Concrete ResultVo of HomeStoreListVo, so GsonUtil.deser gets a fixed element type.
	 */
	class AllStoreVo extends ResultVo<HomeStoreListVo> {
	}

	private void getStoreDatas() {

		VolleyUtils.requestService("http://www.shop.example/storeapi/storeList",// URL
				URL.getStoreList(page + "", PAGE_SIZE),// Params
				new ResultListenerImpl(getActivity()) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						AllStoreVo allStoreVo = GsonUtil.deser(response,
								AllStoreVo.class);

						// A missing parse result, or a result other than 1, only shows a toast and
						// leaves the store section as it was.
						if (allStoreVo == null) {
							UIUtil.doToast("获取数据失败");

						} else if (allStoreVo.getResult() != 1) {
							UIUtil.doToast(allStoreVo.getMsg());
						} else {
							// A null or empty list hides the whole store section. A non-empty list
							// shows it again.
							if (allStoreVo.getList() != null
									&& allStoreVo.getList().size() > 0) {
								layoutStore.setVisibility(View.VISIBLE);
								if (page == 1)
									storeAdapter.clearListData();
								storeAdapter.addListData(allStoreVo.getList());
								storeAdapter.notifyDataSetChanged();
							} else {
								layoutStore.setVisibility(View.GONE);
							}
						}

					}

					@Override
					public void onError() {
						super.onError();
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("ClassifyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyFragment");
	}

}
