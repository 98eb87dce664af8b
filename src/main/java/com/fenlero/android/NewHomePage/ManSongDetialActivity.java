/*
 * Shows one promotion's detail as a list header above a paged list of its goods. The promotion id
 * comes from the launching intent, and initUI reads it and sets paging to page 1 with 20 items per
 * page before building views. Pull-down resets to page 1 and requests both the detail and the
 * first goods page, while pull-up requests the next goods page. pageNO only advances after a
 * non-empty goods page. goodsLoading marks an outstanding goods request so that a failed detail
 * request does not start a second one.
 */
package com.fenlero.android.NewHomePage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActBase;
import com.fenlero.android.R;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ManSongVo;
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
import com.nostra13.universalimageloader.core.ImageLoader;

public class ManSongDetialActivity extends ActBase {

    private static final String TAG = "ManSongActActivity";

    /**
     * Intent extra key under which the caller puts the promotion id as a String.
     */
    public static final String ID_MANSONG_KEY = "mansongId";

    private ManSongVo mMansongVo;
    private String mManSongId;
    private View headerView;
    private TextView tvTitle;
    private ImageView ivMansongInfoImg;
    private TextView tvManSongInfo;
    private ProClassifyAdapter adapter;
    private PullToRefreshListView pullRefreListView;
    private ListView listView;
    private TextView tvNoData;

