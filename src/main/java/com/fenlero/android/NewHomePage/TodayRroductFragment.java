/*
 * Builds a list screen of goods topped by a scrolling header that holds ads, banners and a search
 * box, and fills it from network requests. A pull-down refresh reloads the ad strip, resets paging
 * to the first page and requests the header data. The success and error handlers of that header
 * request then request the first page of goods, and a pull-up requests the next page. The shared
 * pageNo counter ties these requests together: pull-down sets it to 1, and it advances only after
 * a page of goods arrives. Taps on ads and banners go to the host MainActivity's skip method with
 * that item's operation type and content, and taps on goods open the product info screen.
 */
package com.fenlero.android.NewHomePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.activity.SearchResultActivity;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.entity.TodayProDuctGoodsVo;
import com.fenlero.entity.TodayRroductVo;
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
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayRroductFragment extends BaseFragment {

    /**
     * Log tag used when printing raw server responses.
     */
    private String TAG = TodayRroductFragment.class.getSimpleName();

    private TextView hintTxt;

    private ProClassifyAdapter adapter;
    private ListView listView;
    private PullToRefreshListView refreshListView;

    /**
     * Next goods page to request. At 1 the list is replaced rather than appended, and the value
     * grows by one after each page that loads.
     */
    private int pageNo = 1;

    private DisplayImageOptions options;
    /**
     * Screen width in pixels from the App singleton, used to size the header's gallery and banner
     * rows.
     */
    private int displayWidth;
    // 轮播图相关
    private ImageGallery imagePager;
    private ProsLayout prosLayout;
    private MyHorizontalScrollView scrollView;
    private MyHorizontalScrollView scrollView1;
    private MyHorizontalScrollView hotProLikeAd;
    private LinearLayout BigAdLayout;
    private ImageView imgbigAd1, imgbigAd2, imgbigAd3;

    // 抢购区域
    private LinearLayout layoutPanicbuy;
    private EditText editSearch;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header view is added before setAdapter, since older platform versions require
        // addHeaderView to come first, so the header takes list position 0.
        View view = inflater.inflate(R.layout.fragment_hot_product, null);
        options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        adapter = new ProClassifyAdapter(getActivity());
        displayWidth = App.getInstance().getDisplayWidth();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.hot_pro_listview);
        // Enables pull-up loading so the end of the list can fetch the next page.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // pageNo is reset before the header request because that request's handlers call
                // getGoodsData, so the first page is what gets fetched.
                getAd();
                pageNo = 1;
                getTodayRroDuctData();     //获取今日出单商品header数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                // Uses the current pageNo, which was already advanced past the last page that
                // loaded.
                getGoodsData();
            }
        });
        // The list and the empty-state text live inside the refreshable view's own layout.
        listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        hintTxt.setVisibility(View.GONE);

        View headerView = inflater.inflate(R.layout.hot_pro_fragment_header, null);
        // initHeaderView ends by starting the first refresh, so refreshListView and listView must
        // already be assigned at this point.
        initHeaderView(headerView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        return view;
    }

    private void initHeaderView(View view) {
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
        // Banner row height is the width divided by 1.622 and gallery height is the width divided
        // by 2.622; on a 1080 px wide screen these truncate to 665 and 411 px.
        int adImgHeight = (int) (displayWidth / 1.622);
        LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (displayWidth / 2.622));
        View imgGalleryLay = view.findViewById(R.id.ImgGalleryLayout);
        imgGalleryLay.setLayoutParams(imgGalParams);
        imagePager = (ImageGallery) view.findViewById(R.id.txt_hot_product_ad);
        prosLayout = (ProsLayout) view.findViewById(R.id.hot_product_pros);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView);
        scrollView1 = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView1);
        // Both horizontal strips start hidden; the goods strip is filled later by setDataInHeader.
        scrollView1.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        hotProLikeAd = (MyHorizontalScrollView) view.findViewById(R.id.MyHorizontalScrollView3);
        BigAdLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adImgHeight);
        BigAdLayout.setLayoutParams(params);
        imgbigAd1 = (ImageView) view.findViewById(R.id.img_bigad1);
        imgbigAd2 = (ImageView) view.findViewById(R.id.img_bigad2);
        imgbigAd3 = (ImageView) view.findViewById(R.id.img_bigad3);
        layoutPanicbuy = (LinearLayout) view.findViewById(R.id.layout_panicbuy);
        layoutPanicbuy.setVisibility(View.GONE);
        editSearch = (EditText) view.findViewById(R.id.edit_search);
        View searchLayout = view.findViewById(R.id.search_layout1);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchContent = editSearch.getText().toString();
                // Only an exactly empty string is rejected, so text made of spaces is still saved
                // and searched.
                if ("".equals(searchContent)) {
                    UIUtil.doToast("请输入搜索内容");
                } else {
                    // Each search is stored locally with the current time in milliseconds before
                    // the results screen opens; if the save throws, the exception is swallowed and
                    // the search still goes ahead.
                    DbUtils dbUtils = App.getInstance().getDbUtils();
                    SearchRecordVo searchRecordVo = new SearchRecordVo();
                    searchRecordVo.setSearchContent(searchContent);
                    searchRecordVo.setDate((new Date()).getTime());
                    try {
                        dbUtils.save(searchRecordVo);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("searchcontent", searchContent);
                    startActivity(intent);
                    // Clears the box after starting the results screen, so the field is empty when
                    // the user comes back.
                    editSearch.setText("");
                }
            }
        });
        // Starts a pull-down refresh from code, which runs onPullDownToRefresh and so performs the
        // first load of ads, header and goods.
        refreshListView.doPullRefreshing(true, 200);
    }

    /**
     * 获取广告
     */
    private void getAd() {
        String adurl = URL.getADV("apptodaypublishminibanner");
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", adurl, new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                LogUtil.e(TAG, "appbanner = " + ret);
                AdvResultVO vo = GsonUtil.deser(ret, AdvResultVO.class);
                // If the response is missing or has no groups, the strip keeps its current state;
                // it is hidden only when the first group arrives with no ads.
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    final AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        hotProLikeAd.setVisibility(View.VISIBLE);
                        HotProLikeAdAdapter adAdapter = new HotProLikeAdAdapter(getActivity(), advResult.getAdvList());
                        hotProLikeAd.initDatas(adAdapter);
                        hotProLikeAd.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                            @Override
                            public void onClick(View view, int pos) {
                                // pos indexes the same advList the adapter was built from, so a
                                // tap maps to that ad's operation type and content.
                                MainActivity mainActivity = (MainActivity) getActivity();
                                mainActivity.skip(advResult.getAdvList().get(pos).getOperationType(), advResult.getAdvList().get(pos)
                                        .getOperationContent());
                            }
                        });
                    } else {
                        hotProLikeAd.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Gson target that binds ResultVo to AdvResult so getList yields typed ad groups.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }

    /**
     * Loads the header data behind a loading dialog; both outcomes end by requesting goods, so the
     * list loads even when the header fails.
     */
    private void getTodayRroDuctData() {
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/todaypublishfloorListv2",
                new LoadingDialogResultListenerImpl(this.getActivity(), "加载中.....") {

            @Override
            public void onSuccess(String ret) {
                super.onSuccess(ret);
                LogUtil.e(TAG, "getData =" + ret);
                // Called before parsing, so the goods page is requested even when the header
                // response turns out empty or unreadable.
                getGoodsData();
                TodayRroductRetureVo vo = GsonUtil.deser(ret, TodayRroductRetureVo.class);
                if (vo == null || vo.getList() == null || vo.getList().size() == 0) {
                    UIUtil.doToast("获取数据失败");
                    return;
                }
                // Only the first element's ad data feeds the header.
                showHeader(vo.getList().get(0).getAdv());
            }

            @Override
            public void onError() {
                super.onError();
                UIUtil.doToast("获取数据失败");
                getGoodsData();
            }
        });
    }

    /**
     * Requests one page of 16 goods for the current pageNo, appending both values to the query
     * string.
     */
    private void getGoodsData() {
        VolleyUtils.requestGetService("http://www.shop.example/goods/api/goodslistwithoutqrcode?searchType=allSearch"
                        + "&pageNo=" + pageNo + "&pageSize=" + 16,
                new ResultListenerImpl(getActivity()) {

                    @Override
                    public void onSuccess(String ret) {
                        super.onSuccess(ret);
                        // Both refresh indicators are stopped on every response, whichever
                        // direction started the request.
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        // Records the first visible position plus one before the data changes. If
                        // position 5 is at the top, the list is later set to position 6 with its
                        // top edge 100 px above the list's top.
                        int firstVisiblePosi = listView.getFirstVisiblePosition();
                        firstVisiblePosi++;
                        TodayProDuctGoodsVo vo = GsonUtil.deser(ret, TodayProDuctGoodsVo.class);

                        if (vo == null || vo.getData() == null) {
                            UIUtil.doToast("获取数据失败");
                            return;
                        }
                        // On the first page the adapter is cleared and refilled even if the page
                        // is empty, and pageNo always moves to 2.
                        if (pageNo == 1) {
                            adapter.clearListData();
                            adapter.addListData(vo.getData());
                            adapter.notifyDataSetChanged();
                            pageNo++;
                        } else {
                            // Later pages advance pageNo only when they contain items, so after an
                            // empty page the next pull-up asks for the same page again.
                            if (vo.getData().size() != 0) {
                                adapter.addListData(vo.getData());
                                adapter.notifyDataSetChanged();
                                // Repositions the list using the position recorded before the
                                // append, offset by 100 px.
                                listView.setSelectionFromTop(firstVisiblePosi, -100);
                                pageNo++;
                            } else {
                                UIUtil.doToast("到底了");
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        UIUtil.doToast("获取商品数据失败");
                        // The indicators are stopped here as well, so a failed load does not leave
                        // a refresh showing; pageNo is unchanged, so the next pull retries the
                        // same page.
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                    }
                });
    }

    private void showHeader(final ProClassifyHeaderVo resultVo) {
        // The gallery is rebuilt only when ads are present; otherwise whatever it showed before
        // stays.
        if (resultVo.getAdvList() != null && resultVo.getAdvList().size() > 0) {
            showAd(resultVo.getAdvList());
        }
        // The empty-state text is hidden whenever header data arrives.
        hintTxt.setVisibility(View.GONE);
        setDataInHeader(resultVo);
    }

    private void showAd(final List<ProClassifyAdvList> advList) {
        // Builds one ImageView per ad, loading the ad's path appended to the image host, with a
        // tap handler bound to that ad.
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < advList.size(); i++) {
            final ProClassifyAdvList adv = advList.get(i);
            ImageView img = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
            ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), img,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.skip(adv.getOperationType(), adv.getOperationContent());
                }
            });
            views.add(img);
        }
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(views);
        imagePager.setAdapter(adapter);
        // The gallery's auto scroll and the indicator are both sized to the ad count, so with 3
        // ads the indicator has 3 positions starting at 0.
        imagePager.startScroll(views.size());
        prosLayout.setProSize(views.size());
        prosLayout.setCurrentPro(0);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator to the selected page.
                prosLayout.setCurrentPro(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void setDataInHeader(final ProClassifyHeaderVo headerVo) {
        // An exactly empty first banner path hides the whole three-image row. A null path is not
        // equal to "", so it takes the display branch. That branch loads all three images and
        // binds each click to its own type and content pair.
        if ("".equals(headerVo.getAppBannerImg1())) {
            BigAdLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg1(), imgbigAd1,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg2(), imgbigAd2,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg3(), imgbigAd3,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            imgbigAd1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.skip(headerVo.getAppBannerOptType1(), headerVo.getAppBannerOptContent1());
                }
            });
            imgbigAd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.skip(headerVo.getAppBannerOptType2(), headerVo.getAppBannerOptContent2());
                }
            });
            imgbigAd3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.skip(headerVo.getAppBannerOptType3(), headerVo.getAppBannerOptContent3());
                }
            });
        }

        // The goods strip is filled only when the header carries goods.
        if (headerVo.getGoodsList() == null || headerVo.getGoodsList().size() == 0) {
            scrollView1.setVisibility(View.GONE);
        } else {
            ProClassifyAdAdapter adAdapter = new ProClassifyAdAdapter(getActivity(), headerVo.getGoodsList());
            scrollView1.initDatas(adAdapter);
            scrollView1.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // The goods id is turned into a string and passed to transfer under the key
                    // goodsId, along with the product info activity class.
                    transfer(ActProductInfo.class, headerVo.getGoodsList().get(pos).getGoodsId() + "", "goodsId");
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, reflection sets the support Fragment's private mChildFragmentManager
            // field to null on this instance. If the field is absent or inaccessible, the
            // exception is printed and detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target that binds ResultVo to TodayRroductVo; the first element of its list carries the
     * header data.
     */
    class TodayRroductRetureVo extends ResultVo<TodayRroductVo> {
    }
}
