/*
 * Shows a grid of goods that match a search text, with a row of first-level category tabs, a row
 * of second-level categories, sort buttons and an ad banner. Every query goes through getData,
 * which reads the shared fields gcId, sortOrder, sortField, searchCon and pageNo. Each control
 * that starts a new query first resets pageNo to 1 and re-enables pull-up loading, while pull-up
 * raises pageNo to append the next page. A first-page search with no category also rebuilds the
 * first-level tabs from the response and calls getGoodsClass, which fills the second-level row.
 * The banner is loaded once by getAd and drawn by showAd, and its taps are routed through skip.
 */
package com.fenlero.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.base.ActBase;
import com.fenlero.android.ActWeb;
import com.fenlero.android.R;
import com.fenlero.android.adapter.SearchClassifyAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.search.SearchResActTabAdapter;
import com.fenlero.android.search.SearchResultAdapter;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.GcListVo;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.SystemBarTintManager;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
* 搜索结果
*/
public class SearchResultActivity extends ActBase implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<View> {

    private String TAG = "SearchResultActivity";

    private EditText editSearch;// 搜索输入框

    /**
     * Row of first-level category tabs, rebuilt in getData and indexed the same way as gcListVos.
     */
    private MyHorizontalScrollView scrollView;

    private MyHorizontalScrollView classifyScrollView;// 分类滑动的控件

    private PullToRefreshGridView refreshGridView;

    private GridView gridView;

    private String searchCon;// 搜索内容

    private String searchType;// 搜索方式，默认为关键字搜索

    /**
     * Tab currently highlighted by changeTag; it is dimmed when another tab is selected.
     */
    private View lastView;

    /**
     * Second-level entry currently highlighted by changeClassTag.
     */
    private View classView;

    /**
     * Category filter reused by the sort buttons and by both pull directions; empty means no
     * category filter.
     */
    private String gcId;// 最新一条分类的Id

    /**
     * Id of the selected first-level tab; the second-level 全部 entry falls back to it.
     */
    private String gcId1;

    private String gcId2;

    private List<GcListVo> gcListVos;// 一级分类

    /**
     * Index 0 is always a placeholder 全部 entry added by getGoodsClass, so position pos maps to the
     * server list at pos - 1.
     */
    private List<GoodsClass> classVos;// 二级分类

    private SearchResultAdapter adapter;

    private TextView hintTxt;// 暂无数据

    private ImageGallery imageGallery;

    private ProsLayout prosLayout;

    private RelativeLayout adLayout;

    private ImageView imgFiltrate;

    private LinearLayout filtrateLayout;

    private TextView txtAll;

    private TextView txtPrice;

    private TextView txtSalesVolume;

    /**
     * Used as sortField by the sales button.
     */
    public static final String SORT_FILED_SALE = "salenum";// 销量

    private String sortField = "";// 排序字段，空为全部

    private String sortOrder = "desc";// 排序方式

    /**
     * Reset to 1 by each new query, raised by pull-up and lowered again when that page's request
     * fails.
     */
    private int pageNo = 1;// 当前页数

    /**
     * Position of the selected first-level tab; reset to 0 whenever the tabs are rebuilt.
     */
    private int currentTabIndex;// 上次选中的position

    /**
     * Starts false, so the first price click sorts ascending; each click flips it.
     */
    private boolean priceDescending;// 价格下次是否降序