    private int pageNO; // 获取第几页的数据
    private int pageSize;// 每页数据的大小
    /**
     * Set just before each goods request and cleared in both of its callbacks.
     */
    private boolean goodsLoading; // 商品请求是否正在进行

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mansongact;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // initDatas must run first, because initView starts a refresh that reads mManSongId and
        // pageNO.
        initDatas();
        initView();

    }

    private void initDatas() {

        if (getIntent() != null) {
            LogUtil.e("getIntnet", "begin");
            mManSongId = getIntent().getStringExtra(ID_MANSONG_KEY);
            LogUtil.e("manSongId", mManSongId);
        }

        pageNO = 1;
        pageSize = 20;
    }


    private void initView() {

        findViewById(R.id.layout_mansong_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title_mansong);
        pullRefreListView = (PullToRefreshListView) findViewById(R.id.lv_mansongact);
        // Pull-up paging starts enabled. It is turned off only when the detail answer has an empty
        // list, and turned back on at every pull-down.
        pullRefreListView.setPullLoadEnabled(true);
        pullRefreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // Page 1 makes the goods success handler clear the adapter instead of appending.
                pageNO = 1;
                pullRefreListView.setPullLoadEnabled(true);
                getManSongData();
                getGoodsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                // 页码在上次请求成功后已经加1
                getGoodsData();

            }
        });
        // Both the list and the empty-state text are looked up inside the refreshable view, so its
        // layout must hold both ids.
        listView = pullRefreListView.getRefreshableView()
                .findViewById(R.id.lv);
        tvNoData = pullRefreListView.getRefreshableView().findViewById(R.id.tv_nodata);
        tvNoData.setVisibility(View.GONE);
        adapter = new ProClassifyAdapter(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_mansong_activity, null);
        initHeaderView(headerView);
        // The header is added before setAdapter, since older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // Runs the pull-down path from code, so the first load of detail and goods page 1 goes
        // through onPullDownToRefresh.
        pullRefreListView.doPullRefreshing(true, 100);


    }

    private void initHeaderView(View headerView) {

        ivMansongInfoImg = (ImageView) headerView.findViewById(R.id.iv_mansong_infoimg);
        tvManSongInfo = (TextView) headerView.findViewById(R.id.tv_mansong_info);
    }

    private void getManSongData() {

        // The loading dialog shown by this listener covers the detail request only; goods requests
        // use a plain listener.
        VolleyUtils.requestService("http://www.store.example/activity/api/mansong",
                URL.getManSongDetail(mManSongId),
                new LoadingDialogResultListenerImpl(this, "加载中...") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ManSongResultVo vo = GsonUtil.deser(response, ManSongResultVo.class);
                        // A null result means the response could not be parsed; a toast is shown
                        // and the header keeps its previous content.
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                            return;
                        }

                        // Result code 1 counts as success, and any other code shows the server's
                        // message instead.
                        if (vo.getResult() == 1) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                // Only the first element of the returned list is used.
                                mMansongVo = vo.getList().get(0);
                                LogUtil.e(TAG, "get mansongvo");
                                if (mMansongVo != null) {
                                    LogUtil.e(TAG, "get mansongvo");
                                    // A 20-character explanation becomes its first 12 characters
                                    // plus "...", 15 characters in all. Any text of 15 characters
                                    // or fewer is shown whole.
                                    tvTitle.setText(mMansongVo.getMansongExplain().length() > 15 ?
                                            mMansongVo.getMansongExplain().substring(0, 12) + "..." : mMansongVo.getMansongExplain());
                                    tvManSongInfo.setText(mMansongVo.getMansongInfo());

                                    // The image path from the server is appended to a fixed host,
                                    // and display options are built from img_header.
                                    ImageLoader.getInstance().displayImage("http://image.store.example" + mMansongVo.getActivityInfoImage(),
                                            ivMansongInfoImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_header));

                                }
                            } else {
                                // 没有更多数据
                                pullRefreListView
                                        .setPullLoadEnabled(false);
                                // The adapter decides the empty text: with no goods loaded it is
                                // shown, otherwise it is set INVISIBLE, which still keeps its
                                // space in the layout.
                                if (adapter.getListData().size() <= 0) {
                                    // 暂无记录
                                    tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            UIUtil.doToast(vo.getMsg());

                        }
                    }

                    @Override
                    public void onError() {

                        super.onError();
                        UIUtil.doToast("获取数据失败");
                        // A failed detail request starts a goods load, unless one is already
                        // running.
                        if (!goodsLoading) {
                            // Because of this check, a detail error during pull-down, where goods
                            // are already loading, does not double the goods request.
                            getGoodsData();
                        }
                    }
                });

    }

    private void getGoodsData() {

        // Set before the request so that a detail error arriving meanwhile sees the goods load as
        // running.
        goodsLoading = true;
        VolleyUtils.requestService("http://www.store.example/activity/api/mansonggoodslist", URL.getManSongGoodsList(mManSongId, pageNO + "", pageSize + ""),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        goodsLoading = false;
                        // Both pull states are completed, whichever pull started this request.
                        pullRefreListView.onPullUpRefreshComplete();
                        pullRefreListView.onPullDownRefreshComplete();
                        // Captured before the data changes. With first visible position 5, item 6
                        // is later placed 100 pixels above the list's top edge.
                        int index = listView.getFirstVisiblePosition() + 1;
                        ManSongGoodsVo vo = GsonUtil.deser(response, ManSongGoodsVo.class);
                        if (vo == null) {

                            UIUtil.doToast("很抱歉，数据加载出错了");
                            return;
                        }

                        // Result codes other than 1 show nothing, but the pull states above are
                        // already completed.
                        if (1 == vo.getResult()) {
                            if (vo.getList() != null && vo.getList().size() > 0) {

                                //有数据那肯定是可以继续下拉
                                pullRefreListView.setHasMoreData(true);
                                tvNoData.setVisibility(View.INVISIBLE);
                                if (1 == pageNO) {
                                    // 如果pageNO==1，说明是下拉刷新，则清空集合。
                                    adapter.clearListData();
                                }
                                // After 20 items from page 1 are added, pageNO becomes 2, so the
                                // next pull-up asks for page 2.
                                adapter.addListData(vo.getList());
                                adapter.notifyDataSetChanged();
                                if (pageNO != 1) {
                                    // 如果不清空则需要设置滚动位置
                                    listView.setSelectionFromTop(index, -100);
                                }
                                //有数据的话页码=实际页面+1
                                pageNO++;

                            } else {//没数据
                                // An empty first page shows the empty text, while an empty later
                                // page shows a toast. pageNO stays the same, so the next pull-up
                                // asks for that page again.
                                if (1 == pageNO) {

                                    tvNoData.setVisibility(View.VISIBLE);

                                } else {
                                    //判断为不是第一次请求
                                    UIUtil.doToast("到底了~~~");
                                }

                            }
                        }


                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // pageNO is left unchanged, so the next pull retries the same page.
                        goodsLoading = false;
                        UIUtil.doToast("获取商品数据失败");
                        pullRefreListView.onPullDownRefreshComplete();
                        pullRefreListView.onPullUpRefreshComplete();

                    }

                });

    }


    /**
     * Binds ResultVo's type argument to ManSongVo so that Gson builds list elements of that type.
     */
    private class ManSongResultVo extends ResultVo<ManSongVo> {


    }

    /**
     * Binds ResultVo's type argument to Goods for the goods list response.
     */
    private class ManSongGoodsVo extends ResultVo<Goods> {


    }

}
