/*
 * Shows the signed-in member's coupons in a pull-to-refresh list, ten per page. getCouponData
 * requests the page held in pageNo and advances pageNo only when that page contains coupons.
 * Because of this, pull-up simply calls it again, while pull-down first resets pageNo to 1. An
 * empty page turns pull-up off until the next pull-down. Without a login id, the first load is
 * skipped and a toast is shown.
 */
package com.fenlero.android.activiti;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.CouponFragmentAdapter;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.VolleyUtils;

public class CouponListFragment extends BaseFragment{

    private ListView couListView;// 优惠卷默认的listView
    private PullToRefreshListView couponReListView;//优惠卷listView下拉刷新

    private LinearLayout nodataLayout ;
    private CouponFragmentAdapter couponAdapter;
    private int pageNo=1;
    private TextView txtCoupon,conHintTxt;


    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_couponlist,null,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //优惠卷
        couponReListView = (PullToRefreshListView) view.findViewById(R.id.plv_fragment_coupon_act);
        couListView = (ListView) couponReListView.getRefreshableView().findViewById(R.id.lv);
        conHintTxt = (TextView) couponReListView.getRefreshableView().findViewById(R.id.tv_nodata);
        // Unlike the activity screen, the empty layout here lives inside the refreshable view, so
        // it scrolls with the list.
        nodataLayout = (LinearLayout) couponReListView.getRefreshableView().findViewById(R.id.ptrl_nodata_layout);
        couponAdapter = new CouponFragmentAdapter(getActivity());

        conHintTxt.setVisibility(View.GONE);
        couponReListView.setScrollLoadEnabled(false);//上拉加载
        couponReListView.setPullRefreshEnabled(true);//下拉刷新
        couponReListView.setPullLoadEnabled(true);
        // Pull-down re-enables pull-up, which an empty page disables, and reloads from page 1.
        // Pull-up relies on pageNo already pointing one past the last loaded page.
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

        // An empty login id means no request is made here; a later pull-down still calls
        // getCouponData.
        if ("".equals(getLoginUserId())) {
            UIUtil.doToast("请先登录");
        } else {
                getCouponData();
        }
    }


    //请求优惠卷数据
    private void getCouponData() {
        VolleyUtils.requestGetService("http://www.shop.example/couponApi/getCouponList?memberId=" + getLoginUserId() + "&pageSize=10&pageNo=" + pageNo, new LoadingDialogResultListenerImpl(getActivity(), "加载中...") {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e(TAG, "getCouponData =" + result);
                couponReListView.onPullUpRefreshComplete();
                couponReListView.onPullDownRefreshComplete();

                // Read before the adapter changes. When a later page is appended, the row after
                // the old first visible one is placed 100 pixels above the list's top; for
                // example, row 2 becomes position 3.
                int firstVisiblePosition = couListView.getFirstVisiblePosition() + 1;
                CouponVo vo = GsonUtil.deser(result, CouponVo.class);
                if (vo == null) {
                    // An unparseable response shows only the hint text, and the empty layout stays
                    // hidden.
                    conHintTxt.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.GONE);
                } else {
                    if (vo.getResult() == 1) {
                        nodataLayout.setVisibility(View.GONE);
                        // Page 1 clears the old coupons and re-attaches the adapter, so a
                        // pull-down replaces the list instead of appending to it.
                        if (pageNo == 1) {
                            couponAdapter.clearListData();
                            couListView.setAdapter(couponAdapter);
                        }
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            conHintTxt.setVisibility(View.GONE);
                            couponAdapter.addListData(vo.getList());
                            couponAdapter.notifyDataSetChanged();
                            if (1 != pageNo) {
                                couListView.setSelectionFromTop(firstVisiblePosition, -100);
                            }
                            // After page 1 succeeds, pageNo becomes 2, so the next pull-up asks
                            // for page 2.
                            pageNo++;
                        } else {
                            // An empty first page shows the empty layout, while an empty later
                            // page shows a toast; in both cases pull-up is disabled until the next
                            // pull-down.
                            if (1 == pageNo) {
                                nodataLayout.setVisibility(View.VISIBLE);
                            } else {
                                UIUtil.doToast("无更多优惠券");
                            }
                            couponReListView.setPullLoadEnabled(false);
                        }
                    } else {
                        // Any result other than 1 shows the server's message and changes neither
                        // the list nor pageNo.
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                // pageNo is untouched on error, so retrying with pull-up requests the same page.
                couponReListView.onPullUpRefreshComplete();
                couponReListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Fixes ResultVo's type argument to CouponListVo so that Gson, given this class, can build
     * typed coupon entries.
     */
    class CouponVo extends ResultVo<CouponListVo> {
    }
}
