/*
 * Shows one store: a header with name, ratings, logo, banner and favourite state, above a paged
 * goods list in a pull-to-refresh list. getStoreData stores the store id and starts a pull-down
 * refresh, whose listener resets paging and requests the header and page 1 of the goods. Scrolling
 * to the bottom then requests the next page, one at a time. pageNO, loading and reachedEnd are
 * shared by the scroll listener and the goods callbacks and decide which responses are applied.
 * Tapping the favourite icon sends a request and redraws the icon from the answer.
 */
package com.fenlero.android.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.Store;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class NewStoreDetailsFragment extends  BaseFragment {

	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private TextView mHintText;
	private ProClassifyAdapter mAdapter;
	private View mHeaderView;
    /**
     * Set once header or first-page goods data arrives, so later getStoreData calls skip the
     * refresh; reset by initDatas on each view creation.
     */
    private boolean acquired;

	public static final String TAG = "NewStoreDetailsFragment";

	// 店铺信息
	private ImageView ivHeader;
	private ImageView ivBg;
	private ImageView ivCollect;
	private TextView txtStoreName;
	private TextView txtGoodsDescribe;
	private TextView txtCollectService;
	private TextView txtDeliver;

	private String mStoreId;
	/**
	 * Page shown or being requested; starts at 1 and is rolled back when a later page fails.
	 */
	private int pageNO = 1;
	/**
	 * True while a goods request is in flight, which blocks further scroll loads.
	 */
	private boolean loading;
	/**
	 * Set when a later page comes back empty; cleared by a pull-down.
	 */
	private boolean reachedEnd;
	private Store store;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_store_details, null);
        initView(inflater, view);
        initDatas();
        return view;
    }

	/**
	 * 初始View
	 */
	private void initView(LayoutInflater inflater, View view) {
        mAdapter = new ProClassifyAdapter(getActivity());
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_storedetials);
        // Pull-up loading is off and its callback below is empty; later pages are requested by the
        // scroll listener.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // A pull-down starts over: page 1, scroll loading on and the end flag cleared
                // before header and goods are requested.
                pageNO = 1;
                mPullListView.setScrollLoadEnabled(true);
                reachedEnd = false;
                getHeadInfo();
                getGoodsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

            }
        });
        mListView = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        mHintText = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        mHintText.setVisibility(View.GONE);
        mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE){
                    synchronized (this){
                        // Loads the next page only when scrolling stops with the last item
                        // visible, no request running and the end not reached.
                        if (!loading && !reachedEnd && view.getLastVisiblePosition() == view.getCount()-1){
                            ++pageNO;
                            getGoodsData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
        mHeaderView = inflater.inflate(R.layout.storedetail_fragment_header, null);
        initHeaderView(mHeaderView);
        // Added before setAdapter so the header scrolls as the first row of the list.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
    }

	/**
	 * 初始化头布局
	 */
	private void initHeaderView(View headerView) {
		(headerView.findViewById(R.id.layout_back))
				.setVisibility(View.GONE);

		txtStoreName = (TextView) headerView.findViewById(R.id.txt_store_name);
		txtGoodsDescribe = (TextView) headerView
				.findViewById(R.id.txt_goods_describe);
		txtCollectService = (TextView) headerView
				.findViewById(R.id.txt_service);
		txtDeliver = (TextView) headerView.findViewById(R.id.txt_deliver);

		ivHeader = (ImageView) headerView.findViewById(R.id.iv_header);
		ivBg = (ImageView) headerView.findViewById(R.id.iv_bg);
		ivCollect = (ImageView) headerView.findViewById(R.id.iv_collect);
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCollect(mStoreId);
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
        acquired = false;
    }

	/**
	 * 获取店铺数据
	 */
	public void getStoreData(String id) {

        mStoreId = id;
        if (!acquired) {
            // Starts a pull-down refresh, whose listener above sends the requests; skipped once
            // data has been loaded.
            mPullListView.doPullRefreshing(true, 100);//请求头部和商品数据
        }
    }

	/**
	 * 获取店铺的头部数据
	 */
	private void getHeadInfo() {

		VolleyUtils.requestService("http://www.shop.example/storeapi/storedetail",URL.getStoreDetails(getLoginUserId(), mStoreId), new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				StoreVo vo = GsonUtil.deser(result, StoreVo.class);
				// A response that does not parse shows an error toast and leaves the header
				// unchanged.
				if (vo == null) {
					UIUtil.doToast(R.string.msg_wso_error);
					return;
				}
				// Only result 1 fills the header; any other result shows the message from the
				// response.
				if (vo.getResult() == 1) {

					if(vo.getList()!=null && vo.getList().size()>0) {

						// Only the first store in the list is used.
						store = vo.getList().get(0);
						if (store != null) {
                            acquired = true;
							// 获取数据成功
							txtStoreName.setText( NewStoreDetailsFragment
									.getUnNullString(store.getStoreName(), ""));
							txtCollectService.setText( NewStoreDetailsFragment
									.getUnNullString(store.getStoreServicecredit(), "0"));
							txtGoodsDescribe.setText( NewStoreDetailsFragment
									.getUnNullString(
											store.getStoreDesccredit(), "0"));
							txtDeliver.setText( NewStoreDetailsFragment
									.getUnNullString(
											store.getStoreDeliverycredit(), "0"));

							// isFav equal to 1 selects the filled favourite icon.
							if (store.getIsFav()==1) {
								ivCollect.setImageResource(R.drawable.icon_store_collect_select);
							} else {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
							}

							// Logo and banner paths are appended to a fixed image host prefix,
							// with placeholder drawables passed as options.
							ImageLoader.getInstance().displayImage(
									"http://image.shop.example"
											+ store.getStoreLogo(), ivHeader,
									ImageLoaderUtil
										.getOptionCustom(R.drawable.img_header));
							ImageLoader.getInstance().displayImage(
									"http://image.shop.example"
											+ store.getStoreBanner(), ivBg,
									ImageLoaderUtil
											.getOptionCustom(R.drawable.img_store_top_bg));

						}
					}else{
					 	// An empty store list turns pull-up off and shows the no-data hint only
					 	// when the adapter holds no goods.
					 	mPullListView.setPullLoadEnabled(false);
						if (mAdapter.getListData().size() <= 0) {
							mHintText.setVisibility(View.VISIBLE);
                        }else {
                            mHintText.setVisibility(View.INVISIBLE);
                        }
					}
				} else {

					UIUtil.doToast(vo.getMsg());
				}


			}

			@Override
			public void onError() {
				super.onError();
				// A failed header request shows a toast and still requests the goods list.
				UIUtil.doToast("获取数据失败");
				// 获取商品数据
				getGoodsData();
			}

		});

	}

	/**
	 * 获取商品信息
	 */
	private void getGoodsData() {

		LogUtil.e("page_no", pageNO+"");
		// Captured so callbacks can tell whether their response still matches pageNO. Example:
		// page 3 is in flight, a pull-down resets pageNO to 1, and the late page 3 response is
		// dropped because 3 is not 1.
		final int requestPage = pageNO;
		loading = true;

		VolleyUtils.requestService("http://www.shop.example/storeapi/storegoods",URL.getStoreGoods(pageNO+"", mStoreId), new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

                if (requestPage != pageNO) {
                    return;
                }
                loading = false;
                LogUtil.e("getgoodsdata_response",result);

                // 停止加载
                mPullListView.onPullUpRefreshComplete();
                // Both indicators are stopped because either a pull-down or a scroll load may have
                // sent this request.
                mPullListView.onPullDownRefreshComplete();

				GoodsVo vo = GsonUtil.deser(result, GoodsVo.class);
				if (vo == null) {
					UIUtil.doToast("很抱歉，数据加载出错了");
					return;
				}
				if (1 == vo.getResult()) {
					if (vo.getList()!=null && vo.getList().size()>0) {
						// 设置可以加载更多
						mPullListView.setHasMoreData(true);
						mHintText.setVisibility(View.INVISIBLE);
						// Page 1 replaces the list contents; later pages append to them.
						if (1 == pageNO) {
                            acquired = true;
							mAdapter.clearListData();
						}
						mAdapter.addListData(vo.getList());
						mAdapter.notifyDataSetChanged();
						if (pageNO != 1) {
						}
					} else {
						// An empty page 1 shows the no-data hint; an empty later page marks the
						// end and stops scroll loading.
						if (1 == pageNO) {
							// 没有数据
							mHintText.setVisibility(View.VISIBLE);
						} else {
							// 已经到底
							UIUtil.doToast("到底了");
							mPullListView.setScrollLoadEnabled(false);
							reachedEnd = true;
						}

					}

				}
			}

			@Override
			public void onError() {
				super.onError();
				UIUtil.doToast("获取商品数据失败");
                if (requestPage != pageNO) {
                    return;
                }
                loading = false;
                // Rolling back lets the next scroll retry the same page. Example: page 2 fails,
                // pageNO returns to 1, and the next scroll to the bottom raises it to 2 again.
                if (requestPage > 1) {
                    pageNO--;
                }
                // 停止加载
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
			}

        });

    }

	/**
	 * 关注或取消关注接口
	 */
	private void addCollect(String storeId) {

        // With an empty login user id only a toast is shown and no request is sent.
        if ("".equals(getLoginUserId())) {
            UIUtil.doToast("请先登入");
            return;
        }

		VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection",URL.getStoreCollect("2", "", getLoginUserId(),storeId), new LoadingDialogResultListenerImpl(
				getActivity(), "收藏中...") {
			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				CollectVo vo = GsonUtil.deser(result, CollectVo.class);
				if (vo == null) {
					UIUtil.doToast(R.string.msg_wso_error);
					return;
				}
				UIUtil.doToast(vo.getMsg());
				// The icon follows the isfav value in the response rather than flipping its
				// previous state.
				if (vo.isfav == 1) {
					ivCollect
							.setImageResource(R.drawable.icon_store_collect_select);
				} else {
					ivCollect
							.setImageResource(R.drawable.icon_store_collect_normal);
				}
			}

        });

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // On detach, reflection sets the base Fragment's private child manager field to null;
            // a missing or inaccessible field only prints a stack trace.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    /**
	 * 关注返回实例
	 */
	class CollectVo extends ResultVo<Object> {

		/**
		 * Filled by Gson from the favourite response; the value 1 selects the filled icon in
		 * onSuccess.
		 */
		public int isfav;
	}

	/**
	 * 店铺头部信息
	 */
	class StoreVo extends ResultVo<Store> {

	}

	/**
	 * 商品信息的实体
	 */
	class GoodsVo extends ResultVo<Goods> {

	}

}
