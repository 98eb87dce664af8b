/*
 * Shows a paged, pull-to-refresh, two-column grid of goods for one topic; the topic, page type and
 * title come from the launching Intent. initUI wires the views, runs initListener and initDatas,
 * shows a progress dialog and calls getGoodsList for page 1. getGoodsList sends pageNo, pageSize
 * and topicTag. On success it replaces or extends the adapter's data and advances pageNo.
 * Pull-down restarts from page 1, and pull-up requests the next page. The two sort tabs only
 * switch which one is selected.
 */
package com.fenlero.android.classify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.GoodsListAdapter;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyCustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RecommondActivity extends ActBase implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private LinearLayout layoutTab;

    private TextView tvTabScore;

    private TextView tvTabNew;

    private PullToRefreshGridView ptrgvGoods;

    /**
     * Holds only the most recently received page, not the whole list shown in the grid.
     */
    private List<Goods> goods;

    /**
     * Last parsed response; onError reads its message, and initDatas resets it to null.
     */
    private TopicGoodsResultVo topicGoodsResultVo;

    private GoodsListAdapter gvGoodsAdapter;

    private GridView gvGoods;

    private TextView tvNoData;

    private MyCustomTitleBar titleBar;

    /**
     * 0 shows the sort tabs, any other value hides them
     */
    private int pageType;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page is added.
     */
    private int pageNo;

    private int pageSize;

    private String topicTag;

    private static final String TAG = "RecommondActivity";

    private String topicName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommond;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // A missing page_type counts as 0, so the tabs show by default.
        pageType = getIntent().getIntExtra("page_type", 0);
        layoutTab = (LinearLayout) findViewById(R.id.layout_tab_act_recommonc);
        if (pageType == 0) {
            layoutTab.setVisibility(View.VISIBLE);
        } else {
            layoutTab.setVisibility(View.GONE);
        }

        // A null bar_title falls back to a fixed default title.
        String title = getUnNullString(getIntent().getStringExtra("bar_title"), "星集");
        titleBar = (MyCustomTitleBar) findViewById(R.id.titlebar_act_recommond);
        titleBar.mSetTitle(title);

        tvTabScore = (TextView) findViewById(R.id.tv_score_act_recommond);
        tvTabNew = (TextView) findViewById(R.id.tv_tabnew_act_recommond);
        ptrgvGoods = (PullToRefreshGridView) findViewById(R.id.ptrgv_act_recommond);
        // Enables pull-up loading of further pages. getGoodsList turns it off when a later page
        // comes back empty, and pull-down turns it back on.
        ptrgvGoods.setPullLoadEnabled(true);
        gvGoods = (GridView) ptrgvGoods.getRefreshableView().findViewById(R.id.gv);
        gvGoods.setNumColumns(2);
        tvNoData = (TextView) ptrgvGoods.findViewById(R.id.tv_nodata);

        tvTabScore.setSelected(true);
        initListener();
        // initDatas must run before getGoodsList, because it sets pageNo, pageSize and topicTag
        // for the request and attaches the adapter that the response fills.
        initDatas();
        ProgressUtil.show(this, "加载中...");
        getGoodsList();
    }

    private void initListener() {
        titleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTabScore.setOnClickListener(this);
        tvTabNew.setOnClickListener(this);
        ptrgvGoods.setOnRefreshListener(this);
        gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it reflects whichever pages are loaded; a
                // null item shows a toast instead of opening the product.
                Goods goods = (Goods) parent.getAdapter().getItem(position);
                if (goods != null) {
                    transfer(ActProductInfo.class, goods.getGoodsId() + "", "goodsId");
                } else {
                    doToast("商品不存在");
                }
            }
        });
    }

    /**
     * Resets paging to page 1 with 12 goods per page and installs a fresh GoodsListAdapter in grid
     * mode.
     */
    private void initDatas() {
        pageNo = 1;
        pageSize = 12;
        topicGoodsResultVo = null;
        topicTag = getIntent().getStringExtra("topic_tag");
        goods = new ArrayList<>();
        gvGoodsAdapter = new GoodsListAdapter(this);
        gvGoodsAdapter.setIsShowGrid(true);
        gvGoods.setAdapter(gvGoodsAdapter);
    }


    /**
     * Requests page pageNo of the topic's goods. On success, both refresh indicators close,
     * whichever gesture started the request. Result 0 shows the no-data text. A non-empty list
     * replaces the grid on page 1 or is appended otherwise, and pageNo then advances. For example,
     * after pages 1 and 2 load, pageNo is 3; if page 3 is empty, a toast shows and pull-up loading
     * is switched off. An empty page 1 clears the grid and shows the no-data text.
     */
    public void getGoodsList() {
        VolleyUtils.requestService("http://www.shop.example/api/v2/topic/goodslist",
                URL.getRecommondGoods(pageNo + "", pageSize + "", topicTag), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("topic_goodslist_response", response);
                ProgressUtil.hide();
                ptrgvGoods.onPullUpRefreshComplete();
                ptrgvGoods.onPullDownRefreshComplete();
                topicGoodsResultVo = GsonUtil.deser(response, TopicGoodsResultVo.class);
                if (topicGoodsResultVo.getResult() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else if (topicGoodsResultVo.getList() != null && topicGoodsResultVo.getList().size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    goods = topicGoodsResultVo.getList();
                    // Page 1 means a first load or a pull-down refresh, so the old items are
                    // cleared before the new ones are added.
                    if (pageNo == 1) {
                        gvGoodsAdapter.clearListData();
                    }
                    gvGoodsAdapter.addListData(goods);
                    gvGoodsAdapter.notifyDataSetChanged();
                    pageNo++;
                } else if (pageNo == 1) {
                    gvGoodsAdapter.clearListData();
                    gvGoodsAdapter.notifyDataSetChanged();
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    UIUtil.doToast("没有更多了~");
                    ptrgvGoods.setPullLoadEnabled(false);
                }
            }

            @Override
            public void onError() {
                // Shows the message from the last parsed response, if there is one.
                super.onError();
                ProgressUtil.hide();
                if (topicGoodsResultVo != null) {
                    UIUtil.doToast(topicGoodsResultVo.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only toggle which tab is selected; they do not change the request or reload
        // the list.
        switch (v.getId()) {
            case R.id.tv_score_act_recommond:
                tvTabNew.setSelected(false);
                tvTabScore.setSelected(true);
                break;
            case R.id.tv_tabnew_act_recommond:
                tvTabScore.setSelected(false);
                tvTabNew.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets paging and re-enables pull-up loading, which an earlier empty page may have
        // turned off.
        ptrgvGoods.setPullLoadEnabled(true);
        pageNo = 1;
        getGoodsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the page after the last one added, since pageNo was already advanced on
        // success.
        getGoodsList();
    }

    /**
     * Concrete subclass that binds ResultVo to Goods, so Gson can resolve the list's element type
     * from a plain Class object.
     */
    class TopicGoodsResultVo extends ResultVo<Goods> {

    }
}
