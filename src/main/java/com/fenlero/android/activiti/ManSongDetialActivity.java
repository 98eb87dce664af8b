/*
 * Shows one 满送 activity. Its explanation becomes the title, and its info text and image fill a
 * list header. Below them is a paged list of the activity's goods. The activity id comes in as an
 * intent extra and is read in initUI before the views are built, so every request carries it. A
 * pull-down resets pageNO to 1 and fires both the detail request and the goods request; a pull-up
 * only raises pageNO and fetches the next goods page. pageNO is shared between the refresh
 * listener and the goods callbacks, which use it to decide whether to replace or append rows and
 * whether to scroll.
 */
package com.fenlero.android.activiti;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.android.base.ActBase;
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

/**
 * 满送活动界面
 */
public class ManSongDetialActivity extends ActBase {
    /**
     * Intent extra key under which callers pass the activity id; ManSongListFragment puts its id
     * under the same string.
     */
    public static final String ID_MANSONG_KEY = "mansongId";//传入路由字段
    private static final String TAG = "ManSongActActivity";
    private PullToRefreshListView pullRefreListView;
    private ListView listView;
    private TextView tvTitle;
    private TextView tvNoData;
    private ProClassifyAdapter adapter;

    private ManSongVo mMansongVo;//返回的详细信息


    private View headerView;//顶部的view
    private ImageView ivMansongInfoImg;
    private TextView tvManSongInfo;

    private String mManSongId;//满送id

