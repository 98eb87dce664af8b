/*
 * Shows one store's header (name, three credit scores, logo, banner, favourite icon) above a paged
 * goods list that loads with pull-to-refresh. A host calls getStoreData with a store id; the first
 * such call starts a pull-down refresh, whose handler resets the page to 1 and sends the header
 * and goods requests together. The shared fields pageNO and acquired link the callbacks: each
 * non-empty goods page moves pageNO on, so a pull-up asks for the next page. The favourite icon
 * sends a collect request and repaints itself from the reply.
 */
package com.fenlero.android.NewHomePage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * The store id lives only in mStoreId, so getStoreData must run before any request or click uses
 * it.
 */
public class NewStoreDetailsFragment extends BaseFragment {

    private PullToRefreshListView mPullListView;
    private ListView mListView;//mPullListView中的listView
    private View mHeaderView;//listview的表头view
    private TextView mHintText;//无数据提示

    private ProClassifyAdapter mAdapter;
    private String mStoreId;
    /**
     * One-based page to request next; it goes back to 1 on pull-down and only goes up after a page
     * returns goods.
     */
    private int pageNO = 1;

    //是否获取过店铺详情和商品
    private boolean acquired;

    //商家信息
    private TextView txtStoreName, txtGoodsDescribe, txtCollectService, txtDeliver;
    private ImageView ivHeader, ivBg;
    private ImageView ivCollect;
    private Store store;

