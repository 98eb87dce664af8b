/*
 * Shows a paged two-column grid of goods matching a search keyword, with sort buttons, two
 * horizontal category strips and a banner gallery. Each trigger (first load, keyword entry, sort
 * taps, category taps, pull down, pull up) updates the shared fields pageNo, sortField, sortOrder,
 * gcId and searchCon and then calls getData. getData sends one request and feeds the response into
 * the grid adapter; on the first page of a query without a class filter it also rebuilds both
 * category strips. A sequence counter lets only the newest request's response change the grid.
 * Banner data is fetched once by getAd and drawn by showAd, whose image taps are routed through
 * skip.
 */
package com.fenlero.android.search;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.adapter.SearchClassifyAdapter;
import com.fenlero.android.goods.GoodsListAdapter;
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
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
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

public class ActSearchResult extends ActBase implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<View> {

    public static final String SORT_FILED_SALE = "salenum";
    private String TAG = "ActSearchResult";
    /**
     * 商品显示列表的adapter
     */
    private GoodsListAdapter adapter;
    private EditText editSearch;
    /**
     * Tab view currently highlighted in the upper strip; changeTag turns it gray when another tab
     * is highlighted and then replaces it.
     */
    private View lastView;
    private String searchCon;
    private LinearLayout filtrateLayout;
    /**
     * Chip view currently highlighted in the lower strip, swapped the same way by changeClassTag.
     */
    private View classView;
    /**
     * Lower-strip categories: index 0 is a local entry with no class id that stands for all goods,
     * followed by the server's gcList. So lower-strip position p maps to index p, and upper-strip
     * position p maps to index p + 1.
     */
    private List<GcListVo> gcListVos;
    private ProsLayout prosLayout;
    private ImageGallery imageGallery;
    /**
     * searchType is set once in initUI and never changed here. gcId is the class filter sent by
     * most requests, and an empty value means no filter. gcId1 is always assigned together with
     * gcId.
     */
    private String searchType, gcId,gcId1;
    private boolean priceDescending;
    private boolean salesDescending;
    /**
     * Default sort is score, descending; the "new" button and a keyword search restore it.
     */
    private String sortField = "score";
    private String sortOrder = "desc";
    /**
     * 1-based page number. It is read when the request is built and again in the callback, to
     * decide between replacing and appending results.
     */
    private int pageNo = 1;
    /**
     * Incremented by every getData call; each callback compares it with the value it captured so
     * that older responses are ignored.
     */
    private int requestSeq;

    private TextView txtPrice, txtSales, txtNew, txtPopularity;
    private List<GoodsClass> classVos ;
    private MyHorizontalScrollView scrollView, classifyScrollView;
    private GridView gridView;
    /**
     * Each of these flips between 0 and 1 when its button is tapped, to choose the arrow icon or
     * sort direction for the next tap.
     */
    private int sortPopularity;
    private int sortSale;
    private int sortPrice;
    //标志当前点击的位置
    private int currentTabIndex;
    private ProsLayout prosly_act_search;
    private TextView hintTxt;
    private PullToRefreshGridView refreshGridView;
    private RelativeLayout adLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initUI() {
        super.initUI();
        scrollView = (MyHorizontalScrollView) findViewById(R.id.seach_classify);
        classifyScrollView = (MyHorizontalScrollView) findViewById(R.id.classifyScrollView);
        editSearch = (EditText) findViewById(R.id.edit_search);
        searchType = "keywordSearch";
        gcId = "";
        gcId1 ="";
        classVos = new ArrayList<>();
        searchCon = getIntent().getStringExtra("searchcontent");
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.seach_result_list);
        imageGallery = (ImageGallery) findViewById(R.id.ImageGallery);
        prosLayout = (ProsLayout) findViewById(R.id.ProsLayout);
        adLayout = (RelativeLayout) findViewById(R.id.search_ad_layout);
        txtPopularity = (TextView) findViewById(R.id.txt_popularity);
        filtrateLayout = (LinearLayout) findViewById(R.id.filtrate_layout);
        txtNew = (TextView) findViewById(R.id.txt_new);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtSales = (TextView) findViewById(R.id.txt_sales_volume);
        txtNew.setSelected(true);