    /**
     * Works like priceDescending but is kept separately, so each button remembers its own
     * direction.
     */
    private boolean salesDescending;// 销量下次是否降序
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
    @Override
    protected void initUI() {
        super.initUI();
        initSystemBar();
        scrollView = (MyHorizontalScrollView) findViewById(R.id.seach_classify);
        classifyScrollView = (MyHorizontalScrollView) findViewById(R.id.classifyScrollView);
        editSearch = (EditText) findViewById(R.id.edit_search);
        // searchType keeps this value; nothing in this class changes it afterwards.
        searchType = "keywordSearch";
        gcId = "";
        gcId1="";
        classVos = new ArrayList<GoodsClass>();
        searchCon = getIntent().getStringExtra("searchcontent");
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.seach_result_list);
        imageGallery = (ImageGallery) findViewById(R.id.ImageGallery);
        prosLayout = (ProsLayout) findViewById(R.id.ProsLayout);
        adLayout  = (RelativeLayout)findViewById(R.id.search_ad_layout);
        imgFiltrate = (ImageView) findViewById(R.id.img_filtrate);
        filtrateLayout = (LinearLayout)findViewById(R.id.filtrate_layout);
        txtAll = (TextView)findViewById(R.id.txt_all);
        txtPrice = (TextView)findViewById(R.id.txt_price);
        txtSalesVolume = (TextView)findViewById(R.id.txt_sales_volume);
        txtAll.setOnClickListener(this);
        txtSalesVolume.setOnClickListener(this);
        txtPrice.setOnClickListener(this);
        refreshGridView.setOnRefreshListener(this);
        // Loading on scroll to the bottom is off, so further pages load only through an explicit
        // pull-up.
        refreshGridView.setScrollLoadEnabled(false);
        refreshGridView.setPullRefreshEnabled(true);
        refreshGridView.setPullLoadEnabled(true);
        // initUI makes no direct getData call, so the first result list has to come through this
        // refresh.
        refreshGridView.doPullRefreshing(true, 500);
        gridView = (GridView) refreshGridView.getRefreshableView().findViewById(R.id.gv);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens product details for the tapped item, passing its goods id under goodsId.
                transfer(ActProductInfo.class, "" + adapter.getItem(position).getGoodsId(), "goodsId");
            }
        });
        hintTxt = (TextView) refreshGridView.getRefreshableView().findViewById(R.id.tv_nodata);
        hintTxt.setVisibility(View.GONE);
        adapter = new SearchResultAdapter(this);
        gridView.setAdapter(adapter);
        // 设置一级分类
        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // Re-tapping the selected tab does nothing; without this check changeTag would be
                // handed the highlighted view and would dim it.
                if (currentTabIndex != pos) {
                    changeTag(view);
                    currentTabIndex = pos;
                    // The active filter and the first-level id both become this tab's id, so later
                    // sorts and the 全部 entry use it.
                    gcId = gcId1 = "" + gcListVos.get(pos).getGcId();
                    pageNo = 1;
                    refreshGridView.setPullLoadEnabled(true);
                    getData("" + gcListVos.get(pos).getGcId(), sortOrder, sortField, searchCon, searchType);
                    // Reloads the second-level row for this tab; getGoodsClass writes the same id
                    // into gcId again.
                    getGoodsClass("" + gcListVos.get(pos).getGcId());
                }
            }
        });
        // 设置二级分类
        classifyScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                pageNo = 1;
                gcId2 = "" + classVos.get(pos).getGcId();
                // Position 0 is the placeholder 全部 entry, which has no id set, so it queries by
                // the parent id gcId1 instead.
                if (pos != 0) {
                    gcId = gcId2 = "" + classVos.get(pos).getGcId();
                    refreshGridView.setPullLoadEnabled(true);
                    getData("" + classVos.get(pos).getGcId(), sortOrder, sortField, searchCon, searchType);
                } else {
                    gcId = gcId1;
                    refreshGridView.setPullLoadEnabled(true);
                    getData("" + gcId1, sortOrder, sortField, searchCon, searchType);
                }
                changeClassTag(classifyScrollView.getView(pos));
            }
        });
        editSearch.setText(searchCon);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key-down event starts a search, and a null event is ignored;
                // returning false lets default key handling go on.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = editSearch.getText().toString();
                    if ("".equals(content)) {
                        doToast("请输入搜索内容");
                    } else {
                        searchCon = content;
                        sortOrder = "desc";// 排序方式
                        sortField = "";// 空为默认，默认顺序
                        pageNo = 1;
                        refreshGridView.setPullLoadEnabled(true);
                        // Searches with an empty category so the response can rebuild the tabs;
                        // the sort goes back to default and desc, while the sort buttons'
                        // highlight and flags are left unchanged.
                        getData("", sortOrder, sortField, searchCon, searchType);
                        UIUtil.hidePan(SearchResultActivity.this, editSearch);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        getAd();
        imgFiltrate.setOnClickListener(this);
    }
    public void initSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check before
        // setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(this, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.yellow_);// 通知栏所需颜色
    }
    /**
     * Sets or clears only the translucent status bar bit in the window attributes, leaving the
     * other flags as they are, then applies the attributes again.
     */
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:// 取消返回上一界面
                finish();
                break;
            case R.id.img_filtrate://筛选
                // Toggles the filter panel and swaps the arrow icon to match.
                if(filtrateLayout.getVisibility() == View.VISIBLE) {
                    filtrateLayout.setVisibility(View.GONE);
                    imgFiltrate.setImageResource(R.drawable.filtrate_down);
                } else {
                    filtrateLayout.setVisibility(View.VISIBLE);
                    imgFiltrate.setImageResource(R.drawable.filtrate_up);
                }
                break;
            case R.id.txt_all://全部
                txtAll.setBackgroundResource(R.drawable.yellow_circular_bg);
                txtPrice.setBackgroundColor(getResources().getColor(R.color.white));
                txtSalesVolume.setBackgroundColor(getResources().getColor(R.color.white));
                // 全部 clears the sort field and sends asc, unlike the desc used for a fresh keyword
                // search.
                sortOrder = "asc";
                sortField = "";
                pageNo = 1;
                refreshGridView.setPullLoadEnabled(true);
                getData( gcId, sortOrder, sortField, searchCon, searchType);
                break;
            case R.id.txt_sales_volume://销量
                Drawable salesIcon;
                sortField = SORT_FILED_SALE;
                txtSalesVolume.setBackgroundResource(R.drawable.yellow_circular_bg);
                txtPrice.setBackgroundColor(getResources().getColor(R.color.white));
                txtAll.setBackgroundColor(getResources().getColor(R.color.white));
                // Ascending when the flag is false, and the flag flips afterwards. Trace: the
                // first click sends salenum asc and sets the flag true; the second sends desc and
                // sets it false.
                if(!salesDescending ) {
                    salesIcon= getResources().getDrawable(R.drawable.icon_sort_up_normal);
                    sortOrder = "asc";
                } else {
                    sortOrder = "desc";
                    salesIcon = getResources().getDrawable(R.drawable.icon_sort_down_normal);
                }
                // setCompoundDrawables needs bounds already set, so the icon is sized to its
                // minimum width and height.
                salesIcon.setBounds(0, 0, salesIcon.getMinimumWidth(), salesIcon.getMinimumHeight());
                txtSalesVolume.setCompoundDrawables(null, null, salesIcon, null);//设置图标
                salesDescending = salesDescending ? false : true;
                pageNo = 1;
                refreshGridView.setPullLoadEnabled(true);
                getData(gcId, sortOrder, sortField, searchCon, searchType);
                break;
            case R.id.txt_price://价格
                Drawable priceIcon;
                // Price sorting uses its own flag, so switching between price and sales does not
                // reset either direction.
                sortField = "goodsStorePrice";
                txtPrice.setBackgroundResource(R.drawable.yellow_circular_bg);
                txtSalesVolume.setBackgroundColor(getResources().getColor(R.color.white));
                txtAll.setBackgroundColor(getResources().getColor(R.color.white));
                if(!priceDescending) {
                    sortOrder = "asc";
                    priceIcon = getResources().getDrawable(R.drawable.icon_sort_up_normal);
                } else {
                    sortOrder = "desc";
                    priceIcon = getResources().getDrawable(R.drawable.icon_sort_down_normal);
                }
                priceIcon.setBounds(0, 0, priceIcon.getMinimumWidth(), priceIcon.getMinimumHeight());
                txtPrice.setCompoundDrawables(null, null, priceIcon, null);
                priceDescending = priceDescending ? false : true;
                pageNo = 1;
                refreshGridView.setPullLoadEnabled(true);
                getData(gcId, sortOrder, sortField, searchCon, searchType);
                break;
        }
    }

    /**
     * Fetches the search-result banner and hides the ad area when parsing fails, the list is empty
     * or the first group has no ads; only the first AdvResult is used.
     */
    private void getAd() {
        VolleyUtils.requestService("http://www.mall.example/advApi/adv", URL.getADV("appsearchresultbanner"), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "appbanner = " + response);
                AdvResultVO vO = GsonUtil.deser(response, AdvResultVO.class);
                if (vO == null) {
                    adLayout.setVisibility(View.GONE);
                } else if (vO.getList() != null && vO.getList().size() > 0) {
                    AdvResult advResult = vO.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showAd(advResult.getAdvList());
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one ImageView per ad, loading its image from the image host prefix plus the ad's
     * resUrl with a default placeholder, then sets up the gallery and its page indicator.
     */
    private void showAd(List<Adv> advList) {
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < advList.size(); i++) {
            final Adv adv = advList.get(i);
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.choice_ad_img,null);
            ImageLoader.getInstance().displayImage("http://image.mall.example" + adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adv is final for each pass of the loop, so each listener routes its own
                    // operation type and content.
                    skip(adv.getOperationType(), adv.getOperationContent());
                }
            });
            views.add(imageView);
        }
        imageGallery.startScroll(views.size());
        imageGallery.setAdapter(new ImageGalleryAdapter(views));
        // The indicator is sized to the image count and starts at 0; onPageSelected keeps it in
        // step with the gallery.
        prosLayout.setProSize(views.size());
        prosLayout.setCurrentPro(0);
        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                prosLayout.setCurrentPro(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Handles a banner tap: 1 opens a web page only when the content is non-empty, 2 opens a
     * product and 3 opens a store, passing the content as url, goodsId or storeId; any other type
     * is ignored.
     */
    private void skip(int type, String connect) {
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(connect)) {
                    transfer(ActWeb.class, connect, "url", 0);
                }
                break;
            case 2:
                transfer(ActProductInfo.class, "" + connect, "goodsId");
                break;
            case 3:
                transfer(ActStoreDetails.class, connect, "storeId");
                break;
        }
    }

    /**
     * 获取搜索结果列表，首页时同时设置列表上面的切换Tag
     *
     * @param gcid  分类ID
     */
    private void getData(final String gcid, String sortOrder, String sortField, String searchCon, String searchType) {
        // The sort and search parameters shadow the fields of the same names, but pageNo is read
        // from the field, so callers set it before calling. Both listener methods finish both pull
        // animations, whichever one started the request.
        VolleyUtils.requestService("http://www.mall.example/goods/api/goodslistv3",
                URL.getGoodsSearch(gcid, sortOrder, sortField, "", "", pageNo, searchCon,searchType,""),
                new LoadingDialogResultListenerImpl(this, "加载中...") {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, response);
                        // The no-data hint is hidden first and is shown again below only for an
                        // empty first page.
                        hintTxt.setVisibility(View.GONE);
                        refreshGridView.onPullDownRefreshComplete();
                        refreshGridView.onPullUpRefreshComplete();
                        SearchResultVo resultVo = GsonUtil.deser(response, SearchResultVo.class);
                        if (resultVo != null) {
                            // Tabs are rebuilt only for a first page fetched without a category,
                            // as after a new keyword search; category queries keep the current
                            // tabs.
                            if (resultVo.getGcList() != null && resultVo.getGcList().size() > 0 && pageNo == 1
                                    && TextUtils.isEmpty(gcid)) {
                                // Replaced here because the first-level listener indexes gcListVos
                                // by tab position.
                                gcListVos = resultVo.getGcList();
                                currentTabIndex = 0;
                                // gcId1 takes the first tab's id, so the second-level 全部 entry
                                // queries that tab.
                                gcId1 = "" + resultVo.getGcList().get(0).getGcId();
                                SearchResActTabAdapter tabAdapter = new SearchResActTabAdapter(SearchResultActivity.this, resultVo.getGcList());
                                scrollView.initDatas(tabAdapter);
                                scrollView.setVisibility(View.VISIBLE);
                                // 获取搜索二级分类
                                getGoodsClass(""+resultVo.getGcList().get(0).getGcId());
                                // Page one came without a category, so later pages and sorts stay
                                // unfiltered too.
                                gcId = "";
                                changeTag(scrollView.getView(0));
                            }
                            // An empty page after the first means the end: pull-up is turned off
                            // until a reset path turns it on again. An empty first page clears the
                            // grid and shows the hint.
                            if (resultVo.getData() == null || resultVo.getData().size() == 0) {
                                if(pageNo != 1) {
                                    UIUtil.doToast("到底了");
                                    refreshGridView.setPullLoadEnabled(false);
                                } else {
                                    adapter.clearListData();
                                    adapter.notifyDataSetChanged();
                                    hintTxt.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Page 1 replaces the list; later pages append to it.
                                if (pageNo == 1) {
                                    adapter.clearListData();
                                    adapter.addListData(resultVo.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.addListData(resultVo.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Undoes the pull-up increment so the same page is asked for again: a
                        // failed page 3 returns pageNo to 2, and the next pull asks for 3. Page 1
                        // stays at 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshGridView.onPullDownRefreshComplete();
                        refreshGridView.onPullUpRefreshComplete();
                    }
                });
    }

    /**
     * 获取二级分类
     * @param gcId   上级分类ID
     */
    private void getGoodsClass(String gcId) {
        // Stores the parent id as the filter for sorting and pull refreshes; the first-page result
        // load sets it back to empty after calling this.
        this.gcId = gcId;
        // Requests the children of the given category. A result of 1 with a non-empty list
        // rebuilds the second-level row, any other result shows the server message, and a parse
        // failure shows a general error.
        VolleyUtils.requestService("http://www.mall.example/goods/api/classlist",
                URL.getGoodsClassParams(gcId), new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        GoodsClassVo vo = GsonUtil.deser(response,
                                GoodsClassVo.class);
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                            return;
                        }
                        if (vo.getResult() == 1) {
                            if (vo.getList() != null
                                    && vo.getList().size() > 0) {
                                // The row is rebuilt with a placeholder 全部 at index 0 and that
                                // entry highlighted; an empty list leaves the previous row
                                // showing.
                                classVos.clear();
                                GoodsClass goodsClass = new GoodsClass();
                                goodsClass.setGcName("全部");
                                classVos.add(goodsClass);
                                classVos.addAll(vo.getList());
                                SearchClassifyAdapter adapter = new SearchClassifyAdapter(SearchResultActivity.this, classVos);
                                classifyScrollView.initDatas(adapter);
                                classifyScrollView.setVisibility(View.VISIBLE);
                                changeClassTag(classifyScrollView.getView(0));
                            }
                        } else {
                            UIUtil.doToast(vo.getMsg());
                        }
                    }
                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    /**
     * A concrete subclass, so that a plain Class can be passed to GsonUtil.deser with the element
     * type fixed to GoodsClass by the superclass.
     */
    class GoodsClassVo extends ResultVo<GoodsClass> {
        private static final long serialVersionUID = 1L;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down always starts again at page 1 with the current filter and sort.
        refreshView.setPullLoadEnabled(true);
        pageNo = 1;
        refreshGridView.setPullLoadEnabled(true);
        getData(gcId, sortOrder, sortField, searchCon, searchType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Raised before the request; onError in getData steps it back if the request fails.
        pageNo++;
        getData( gcId, sortOrder, sortField, searchCon, searchType);

    }

    /**
     * Highlights the new tab and then dims lastView, so passing the highlighted view leaves it
     * dimmed. A null view is logged but still becomes lastView, so nothing is dimmed on the next
     * call.
     */
    private void changeTag(View thisV) {
        if (thisV == null) {
            LogUtil.e(TAG, "thisV = null");
        } else {
            TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
            TextView t1 = (TextView) thisV.findViewById(R.id.txt_seach_num);
            View v = thisV.findViewById(R.id.view_hot_product);
            t.setTextColor(getResources().getColor(R.color.yellow_));
            t1.setTextColor(getResources().getColor(R.color.yellow_));
            v.setVisibility(View.VISIBLE);

        }
        if (lastView != null) {
            TextView lastTxt = (TextView) lastView
                    .findViewById(R.id.txt_hot_product);
            TextView lastNum = (TextView) lastView
                    .findViewById(R.id.txt_seach_num);
            View lastV = lastView.findViewById(R.id.view_hot_product);
            lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
            lastNum.setTextColor(getResources().getColor(R.color.gray_deep));
            lastV.setVisibility(View.GONE);
        }
        lastView = thisV;
    }
    /**
     * Does the same swap for the second-level row, with classView as the remembered selection.
     */
    private void changeClassTag(View thisV) {
        if (thisV == null) {
            LogUtil.e(TAG, "thisV = null");
        } else {
            TextView t = (TextView) thisV.findViewById(R.id.txt_classify);
            t.setTextColor(getResources().getColor(R.color.yellow_));
            t.setBackgroundResource(R.drawable.yellow_circular_bg);
        }
        if (classView != null) {
            TextView lastTxt = (TextView) classView.findViewById(R.id.txt_classify);
            lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
            lastTxt.setBackgroundColor(getResources().getColor(R.color.white));
        }
        classView = thisV;
    }
    /**
     * Concrete type for deserializing the banner response, in the same way as GoodsClassVo.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }
}