    public static final String TAG = "NewStoreDetailsFragment";

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root takes no layout params from container; initView
        // must run here because getStoreData needs mPullListView.
        View view = inflater.inflate(R.layout.main_store_details, null);
        this.initView(inflater, view);
        this.initDatas();
        return view;
    }

    private void initView(LayoutInflater inflater, View view) {
        this.mAdapter = new ProClassifyAdapter(this.getActivity());
        this.mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_storedetials);
        // Turns pull-up loading back on here and on each pull-down, since an empty header reply
        // turns it off.
        this.mPullListView.setPullLoadEnabled(true);
        this.mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // Resetting first makes getGoodsData fetch page 1, which clears the adapter before
                // adding rows.
                pageNO = 1;
                mPullListView.setPullLoadEnabled(true);
                getHeadInfo();
                getGoodsData();//请求商品数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                //pageNO 已在上一页加载成功后指向下一页
                getGoodsData();//请求商品分页数据
            }
        });

        // The inner list and hint text come from the refreshable view, so the pull wrapper must be
        // set up first.
        mListView = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        mHintText = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        mHintText.setVisibility(View.GONE);

        mHeaderView = inflater.inflate(R.layout.storedetail_fragment_header, null);
        this.initHeaderView(mHeaderView);


        // The header goes in before setAdapter, since older Android versions reject addHeaderView
        // after an adapter is set; it also becomes list position 0.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(this.mAdapter);
    }

    private void initHeaderView(View header) {
        // The back control in the shared header layout stays hidden in this screen.
        header.findViewById(R.id.layout_back).setVisibility(View.GONE);
        this.txtStoreName = (TextView) header.findViewById(R.id.txt_store_name);
        this.txtGoodsDescribe = (TextView) header.findViewById(R.id.txt_goods_describe);
        this.txtCollectService = (TextView) header.findViewById(R.id.txt_service);
        this.txtDeliver = (TextView) header.findViewById(R.id.txt_deliver);

        ivHeader = (ImageView) header.findViewById(R.id.iv_header);
        ivBg = (ImageView) header.findViewById(R.id.iv_bg);
        ivCollect = (ImageView)header.findViewById(R.id.iv_collect);

        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mStoreId at click time, so it uses whatever id getStoreData stored last.
                addCollect(mStoreId);
            }
        });
    }

    private void initDatas() {
        acquired = false;
    }

    public void getStoreData(String storeId) {
        mStoreId = storeId;
        // Once a header or first goods page has loaded, later calls only record the new id and
        // start no refresh. Otherwise this starts a pull-down refresh, which is the path that
        // reaches the listener's pull-down handler.
        if (!acquired) mPullListView.doPullRefreshing(true, 100);//激活下拉啦
    }

    class StoreVo extends ResultVo<Store> {
    }

    /**
     * 获取店铺信息
     */
    private void getHeadInfo() {
        // Runs alongside getGoodsData with no ordering between them, so either reply may arrive
        // first.
        VolleyUtils.requestService("http://www.shop.example/storeapi/storedetail", URL.getStoreDetails(this.getLoginUserId(), this.mStoreId), new ResultListenerImpl(this.getActivity()) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                StoreVo vo = GsonUtil.deser(s, StoreVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        // Only the first store in the list is used; a null first entry leaves the
                        // header unchanged. Missing credit values show as 0 and a missing name as
                        // an empty string.
                        store = vo.getList().get(0);
                        if (store != null) {
                            acquired = true;
                            //店名称
                            txtStoreName.setText(BaseFragment.getUnNullString(store.getStoreName(), ""));
                            //信誉
                            txtCollectService.setText(BaseFragment.getUnNullString(store.getStoreServicecredit(), "0"));
                            //描述
                            txtGoodsDescribe.setText(BaseFragment.getUnNullString(store.getStoreDesccredit(), "0"));
                            //交付
                            txtDeliver.setText(BaseFragment.getUnNullString(store.getStoreDeliverycredit(), "0"));
                            //图标设置
                            if (store.getIsFav() == 1) {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                            } else {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                            }
                            //店headImg
                            ImageLoader.getInstance().displayImage(("http://image.shop.example" + store.getStoreLogo()), ivHeader, ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
                            ImageLoader.getInstance().displayImage(("http://image.shop.example" + store.getStoreBanner()), ivBg, ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
                        }
                    } else {//没有数据
                        // An empty store list stops pull-up loading, and the hint shows only if no
                        // goods rows exist yet; otherwise it is hidden but keeps its space.
                        mPullListView.setPullLoadEnabled(false);
                        if (mAdapter.getListData().size() <= 0) mHintText.setVisibility(View.VISIBLE);
                        else mHintText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                UIUtil.doToast("获取数据失败");
            }
        });
    }

    class GoodsVo extends ResultVo<Goods> {
    }

    /**
     * 加载商品数据
     */
    private void getGoodsData() {
        // The page number goes out as a string built from pageNO at request time.
        VolleyUtils.requestService("http://www.shop.example/storeapi/storegoods", URL.getStoreGoods(this.pageNO + "", this.mStoreId), new ResultListenerImpl(this.getActivity()) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Both refresh indicators are closed before parsing, so they stop even when the
                // reply cannot be read.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // The header takes position 0, so adding 1 aims at the row after the first visible
                // one. For example, with first visible 5, topIndex is 6 and row 6 is put 100
                // pixels above the list top after new rows come in.
                int topIndex = mListView.getFirstVisiblePosition() + 1;//保留刷新前的位置
                GoodsVo vo = GsonUtil.deser(s, GoodsVo.class);
                if (vo == null) {
                    UIUtil.doToast("很抱歉，数据加载出错了");
                } else if (1 == vo.getResult()) {
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        mPullListView.setHasMoreData(true);
                        mHintText.setVisibility(View.INVISIBLE);

                        // A first page replaces the rows; later pages add to them.
                        if (1 == pageNO) {
                            acquired = true;
                            mAdapter.clearListData();//清除旧数据
                        }
                        mAdapter.addListData(vo.getList());

                        mAdapter.notifyDataSetChanged();

                        // Page 1 keeps its natural scroll; only appended pages restore the earlier
                        // spot.
                        if (pageNO != 1) {//不是第一页，刷新到旧位置
                            mListView.setSelectionFromTop(topIndex, -100);
                        }
                        // Moves on only after a non-empty page, so an empty or failed reply keeps
                        // the same page for the next pull-up.
                        pageNO++;
                    } else {//没有数据
                        // An empty first page shows the no-data hint; an empty later page only
                        // shows the end-of-list toast.
                        if (1 == pageNO) {//第一页
                            mHintText.setVisibility(View.VISIBLE);
                        } else {//没有更多数据
                            UIUtil.doToast("到底了");
                        }
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                UIUtil.doToast("获取商品数据失败");
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 收藏店铺
     */
    private void addCollect(String storeId) {
        // An empty login user id is treated as signed out, and no request is sent.
        if ("".equals(this.getLoginUserId())) {
            UIUtil.doToast("请先登入");
        } else {
            VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection", URL.getStoreCollect("2", "", this.getLoginUserId(), storeId), new LoadingDialogResultListenerImpl(this.getActivity(), "正在提交请求") {
                @Override
                public void onError() {
                    super.onError();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    CollectVo vo = GsonUtil.deser(s, CollectVo.class);
                    if (vo == null) {
                        UIUtil.doToast(R.string.msg_wso_error);
                    } else {
                        UIUtil.doToast(vo.getMsg());
                        // The icon follows the isfav value in the reply, not the state it had
                        // before, so a repeated tap shows whatever the server returns.
                        if (vo.isfav == 1) {
                            ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                        } else {
                            ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to reach the support Fragment's private child manager field and
            // clear it after detaching, so a later attach does not reuse the manager tied to the
            // old host.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // If the field is missing or cannot be reached, the stack trace is printed and
            // detaching goes on as normal.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
