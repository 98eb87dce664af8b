/*
 * Shows a paged coupon list with pull-down refresh and pull-up loading, and a banner image above
 * the list. initUI registers this activity as the list's refresh listener, starts one pull-down
 * refresh, attaches the adapter and requests the banner. Both refresh callbacks call getData,
 * which fetches ten coupons for the page in pageNo and advances pageNo only when that page has
 * items. pageNo is shared state: page 1 clears the adapter first, and an empty page turns pull-up
 * loading off until the next pull-down turns it back on. Tapping a row either claims the coupon
 * through getCoupon or, once the coupon is held, opens the store details.
 */
package com.fenlero.android.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CouponListVo;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class ActCoupon extends ActBase implements
        PullToRefreshBase.OnRefreshListener<View> {

    private ImageView imgRule;

    private String TAG = "ActCouponList";
    private int pageNo = 1;

    /**
     * 优惠券列表
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private CouponAdapter mAdapter;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conpon;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The banner spans the full display width and is a quarter of that tall, so a
        // 1080-pixel-wide display gives a 1080 by 270 banner.
        int width=App.getInstance().getDisplayWidth();
        int height = App.getInstance().getDisplayWidth()/4;
        android.widget.LinearLayout.LayoutParams h1 = new android.widget.LinearLayout.LayoutParams(width,height);

        // The empty-data hint is looked up inside the refreshable view. getData shows it when a
        // response cannot be parsed or when page 1 comes back empty.
        mPullListView = (PullToRefreshListView) findViewById(R.id.coupun_listview);

        /**
         * 自定义空数据提示
         */
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

        imgRule = (ImageView) findViewById(R.id.img_rule);
        imgRule.setLayoutParams(h1);
        // 允许上拉加载
        mPullListView.setPullLoadEnabled(true);
        // 关闭滚动到底部自动加载
        mPullListView.setScrollLoadEnabled(false);
        // 允许下拉
        mPullListView.setPullRefreshEnabled(true);
        // 设置监听器
        mPullListView.setOnRefreshListener(this);
        // 自动刷新一次
        mPullListView.doPullRefreshing(true, 200);

        mAdapter = new CouponAdapter(this);
        mListView = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);
        // The banner request runs on its own and does not depend on the list requests.
        getConpon();

    }


    private void getData() {
        String url;

        // Concatenating with an empty string turns the login id into text for the query string.
        String userId = getLoginUserId() + "";
        // The page size is fixed at 10, and the page number comes from the current pageNo state.
        url = "http://www.mall.example/couponApi/getCouponList?memberId=" + userId + "&pageSize=10&pageNo=" + pageNo;
        VolleyUtils.requestGetService(url, new ResultListenerImpl(ActCoupon.this) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both indicators are stopped whichever gesture started the request, so the
                // running animation always ends.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // The position is read before any rows are appended. After appending, the list
                // scrolls back near the user's place: if the first visible row is 15, row 16 is
                // selected with a top offset of -100 pixels.
                int position = mListView.getFirstVisiblePosition() + 1;
                CouponVo vo = (CouponVo) GsonUtil.deser(response, CouponVo.class);
                // An unparseable response leaves pageNo unchanged, so the next pull asks for the
                // same page again.
                if (vo == null) {
                    txtNoData.setVisibility(View.VISIBLE);
                    return;
                }
                if (vo.getResult() == 1) {
                    // A first page replaces the list instead of appending to it. Setting the
                    // adapter again also resets the list view.
                    if (pageNo == 1) {
                        mAdapter.clearListData();
                        mListView.setAdapter(mAdapter);
                    }
                    // pageNo grows only after a non-empty page, so an empty page or a failed
                    // request never skips a page.
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                        mAdapter.addListData(vo.getList());
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelectionFromTop(position, -100);

                        /**
                         * 在获取数据后，页数+1；
                         */
                        pageNo ++;
                    }else{
                        // On an empty page the hint appears only when the whole list is empty,
                        // meaning page 1. Pull-up loading is turned off so no further pages are
                        // requested until a pull-down turns it back on.
                        if (pageNo == 1) {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        mPullListView.setPullLoadEnabled(false);
                    }
                } else {
                    // A result other than 1 only shows the server message. The list and pageNo
                    // stay as they were.
                    ActBase.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network error the refresh indicators stop, and the data and pageNo are left
                // untouched.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();

            }

        });
    }

    /**
     * Claims a coupon for the logged-in member in the coupon's store. When the result is 1, the
     * item is marked as held and the adapter refreshes, so the row changes to its "use" state and
     * its next tap opens the store.
     */
    private void getCoupon(final CouponListVo vo, Context mContext) {
        String url = "http://www.mall.example/couponApi/receiveCoupon?couponId=" + vo.getCouponId() + "&memberId=" + getLoginUserId() + "&storeId=" + vo.getStoreId();
        VolleyUtils.requestGetService(url, new ResultListenerImpl(mContext) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                String msg = GsonUtil.getString("msg", response);
                int result = GsonUtil.getInt("result", response);
                if (result == 1) {
                    vo.setMenberHaveNum(1);
                    mAdapter.notifyDataSetChanged();
                }
                // If the response carries no message, a fixed fallback text is shown instead.
                if (msg != null)
                    UIUtil.doToast(msg);
                else
                    UIUtil.doToast("未知错误");
            }

            @Override
            public void onError() {
                super.onError();
                UIUtil.doToast("获取失败");
            }

        });
    }


    /**
     * 获取广告图片
     */
    private void getConpon() {
        // Requests the ad data with the parameters URL.getADV builds for the coupon slot, and uses
        // only the first image of the first result. The banner is hidden when that image list is
        // empty or when displaying the image throws. If the response is null or has no results,
        // the banner is left as it is.
        VolleyUtils.requestService("http://www.mall.example/advApi/adv", URL.getADV("couponAdv"),
                new ResultListenerImpl(ActCoupon.this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        AdvResultVO vo = (AdvResultVO) GsonUtil.deser(response, AdvResultVO.class);
                        if (vo != null) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                AdvResult advResult = vo.getList().get(0);
                                if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                                    try {
                                        ImageLoader.getInstance().displayImage("http://image.mall.example" + advResult.getAdvList().get(0).getResUrl(),
                                                imgRule, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                                    }catch (Exception e){
                                        imgRule.setVisibility(View.GONE);
                                    }
                                } else {
                                    imgRule.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
        );
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // A pull-down always restarts from page 1. It re-enables pull-up loading because an
        // earlier empty page may have turned it off.
        pageNo = 1;
        mPullListView.setPullLoadEnabled(true);
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        LogUtil.e(TAG, "我在下拉刷新");
        // pageNo already holds the next page to load, so no adjustment is needed here.
        getData();
    }


    /**
     * A concrete subclass gives GsonUtil a class literal for the generic ResultVo of coupon items.
     */
    class CouponVo extends ResultVo<CouponListVo> {

    }

    /**
     * Binds coupon items to recycled row views through CouponGridHolder. Clicks on a row are
     * routed back to the activity's getCoupon and transfer methods.
     */
    class CouponAdapter extends ViewHolderListAdapter<CouponListVo, CouponGridHolder> {

        private Context mContext;
        private int displayHeight;
        private int displayWidth;
        private LinearLayout.LayoutParams layoutParams;

        public CouponAdapter(Context context) {
            super(context);
            mContext = context;
            displayWidth = App.getInstance().getDisplayWidth();
            // Coupon images are the display width divided by 2.1, with an aspect ratio of 1.8. For
            // a 1080-pixel-wide display that gives 514 by 285 pixels after truncation.
            layoutParams = new LinearLayout.LayoutParams((int) (displayWidth / 2.1), (int)(displayWidth/2.1/1.8));
        }

        @Override
        protected void findView(View view, CouponGridHolder holder, CouponListVo item) {
            holder.couponNmae = (TextView) view.findViewById(R.id.txt_coupon_name);
            holder.getIt = (TextView) view.findViewById(R.id.txt_getit);
            holder.imgCoupon = (ImageView) view.findViewById(R.id.img_coupon);
            holder.merchant = (TextView) view.findViewById(R.id.txt_store_name);
            holder.useTime = (TextView) view.findViewById(R.id.txt_validity_time);
            holder.imgCouponSellout = (ImageView) view.findViewById(R.id.img_coupon_sell_out);
            holder.getCoupomLayout = (LinearLayout) view.findViewById(R.id.get_coupom_layout);
        }

        @Override
        protected CouponGridHolder getHolder() {
            return new CouponGridHolder();
        }

        @Override
        protected View getConvertView(CouponListVo entity, LayoutInflater inflater, int position) {
            // The row is inflated without a parent, so the layout is not attached to any container
            // at this point.
            return inflater.inflate(R.layout.itme_couponlist_grid, null);
        }

        @Override
        protected void refreshView(int position, final CouponListVo item, View view, CouponGridHolder holder) {
            // One LayoutParams instance is shared by every row's coupon image.
            holder.imgCoupon.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(
                    "http://image.mall.example" + item.getCouponPic(),
                    holder.imgCoupon,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            holder.useTime.setText(item.getEndTimeStr());
            holder.merchant.setText(item.getStoreName());
            holder.couponNmae.setText(item.getCouponTitle());
            ImageLoader.getInstance().displayImage(
                    "http://image.mall.example" + item.getCouponEndPic(),
                    holder.imgCouponSellout,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));


            // For a held coupon, the button shows the gray "use" state and the sold-out badge is
            // hidden. Otherwise the badge shows when storage minus the member count is below 1;
            // for example, a storage of 100 with 100 members already claimed leaves 0, so the
            // badge is shown.
            if(item.getMenberHaveNum() > 0) {
                holder.getIt.setBackgroundResource(R.drawable.gray_circular_bead);
                holder.getIt.setText("立即使用");
                holder.imgCouponSellout.setVisibility(View.GONE);
            } else {
                holder.getIt.setBackgroundResource(R.drawable.bule_circular_bead);
                holder.getIt.setText("马上领取");
                holder.getIt.setClickable(true);
                if (item.getCouponstorage() - item.getCouponMemberCount() < 1){
                    holder.imgCouponSellout.setVisibility(View.VISIBLE);
                    Log.e(TAG, item.getCouponTitle()+"-------我将它显示了");
                }else{
                    holder.imgCouponSellout.setVisibility(View.GONE);
                    Log.e(TAG, item.getCouponTitle()+"-------我将它隐藏了");
                }
            }


            // A new listener is set on every bind so that it captures the item currently shown in
            // the recycled view.
            holder.getCoupomLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(item.getMenberHaveNum() > 0) {
                        // A held coupon opens the store details, with the store id passed under
                        // the "storeId" key. This happens only when the current time in
                        // milliseconds is strictly between the start and end times; otherwise a
                        // toast is shown.
                        if (new Date().getTime()<item.getEndTime() && new Date().getTime()>item.getStartTime())
                        {
                            LogUtil.e("ActCouponList", "店铺ID="+item.getStoreId());
                            transfer(ActStoreDetails.class, item.getStoreId()+"", "storeId");
                        }else{
                            UIUtil.doToast("该优惠券未到使用期");
                        }
                    } else {
                        getCoupon(item, mContext);
                    }
                }
            });
        }
    }

    /**
     * Caches the row's child views so that findView runs once per inflated row and refreshView can
     * reuse them.
     */
    class CouponGridHolder {
        public TextView getIt;
        public TextView couponNmae;
        public ImageView imgCoupon;
        public TextView merchant;
        public TextView useTime;
        public ImageView imgCouponSellout;
        public LinearLayout getCoupomLayout;
    }

    /**
     * A concrete subclass so that GsonUtil can deserialize the ad response into a ResultVo of
     * AdvResult.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }
}
