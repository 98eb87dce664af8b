/*
 * Shows a flash-sale screen with three tabs: the ongoing sale, the sale about to start, and a
 * paged coupon list, each with a banner gallery on top. On creation it loads the activity banner
 * and the sale data. Tapping a tab swaps the sale list and header countdown between the two sale
 * groups from that one response, or shows the coupon panel. The coupon panel fetches its first
 * page and its banner lazily on first use. The MyCount timer, shared through the myCount field,
 * drives the hour, minute and second dials. It is cancelled before each replacement and again when
 * the view is destroyed.
 */
package com.fenlero.android.activiti;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.CouponFragmentAdapter;
import com.fenlero.android.adapter.HomeActivityAdapter;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.HomeActivityVo;
import com.fenlero.entity.ResultVo;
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
import com.fenlero.widget.MyProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ActivityFragment";
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PullToRefreshListView couponReListView;
    private ListView couListView;
    private View activityHeader;
    /**
     * Shared by both sale tabs; its rows are cleared and refilled from activityVo whenever the
     * shown group changes.
     */
    private HomeActivityAdapter adapter;
    /**
     * Last parsed sale response, kept so tab switches can redraw without a new request; it stays
     * null until getData succeeds, and both sale tabs ignore clicks until then.
     */
    private HomeActivityVo activityVo;
    /**
     * Only one countdown should be live; every place that replaces it cancels the old one first,
     * except the initial load in getData.
     */
    private MyCount myCount;
    private MyProgressBar countDown1, countDown2, countDown3;
    private TextView countDownTxt1, countDownTxt2, countDownTxt3, txtRepertory;
    private LinearLayout activityLayout,
            couponLayout;
    private TextView txtCoupon, txtNnderway, txtPrepare;// 优惠券与疯抢
    private TextView hintTxt, conHintTxt;// 没有活动显示
    private View view1, view2, view3;
    /**
     * Next coupon page to request, starting at 1; it advances only after a page returns items, and
     * pull-down resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Banner position keys sent to the advert request; getAd also compares its argument against
     * them to pick which gallery to fill.
     */
    private String ACTIVITY_PER = "appactivitybanner";
    private String COUPON_PER = "appcouponbanner";
    private ImageGallery actImageG, coupImageG;
    /**
     * Becomes true only once a coupon banner with at least one item has been shown, so the coupon
     * tab keeps retrying until then.
     */
    private boolean isGetCouponAd = false;
    /**
     * Currently selected tab: 1 ongoing, 2 about to start, 3 coupons; it starts at 1, so tapping
     * the ongoing tab first does nothing.
     */
    private int index = 1;
    private CouponFragmentAdapter couponAdapter;
    private int displayWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, null);
        // The header is inflated separately because initView reads its countdown views and then
        // attaches it as the sale list's header.
        activityHeader = inflater.inflate(R.layout.hearder_activity_fragment, null);
        // Read before initView, which sizes both banner galleries from this width.
        displayWidth = App.getInstance().getDisplayWidth();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its ticks no longer write into views that are being torn down.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        // Banner height is width divided by 6.944; for example a 1080-pixel-wide display gives
        // (int)(1080 / 6.944) = 155 pixels.
        LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (displayWidth / 6.944));
        view.findViewById(R.id.ImgGalleryLayout).setLayoutParams(imgGalParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (displayWidth / 6.944));
        view.findViewById(R.id.coupon_ImageGallery).setLayoutParams(params);
        countDown1 = (MyProgressBar) activityHeader.findViewById(R.id.count_down1);
        countDown2 = (MyProgressBar) activityHeader.findViewById(R.id.count_down2);
        countDown3 = (MyProgressBar) activityHeader.findViewById(R.id.count_down3);
        countDownTxt1 = (TextView) activityHeader.findViewById(R.id.time1);
        countDownTxt2 = (TextView) activityHeader.findViewById(R.id.time2);
        countDownTxt3 = (TextView) activityHeader.findViewById(R.id.time3);
        txtRepertory = (TextView) activityHeader.findViewById(R.id.txt_repertory);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.activity_listview);
        listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);

        // The sale list gets no pull-to-refresh; only the coupon list pages.
        refreshListView.setPullRefreshEnabled(false);
        couponReListView = (PullToRefreshListView) view.findViewById(R.id.coupun_listview);
        couListView = (ListView) couponReListView.getRefreshableView().findViewById(R.id.lv);
        conHintTxt = (TextView) couponReListView.getRefreshableView().findViewById(R.id.tv_nodata);
        couponAdapter = new CouponFragmentAdapter(getActivity());

        conHintTxt.setVisibility(View.GONE);
        couponReListView.setScrollLoadEnabled(false);
        couponReListView.setPullRefreshEnabled(true);
        couponReListView.setPullLoadEnabled(true);
        // Pull-down restarts paging from page 1 and re-enables pull-up loading, which an empty
        // page may have turned off.
        couponReListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                couponReListView.setPullLoadEnabled(true);
                pageNo = 1;
                getCouponData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                // pageNo already points at the next page after a successful load
                getCouponData();
            }
        });
        listView.addHeaderView(activityHeader);
        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        activityLayout = (LinearLayout) view.findViewById(R.id.activity_layout);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
        actImageG = (ImageGallery) view.findViewById(R.id.activity_ImageGallery);
        coupImageG = (ImageGallery) view.findViewById(R.id.coupon_ImageGallery);
        countDown1.setBelowStr("HOUR");
        countDown2.setBelowStr("MIN");
        countDown3.setBelowStr("SEC");
        txtNnderway = (TextView) view.findViewById(R.id.txt_underway);
        txtPrepare = (TextView) view.findViewById(R.id.txt_prepare);
        txtCoupon = (TextView) view.findViewById(R.id.txt_coupon);
        txtPrepare.setOnClickListener(this);
        txtNnderway.setOnClickListener(this);
        txtCoupon.setOnClickListener(this);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        adapter = new HomeActivityAdapter(getActivity());
        listView.setAdapter(adapter);
        // Only the activity banner and sale data are fetched here; coupon data waits for the
        // coupon tab.
        getAd(ACTIVITY_PER);
        getData();
    }

    private void getData() {
        // Fetches both sale groups at once; the ongoing group is shown immediately and the other
        // is used later by the prepare tab.
        VolleyUtils.requestGetService("http://www.mall-app.example/activity/api/list", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                activityVo = GsonUtil.deser(response, HomeActivityVo.class);
                // Checked down to the ongoing group because every use below dereferences that
                // whole chain.
                if (activityVo != null && activityVo.getData() != null &&
                        activityVo.getData().getPanicBuying() != null &&
                        activityVo.getData().getPanicBuying().getCtivePanicBuyingVo() != null) {
                    hintTxt.setVisibility(View.GONE);
                    adapter.clearListData();
                    adapter.addListData(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo()
                            .getPanicBuyingItems());
                    adapter.notifyDataSetChanged();
                    txtRepertory.setText("库存:" +
                            activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItemSum());
                    // Duration is the group's end time minus the current time in milliseconds; if
                    // the end has already passed, the value is zero or negative and CountDownTimer
                    // calls onFinish right away, so the dials show zeros.
                    myCount = new MyCount(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getEndTime() -
                            new Date().getTime(), 1000);
                    myCount.start();
                } else {
                    // With no ongoing group, the header with stock and countdown is hidden and the
                    // no-data hint is shown in its place.
                    activityHeader.setVisibility(View.GONE);
                    hintTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_underway:
                // Acts only when switching away from another tab and after sale data has arrived.
                if (index != 1 && activityVo != null) {
                    try {
                        if (activityVo.getData() == null ||
                                activityVo.getData().getPanicBuying() == null ||
                                activityVo.getData().getPanicBuying().getCtivePanicBuyingVo() == null) {
                            UIUtil.doToast("无进行中的抢购活动");
                            return;
                        }
                        if (activityHeader.getVisibility() == View.GONE) {
                            activityHeader.setVisibility(View.VISIBLE);
                        }
                        // The old timer is cancelled before a new one starts; otherwise both would
                        // write to the same dials.
                        if (myCount != null) {
                            myCount.cancel();
                            myCount = null;
                        }
                        txtRepertory.setText("库存:" +
                                activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItemSum());
                        myCount = new MyCount(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getEndTime() -
                                new Date().getTime(), 1000);
                        myCount.start();
                        adapter.clearListData();
                        adapter.addListData(activityVo.getData().getPanicBuying().getCtivePanicBuyingVo().getPanicBuyingItems());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        UIUtil.doToast("无进行中的抢购活动");
                        return;
                    }
                    if (activityLayout.getVisibility() == View.GONE) {
                        activityLayout.setVisibility(View.VISIBLE);
                    }
                    if (couponLayout.getVisibility() == View.VISIBLE) {
                        couponLayout.setVisibility(View.GONE);
                    }
                    // The selected tab text turns yellow and its underline view shows; the other
                    // two turn gray with hidden underlines.
                    txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.yellow));
                    view1.setVisibility(View.VISIBLE);
                    txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view2.setVisibility(View.GONE);
                    txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view3.setVisibility(View.GONE);
                    index = 1;
                }
                break;
            case R.id.txt_prepare:
                if (index != 2 && activityVo != null) {
                    try {
                        if (activityVo.getData() == null ||
                                activityVo.getData().getPanicBuying() == null ||
                                activityVo.getData().getPanicBuying().getNotStartPanicBuying() == null) {
                            UIUtil.doToast("无准备开始的抢购活动");
                            return;
                        }
                        if (activityHeader.getVisibility() == View.GONE) {
                            activityHeader.setVisibility(View.VISIBLE);
                        }
                        if (myCount != null) {
                            myCount.cancel();
                            myCount = null;
                        }
                        txtRepertory.setText("库存:" +
                                activityVo.getData().getPanicBuying().getNotStartPanicBuying().getPanicBuyingItemSum());
                        // Counts down to the upcoming group's end time, not its start, using the
                        // same end-minus-now formula as the ongoing tab.
                        myCount = new MyCount(activityVo.getData().getPanicBuying().getNotStartPanicBuying().getEndTime() -
                                new Date().getTime(), 1000);
                        myCount.start();
                        adapter.clearListData();
                        adapter.addListData(activityVo.getData().getPanicBuying().getNotStartPanicBuying().getPanicBuyingItems());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        UIUtil.doToast("无准备开始的抢购活动");
                        return;
                    }
                    if (activityLayout.getVisibility() == View.GONE) {
                        activityLayout.setVisibility(View.VISIBLE);
                    }
                    if (couponLayout.getVisibility() == View.VISIBLE) {
                        couponLayout.setVisibility(View.GONE);
                    }
                    txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view1.setVisibility(View.GONE);
                    txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.yellow));
                    view2.setVisibility(View.VISIBLE);
                    txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view3.setVisibility(View.GONE);
                    index = 2;
                }
                break;
            case R.id.txt_coupon:
                // An empty user id is treated as not logged in: the user gets a toast and the tab
                // does not change.
                if ("".equals(getLoginUserId())) {
                    UIUtil.doToast("请先登录");
                } else {
                    if (activityLayout.getVisibility() == View.VISIBLE) {
                        activityLayout.setVisibility(View.GONE);
                    }
                    if (couponLayout.getVisibility() == View.GONE) {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view1.setVisibility(View.GONE);
                    txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view2.setVisibility(View.GONE);
                    txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.yellow));
                    view3.setVisibility(View.VISIBLE);
                    // The first page is requested only while pageNo is still 1, i.e. until a page
                    // with items has loaded; later visits keep the loaded list.
                    if (pageNo == 1) {
                        getCouponData();
                    }
                    // Retries the coupon banner on each visit until one with items has been shown.
                    if (!isGetCouponAd) {
                        getAd(COUPON_PER);
                    }
                    index = 3;
                }
                break;
        }
    }

    /**
     * Inner class so it can write to the fragment's countdown views; ticks once per second as
     * constructed here.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            LogUtil.e("ActivityFragment", "millisInFuture=" + millisInFuture);
        }

        @Override
        public void onFinish() {
            // Sets all three dials and labels to zero when time runs out.
            countDown1.setProgress(0, 0 + "." + 0);
            countDown2.setProgress(0, 0 + "." + 0 + " ");
            countDown3.setProgress(0, 0 + "." + 0);
            countDownTxt1.setText("" + 0);
            countDownTxt2.setText("" + 0);
            countDownTxt3.setText("" + 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into days, hours, minutes and seconds; for 90,061,000 ms
            // this gives 1 day, then 3,661,000 ms left, so 1 hour, 1 minute, 1 second.
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hours = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long min = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hours * (60 * 60 * 1000)) / (60 * 1000);
            long s = (((millisUntilFinished - day * (24 * 60 * 60 * 1000)) - hours * (60 * 60 * 1000)) - min
                    * (60 * 1000)) / 1000;
            String dayTime;
            if (day > 0) {
                dayTime = day + "天" + hours + ":" + min + ":" + s;
            } else {
                dayTime = hours + ":" + min + ":" + s;
            }
            // The hour dial shows total hours including days, so the example above labels 25; its
            // fill is hours times 4.17, e.g. 12 hours gives (int)50.04 = 50.
            countDown1.setProgress((int) (hours * 4.17), (day * 24 + hours) + "");
            // Minute and second fills use 1.66 per unit, so 30 gives (int)49.8 = 49.
            countDown2.setProgress((int) (min * 1.66), min + "");
            countDown3.setProgress((int) (s * 1.66), s + "");
            countDownTxt1.setText((day * 24 + hours) + "");
            countDownTxt2.setText(min + "");
            countDownTxt3.setText(s + "");
        }
    }

    /**
     * 获取广告列表
     */
    private void getAd(final String parameter) {
        // Posts the banner position key; the response callback uses the same key to choose the
        // target gallery.
        VolleyUtils.requestService("http://www.mall-app.example/api/v2/adv/adv", URL.getADV(parameter),
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e("ActivityFragment", "appactivitybanner = " + response);
                        AdvResultVO result = GsonUtil.deser(response, AdvResultVO.class);
                        // Only the first result group is used, and only if it has at least one
                        // advert.
                        if (result != null && result.getList() != null && result.getList().size() > 0) {
                            AdvResult advResult = result.getList().get(0);
                            if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                                if (parameter.equals(ACTIVITY_PER)) {
                                    showAd(advResult.getAdvList(), actImageG);
                                }
                                if (parameter.equals(COUPON_PER)) {
                                    // Set only on a non-empty coupon banner, so an empty or failed
                                    // response leaves the coupon tab free to ask again.
                                    isGetCouponAd = true;
                                    showAd(advResult.getAdvList(), coupImageG);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 显示广告
     */
    private void showAd(List<Adv> advList, ImageGallery imagePager) {
        // Builds one clickable image per advert; a tap routes through skip with that advert's
        // operation type and content.
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < advList.size(); i++) {
            final Adv adv = advList.get(i);
            ImageView imageView = (ImageView) getActivity().getLayoutInflater()
                    .inflate(R.layout.choice_ad_img, null);
            // The advert's resUrl is a path appended to a fixed image host; the default drawable
            // shows while loading or on failure.
            ImageLoader.getInstance().displayImage("http://image.mall-app.example" + adv.getResUrl(),
                    imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skip(adv.getOperationType(), adv.getOperationContent());
                }
            });
            views.add(imageView);
        }
        // The gallery is told the page count before its adapter is set.
        imagePager.startScroll(views.size());
        imagePager.setAdapter(new ImageGalleryAdapter(views));
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * 获取优惠券信息列表
     */
    private void getCouponData() {
        // Requests ten coupons per page for the logged-in member at the current pageNo.
        VolleyUtils.requestGetService("http://www.mall-app.example/couponApi/getCouponList?memberId=" + getLoginUserId()
                        + "&pageSize=10&pageNo=" + pageNo,
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e("ActivityFragment", "getCouponData =" + response);
                        // Both pull states are completed on success and on error so the refresh
                        // indicator always stops.
                        couponReListView.onPullUpRefreshComplete();
                        couponReListView.onPullDownRefreshComplete();
                        CouponVo couponVo = GsonUtil.deser(response, CouponVo.class);
                        if (couponVo == null) {
                            conHintTxt.setVisibility(View.VISIBLE);
                        } else {
                            if (couponVo.getResult() == 1) {
                                // On the first page the old rows are dropped and the adapter is
                                // attached again, so a pull-down replaces the list instead of
                                // appending.
                                if (pageNo == 1) {
                                    couponAdapter.clearListData();
                                    couListView.setAdapter(couponAdapter);
                                }
                                if (couponVo.getList() != null && couponVo.getList().size() > 0) {
                                    conHintTxt.setVisibility(View.GONE);
                                    couponAdapter.addListData(couponVo.getList());
                                    couponAdapter.notifyDataSetChanged();
                                    // Advanced only after a non-empty page, so a failed or empty
                                    // load retries the same page.
                                    pageNo++;
                                } else {
                                    UIUtil.doToast("无更多优惠券");
                                    // An empty page ends paging by disabling pull-up until the
                                    // next pull-down.
                                    couponReListView.setPullLoadEnabled(false);
                                }
                            } else {
                                // A result code other than 1 is treated as a server-side failure
                                // and its message is toasted.
                                UIUtil.doToast(couponVo.getMsg());
                            }
                        }
                    }


                    @Override
                    public void onError() {
                        super.onError();
                        couponReListView.onPullUpRefreshComplete();
                        couponReListView.onPullDownRefreshComplete();
                    }
                });
    }

    /**
     * 广告跳转
     *
     * @param operationType    广告类型 1H5页面 2商品详情 3店铺详情 4优惠劵
     * @param operationContent 内容
     */
    private void skip(int operationType, String operationContent) {
        switch (operationType) {
            case 1://H5页码面
                // A web advert with empty content does nothing.
                if (!TextUtils.isEmpty(operationContent))
                    transfer(ActWeb.class, operationContent, "url", 0);
                break;
            case 2://商品详情
                // The added empty string only turns the content into a string.
                transfer(ActProductInfo.class, operationContent + "", "goodsId");
                break;
            case 3:// 店铺详情
                transfer(ActStoreDetails.class, operationContent, "storeId");
                break;
            case 4:// 优惠劵
                // Coupon adverts act only when the content is exactly "0"; other values are
                // ignored.
                if ("0".equals(operationContent)) {
                    // Without a logged-in user it sets the App show-coupon flag and opens login
                    // instead of the coupon list.
                    if (getLoginUser() == null) {
                        App.getInstance().setIsShowCoupon(true);
                        transfer(ActLogin.class);
                    } else {
                        transfer(ActCouponList.class);
                    }
                }
                break;
        }
    }

    /**
     * Subclassing fixes the ResultVo type argument in a class that GsonUtil.deser can be given.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }

    class CouponVo extends ResultVo<CouponListVo> {
    }
}
