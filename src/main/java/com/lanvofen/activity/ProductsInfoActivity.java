/*
 * Shows one product's detail page. onCreate reads the product id from the launching Intent,
 * getData fetches the product over Volley, and the parsed ProductsInfoVo is pushed into the views
 * by setDataInView and into the image pager by initGallery. infoVo is the shared state read by the
 * click handler, the quantity dialog and the cart request, so those paths show a hint or do
 * nothing until the fetch has succeeded. Buying and adding to the cart both go through show(),
 * which acts on the action already stored in sign. A second tab loads reviews page by page through
 * getReview, gated by firstGetData, and onDestroy cancels pending requests and the sale countdown
 * before releasing fields.
 */
package com.lanvofen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ProductsImageVo;
import com.lanvofen.DataVo.ProductsInfoVo;
import com.lanvofen.DataVo.ReviewsDataVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.RevivewListViewAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.fragment.MainActivity;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.view.AdvertView;
import com.lanvofen.view.VerticalScrollView;
import com.lanvofen.view.VerticalScrollView.ScrollBottomListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductsInfoActivity extends BaseActivity{
    private String TAG = "ProductsInfoActivity";
    /**
     * Shared settings object supplying screen width, login state, cookies and image display
     * options to every part of this screen.
     */
    private VariableConfig mVariableConfig;
    private ConnectionDetector conDetector;
    /**
     * Volley queue created in onCreate; every request of this screen goes through it, so onDestroy
     * can cancel them all in one call.
     */
    private RequestQueue mQueue;

    private int productsId; // 产品id

    private Gson gson;
    private ProductsInfoVo infoVo;

    private Loading loading;

    /**
     * Countdown to the end of sale; it is only created when setDataInView finds a future end time,
     * so it may stay null, which onDestroy checks.
     */
    private MyCount myCount;

    private Map<String, String> postMap; // 提交数据map
    @ViewInject(R.id.products_name)
    private TextView productsName; // 产品名
    @ViewInject(R.id.price1)
    private TextView price1; // 价格1
    @ViewInject(R.id.price2)
    private TextView price2; // 价格2
    @ViewInject(R.id.buy)
    private TextView buyProducts; // 购买按钮
    @ViewInject(R.id.shopping_cart)
    private TextView shoppingCart; // 加入购物车按钮
    @ViewInject(R.id.description)
    private TextView description; // 产品描述
    @ViewInject(R.id.issue_time)
    private TextView issueTime; // 发售日
    @ViewInject(R.id.series_name)
    private TextView seriesName; // 系列
    @ViewInject(R.id.type)
    private TextView type; // 商品类别
    @ViewInject(R.id.manufacture)
    private TextView manufacture; // 制造商
    @ViewInject(R.id.role1)
    private TextView role1; // 角色1
    @ViewInject(R.id.role2)
    private TextView role2; // 角色2
    @ViewInject(R.id.role3)
    private TextView role3; // 角色3
    @ViewInject(R.id.role_layout)
    private RelativeLayout roleLayout;
    @ViewInject(R.id.scale)
    private TextView scale; // 比例
    @ViewInject(R.id.size)
    private TextView size; // 大小
    @ViewInject(R.id.bar_text)
    private TextView barText; // 顶部标题
    @ViewInject(R.id.info_layout)
    private LinearLayout infoLayout; // 商品信息布局

    /**
     * Views handed to advertView as pager pages, one per product image, filled by initGallery.
     */
    private List<View> imageViews;
    /**
     * Action the quantity dialog confirms: 0 adds to the cart, 1 opens a direct order. The initial
     * -1 matches neither branch, so confirm would then only close the dialog.
     */
    private int sign = -1;

    @ViewInject(R.id.slide_layout)
    private RelativeLayout slideLayout;

    private AdvertView advertView;

    @ViewInject(R.id.manufacture_layout)
    private RelativeLayout manufactureLayout;
    @ViewInject(R.id.scale_layout)
    private RelativeLayout scaleLayout;
    @ViewInject(R.id.issue_time_layout)
    private RelativeLayout issueTimeLayout;
    @ViewInject(R.id.size_layout)
    private RelativeLayout sizeLayout;
    @ViewInject(R.id.artist_layout)
    private RelativeLayout artistLayout;
    @ViewInject(R.id.type_layout)
    private RelativeLayout typeLayout;
    @ViewInject(R.id.series_name_layout)
    private RelativeLayout seriesNameLayout;
    @ViewInject(R.id.artist)
    private TextView tvArtist;
    @ViewInject(R.id.review)
    private TextView tvReview;
    @ViewInject(R.id.product_info)
    private TextView tvPtoInfo;
    @ViewInject(R.id.review_layout)
    private LinearLayout reviewLayout;

    private RevivewListViewAdapter revivewAdapter;

    @ViewInject(R.id.review_listview)
    private ListView reviewListview;

    @ViewInject(R.id.fail_hint)
    private TextView tvFailHint;

    private Handler handler;

    private ImageLoader mImageLoader;
    @ViewInject(R.id.official_price)
    private TextView tvOffPrice; // 官方价格

    @ViewInject(R.id.sale_price)
    private TextView tvSalePrice; // 售价

    @ViewInject(R.id.abort)
    private TextView tvAbort; // 过期时间

    @ViewInject(R.id.abort_hint)
    private TextView tvAbortTime; // 过期时间提示

    @ViewInject(R.id.useful)
    private TextView tvUseful;

    @ViewInject(R.id.news)
    private TextView tvNews;

    @ViewInject(R.id.scrollView)
    private VerticalScrollView scrollView; // scrollView

    /**
     * Shown while a further review page is loading; the scroll listener only asks for more while
     * it is gone, and any failure or any response to a follow-up page hides it again.
     */
    @ViewInject(R.id.more_data)
    private TextView mrorData;

    @ViewInject(R.id.total)
    private TextView tvTotal;

    @ViewInject(R.id.ratingbar)
    private RatingBar ratingbar;

    @ViewInject(R.id.averageScore)
    private TextView averageScore;

    @ViewInject(R.id.review_content)
    private LinearLayout reviewContent;

    /**
     * Also set when the server answers with an error, stopping further automatic page loads; the
     * useful and news taps reset it.
     */
    private boolean isBottom; // 滑动到底部

    /**
     * Page size sent in the review URL.
     */
    private int length = 8;

    /**
     * 1-based review page number; getReview advances it for follow-up pages and resets it to 1
     * otherwise, and a failed follow-up load steps it back.
     */
    private int page = 1;

    /**
     * Gate for getReview: while true one request may start, and getReview clears it just before
     * sending. It starts true and is set back to true only by the scroll listener and the
     * useful/news taps, never by a response.
     */
    private boolean firstGetData = true;

    /**
     * Sort segment of the last review request, reused by the scroll listener so further pages keep
     * the same order.
     */
    private String symbol = "zan";

    /**
     * True until the first successful review response; while true, follow-up calls still load page
     * 1 and the scroll listener stays idle.
     */
    private boolean firstPage = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // A filter accepting every request cancels all pending product, cart and review calls,
            // so their listeners do not run against the fields cleared below.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mQueue.stop();
        }
        // Stopping the timer keeps onTick and onFinish from touching views after the screen is
        // gone.
        if (myCount != null) {
            myCount.cancel();
        }
        // References are dropped only after requests and timer have been stopped.
        infoVo = null;
        postMap.clear();
        postMap = null;
        imageViews.clear();
        imageViews = null;
        conDetector = null;
        loading = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVariableConfig = VariableConfig.getInstance(this);
        setContentView(R.layout.activity_products_info);
        // These two views are looked up directly because AdvertView is built before
        // ViewUtils.inject fills the annotated fields.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.view_pager_content);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        advertView = new AdvertView(linearLayout, this, viewGroup);
        loading = new Loading(this);
        try {
            // Fills every @ViewInject field and binds the @OnClick handler; all code after it in
            // this block relies on those fields.
            ViewUtils.inject(this);
            gson = new Gson();
            scrollView.setScrollBottomListener(new ScrollBottomListener() {
                @Override
                public void scrollBottom() {
                }
            });
            conDetector = new ConnectionDetector(this);
            // The image area is made square, screen width on both sides, matching the
            // width-by-width size requested for each gallery image.
            LayoutParams layoutParams = new LayoutParams(mVariableConfig.getWidth(), mVariableConfig.getWidth());
            slideLayout.setLayoutParams(layoutParams);
            // A missing extra yields -1, which is still appended to the product and review URLs.
            productsId = getIntent().getIntExtra("productsId", -1);
            imageViews = new ArrayList<View>();
            postMap = new HashMap<String, String>();
            barText.setText(R.string.products_info);
            revivewAdapter = new RevivewListViewAdapter(this);
            reviewListview.setAdapter(revivewAdapter);
            mQueue = Volley.newRequestQueue(this);
            mImageLoader = ImageLoader.getInstance();
            getData();
            // Loads the next review page when the scroll view reaches its bottom, but only after a
            // first page has arrived, while more pages may exist, while the review tab is showing
            // and while no earlier follow-up load is pending. It shows the loading indicator and
            // reopens the firstGetData gate so getReview will send.
            scrollView.setScrollBottomListener(new ScrollBottomListener() {

                @Override
                public void scrollBottom() {
                    if (!firstPage && !isBottom && reviewLayout.getVisibility() == View.VISIBLE && mrorData.getVisibility() == View.GONE) {
                        mrorData.setVisibility(View.VISIBLE);
                        firstGetData = true;
                        getReview(true, symbol);
                    }

                }
            });

        } catch (Exception e) {
            // Any failure during setup is only logged; the activity stays open with whatever was
            // set before the failure.
            LogTools.e(TAG, e.toString());
        }

    }

    // 获取数据
    private void getData() {
        // Without a connection nothing is requested and no message is shown.
        if (conDetector.isConnectingToInternet()) {
            loading.show();
            // GET of BASE_URL + PRODUCTSINFO followed directly by the product id; the loading
            // indicator shown above is dismissed by both listeners.
            final MyRequest mRequest = new MyRequest(Method.GET, WebServiceConfig.BASE_URL + WebServiceConfig.PRODUCTSINFO + productsId, new Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    loading.dismiss();
                    // The reply envelope is parsed first; only the CORRECT code leads to decoding
                    // its data into ProductsInfoVo, other codes leave the screen unfilled.
                    WebReturnVo vo = JsonExplain.getData(arg0);
                    if (vo.getCode() == WebServiceConfig.CORRECT) {
                        infoVo = gson.fromJson(vo.getData(), ProductsInfoVo.class);
                        // A null parse result stops before the views and gallery, and infoVo stays
                        // null, so the buy paths show their hints.
                        if (infoVo == null) {
                            return;
                        }
                        setDataInView(infoVo);
                        if (infoVo.getImagess() != null) {
                            // Building one ImageView per image can exhaust memory; catching the
                            // error keeps the detail text already set visible and reports the
                            // failure in a toast.
                            try {
                                initGallery(infoVo.getImagess());
                            } catch (OutOfMemoryError e) {
                                Toast.makeText(ProductsInfoActivity.this, "图片加载失败-001", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    LogTools.e(TAG, arg0);

                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Toast.makeText(ProductsInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            });
            mQueue.add(mRequest);
        }

    }

    // 加入购物车
    private void addToShoppingCart(int quantity) {
        if (conDetector.isConnectingToInternet()) {
            loading.show();
            // The shared map is cleared so parameters of an earlier request are not sent again.
            postMap.clear();
            // infoVo is non-null here because the only caller is the dialog confirm button, and
            // show() builds that dialog only when infoVo is set.
            postMap.put("pid", infoVo.getId() + "");
            postMap.put("quantity", quantity + "");
            // POST to BASE_URL_S + MYSHOPPINGCART carrying pid and quantity as parameters together
            // with the stored cookies.
            MyRequest mRequest1 = new MyRequest(this, Method.POST, WebServiceConfig.BASE_URL_S + WebServiceConfig.MYSHOPPINGCART, new Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    WebReturnVo vo = JsonExplain.getData(arg0);
                    // On success a dialog whose hint contains a clickable span is shown (see
                    // getClickableSpan); otherwise the server's data text is shown as the message.
                    if (vo.getCode() == WebServiceConfig.CORRECT) {
                        show1(getResources().getString(R.string.add_shop_cart_s));
                    } else {
                        Toast.makeText(ProductsInfoActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
                    }
                    loading.dismiss();
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Toast.makeText(ProductsInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            });
            mRequest1.setCookies(mVariableConfig.getCookies());
            mRequest1.setParams(postMap);
            mQueue.add(mRequest1);
        }
    }

    // 设置数据
    private void setDataInView(ProductsInfoVo vo) {
        // One try wraps every step, so an exception, for example a ParseException from the end
        // time, skips all fields after it and is only logged.
        try {
            productsName.setText(vo.getName());
            // The original price is always struck through.
            price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            price1.setText("￥" + vo.getrPrice() + ""); // 原价
            price2.setText("￥" + vo.getPrice() + ""); // 当前价格
            tvOffPrice.setText(vo.getoPrice() + "円(含税)"); // 官方价
            // A non-zero sale price is shown and the current price is struck through as well, so
            // zero means no sale.
            if (vo.getsPrice() != 0) {
                tvSalePrice.setVisibility(View.VISIBLE);
                tvSalePrice.setText("￥" + vo.getsPrice() + ""); // 售价价格
                price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // End times shorter than 10 characters cannot hold a full date and hide the countdown.
            if (vo.getEndSell() == null || vo.getEndSell().length() < 10) {
                tvAbort.setVisibility(View.GONE);
                tvAbortTime.setVisibility(View.GONE);
            } else {
                SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = myFormatter.parse(vo.getEndSell());
                // Remaining time in ms; e.g. an end time 90 minutes ahead gives 5,400,000 and a
                // timer ticking every 1000 ms.
                long time = date.getTime() - new Date().getTime();
                // Already past: the countdown rows are hidden and no timer is started.
                if (time < 0) {
                    tvAbort.setVisibility(View.GONE);
                    tvAbortTime.setVisibility(View.GONE);
                } else {
                    myCount = new MyCount(time, 1000);
                    myCount.start();
                }

            }

            // Each optional attribute hides its whole row when null or empty and otherwise fills
            // its value.
            if (vo.getSery() == null || vo.getSery().equals("")) {
                seriesNameLayout.setVisibility(View.GONE);
            } else {
                seriesName.setText(vo.getSery());
            }

            if (vo.getType() == null || vo.getType().equals("")) {
                typeLayout.setVisibility(View.GONE);
            } else {
                type.setText(vo.getType());
            }

            if (vo.getProducer() == null || vo.getProducer().equals("")) {
                manufactureLayout.setVisibility(View.GONE);
            } else {
                manufacture.setText(vo.getProducer());
            }

            // Role texts are set even when null; the row disappears only when all three are null,
            // so empty strings keep it visible.
            role1.setText(vo.getRole1());
            role2.setText(vo.getRole2());
            role3.setText(vo.getRole3());
            if (vo.getRole1() == null && vo.getRole2() == null && vo.getRole3() == null) {
                roleLayout.setVisibility(View.GONE);
            }

            if (vo.getScale() == null || vo.getScale().equals("")) {
                scaleLayout.setVisibility(View.GONE);
            } else {
                scale.setText(vo.getScale());
            }

            if (vo.getSize() == null || vo.getSize().equals("")) {
                sizeLayout.setVisibility(View.GONE);
            } else {
                size.setText(vo.getSize());
            }

            if (vo.getArtist() == null || vo.getArtist().equals("")) {
                artistLayout.setVisibility(View.GONE);
            } else {
                tvArtist.setText(vo.getArtist());
            }

            description.setText(vo.getDescription());

            // A delegate flag of y in any case puts the screen in reservation mode, with no cart
            // button and a reserve-styled buy button; the product_info tap applies the same rule
            // when the tab is reselected.
            if (vo.getDelegate() != null && vo.getDelegate().equalsIgnoreCase("y")) {
                shoppingCart.setVisibility(View.GONE);
                buyProducts.setBackgroundResource(R.drawable.pay_bg_002);
                buyProducts.setText("预     定");
            }

            // Only the first 10 characters, the yyyy-MM-dd part of the timestamp format used
            // above, are shown; shorter values, including null, are set unchanged.
            if (vo.getStartSell() != null && vo.getStartSell().length() >= 10) {
                issueTime.setText(vo.getStartSell().substring(0, 10));
            } else {
                issueTime.setText(vo.getStartSell());
            }

        } catch (Exception e) {
            LogTools.e(TAG, "设置数据异常 = " + e.toString());
        }

    }

    // 设置viewPager
    private void initGallery(List<ProductsImageVo> imageVoss) {

        // Each image becomes a square ImageView of screen width, requested from the server at that
        // same width and height through GetImageName.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mVariableConfig.getWidth(), mVariableConfig.getWidth());
        for (ProductsImageVo imageVo : imageVoss) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ScaleType.FIT_CENTER);
            // Every image gets its own listener holding the full list, so a tap on any of them
            // opens the large-image screen with all images.
            imageView.setOnClickListener(new ImageOnClickListener(imageVoss));
            // Load failures are swallowed so the view is still added and the pager keeps one page
            // per image.
            try {
                mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL + "/image/" + GetImageName.getName(imageVo.getUrl(), mVariableConfig.getWidth(), mVariableConfig.getWidth()),
                        imageView, mVariableConfig.getOptions());
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }

            imageViews.add(imageView);
        }
        // advertView receives the list only after the loop has added every image.
        advertView.initViewPager(imageViews, 4000L);
    }

    /**
     * Opens ProductBigImageActivity with the image list under the extra key iamgeVos; the cast to
     * Serializable needs the runtime list type to be serializable.
     */
    class ImageOnClickListener implements OnClickListener {
        List<ProductsImageVo> vo;

        public ImageOnClickListener(List<ProductsImageVo> imageVo) {
            vo = imageVo;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(ProductsInfoActivity.this, ProductBigImageActivity.class);
            intent.putExtra("iamgeVos", (Serializable) vo);
            startActivity(intent);

        }

    }

    // 点击事件
    @OnClick({R.id.shopping_cart, R.id.buy, R.id.product_info, R.id.back_layout, R.id.role1, R.id.role2, R.id.role3, R.id.series_name,
            R.id.type, R.id.manufacture, R.id.scale, R.id.artist, R.id.review, R.id.useful, R.id.news})
    @SuppressLint("ResourceAsColor")
    private void onClick(View v) {
        // Handles every id listed in @OnClick; each purchase branch wraps its work in a try whose
        // exceptions are ignored, and a break inside that try leaves the whole switch.
        switch (v.getId()) {
            case R.id.shopping_cart: // 加入购车
                try {
                    // Not logged in: the main screen is opened with sige 4 and this screen closes.
                    if (!mVariableConfig.isLogin()) {
                        Toast.makeText(this, "请先登入", Toast.LENGTH_SHORT).show();
                        Intent mIntent1 = new Intent(this, MainActivity.class);
                        mIntent1.putExtra("sige", 4);
                        startActivity(mIntent1);
                        this.finish();
                    } else {
                        // Only an end time of at least 10 characters is checked here: a past end
                        // time or zero stock both give the expired message.
                        if (infoVo != null && infoVo.getEndSell() != null && infoVo.getEndSell().length() >= 10) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date data = formatter.parse(infoVo.getEndSell());
                            long time = data.getTime();
                            if (new Date().getTime() > time || infoVo.getStock() == 0) {
                                Toast.makeText(ProductsInfoActivity.this, "商品已过期", Toast.LENGTH_SHORT).show();
                                break;
                            }

                        }

                        // Zero stock with no usable end time reaches this separate no-stock
                        // message.
                        if (infoVo != null && infoVo.getStock() == 0) {
                            Toast.makeText(this, "商品已无库存", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // An empty cookie string blocks the dialog with a not-logged-in message;
                        // otherwise sign 0 makes the dialog's confirm add to the cart.
                        if (!mVariableConfig.getCookies().equals("")) {
                            sign = 0;
                            show();
                        } else {
                            Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();

                        }

                    }

                } catch (Exception e) {
                }

                break;
            case R.id.buy: // 马上购买
                try {
                    if (!mVariableConfig.isLogin()) {
                        Toast.makeText(this, "请先登入", Toast.LENGTH_SHORT).show();
                        Intent mIntent1 = new Intent(this, MainActivity.class);
                        mIntent1.putExtra("sige", 4);
                        startActivity(mIntent1);
                        this.finish();
                    } else {
                        // On the review tab the buy button has been relabelled for writing a
                        // review, so it opens WriteCommentActivty for this product instead of
                        // buying.
                        if (reviewLayout.getVisibility() == View.VISIBLE) {
                            Intent intent = new Intent(this, WriteCommentActivty.class);
                            intent.putExtra("pid", infoVo.getId() + "");
                            startActivity(intent);

                        } else {
                            if (infoVo != null && infoVo.getEndSell() != null && infoVo.getEndSell().length() >= 10) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date data = formatter.parse(infoVo.getEndSell());
                                long time = data.getTime();
                                if (new Date().getTime() > time || infoVo.getStock() == 0) {
                                    Toast.makeText(ProductsInfoActivity.this, "商品已过期", Toast.LENGTH_SHORT).show();
                                    break;
                                }

                            }

                            if (infoVo != null && infoVo.getStock() == 0) {
                                Toast.makeText(this, "商品已无库存", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            // sign 1 makes the dialog's confirm open DirectOrderActivity.
                            if (!mVariableConfig.getCookies().equals("")) {
                                sign = 1;
                                show();
                            } else {
                                Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();

                            }
                        }

                    }
                } catch (Exception e) {
                }

                break;
            case R.id.product_info:
                // Switching back to the product tab restores the buttons the delegate flag calls
                // for; when infoVo or its flag is null the buttons keep the review-tab look.
                if (infoVo != null && infoVo.getDelegate() != null) {
                    if (infoVo.getDelegate().equalsIgnoreCase("y")) {
                        shoppingCart.setVisibility(View.GONE);
                        buyProducts.setBackgroundResource(R.drawable.pay_bg_002);
                        buyProducts.setText("预     定");
                    } else {
                        shoppingCart.setVisibility(View.VISIBLE);
                        buyProducts.setBackgroundResource(R.drawable.pay_bg_001);
                        buyProducts.setText("立即购买");
                    }
                }
                reviewLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                tvReview.setTextColor(getResources().getColor(R.color.bar_text_color));
                tvPtoInfo.setTextColor(getResources().getColor(R.color.yellow));

                break;
            case R.id.review: // 评论
                // The review tab hides the cart button and relabels the buy button, which the buy
                // case treats as write-review while this layout is visible.
                shoppingCart.setVisibility(View.GONE);
                buyProducts.setBackgroundResource(R.drawable.pay_bg_002);
                buyProducts.setText("我要评论");
                reviewLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                tvReview.setTextColor(getResources().getColor(R.color.yellow));
                tvPtoInfo.setTextColor(getResources().getColor(R.color.bar_text_color));

                // The first page is requested through a Handler post, so it runs after this click
                // returns; it uses the zan sort and only sends if the firstGetData gate is open.
                handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        getReview(false, "zan");
                    }
                });

                break;
            case R.id.role1: // 角色1
                // Attribute taps need the loaded product; each opens ProductsListActivity with
                // that attribute's id, a fixed type number and its name.
                if (infoVo == null) break;
                startActi(infoVo.getRole1Id(), 4, infoVo.getRole1());
                break;
            case R.id.role2: // 角色2
                if (infoVo == null) break;
                startActi(infoVo.getRole2Id(), 4, infoVo.getRole2());
                break;
            case R.id.role3: // 角色3
                if (infoVo == null) break;
                startActi(infoVo.getRole3Id(), 4, infoVo.getRole3());
                break;
            case R.id.series_name: // 系列
                if (infoVo == null) break;
                startActi(infoVo.getSeryId(), 0, infoVo.getSery());
                break;
            case R.id.type: // 类别
                if (infoVo == null) break;
                startActi(infoVo.getTypeId(), 5, infoVo.getType());
                break;
            case R.id.manufacture: // 制造商
                if (infoVo == null) break;
                startActi(infoVo.getProducer_id(), 2, infoVo.getProducer());
                break;
            case R.id.scale: // 比例
                if (infoVo == null) break;
                startActi(infoVo.getScaleId(), 3, infoVo.getScale());
                break;
            case R.id.artist:
                if (infoVo == null) break;
                startActi(infoVo.getArtistId(), 6, infoVo.getArtist());
                break;
            case R.id.useful:
                // Switching sort resets isBottom and reopens the gate, then reloads page 1 with
                // the zan sort; the news case does the same with time.
                tvUseful.setBackgroundColor(getResources().getColor(R.color.yellow));
                tvNews.setBackgroundColor(getResources().getColor(R.color.bar_text_color));
                isBottom = false;
                firstGetData = true;
                getReview(false, "zan");
                break;
            case R.id.news:
                tvNews.setBackgroundColor(getResources().getColor(R.color.yellow));
                tvUseful.setBackgroundColor(getResources().getColor(R.color.bar_text_color));
                isBottom = false;
                firstGetData = true;
                getReview(false, "time");
                break;

            case R.id.back_layout: // 返回
                finish();
                break;

            default:
                break;
        }
    }

    // 获取评论内容
    private void getReview(boolean moreData, String symbol) {
        // Returns at once while the gate is closed; the gate closes just before each request is
        // sent.
        if (!firstGetData) {
            return;
        }
        // Stored so later scroll-triggered pages use the same sort.
        this.symbol = symbol;
        // A follow-up call after a first successful page advances, e.g. from 1 to 2; anything
        // else, including a follow-up call before any page arrived, restarts at 1.
        if (moreData && !firstPage) {
            page++;
        } else {
            page = 1;
        }
        if (firstGetData) {
            firstGetData = false;
            // Path is REVIEW + productsId/page/length/symbol, asking for the average score and
            // total; e.g. product 12, page 2, sort time gives 12/2/8/time?averageScore=y&total=y.
            MyRequest getreview = new MyRequest(Method.GET, WebServiceConfig.BASE_URL + WebServiceConfig.REVIEW + productsId + "/" + page
                    + "/" + length + "/" + symbol + "?averageScore=y&total=y", new Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    LogTools.e(TAG + "评论内容", arg0);
                    WebReturnVo webReturnVo = JsonExplain.getData(arg0);
                    if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
                        ReviewsDataVo reviewsDataVo = gson.fromJson(webReturnVo.getData(), ReviewsDataVo.class);
                        // A follow-up page is appended and an empty one marks the end; a first
                        // page replaces the list, or shows the fail hint when empty.
                        if (moreData && !firstPage) {
                            mrorData.setVisibility(View.GONE);
                            if (reviewsDataVo.getReviews() == null || reviewsDataVo.getReviews().size() == 0) {
                                isBottom = true;
                                Toast.makeText(ProductsInfoActivity.this, "到底啦~~~", Toast.LENGTH_SHORT).show();

                            } else {
                                revivewAdapter.moreData(reviewsDataVo.getReviews());
                            }

                        } else {
                            // Score and total are only refreshed with a non-empty first page.
                            if (reviewsDataVo.getReviews() == null || reviewsDataVo.getReviews().size() == 0) {
                                tvFailHint.setVisibility(View.VISIBLE);
                                reviewContent.setVisibility(View.GONE);
                            } else {
                                tvFailHint.setVisibility(View.GONE);
                                reviewContent.setVisibility(View.VISIBLE);
                                revivewAdapter.upData(reviewsDataVo.getReviews());
                                ratingbar.setRating(reviewsDataVo.getAverageScore());
                                averageScore.setText("(" + reviewsDataVo.getAverageScore() + ")");
                                tvTotal.setText("评论总数：" + reviewsDataVo.getTotal());
                            }

                        }
                        // The list's height is set to fit all current rows after each successful
                        // load.
                        setListViewHeightBasedOnChildren(reviewListview);
                        // Only here does firstPage become false, which enables scroll-triggered
                        // page loads.
                        firstPage = false;
                    } else {
                        // A non-CORRECT code shows the fail hint and the server's text and stops
                        // further page loads.
                        tvFailHint.setVisibility(View.VISIBLE);
                        reviewContent.setVisibility(View.GONE);
                        isBottom = true;
                        mrorData.setVisibility(View.GONE);
                        Toast.makeText(ProductsInfoActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT).show();
                    }

                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A failed first page shows the fail hint and stops page loads; a failed
                    // follow-up page steps page back, so the next scroll retries the same number,
                    // e.g. 2 fails, drops to 1, and is requested again as 2.
                    if (!moreData) {
                        tvFailHint.setVisibility(View.VISIBLE);
                        reviewContent.setVisibility(View.GONE);
                        isBottom = true;
                    } else {
                        page--;
                    }
                    mrorData.setVisibility(View.GONE);
                    Toast.makeText(ProductsInfoActivity.this, "获取评论失败", Toast.LENGTH_SHORT).show();

                }
            });
            LogTools.e(TAG, getreview.getUrl());
            mQueue.add(getreview);

        }

    }

    // 跳转到商品列表界面
    private void startActi(int id, int type, String context) {
        // Opens the product list with the id, type number and display name, then closes this
        // screen so it is not left on the back stack.
        Intent intent = new Intent(this, ProductsListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("name", context);
        startActivity(intent);
        finish();
    }

    // 自定义Dialog
    private void show() {
        // Without product data only a hint appears; otherwise the quantity dialog is built for the
        // action already stored in sign.
        if (infoVo == null) {
            Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // The dialog is shown before setContentView so the custom layout replaces the alert's
            // own content; its views are looked up on the dialog afterwards.
            final AlertDialog dialog = alert.create();
            dialog.show();
            // Not cancelable, so only the close button or a valid confirm dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.products_info_dialog);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.iamge);
            final TextView quantity = (TextView) dialog.findViewById(R.id.quantity);
            // Shows the sale price when non-zero, else the current price, matching the
            // strike-through rule in setDataInView.
            if (infoVo.getsPrice() != 0) {
                ((TextView) dialog.findViewById(R.id.price)).setText(infoVo.getsPrice() + "");
            } else {
                ((TextView) dialog.findViewById(R.id.price)).setText(infoVo.getPrice() + "");
            }

            ((TextView) dialog.findViewById(R.id.produts_name)).setText(infoVo.getName());
            ((Button) dialog.findViewById(R.id.minus)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The quantity text is parsed on every tap, so the layout's initial text must
                    // be a number; minus stops at 1.
                    int quti = Integer.parseInt(quantity.getText().toString());
                    if (quti > 1) {
                        quantity.setText((quti - 1) + "");
                    }

                }
            });
            ((Button) dialog.findViewById(R.id.add)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int quti = Integer.parseInt(quantity.getText().toString());
                    // Plus stops at 99, so quantity stays within 1 to 99 once it starts in that
                    // range.
                    if (quti < 99) {
                        quantity.setText((quti + 1) + "");
                    }

                }
            });

            ((Button) dialog.findViewById(R.id.confirm)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int quti = Integer.parseInt(quantity.getText().toString());
                    // A quantity above stock only warns and keeps the dialog open; e.g. with stock
                    // 3, quantity 5 is rejected and quantity 3 goes through.
                    if (quti > infoVo.getStock()) {
                        Toast.makeText(ProductsInfoActivity.this, "该产品库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        // sign 0 posts to the cart; sign 1 opens DirectOrderActivity with the
                        // whole product, its id as text and the quantity.
                        if (sign == 0) {
                            addToShoppingCart(quti);
                        }
                        if (sign == 1) {
                            Intent intent = new Intent(ProductsInfoActivity.this, DirectOrderActivity.class);
                            intent.putExtra("data", infoVo);
                            intent.putExtra("pid", infoVo.getId() + "");
                            intent.putExtra("quantity", quti);
                            startActivity(intent);
                        }

                        dialog.dismiss();
                    }

                }
            });
            ((ImageView) dialog.findViewById(R.id.cose)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            try {
                // Uses the first image at 200 by 400; with no image list, or an empty one, the
                // resulting exception is swallowed and the image stays empty.
                mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL + "/image/" + GetImageName.getName(infoVo.getImagess().get(0).getUrl(), 200, 400), imageView, mVariableConfig.getOptions());
            } catch (Exception e) {
            }
        }

    }

    // 购车成功
    private void show1(String hint) {
        // Confirmation dialog after adding to the cart; cancel, confirm and close all just dismiss
        // it, and the only navigation is the clickable span in the hint.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        TextView hintText = (TextView) dialog.findViewById(R.id.hint_text);
        hintText.setText(getClickableSpan(hint));
        // LinkMovementMethod is what lets taps reach the clickable span.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.confirm)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ((ImageView) dialog.findViewById(R.id.cose)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

    }

    // 设置字符可点击
    private SpannableString getClickableSpan(String hint) {
        // Tapping the span opens the main screen with sige 3 and closes this one.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent1 = new Intent(ProductsInfoActivity.this, MainActivity.class);
                mIntent1.putExtra("sige", 3);
                startActivity(mIntent1);
                finish();

            }
        };
        SpannableString spanableInfo = new SpannableString(hint);
        // The clickable range is fixed relative to the end of the hint, from length-8 up to
        // length-5, i.e. three characters; e.g. a 20-character hint links characters 12 to 14. A
        // hint shorter than 8 characters gives a negative start, which setSpan rejects with an
        // exception.
        int start = spanableInfo.length() - 8;
        int end = spanableInfo.length() - 5;
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * 动态设置listview的高度
     * 
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // No adapter leaves the height unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built by the adapter and measured with measure(0, 0), i.e. UNSPECIFIED
            // specs, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the dividers between them plus a fixed 150 px; e.g. 3 rows of 100 px with 2 px
        // dividers give 300 + 4 + 150 = 454. With no rows the divider term turns negative, e.g.
        // 150 - 2 = 148.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 150;
        listView.setLayoutParams(params);
    }

    /**
     * Countdown to the end of sale: onTick rewrites tvAbort with the time left and onFinish hides
     * both countdown views.
     */
    class MyCount extends CountDownTimer {

        SimpleDateFormat sm = new SimpleDateFormat("dd HH:mm:ss");

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvAbort.setVisibility(View.GONE);
            tvAbortTime.setVisibility(View.GONE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining ms into days, hours, minutes and seconds by subtracting each
            // larger unit; e.g. 90,061,000 ms gives 1, 1, 1, 1 and the text 1天1:1:1.
            long days = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hours = (millisUntilFinished - (1000 * 60 * 60 * 24) * days) / (1000 * 60 * 60);
            long minutes = (millisUntilFinished - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000 * 60);
            long second = (millisUntilFinished - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours - (1000 * 60) * minutes) / 1000;
            String timeStr;
            // Days appear only while at least one is left; fields are not zero-padded, so 5
            // seconds left shows 0:0:5.
            if (days > 0) {
                timeStr = days + "天" + hours + ":" + minutes + ":" + second;
            } else {
                timeStr = hours + ":" + minutes + ":" + second;
            }
            tvAbort.setText(timeStr);

        }

    }

}