        txtNew.setOnClickListener(this);
        txtSales.setOnClickListener(this);
        txtPrice.setOnClickListener(this);

        refreshGridView.setOnRefreshListener(this);
        // More results load only through an explicit pull-up, not automatically on scroll.
        refreshGridView.setScrollLoadEnabled(false);
        refreshGridView.setPullRefreshEnabled(true);
        refreshGridView.setPullLoadEnabled(true);
        ProgressUtil.show(this, "加载中...");
        pageNo = 1;
        // First load: page 1, score descending, no class filter, with the keyword passed in the
        // intent's searchcontent extra.
        getData(gcId, sortOrder, sortField, searchCon, searchType);
        // The grid is looked up inside the pull-to-refresh view; the two-column layout and the
        // adapter are set on it below.
        gridView = (GridView) refreshGridView.getRefreshableView().findViewById(R.id.gv);
        gridView.setVerticalSpacing(0);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens product details, passing the goods id of the tapped item as the goodsId
                // extra.
                transfer(ActProductInfo.class, adapter.getItem(position).getGoodsId() + "", "goodsId");
            }
        });
        hintTxt = (TextView) refreshGridView.getRefreshableView().findViewById(R.id.tv_nodata);
        // Hidden until a page-1 response comes back empty.
        hintTxt.setVisibility(View.GONE);
        adapter = new GoodsListAdapter(this);
        adapter.setIsShowGrid(true);
        gridView.setAdapter(adapter);
        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // A tap on the tab that is already current does nothing.
                if (currentTabIndex != pos) {
                    changeTag(view);
                    currentTabIndex = pos;
                    // Upper-strip tabs are built from the server list without the "all" entry, so
                    // tab pos is entry pos + 1 in gcListVos. For example, the first tab (pos 0)
                    // filters by gcListVos[1].
                    gcId = gcId1 =""+gcListVos.get(pos + 1).getGcId();
                    // Clears the sort field but keeps the last sortOrder. Unlike the other
                    // triggers, no progress dialog is shown here.
                    sortField = "";
                    pageNo = 1;
                    refreshGridView.setPullLoadEnabled(true);
                    getData("" + gcListVos.get(pos + 1).getGcId(), sortOrder, sortField, searchCon, searchType);
                }
            }
        });

        classifyScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // Choosing a category resets the popularity arrow and closes the filter panel that
                // the popularity button opens.
                sortPopularity = 0;
                txtPopularity.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_down), null);
                txtPopularity.setSelected(false);
                filtrateLayout.setVisibility(View.GONE);
                pageNo = 1;
                // Position 0 is the "all" entry, which has no class id, so the filter is cleared
                // instead of being read from the list.
                if (pos != 0) {
                    gcId = gcId1 =""+gcListVos.get(pos).getGcId();
                    refreshGridView.setPullLoadEnabled(true);
                    ProgressUtil.show(ActSearchResult.this, "加载中...");
                    getData("" + gcId, sortOrder, sortField, searchCon, searchType);
                } else {
                    gcId = gcId1 ="";
                    refreshGridView.setPullLoadEnabled(true);
                    ProgressUtil.show(ActSearchResult.this, "加载中...");
                    getData("" + gcId, sortOrder, sortField, searchCon, searchType);
                }
                // The highlight moves only when the position differs from currentTabIndex. The
                // request above is sent even on a repeat tap.
                if (pos != currentTabIndex) {
                    currentTabIndex = pos;
                    changeClassTag(classifyScrollView.getView(pos));
                }
            }
        });
        editSearch.setText(searchCon);
        editSearch.setSelection(editSearch.getText().length());
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key-down that carries a KeyEvent starts a search; calls with a
                // null event are ignored. Returning false lets the editor's default handling
                // continue.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = editSearch.getText().toString();
                    if ("".equals(content)) {
                        doToast("请输入搜索内容");
                    } else {
                        searchCon = content;
                        sortOrder = "desc";
                        sortField = "score";
                        pageNo = 1;
                        refreshGridView.setPullLoadEnabled(true);
                        ProgressUtil.show(ActSearchResult.this, "请稍候...");
                        // Passes an empty class id, so the first page of the new keyword can
                        // rebuild both category strips. The gcId field itself is left unchanged
                        // and is still used by later sort taps and pulls.
                        getData("" , sortOrder, sortField, searchCon, searchType);
                        UIUtil.hidePan(ActSearchResult.this, editSearch);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        // The banner loads independently of the goods request; its result only shows or hides
        // adLayout.
        getAd();
        txtPopularity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_price:
                sortField = "goodsStorePrice";
                // The price sort alternates: the first tap sets sortPrice 0→1 and sends asc with
                // an up arrow, and the second tap goes back to 0 and sends desc with a down arrow.
                if (sortPrice == 0) {
                    sortPrice = 1;
                    sortOrder = "asc";
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_up), null);
                } else {
                    sortPrice = 0;
                    sortOrder = "desc";
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_down), null);
                }

                txtNew.setSelected(false);
                txtSales.setSelected(false);
                txtPrice.setSelected(true);
                pageNo = 1;
                // Pull-load is re-enabled before every fresh query, because an empty later page
                // turns it off.
                refreshGridView.setPullLoadEnabled(true);
                ProgressUtil.show(this, "加载中...");
                getData(gcId, sortOrder, sortField, searchCon, searchType);
                break;
            case R.id.txt_cancel:
                onBackPressed();
                break;
            case R.id.txt_new:
                txtNew.setSelected(true);
                txtSales.setSelected(false);
                txtPrice.setSelected(false);
                sortOrder = "desc";
                sortField = "score";
                pageNo = 1;
                refreshGridView.setPullLoadEnabled(true);
                ProgressUtil.show(this, "加载中...");
                getData(gcId, sortOrder, sortField, searchCon, searchType);
                break;
            case R.id.txt_sales_volume:
                // Sorts on createTime. Both branches send desc, so repeated taps resend the same
                // sort; only sortSale and salesDescending flip.
                sortField = "createTime";
                if (sortSale == 0) {
                    sortSale = 1;
                    sortOrder = "desc";
                } else {
                    sortSale = 0;
                    sortOrder = "desc";
                }

                txtNew.setSelected(false);
                txtSales.setSelected(true);
                txtPrice.setSelected(false);
                salesDescending = !salesDescending;
                pageNo = 1;
                refreshGridView.setPullLoadEnabled(true);
                ProgressUtil.show(this, "加载中...");
                getData(gcId, sortOrder, sortField, searchCon, searchType);
                break;
            case R.id.txt_popularity:
                // The popularity button sends no request. It only flips its arrow and selected
                // state and toggles the filter panel's visibility.
                if (sortPopularity == 0) {
                    sortPopularity = 1;
                    txtPopularity.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_up), null);
                    txtPopularity.setSelected(true);
                } else {
                    sortPopularity = 0;
                    txtPopularity.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_down), null);
                    txtPopularity.setSelected(false);
                }

                if (filtrateLayout.getVisibility() == View.VISIBLE) {
                    filtrateLayout.setVisibility(View.GONE);
                } else {
                    filtrateLayout.setVisibility(View.VISIBLE);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }

    private void getAd() {
        // Asks for the banner slot used by this screen. Only onSuccess is overridden, so on a
        // failed request adLayout keeps the visibility it already had.
        VolleyUtils.requestService("http://www.mall.example/api/v2/adv/adv", URL.getADV("appsearchresultbanner"),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, "appbanner = " + response);
                        AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                        // The banner is hidden when parsing fails, when the list is empty, or when
                        // the first group has no ads. Only the first group's ads are shown.
                        if (vo == null) {
                            adLayout.setVisibility(View.GONE);
                        } else if (null != vo.getList()&&vo.getList().size()>0) {
                            AdvResult advResult = vo.getList().get(0);
                            if (null != advResult.getAdvList()&&advResult.getAdvList().size()>0) {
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

    private void showAd(final List<Adv> advList) {
        // Builds one ImageView per ad. Each view loads the ad's resUrl under the image host with a
        // default placeholder, and sends its taps to skip with that ad's type and content.
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < advList.size(); i++) {
            final Adv adv = advList.get(i);
            ImageView imageView = (ImageView) getLayoutInflater().inflate(
                    R.layout.choice_ad_img, null);
            ImageLoader.getInstance().displayImage("http://image.mall.example" + adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(adv.getOperationType(), adv.getOperationContent());
                }
            });

            views.add(imageView);
        }
        // Auto-scrolling and the indicator dots both use the page count. The first dot is
        // selected, and onPageSelected keeps the dots in step with the gallery.
        imageGallery.startScroll(views.size());
        imageGallery.setAdapter(new ImageGalleryAdapter(views));
        prosLayout.setProSize(views.size());
        prosLayout.setCurrentPro(0);
        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                prosLayout.setCurrentPro(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps an ad's operation type to a screen: 1 opens a web page when the content is non-empty, 2
     * opens product details with the content as goods id, and 3 opens store details. Any other
     * type is ignored.
     */
    private void skip(int type, String connect) {
        switch (type) {

            case 1:
                if (!TextUtils.isEmpty(connect)) {
                    transfer(ActWeb.class, connect, "url", 0);
                }
                break;
            case 2:
                transfer(ActProductInfo.class, connect + "", "goodsId");
                break;
            case 3:
                transfer(ActStoreDetails.class, connect, "storeId");
                break;
            default:
                break;
        }

    }

    /**
     * Requests the page held in pageNo for the given class id, sort and keyword. The parameters
     * shadow the fields, so a caller can override them, as the keyword search does with an empty
     * class id.
     */
    private void getData(final String gcid, String sortOrder, String sortF, String searchCon, String searchType) {
        LogUtil.e("search_goods", gcid + ">>>" + sortOrder + ">>>" + sortF + ">>>" + searchCon + ">>>" + searchType + ">>>" + pageNo);
        // For example, if a price tap (seq 4) is followed by a sales tap (seq 5) before its reply
        // arrives, the seq-4 reply finds requestSeq at 5 and is dropped, so the grid never ends up
        // showing the older sort.
        final int seq = ++requestSeq;
        VolleyUtils.requestService("http://www.mall.example/goods/api/goodslistv3",
                URL.getGoodsSearch(gcid, sortOrder, sortF, "", "", pageNo, searchCon, searchType, ""),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, response);
                        // Stale replies return before the progress dialog and refresh indicators
                        // are dismissed; those are left to the newest request.
                        if (seq != requestSeq) {
                            return;
                        }
                        ProgressUtil.hide();
                        hintTxt.setVisibility(View.GONE);
                        refreshGridView.onPullDownRefreshComplete();
                        refreshGridView.onPullUpRefreshComplete();
                        SearchResultVo resultVo = GsonUtil.deser(response, SearchResultVo.class);
                        if (resultVo != null) {
                            // Tabs are rebuilt only for page 1 of a query without a class, with a
                            // non-empty category list; otherwise the previous tabs stay.
                            if (resultVo.getGcList() != null && resultVo.getGcList().size() > 0 && pageNo==1 && TextUtils.isEmpty(gcid)) {
                                gcListVos = new ArrayList<>();

                                SearchResActTabAdapter tabAdapter = new SearchResActTabAdapter(ActSearchResult.this, resultVo.getGcList());
                                GcListVo gcListVo = new GcListVo();
                                gcListVo.setGcName("全部");
                                gcListVos.add(gcListVo);
                                gcListVos.addAll(resultVo.getGcList());
                                SearchClassifyAdapter adapter = new SearchClassifyAdapter(ActSearchResult.this, gcListVos);
                                classifyScrollView.initDatas(adapter);
                                classifyScrollView.setVisibility(View.VISIBLE);
                                changeClassTag(classifyScrollView.getView(0));
                                scrollView.initDatas(tabAdapter);
                                scrollView.setVisibility(View.VISIBLE);
                                changeTag(scrollView.getView(0));
                                currentTabIndex = 0;
                            }
                            if (resultVo.getData() != null && resultVo.getData().size() != 0) {
                                // Page 1 replaces the grid contents, and later pages append to it.
                                if (pageNo == 1) {
                                    adapter.clearListData();
                                    adapter.addListData(resultVo.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.addListData(resultVo.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty later page shows a toast and disables pull-up. An empty
                                // first page clears the grid and shows the no-data hint.
                                if (pageNo != 1) {
                                    UIUtil.doToast("到底了");
                                    refreshGridView.setPullLoadEnabled(false);
                                } else {
                                    adapter.clearListData();
                                    adapter.notifyDataSetChanged();
                                    hintTxt.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Undoes the increment from onPullUpToRefresh so the next pull-up retries
                        // the same page; for example, a failed page 3 leaves pageNo at 2. The
                        // pageNo > 1 check keeps it from going below 1. Stale failures change
                        // nothing, but the dialog and indicators are still dismissed.
                        if (seq == requestSeq && pageNo > 1) {
                            pageNo -= 1;
                        }
                        ProgressUtil.hide();
                        refreshGridView.onPullDownRefreshComplete();
                        refreshGridView.onPullUpRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        refreshView.setPullLoadEnabled(true);
        // A pull-down restarts at page 1 with the current filter and sort, and turns load-more
        // back on.
        pageNo = 1;
        refreshGridView.setPullLoadEnabled(true);
        getData(gcId, sortOrder, sortField, searchCon, searchType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Asks for the next page with the current filter and sort; if the request fails, onError
        // rolls this increment back.
        pageNo += 1;
        getData(gcId, sortOrder, sortField, searchCon, searchType);
    }

    /**
     * 标签点击标志设置
     */
    private void changeTag(View thisV) {
        View lastV;
        TextView lastTxt;
        TextView lastNum;
        TextView t;
        TextView t1;
        View v;
        // A null view only logs. The previous highlight is still cleared and lastView becomes
        // null, so no tab stays highlighted.
        if (thisV == null) {
            LogUtil.e(TAG, "thisV = null");
        } else {
            // The selected tab gets a yellow title and count and shows its indicator view; the
            // previous tab goes back to gray with the indicator hidden.
            t = (TextView) thisV.findViewById(R.id.txt_hot_product);
            t1 = (TextView) thisV.findViewById(R.id.txt_seach_num);
            v = thisV.findViewById(R.id.view_hot_product);
            t.setTextColor(getResources().getColor(R.color.yellow_));
            t1.setTextColor(getResources().getColor(R.color.yellow_));
            v.setVisibility(View.VISIBLE);
        }
        if (lastView != null) {
            lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);
            lastNum = (TextView) lastView.findViewById(R.id.txt_seach_num);
            lastV = lastView.findViewById(R.id.view_hot_product);
            lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
            lastNum.setTextColor(getResources().getColor(R.color.gray_deep));
            lastV.setVisibility(View.GONE);
        }
        lastView = thisV;
    }

    /**
     * Does the same swap as changeTag for the lower strip. The selected chip gets yellow text on a
     * yellow rounded background, and the previous one returns to gray text with a gray outline.
     */
    private void changeClassTag(View thisV) {
        TextView t;
        if (thisV == null) {
            LogUtil.e(TAG, "thisV = null");
        } else {
            t = (TextView) thisV.findViewById(R.id.txt_classify);
            t.setTextColor(getResources().getColor(R.color.yellow_));
            t.setBackgroundResource(R.drawable.yellow_circular_bg);
        }
        if (classView != null) {
            TextView lastTxt = (TextView) classView.findViewById(R.id.txt_classify);
            lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
            lastTxt.setBackgroundResource(R.drawable.grayline_circular);
        }
        classView = thisV;
    }

    /**
     * Fixes ResultVo's type argument to AdvResult in a concrete class, so deserializing by class
     * can resolve the element type of the list.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }
}
