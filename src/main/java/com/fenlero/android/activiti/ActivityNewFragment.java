/*
 * Hosts a three-tab screen: two tabs share one pull-to-refresh list of promotional activities that
 * is fetched page by page, and the third shows a separate pull-to-refresh coupon list with its own
 * banner gallery. onClick switches tabs by swapping the two content layouts and recolouring the
 * tab labels and underline views. It stores the chosen tab in index, which getData sends to the
 * server as index minus one. The activity list increments pageNo before each pull-up request and
 * rolls it back on error, while getCouponData advances pageNo itself after a non-empty page. Both
 * lists read and write the same pageNo field, so switching to a different tab resets it to 1.
 */
package com.fenlero.android.activiti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.CouponFragmentAdapter;
import com.fenlero.android.adapter.ManSongListAdapter;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.android.homepage.MainActivity;
import com.fenlero.entity.ActivityManSongVo;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.MangSongHomeActivityVo;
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
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView, couListView;// 满送列表
    private PullToRefreshListView refreshListView, couponReListView;//下拉刷新
    private LinearLayout activityLayout, couponLayout, nodataLayout;
    private ManSongListAdapter adapter;//满送列表适配器
    private CouponFragmentAdapter couponAdapter;  // 优惠卷listView的适配器
    /**
     * Starts as an empty object so the null checks in onClick pass before the first response
     * arrives. It becomes null only when a response fails to deserialize, and after that clicks on
     * the two activity tabs return early.
     */
    private MangSongHomeActivityVo activityVo = new MangSongHomeActivityVo();
    private TextView hintTxt, conHintTxt;
    private TextView txtNnderway, txtPrepare, txtCoupon;
    private View view1, view2, view3;


    /**
     * Banner position keys passed to getAd; getAd compares its parameter against these two strings
     * to decide which gallery receives the banners.
     */
    private String ACTIVITY_PER = "appactivitybanner";
    private String COUPON_PER = "appcouponbanner";
    private ImageGallery actImageG, coupImageG;
    /**
     * Set to true only once a coupon banner list has been shown, so later visits to the coupon tab
     * skip the request; an empty or failed response leaves it false, and the request is repeated
     * on the next visit.
     */
    private boolean isGetCouponAd = false;

    private MyProgressBar countDown1, countDown2, countDown3;

    /**
     * Shared by the activity list and the coupon list; the two lists follow different paging
     * rules, described at getData and getCouponData.
     */
    private int pageNo = 1;//页码
    private int pageSize = 8;//每页条数
    private int displayWidth;

    /**
     * Also decides which layout chooseCoupon and onClick treat as the current tab, so clicking the
     * active tab does not reload it.
     */
    private int index = 1;//1=进行中活动，2=将来活动，3=优惠卷

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity, null);
        // Read before initView because initView sizes both banner galleries from this width.
        displayWidth = App.getInstance().getDisplayWidth();      //获取DisplayWidth
        initView(root);
        return root;
    }


    private void initView(View root) {
        //广告区域的高度
        LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (displayWidth / 6.944));
        // Both banner areas span the full width and get a height of displayWidth / 6.944,
        // truncated to an int; on a display 1080 pixels wide that is 1080 / 6.944 = 155.5, so 155
        // pixels.
        root.findViewById(R.id.ImgGalleryLayout).setLayoutParams(imgGalParams);

        RelativeLayout.LayoutParams c_ImgGalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (displayWidth / 6.944
                ));
        root.findViewById(R.id.coupon_ImageGallery).setLayoutParams(c_ImgGalParams);

        nodataLayout = (LinearLayout) root.findViewById(R.id.nodata_layout);

        refreshListView = (PullToRefreshListView) root.findViewById(R.id.activity_listview);
        // The list, and hintTxt below it, are looked up inside the refreshable view rather than in
        // root, because the pull-to-refresh widget wraps its own ListView layout.
        listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        refreshListView.setScrollLoadEnabled(false);//上拉加载
        refreshListView.setPullRefreshEnabled(true);//下拉刷新
        refreshListView.setPullLoadEnabled(true);
        // Pull-down turns pull-up back on, because an empty first page turns it off, and then
        // reloads from page 1. Pull-up increments pageNo before fetching, and getData's onError
        // undoes that increment if the request fails.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                refreshListView.setPullLoadEnabled(true);
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                pageNo++;
                getData();
            }
        });

        //优惠卷
        couponReListView = (PullToRefreshListView) root.findViewById(R.id.coupun_listview);
        couListView = (ListView) couponReListView.getRefreshableView().findViewById(R.id.lv);
        conHintTxt = (TextView) couponReListView.getRefreshableView().findViewById(R.id.tv_nodata);
        couponAdapter = new CouponFragmentAdapter(getActivity());

        conHintTxt.setVisibility(View.GONE);
        couponReListView.setScrollLoadEnabled(false);//上拉加载
        couponReListView.setPullRefreshEnabled(true);//下拉刷新
        couponReListView.setPullLoadEnabled(true);
        // Unlike the activity list, pull-up here leaves pageNo alone, because getCouponData's
        // success handler has already moved it one past the last page loaded.
        couponReListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                couponReListView.setPullLoadEnabled(true);
                pageNo = 1;
                getCouponData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                getCouponData();
            }
        });

        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        activityLayout = (LinearLayout) root.findViewById(R.id.activity_layout);
        couponLayout = (LinearLayout) root.findViewById(R.id.coupon_layout);

        actImageG = (ImageGallery) root.findViewById(R.id.activity_ImageGallery);
        coupImageG = (ImageGallery) root.findViewById(R.id.coupon_ImageGallery);
        hintTxt.setVisibility(View.GONE);
        txtNnderway = (TextView) root.findViewById(R.id.txt_underway);//进行中
        txtPrepare = (TextView) root.findViewById(R.id.txt_prepare);//即将开始
        txtCoupon = (TextView) root.findViewById(R.id.txt_coupon);//优惠卷
        root.findViewById(R.id.layout_underway).setOnClickListener(this);
        root.findViewById(R.id.layout_prepare).setOnClickListener(this);
        txtCoupon.setOnClickListener(this);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);
        view3 = root.findViewById(R.id.view3);
        adapter = new ManSongListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Opens the detail screen for the tapped item, passing its mansongId; the cast assumes
        // that the adapter holds only ActivityManSongVo items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ManSongDetialActivity.class);
                intent.putExtra("mansongId", ((ActivityManSongVo) adapter.getDatas().get(position)).getMansongId());
                getActivity().startActivity(intent);
            }
        });

        // Initial load of the first tab, page 1, using the default index and pageNo.
        getData();
    }

    private void getData() {

        // Tab 1 is sent as "0" and tab 2 as "1"; the page number and the page size of 8 are also
        // sent as strings.
        VolleyUtils.requestService("http://www.shop.example/activity/api/mansonglist",
                URL.getManSongList(index - 1 + "", pageNo + "", pageSize + ""),
                new LoadingDialogResultListenerImpl(getActivity(), getResources().getString(R.string.loading)) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, "mansongData =" + response);
                        // Both completion calls run whichever gesture started the request, so the
                        // refresh indicator is always stopped.
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                        activityVo = GsonUtil.deser(response, MangSongHomeActivityVo.class);
                        if (activityVo != null && activityVo.getData() != null && activityVo.getData().size() > 0) {
                            hintTxt.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.GONE);
                            // Page 1 replaces the list contents, and each later page is appended.
                            if (pageNo == 1) {
                                adapter.clearDatas();
                            }
                            adapter.addDatas(activityVo.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the list, shows the empty layout and
                            // disables pull-up until the next pull-down. An empty later page only
                            // shows a toast, and pageNo keeps its incremented value.
                            if (1 == pageNo) {
                                adapter.clearDatas();
                                adapter.notifyDataSetChanged();
                                nodataLayout.setVisibility(View.VISIBLE);
                                refreshListView.setPullLoadEnabled(false);
                            } else {
                                UIUtil.doToast("没有更多了~~");
                            }
                        }
                        if (1 == index) {
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Undoes the pull-up increment. If the request for page 3 fails, pageNo
                        // goes back to 2, so the next pull-up asks for page 3 again; page 1 is
                        // never decremented.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_underway://进行中

                // The empty layout is hidden even when the clicked tab is already active, in which
                // case nothing else happens.
                nodataLayout.setVisibility(View.GONE);
                if (index != 1) {
                    if (activityVo == null) {
                        return;
                    }
                    if (activityLayout.getVisibility() == View.GONE) {
                        activityLayout.setVisibility(View.VISIBLE);
                    }
                    if (couponLayout.getVisibility() == View.VISIBLE) {
                        couponLayout.setVisibility(View.GONE);
                    }
                    txtNnderway.setTextColor(getActivity().getResources().getColor(R.color.yellow));
                    view1.setVisibility(View.VISIBLE);
                    txtPrepare.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view2.setVisibility(View.GONE);
                    txtCoupon.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    view3.setVisibility(View.GONE);
                    // index and pageNo are set before the refresh is triggered, so any request
                    // built from them targets the new tab's first page.
                    index = 1;
                    pageNo = 1;
                    refreshListView.doPullRefreshing(true, 100);

                }
                break;
            case R.id.layout_prepare://即将开始
                nodataLayout.setVisibility(View.GONE);

                if (index != 2) {
                    if (activityVo == null) {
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
                    pageNo = 1;
                    refreshListView.doPullRefreshing(true, 100);

                }
                break;
            case R.id.txt_coupon://优惠卷
                nodataLayout.setVisibility(View.GONE);
                chooseCoupon();
                break;
            default:
                break;
        }
    }

    /**
     * Always restyles the tabs to show the coupon list, but resets pageNo only when switching from
     * another tab. Once a coupon page has loaded, pageNo is 2 or more, so clicking the coupon tab
     * again fetches nothing.
     */
    public void chooseCoupon() {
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
        if (index != 3) {
            pageNo = 1;
        }
        index = 3;
        //请求數據

        if ("".equals(getLoginUserId())) {
            // When getLoginUserId returns an empty string, only this toast is shown; no coupon
            // data or coupon banner is requested.
            UIUtil.doToast("请先登录");
        } else {
            if (pageNo == 1) {
                getCouponData();
            }
            if (!isGetCouponAd) {
                getAd(COUPON_PER);
            }
            // Reads the activity adapter's count, not the coupon adapter's. INVISIBLE hides the
            // layout but keeps its space in the layout, whereas GONE removes it.
            if (adapter.getCount() == 0) {
                nodataLayout.setVisibility(View.INVISIBLE);
            } else {
                nodataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 得到广告的方法
     *
     * @param parameter 哪个地方的广告
     */
    private void getAd(final String parameter) {
        // Only the first AdvResult in the response is used. Its banners go to the activity gallery
        // or the coupon gallery depending on which key was passed in, and a null or empty response
        // leaves both galleries unchanged.
        VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV(parameter), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e(TAG, "appactivitybanner = " + result);
                AdvResultVO advResultVO = GsonUtil.deser(result, AdvResultVO.class);
                if (advResultVO == null) {
                    return;
                }
                if (advResultVO.getList() != null && advResultVO.getList().size() > 0) {
                    AdvResult advResult = advResultVO.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        if (parameter.equals(ACTIVITY_PER)) {
                            showAd(advResult.getAdvList(), actImageG);
                        }
                        if (parameter.equals(COUPON_PER)) {
                            isGetCouponAd = true;
                            showAd(advResult.getAdvList(), coupImageG);
                        }
                    }
                }


            }
        });

    }

    /**
     * Fixes ResultVo's type argument to AdvResult so that Gson, given this class, can build typed
     * list elements.
     */
    class AdvResultVO extends ResultVo<AdvResult> {

    }


    /**
     * 显示广告
     */
    private void showAd(List<Adv> advList, ImageGallery imagePager) {

        // Builds one inflated ImageView per ad and keeps them in the order the server sent them.
        ArrayList<ImageView> views = new ArrayList<>();

        for (int i = 0; i < advList.size(); i++) {
            final Adv adv = advList.get(i);
            final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(
                    R.layout.choice_ad_img, null);
            // The image load is posted to the view's message queue rather than run during
            // inflation; the image path from the ad is appended to a fixed image host.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    //加载图片
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.small_img_default));
                }
            });
            // Tapping a banner hands the ad's operation type and content to MainActivity.skip; the
            // cast requires that this fragment be hosted by MainActivity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).skip(adv.getOperationType(), adv.getOperationContent());

                }
            });
            views.add(imageView);
        }
        // The gallery is given the number of pages before its adapter is set.
        imagePager.startScroll(views.size());
        imagePager.setAdapter(new ImageGalleryAdapter(views));
        //监听器
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }


    //请求优惠卷数据
    private void getCouponData() {
        // A GET request carrying the login id, a fixed page size of 10 and the current pageNo in
        // the query string.
        VolleyUtils.requestGetService("http://www.shop.example/couponApi/getCouponList?memberId=" + getLoginUserId() + "&pageSize=10&pageNo=" + pageNo, new LoadingDialogResultListenerImpl(getActivity(), "加载中...") {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e(TAG, "getCouponData =" + result);
                couponReListView.onPullUpRefreshComplete();
                couponReListView.onPullDownRefreshComplete();

                // Captured before the adapter changes. After a later page is appended, the item
                // just below the old first visible row is scrolled into place; for example, first
                // visible row 4 becomes position 5, with its top drawn 100 pixels above the list's
                // top edge.
                int firstVisiblePosition = couListView.getFirstVisiblePosition() + 1;
                CouponVo vo = GsonUtil.deser(result, CouponVo.class);
                if (vo == null) {
                    // A response that cannot be parsed shows both the empty layout and the hint
                    // text.
                    nodataLayout.setVisibility(View.VISIBLE);
                    conHintTxt.setVisibility(View.VISIBLE);

                } else {
                    // A result of 1 is treated as success; any other value shows the server's
                    // message and leaves the list and pageNo unchanged.
                    if (vo.getResult() == 1) {
                        if (pageNo == 1) {
                            // On page 1 the old coupons are dropped and the adapter is set again,
                            // which also returns the list to its top.
                            couponAdapter.clearListData();
                            couListView.setAdapter(couponAdapter);
                        }
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            conHintTxt.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.GONE);
                            couponAdapter.addListData(vo.getList());
                            couponAdapter.notifyDataSetChanged();
                            if (pageNo > 1) {
                                couListView.setSelectionFromTop(firstVisiblePosition, -100);
                            }
                            // Advanced only after a non-empty page, so the next pull-up requests
                            // the following page; for example, after page 1 succeeds, pageNo is 2.
                            pageNo++;
                        } else {
                            UIUtil.doToast("无更多优惠券");
                            // Pull-up stays off until a pull-down turns it back on.
                            couponReListView.setPullLoadEnabled(false);
                        }

                    } else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                // pageNo needs no rollback here because it is advanced only on success.
                super.onError();
                couponReListView.onPullUpRefreshComplete();
                couponReListView.onPullDownRefreshComplete();
            }
        });
    }


    class CouponVo extends ResultVo<CouponListVo> {
    }
}
