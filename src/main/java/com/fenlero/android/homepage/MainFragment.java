/*
 * Builds the shop's home tab: a pull-to-refresh list whose header holds an ad gallery, a strip of
 * small ads, a flash-sale section with a live countdown, featured goods strips, three large banner
 * images and a search box, with the floor list as the list rows below. The header is built once in
 * onCreateContentView, and initHeaderView fires four independent Volley requests (banner ads, mini
 * ads, the like list and the floor list); pulling down fires the same four again. Each response
 * callback fills its own part of the header or list. The like-list response also stores the
 * flash-sale data in panicBuyingVo, which the next-wave toggle later reads, and restarts the
 * single shared MyCount timer, which onDestroyView cancels.
 */
package com.fenlero.android.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.HotProDiySimAdapter;
import com.fenlero.android.adapter.HotProFragListAdapter;
import com.fenlero.android.adapter.HotProFragTicketAdapter;
import com.fenlero.android.adapter.HotProLikeAdAdapter;
import com.fenlero.android.adapter.HotProRushBuyAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.search.ActSearchResult;
import com.fenlero.entity.ActivePanicBuyingVo;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.FeaturedVo;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.IndexHome;
import com.fenlero.entity.LikeListRootVo;
import com.fenlero.entity.PanicBuyingItemsVo;
import com.fenlero.entity.PanicBuyingVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.MyProgressBar;
import com.fenlero.widget.ProsLayout;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainFragment extends BaseFragment {


    private PullToRefreshListView refreshListView;
    private ListView listView;

    private TextView hintTxt;

    private ImageGallery imagePager;
    private ProsLayout prosLayout;

    private MyHorizontalScrollView scrollView;
    private MyHorizontalScrollView scrollView1;
    private MyHorizontalScrollView scrollView2;
    private MyHorizontalScrollView hotProLikeAd;

    private LinearLayout BigAdLayout;

    private ImageView imgbigAd1;
    private ImageView imgbigAd2;
    private ImageView imgbigAd3;

    private HotProFragListAdapter listAdapter;

    private TextView headerTxtModule;

    private TextView headerTxtClassify;

    private TextView txtSearch;

    private EditText editSearch;

    private MyCount myCount;
    private MyProgressBar countDown1;
    private MyProgressBar countDown2;
    private MyProgressBar countDown3;
    private TextView countDownTxt1;
    private TextView countDownTxt2;
    private TextView countDownTxt3;

    private LinearLayout layoutPanicbuy;
    private DisplayImageOptions options;

    private int displayWidth;

    private TextView txtItemSum;
    private TextView txtNext;
    private TextView txtNextTime;
    private LinearLayout nextLayout;
    /**
     * True while the header shows the not-yet-started wave, false while it shows the active one;
     * the like-list response resets it to false.
     */
    private boolean isNext;
    private TextView txtPurcTimeHint;
    private String TAG = "MainFragment";
    /**
     * Last flash-sale payload from the like list, kept so the next-wave toggle can switch waves
     * without another request; null until that response arrives, and the toggle does nothing until
     * then.
     */
    private PanicBuyingVo panicBuyingVo;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header view is inflated separately, and added to the inner ListView before
        // setAdapter, so it scrolls with the floor rows.
        View view = inflater.inflate(R.layout.fragment_hot_product, null);
        options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        listAdapter = new HotProFragListAdapter(getActivity());
        displayWidth = App.getInstance().getDisplayWidth();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.hot_pro_listview);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // A pull-down reruns exactly the same four loads as the first display; only
                // getFloorList's callbacks end the refresh animation.
                getAd("appbanner");
                getAd("appminiads");
                getLikeData();
                getFloorList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {


            }
        });
        listView = refreshListView.getRefreshableView().findViewById(R.id.lv);
        hintTxt = refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        hintTxt.setVisibility(View.GONE);
        View v = inflater.inflate(R.layout.hot_pro_fragment_header, null);
        initHeaderView(v);
        listView.addHeaderView(v);
        listView.setAdapter(listAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick from writing to countdown views that belong to a view hierarchy
        // that is being torn down.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        super.onDestroyView();
    }

    private void initHeaderView(View view) {
        // Heights follow screen width to keep fixed aspect ratios: at 1080 px wide the gallery
        // becomes 411 px tall (1080 / 2.622) and the large-banner row 665 px (1080 / 1.622).
        int height = (int) (displayWidth / 1.622);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (displayWidth / 2.622));
        view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(params);
        imagePager = view.findViewById(R.id.txt_hot_product_ad);
        prosLayout = view.findViewById(R.id.hot_product_pros);
        scrollView = view.findViewById(R.id.MyHorizontalScrollView);
        scrollView1 = view.findViewById(R.id.MyHorizontalScrollView1);
        scrollView2 = view.findViewById(R.id.MyHorizontalScrollView2);
        hotProLikeAd = view.findViewById(R.id.MyHorizontalScrollView3);
        BigAdLayout = view.findViewById(R.id.linearLayout1);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        BigAdLayout.setLayoutParams(params1);
        imgbigAd1 = view.findViewById(R.id.img_bigad1);
        imgbigAd2 = view.findViewById(R.id.img_bigad2);
        imgbigAd3 = view.findViewById(R.id.img_bigad3);

        layoutPanicbuy = view.findViewById(R.id.layout_panicbuy);
        countDown1 = view.findViewById(R.id.count_down1);
        countDown2 = view.findViewById(R.id.count_down2);
        countDown3 = view.findViewById(R.id.count_down3);
        countDownTxt1 = view.findViewById(R.id.time1);
        countDownTxt2 = view.findViewById(R.id.time2);
        countDownTxt3 = view.findViewById(R.id.time3);

        headerTxtModule = view.findViewById(R.id.txt_module);
        headerTxtClassify = view.findViewById(R.id.txt_classify);

        txtSearch = view.findViewById(R.id.txt_search);
        editSearch = view.findViewById(R.id.edit_search);
        txtItemSum = view.findViewById(R.id.txt_itemSum);
        txtNext = view.findViewById(R.id.txt_next);
        txtNextTime = view.findViewById(R.id.txt_next_time);
        nextLayout = view.findViewById(R.id.next_layout);
        txtPurcTimeHint = view.findViewById(R.id.txt_purchase_time_hint);


        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between the not-started wave and the active wave, changes the
                // button label to match, and rebuilds the strip and countdown through initRushBuy.
                if (panicBuyingVo != null) {
                    if (!isNext) {
                        isNext = true;
                        txtNext.setText("上一波");
                        initRushBuy(panicBuyingVo.getNotStartPanicBuying(), isNext);
                    } else {
                        isNext = false;
                        txtNext.setText("下一波");
                        initRushBuy(panicBuyingVo.getCtivePanicBuyingVo(), isNext);
                    }

                }

            }
        });

        // Requests start as soon as the header views are bound, so every field used by the
        // callbacks must already be assigned above this point.
        getAd("appbanner");
        getAd("appminiads");
        getLikeData();
        getFloorList();
        view.findViewById(R.id.search_layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editSearch.getText().toString();
                // Empty input only shows a toast. Otherwise the query is stored with its timestamp
                // as a local search record, the results screen opens with it under
                // "searchcontent", and the box is cleared.
                if ("".equals(content)) {
                    UIUtil.doToast("请输入搜索内容");
                } else {
                    DbUtils dbUtils = App.getInstance().getDbUtils();
                    SearchRecordVo recordVo = new SearchRecordVo();
                    recordVo.setSearchContent(content);
                    recordVo.setDate(new Date().getTime());
                    try {
                        // A failed save is ignored, so the search still opens even when the record
                        // is not stored.
                        dbUtils.save(recordVo);
                    } catch (Exception e) {

                    }
                    Intent intent = new Intent(getActivity(), ActSearchResult.class);
                    intent.putExtra("searchcontent", content);
                    startActivity(intent);
                    editSearch.setText("");
                }
            }
        });

    }

    /**
     * Posts the placement name (for example "appbanner" or "appminiads") to the ad endpoint and
     * uses only the first AdvResult in the response.
     */
    private void getAd(final String parameter) {
        VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV(parameter), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String values) {
                super.onSuccess(values);
                LogUtil.e(TAG, "appbanner = " + values);
                AdvResultVO vo = GsonUtil.deser(values, AdvResultVO.class);
                if (vo != null) {
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        final AdvResult advResult = vo.getList().get(0);
                        if (advResult.getAdvList() != null
                                && advResult.getAdvList().size() > 0) {
                            // Banner ads go to the paging gallery. Mini ads go to the horizontal
                            // strip, where a tap at position pos passes that ad's operation type
                            // and content to MainActivity.skip.
                            if (parameter.equals("appbanner")) {
                                showAd(advResult.getAdvList());
                            }
                            if (parameter.equals("appminiads")) {
                                hotProLikeAd.setVisibility(View.VISIBLE);
                                HotProLikeAdAdapter adapter = new HotProLikeAdAdapter(getActivity(), advResult.getAdvList());
                                hotProLikeAd.initDatas(adapter);
                                hotProLikeAd.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

                                    @Override
                                    public void onClick(View view, int pos) {
                                        ((MainActivity) getActivity()).skip(advResult.getAdvList().get(pos).getOperationType(), advResult.getAdvList().get(pos).getOperationContent());

                                    }
                                });
                            }


                        } else {
                            // When the first result has no ads, only the mini-ad strip is hidden;
                            // the banner gallery keeps whatever it showed before.
                            if (parameter.equals("appminiads")) {
                                hotProLikeAd.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one ImageView per ad, in list order, and loads each image from the image host joined
     * with its relative resUrl.
     */
    private void showAd(List<Adv> appBanner) {
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        ImageView img;
        for (int i = 0; i < appBanner.size(); i++) {
            final Adv adv = appBanner.get(i);
            img = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
            ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), img, options);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).skip(adv.getOperationType(), adv.getOperationContent());
                }
            });
            views.add(img);
        }
        // The gallery is told the page count, and the page indicator is sized to the same count
        // and reset to the first page; later page selections move the indicator.
        imagePager.startScroll(views.size());
        imagePager.setAdapter(new ImageGalleryAdapter(views));
        prosLayout.setProSize(views.size());
        prosLayout.setCurrentPro(0);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                prosLayout.setCurrentPro(arg0);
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
     * The like list carries both the flash-sale waves and the featured floor, so this response
     * drives the flash-sale section, the featured strips and the large banners.
     */
    private void getLikeData() {
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/likeList", new ResultListenerImpl(getActivity()) {

            @Override
            public void onSuccess(String values) {
                super.onSuccess(values);
                LogUtil.e("likelist_response", values);
                final LikeListRootVo vo = GsonUtil.deser(values, LikeListRootVo.class);
                // The payload is used only when the server's result code is 1; any other code, or
                // a failed parse, leaves the whole header as it was.
                if (vo != null && vo.getResult() == 1) {
                    if (vo.getData().getPanicBuyingVo() != null) {

                    }
                    // The try block hides the flash-sale section if any getter in the chain
                    // throws, for example when an items list is null, instead of letting the
                    // callback fail.
                    try {
                        if (vo.getData().getPanicBuyingVo() != null && vo.getData().getPanicBuyingVo().getCtivePanicBuyingVo() != null &&
                                vo.getData().getPanicBuyingVo().getCtivePanicBuyingVo().getPanicBuyingItems().size() > 0) {
                            // The next-wave button is offered only when a not-started wave with at
                            // least one item exists.
                            if (vo.getData().getPanicBuyingVo().getNotStartPanicBuying() == null
                                    || vo.getData().getPanicBuyingVo().getNotStartPanicBuying().getPanicBuyingItems().size() == 0) {
                                nextLayout.setVisibility(View.GONE);
                            } else {
                                nextLayout.setVisibility(View.VISIBLE);
                            }
                            layoutPanicbuy.setVisibility(View.VISIBLE);
                            // A fresh response always reopens on the active wave, so isNext and
                            // the button label are reset to match.
                            panicBuyingVo = vo.getData().getPanicBuyingVo();
                            isNext = false;
                            txtNext.setText("下一波");
                            initRushBuy(vo.getData().getPanicBuyingVo().getCtivePanicBuyingVo(), false);
                        } else {
                            layoutPanicbuy.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        layoutPanicbuy.setVisibility(View.GONE);
                    }
                    // These run outside the try block, so featured content is still shown when the
                    // flash-sale part fails.
                    initDiyModule(vo.getData().getFeatured());
                    intiBigAD(vo.getData().getFeatured());


                }
            }

            @Override
            public void onError() {
                super.onError();

            }

        });
    }

    /**
     * Fills the flash-sale strip from either wave. isNext chooses the start time (counting down to
     * the start) or the end time (counting down to the end) for both the date label and the timer.
     */
    private void initRushBuy(final ActivePanicBuyingVo buyingVo, boolean isNext) {
        HotProRushBuyAdapter adapter = new HotProRushBuyAdapter(getActivity(), buyingVo.getPanicBuyingItems());
        scrollView2.loadAllView(true);
        scrollView2.initDatas(adapter);
        scrollView2.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

            @Override
            public void onClick(View view, int pos) {
                // A tap opens the product screen and passes the item id, as text, under the key
                // "goodsId".
                transfer(ActProductInfo.class, buyingVo.getPanicBuyingItems().get(pos).getItemId() + "", "goodsId");
            }
        });
        txtItemSum.setText(buyingVo.getPanicBuyingItemSum() + "");
        String time = "";
        if (isNext) {
            txtPurcTimeHint.setText("距离抢购开始");
            if (buyingVo.getStartTimeStr() != null && !"".equals(buyingVo.getStartTimeStr())) {

                // Only the first ten characters of the time string are shown; null or empty leaves
                // the label empty.
                time = buyingVo.getStartTimeStr().substring(0, 10);
            }
        } else {
            txtPurcTimeHint.setText("剩余抢购时间");
            if (buyingVo.getEndTimeStr() != null && !"".equals(buyingVo.getEndTimeStr())) {
                time = buyingVo.getEndTimeStr().substring(0, 10);
            }
        }
        txtNextTime.setText(time + "");
        countDown1.setBelowStr("HOUR");
        countDown2.setBelowStr("MIN");
        countDown3.setBelowStr("SEC");
        // Only one timer may run, because two timers would write to the same three dials; the old
        // one is stopped before a new one is made.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }

        if (isNext) {
            // Both times are compared with the current clock in milliseconds. If the target has
            // already passed, the duration is zero or negative, and CountDownTimer calls onFinish
            // at once, which zeroes the dials.
            myCount = new MyCount(buyingVo.getStartTime() - new Date().getTime(), 1000);
            myCount.start();
        } else {
            myCount = new MyCount(buyingVo.getEndTime() - new Date().getTime(), 1000);
            myCount.start();
        }
    }

    /**
     * A null featured block hides only the goods strip and returns early, leaving the ticket strip
     * and header texts unchanged.
     */
    private void initDiyModule(final FeaturedVo vo) {
        if (vo == null) {
            scrollView1.setVisibility(View.GONE);
            return;
        }


        if (vo.getGoodsList() == null || vo.getGoodsList().size() == 0) {
            scrollView1.setVisibility(View.GONE);
        } else {
            // Tapping goods strip item pos opens the product screen with that entry's goodsId.
            HotProDiySimAdapter adapter1 = new HotProDiySimAdapter(getActivity(), vo.getGoodsList());
            scrollView1.initDatas(adapter1);
            scrollView1.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

                @Override
                public void onClick(View view, int pos) {
                    transfer(ActProductInfo.class, vo.getGoodsList().get(pos).getGoodsId()
                            + "", "goodsId");

                }
            });
        }
        if (vo.getDiyGoodsList() == null || vo.getDiyGoodsList().size() == 0) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // The ticket strip is shown again whenever items exist, since an earlier response may
            // have hidden it.
            HotProFragTicketAdapter adapter = new HotProFragTicketAdapter(getActivity(), vo.getDiyGoodsList());
            scrollView.initDatas(adapter);
        }
        headerTxtClassify.setText(vo.getFloorName());
        headerTxtModule.setText(getUnNullString(vo.getAppBannerText(), ""));
        // A tap sends a local SWITCHOVER_BAR broadcast with the banner text's operation content
        // and its operation type as an int; "-1" is passed as the fallback when the type is
        // missing.
        headerTxtModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(MainActivity.SWITCHOVER_BAR);
                intent.putExtra("OptContent", vo.getAppBannerTextOptContent());
                intent.putExtra("OptType", Integer.parseInt(getUnNullString(vo.getAppBannerTextOptType(), "-1")));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            }
        });

    }

    /**
     * The check looks only at the first banner path; when it passes, all three images load from
     * the image host and each tap forwards that image's own operation type and content to
     * MainActivity.skip.
     */
    private void intiBigAD(final FeaturedVo vo) {
        if (vo != null && !"".equals(vo.getAppBannerImg1())) {
            //应转图片地址
            ImageLoader.getInstance().displayImage("http://image.shop.example" + vo.getAppBannerImg1(), imgbigAd1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.shop.example" + vo.getAppBannerImg2(), imgbigAd2, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.shop.example" + vo.getAppBannerImg3(), imgbigAd3, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

            imgbigAd1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).skip(vo.getAppBannerOptType1(), vo.getAppBannerOptContent1());
                }
            });
            imgbigAd2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).skip(vo.getAppBannerOptType2(), vo.getAppBannerOptContent2());
                }
            });
            imgbigAd3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).skip(vo.getAppBannerOptType3(), vo.getAppBannerOptContent3());

                }
            });
        } else {
            // Hides the whole large-banner row; nothing in this method shows it again on a later
            // response.
            BigAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the floor rows below the header and ends the refresh animation when the request
     * finishes.
     */
    private void getFloorList() {
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/indexList", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String values) {
                super.onSuccess(values);
                LogUtil.e("indexlist_response", values);
                refreshListView.onPullUpRefreshComplete();
                if (refreshListView != null) refreshListView.onPullDownRefreshComplete();
                IndexListResult vo = GsonUtil.deser(values, IndexListResult.class);
                if (vo != null) {
                    // Rows are replaced only by a non-empty list, so an empty list or a failed
                    // parse keeps the rows already shown.
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        listAdapter.clearListData();
                        listAdapter.addListData(vo.getList());
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On failure only the pull-down indicator is ended, so a failed refresh does not
                // leave the spinner running.
                if (refreshListView != null) refreshListView.onPullDownRefreshComplete();
            }

        });
    }

    /**
     * Countdown that ticks every second, as set up in initRushBuy, and splits the remaining
     * milliseconds into three dial values.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sets every dial and its text to zero when the target time is reached, or at once
            // when it had already passed.
            countDown1.setProgress(0, "0.0");
            countDown2.setProgress(0, "0.0 ");
            countDown3.setProgress(0, "0.0");
            countDownTxt1.setText("0");
            countDownTxt2.setText("0");
            countDownTxt3.setText("0");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 90,061,000 ms gives day 1 (86,400,000 ms), and the remaining 3,661,000 ms
            // gives hour 1, min 1 and s 1.
            long day = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long min = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            long s = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                    * (1000 * 60 * 60) - min * (1000 * 60))
                    / 1000;
            String timeText;
            if (day > 0) {
                timeText = day + "天" + hour + ":" + min + ":" + s;
            } else {
                timeText = hour + ":" + min + ":" + s;
            }
            // progress values are percentages of a full day / hour / minute
            countDown1.setProgress((int) (hour * 4.17), "" + (day * 24 + hour));
            countDown2.setProgress((int) (min * 1.66), "" + min);
            countDown3.setProgress((int) (s * 1.66), "" + s);
            countDownTxt1.setText("" + (day * 24 + hour));
            countDownTxt2.setText("" + min);
            countDownTxt3.setText("" + s);
        }
    }

    /**
     * Concrete subclasses fix ResultVo's type argument, so Gson can resolve the generic list
     * element type when given a plain Class.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }

    class IndexListResult extends ResultVo<IndexHome> {
    }

    class GoodslistspecVo extends ResultVo<com.fenlero.entity.GoodslistspecVo> {

    }
}