    /**
     * Current goods page, counted from 1: set to 1 in initDatas and on each pull-down, raised by
     * one on pull-up, and lowered again when that later page fails.
     */
    private int pageNO;
    private int pageSize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mansongact;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // initDatas must run before initView, because initView can start the first refresh, whose
        // requests read mManSongId and the paging fields.
        initDatas();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Without an intent the id stays null, but paging is still initialised below.
        if(getIntent()!=null){
            LogUtil.e("getIntnet","begin");
            mManSongId=getIntent().getStringExtra(ID_MANSONG_KEY);
            LogUtil.e("manSongId",mManSongId);
        }
        // Paging starts at page 1 with 20 goods per page; both values are sent as strings in the
        // goods request.
        pageNO=1;
        pageSize=20;
    }
    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.layout_mansong_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title_mansong);
        pullRefreListView = (PullToRefreshListView) findViewById(R.id.lv_mansongact);
        // Pull-up loading is switched on here and again on each pull-down, because an empty detail
        // response turns it off.
        pullRefreListView.setPullLoadEnabled(true);
        pullRefreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                pageNO = 1;
                //重新开启加载更多
                pullRefreListView.setPullLoadEnabled(true);
                //去网络请求数据更新界面
                getManSongData();//获取满送详情
                getGoodsData();//获取满送商品
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                pageNO ++;
                getGoodsData();//获取满送商品
            }
        });

        // The list and the empty-state text are both looked up inside the refreshable view, not in
        // the activity layout.
        listView = (ListView) pullRefreListView.getRefreshableView().findViewById(R.id.lv);
        tvNoData = (TextView) pullRefreListView.getRefreshableView().findViewById(R.id.tv_nodata);
        tvNoData.setVisibility(View.GONE);
        adapter = new ProClassifyAdapter(this);

        headerView= LayoutInflater.from(this).inflate(R.layout.header_mansong_activity,null);
        initHeaderView(headerView);
        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts every adapter row down by one list position.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // initView makes no request directly; the first detail and goods load relies on this
        // programmatic refresh.
        pullRefreListView.doPullRefreshing(true, 100);
    }

    /**
     * 初始化顶部头部
     * @param headerView
     */
    private void initHeaderView(View headerView) {
        ivMansongInfoImg= (ImageView) headerView.findViewById(R.id.iv_mansong_infoimg);
        tvManSongInfo= (TextView) headerView.findViewById(R.id.tv_mansong_info);
    }
    /**
     * 获取满送请求
     */
    private void getManSongData() {
        VolleyUtils.requestService("http://www.shop.example/activity/api/mansong", URL.getManSongDetail(mManSongId), new LoadingDialogResultListenerImpl(this,"加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ManSongResultVo vo=GsonUtil.deser(response,ManSongResultVo.class);
                if(vo==null){
                    UIUtil.doToast(R.string.msg_wso_error);
                }else {
                    // A result of 1 marks success; any other value shows the server's message
                    // instead.
                    if(vo.getResult()==1){
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            // Only the first entry of the returned list is used as the activity.
                            mMansongVo=vo.getList().get(0);
                            LogUtil.e(TAG,"get mansongvo");
                            if(mMansongVo!=null){
                                LogUtil.e(TAG,"get mansongvo");
                                // Explanations longer than 15 characters are cut to 12 plus an
                                // ellipsis, so a 20-character text shows as 15 characters; 15 or
                                // fewer are shown whole.
                                tvTitle.setText(mMansongVo.getMansongExplain().length()>15?mMansongVo.getMansongExplain().substring(0,12)+"...":mMansongVo.getMansongExplain());
                                tvManSongInfo.setText(mMansongVo.getMansongInfo());
                                // The returned image path is relative and is prefixed with the
                                // image host to form the full URL.
                                ImageLoader.getInstance().displayImage("http://image.shop.example"+mMansongVo.getActivityInfoImage(),ivMansongInfoImg,ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
                            }
                        }else { //无下拉数据
                            // An empty detail list disables pull-up loading and shows the no-data
                            // text only when the goods adapter holds no rows yet.
                            pullRefreListView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                tvNoData.setVisibility(View.VISIBLE);
                            }else {
                                tvNoData.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                UIUtil.doToast("获取数据失败");
                // A failed detail request still triggers a goods fetch for the current page.
                getGoodsData();//获取满送商品
            }
        });
    }
    /**
     * 满送商品的数据请求
     */
    private void getGoodsData() {
        // The page is captured at call time so the error handler can tell whether pageNO has moved
        // on since this request started.
        final int requestedPage = pageNO;
        VolleyUtils.requestService("http://www.shop.example/activity/api/mansonggoodslist",
                URL.getManSongGoodsList(mManSongId,pageNO+"",pageSize+""), new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Both indicators are stopped whatever the outcome, since either pull may
                        // have started this request.
                        pullRefreListView.onPullUpRefreshComplete();
                        pullRefreListView.onPullDownRefreshComplete();
                        //将要显示的item位置替换成刷新之后的位置
                        int lastPosition = listView.getFirstVisiblePosition() + 1;
                        ManSongGoodsVo vo = GsonUtil.deser(response, ManSongGoodsVo.class);
                        if (vo == null) {
                            UIUtil.doToast("很抱歉，数据加载出错了");//数据加载出错
                        } else {
                            if (1 == vo.getResult()) {
                                //分页查询
                                if (vo.getList()!=null&&vo.getList().size()>0) {
                                    pullRefreListView.setHasMoreData(true);
                                    tvNoData.setVisibility(View.INVISIBLE);
                                    // Page 1 replaces the rows; later pages append to them.
                                    if (1 == pageNO) {
                                        adapter.clearListData();
                                    }
                                    adapter.addListData(vo.getList());
                                    adapter.notifyDataSetChanged();
                                    if (pageNO != 1) {//第一次加载不用跳转到第一个item位置
                                        listView.setSelectionFromTop(lastPosition, -100);
                                    }
                                } else {//有可能第一次加载为null 或者加载更多时为null
                                    // An empty page 1 shows the no-data text; an empty later page
                                    // only shows an end-of-list toast, and pageNO keeps its raised
                                    // value.
                                    if (1 == pageNO) {//第一次加载
                                        tvNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        UIUtil.doToast("到底了~~~");
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onError() {
                        super.onError();
                        UIUtil.doToast("获取商品数据失败");
                        // The page is stepped back only when a page above 1 fails and is still
                        // current, so the next pull-up asks for it again. For example, page 3
                        // failing while pageNO is 3 sets it to 2, but if a pull-down has already
                        // reset pageNO to 1 it is left alone.
                        if (requestedPage > 1 && pageNO == requestedPage) {
                            pageNO--;
                        }
                        pullRefreListView.onPullDownRefreshComplete();
                        pullRefreListView.onPullUpRefreshComplete();
                    }
                });
    }
    /**
     * 返回的满送team
     */
    private class ManSongResultVo extends ResultVo<ManSongVo>{

    }
    /**
     * 返回的满送商品vo
     */
    private class ManSongGoodsVo extends ResultVo<Goods>{

    }
}
