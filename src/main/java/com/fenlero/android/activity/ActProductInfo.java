/*
 * Shows one product's details for the goodsId passed in the launching intent, and lets the user
 * collect it, share it, view its promotions, pick a specification and add it to the cart or buy it
 * now. initUI finds the views and configures the description WebView, then requestService loads
 * the details. Its success callback stores them in details, which the collect, share, store,
 * specification and promotion handlers all read afterwards. The specification dialog keeps the
 * chosen value IDs in goodsSpecId and the stock of the current combination in goodsTotalStorage.
 * Its buttons then call addShopCar, which reads the checked radio items back by tag and posts the
 * cart request. WebView loading progress reaches the progress bar as handler messages 0, 1 and 2.
 */
package com.fenlero.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.fenlero.android.ActBase;
import com.fenlero.android.ActLogin;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.db.LookHistoryListDao;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.goods.MyAdapter;
import com.fenlero.android.shopcar.ActConfirmOrder;
import com.fenlero.entity.EvaluateStore;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsDetails;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.GoodsSpecVo;
import com.fenlero.entity.ManSongVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.SystemBarTintManager;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.HorizontalInnerViewPager;
import com.fenlero.widget.MultiLineRadioGroup;
import com.fenlero.widget.ProsLayout;
import com.fenlero.widget.TouchWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页面， 需要传入必要参数goodsId
 *
 */
public class ActProductInfo extends ActBase implements View.OnClickListener {

    /**
     * Log tag passed to LogUtil in the detail request's success and error logging.
     */
    private String TAG = "ActProductInfo";
    private EditText etxtNumber;
    private MyAdapter myAdapter;
    private GoodsDetails details;
    private TouchWebView wrapperContent;
    private HorizontalInnerViewPager viewPager;
    private RelativeLayout popularLayout;
    private String goodsId;
    /**
     * Set to true when the WebView starts a page and to false when the page finishes.
     */
    private boolean isFinish = true;
    private ProsLayout proslayout;
    private LinearLayout layoutSpec;
    /**
     * One slot per specification name, in the order of the spec-name map's key array. Each slot
     * holds the value ID currently chosen for that name. Joined with commas, the slots are
     * compared with GoodsSpecVo.getSpecValueIdStr to find the price and stock of the selected
     * combination.
     */
    private String[] goodsSpecId;
    private TextView choicePrice;
    private ImageView imgDialog;
    private TextView txtInventory;
    /**
     * Stock shown for the current selection. It starts as the product's total storage and is
     * replaced by a combination's storage when one matches. The + button parses it as an int cap,
     * and both dialog buttons refuse to proceed when it equals "0".
     */
    private String goodsTotalStorage;

    private TextView txtGoodsName, txtExpress, txtPrice, txtMerchant, txtDeliver, txtService, txtDescribe, txtGrade,
            txtPopularity, tvManSongAd;
    private ProgressBar gradeBar, popularityBar;
    /**
     * Set just before addShopCar so that the shared success callback knows whether to open order
     * confirmation (true) or only report that the item was added to the cart (false).
     */
    private boolean isBuy;
    private TextView txtCollect;
    private ImageView imgStoreLogo;
    /**
     * Becomes true on the first WebView load error. It is never set back to false, so every later
     * progress callback sends no message and the bar stays hidden.
     */
    private boolean isError = false;
    private ProgressBar pb;

    /**
     * Runs on the thread that creates the activity. what 0 shows the bar at the percentage in
     * arg1, and what 1 (load complete) and what 2 (load error) both hide it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is already 0 for progress of 10 or below, because onProgressChanged
                    // maps those values to 0.
                    int percent = msg.arg1;
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(percent);
                    break;
                case 1:
                    pb.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    pb.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productinfo;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initSystemBar();
        App.getInstance();
        App.getDisplayWidth();
        // Read before initView because initView ends by calling requestService, which sends this
        // ID. If the extra is absent it is null and is passed on as is.
        goodsId = getIntent().getStringExtra("goodsId");
        findViewById(R.id.choose).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.iv_mansong_ad_bg).setOnClickListener(this);
        pb = (ProgressBar) findViewById(R.id.pb);

        initView();
    }

    public void initSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
        // bar and only the tint is applied.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(this, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.yellow_);
    }

    /**
     * 设置沉浸式状态栏
     */
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited params take effect only when they are passed back to the window.
        win.setAttributes(winParams);
    }

    private void initView() {
        txtGoodsName = (TextView) findViewById(R.id.txtGoodsName);
        txtExpress = (TextView) findViewById(R.id.txtExpress);
        txtPrice = (TextView) findViewById(R.id.price);
        gradeBar = (ProgressBar) findViewById(R.id.grade_bar);
        wrapperContent = (TouchWebView) findViewById(R.id.product_webview);

        txtMerchant = (TextView) findViewById(R.id.txt_merchant);
        txtDeliver = (TextView) findViewById(R.id.txt_deliver);
        txtService = (TextView) findViewById(R.id.txt_service);
        txtDescribe = (TextView) findViewById(R.id.txt_describe);
        txtGrade = (TextView) findViewById(R.id.txt_grade);
        imgStoreLogo = (ImageView) findViewById(R.id.img_store_logo);

        txtPopularity = (TextView) findViewById(R.id.txt_popularity);
        popularityBar = (ProgressBar) findViewById(R.id.popularity_bar);

        popularLayout = (RelativeLayout) findViewById(R.id.popular_layout);
        tvManSongAd = (TextView) findViewById(R.id.tv_mansong_ad);
        viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewpager);
        proslayout = (ProsLayout) findViewById(R.id.proslayout);
        myAdapter = new MyAdapter(this, R.layout.goods_image_item);

        // The pager is square: width and height are both the display width, so a 1080-pixel-wide
        // screen gets a 1080×1080 image area.
        int displayWidth = App.getInstance().getDisplayWidth();
        int displayWidth1 = App.getInstance().getDisplayWidth();
        RelativeLayout.LayoutParams goodsImgPar = new RelativeLayout.LayoutParams(displayWidth, displayWidth1);
        viewPager.setLayoutParams(goodsImgPar);

        WebSettings webSettings = wrapperContent.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // A wide viewport with overview mode scales the description page to the screen width.
        // Zooming is then allowed, starting from the farthest level.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 初始缩放至最小
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置webview支持javascript
        webSettings.setJavaScriptEnabled(true);
        // Keeps navigation inside this WebView and reports load errors through the handler so that
        // the progress bar is hidden.
        wrapperContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wrapperContent.setVisibility(View.VISIBLE);
                isFinish = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isFinish = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true tells WebView that the
                // app has handled the URL, so no external browser opens.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stopping the load and flagging the error keeps onProgressChanged from showing
                // the bar again for this load.
                isError = true;
                view.stopLoading();
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

        });
        wrapperContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Maps progress to handler messages unless an error was seen. 100 or more hides
                // the bar (what 1), 11 to 99 shows the exact value, and 10 or below shows 0. For
                // example, 5 shows 0, 55 shows 55 and 100 hides the bar.
                if (newProgress >= 100 && !isError) {
                    handler.sendEmptyMessage(1);
                } else if (newProgress > 10 && newProgress < 100 && !isError) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = newProgress;
                    handler.sendMessage(msg);
                } else if (newProgress <= 10 && !isError) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                super.onProgressChanged(view, newProgress);
            };

        });
        findViewById(R.id.btn_store).setOnClickListener(this);
        findViewById(R.id.bar_right1).setOnClickListener(this);
        findViewById(R.id.iv_mansong_ad_bg).setOnClickListener(this);
        txtCollect = (TextView) findViewById(R.id.txt_collect);
        txtCollect.setOnClickListener(this);
        // Called last because the success callback writes into the views found above.
        requestService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_collect:
                if (details == null) {
                    doToast("商品不存在");
                    return;
                }
                // Collecting needs the logged-in user's ID, and an empty ID counts as not logged
                // in.
                if ("".equals(getLoginUserId())) {
                    doToast("请先登入");
                    return;
                }
                addCollect(details.getGoodsId());
                break;
            case R.id.bar_right1:
                // Shares silently with no fixed platform. The share text, URL and image are filled
                // in only after the details and images have loaded, so they are null before that.
                showShare(true, null, false);
                break;
            case R.id.choose:// 点击加入购物车
                // Adding to the cart and buying both open the same specification dialog. The
                // dialog's own buttons then choose the save type.
                chooseSpecification();
                break;
            case R.id.buy:// 点击购买
                chooseSpecification();
                break;
            case R.id.iv_mansong_ad_bg:
                showManSongDialog();
                break;
            case R.id.btn_store:
                if (details == null) {
                    doToast("商品不存在");
                } else {
                    // Opens the store screen and passes the product's storeId under the key
                    // "storeId".
                    transfer(ActStoreDetails.class, details.getStoreId(), "storeId");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts goodsId and the current user ID through VolleyUtils, showing a loading dialog while it
     * waits. A reply with result 1 and a non-empty list fills the screen from its first element. A
     * null parse shows the generic service error. On an IO error the user can retry, which calls
     * this method again, or leave the screen.
     */
    private void requestService() {
        String url = "http://www.shop.example/goods/api/goodsdetail";
        VolleyUtils.requestService(url, URL.getGoodsDetails(getLoginUserId(), goodsId), new LoadingDialogResultListenerImpl(
                this, "正在加载商品信息") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, response);
                // All parsing and view filling sit in one try, so a bad field ends with a toast
                // and a log line instead of a crash. Views filled before the exception keep their
                // new values.
                try {
                    GoodsDetailsVo vo = GsonUtil.deser(response, GoodsDetailsVo.class);
                    if (vo == null) {
                        doToast(R.string.msg_wso_error);
                    } else if (vo.getResult() == 1 && vo.getList() != null && vo.getList().size() > 0) {
                        // Only the first element is used. It becomes the shared state that every
                        // later click handler checks.
                        details = vo.getList().get(0);
                        if (details == null) {
                            return;
                        }
                        // 显示满送广告
                        if (details.getMansongVos() != null && details.getMansongVos().size() > 0) {
                            findViewById(R.id.layout_mansong_ad).setVisibility(View.VISIBLE);
                            tvManSongAd
                                    .setText(details.getMansongVos().get(0).getMansongExplain().length() > 13 ? details
                                            .getMansongVos().get(0).getMansongExplain().substring(0, 10) + "..."
                                            : details.getMansongVos().get(0).getMansongExplain());

                        }

                        // The share text and URL are set here, so sharing only carries product
                        // data after this reply.
                        shareContent = details.getGoodsName();
                        shareUrl = "http://www.shop.example/m/goods/goodsdetail?id=" + details.getGoodsId();
                        // Builds a small Goods record (name, price, first image, ID) and saves it
                        // to browsing history through LookHistoryListDao.
                        Goods goods = new Goods();
                        goods.setGoodsName(details.getGoodsName());
                        goods.setGoodsStorePrice(new BigDecimal(details.getGoodsStorePrice()));
                        if (details.getGoodsCallyList() != null && details.getGoodsCallyList().size() > 0) {
                            goods.setGoodsImage(details.getGoodsCallyList().get(0));
                        }
                        goods.setGoodsId(details.getGoodsId());
                        LookHistoryListDao.saveMessage(goods);
                        // Besides filling the pager, this sets shareImageUrl from the gallery.
                        loadGoodsImage(details.getGoodsCallyList());
                        txtGoodsName.setText(getUnNullString(details.getGoodsName(), ""));
                        // 商品价格
                        txtPrice.setText(details.getGoodsStorePrice() + "");
                        txtMerchant.setText(details.getStoreName());
                        ImageLoader.getInstance().displayImage(
                                "http://image.shop.example" + details.getStoreLabel(), imgStoreLogo,
                                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

                        // An isFav of 1 shows the collected label. Any other value shows the
                        // collect prompt.
                        if (details.getIsFav() == 1) {
                            txtCollect.setText("已收藏");
                        } else {
                            txtCollect.setText("收藏商品");
                        }
                        EvaluateStore evaluateStore = details.getEvaluateStore();
                        if (evaluateStore != null) {
                            // Missing store scores display as "0".
                            String speed = getUnNullString(evaluateStore.getSevalDeliverycredit(), "0");
                            String describe = getUnNullString(evaluateStore.getSevalDesccredit(), "0");
                            String service = getUnNullString(evaluateStore.getSevalServicecredit(), "0");
                            txtDescribe.setText(describe);
                            txtDeliver.setText(speed + "");
                            txtService.setText(service);
                        }

                        // A missing rating defaults to "4". The bar gets the rating times 20, so
                        // 4.5 becomes 90 and the default 4 becomes 80.
                        double evaluate = Double.parseDouble(getUnNullString(details.getEvaluate(), "4"));
                        txtGrade.setText(getUnNullString(details.getEvaluate(), "4"));
                        gradeBar.setProgress((int) (evaluate * 20.0));
                        // The description page stays hidden until onPageFinished makes the WebView
                        // visible.
                        wrapperContent.loadUrl("http://www.shop.example/m/goods/goodsIntroduce?goodsId=" + details.getGoodsId()
                                + "&isShow=0");
                        // Popularity shows only when getIsUsedPopular is 0. Values of 10000 or
                        // more are divided by 10000.0 and shown with the 万 suffix, so 25000 shows
                        // "2.5万" and 9999 shows "9999".
                        if (details.getIsUsedPopular() == 0) {
                            popularLayout.setVisibility(View.VISIBLE);
                            if (details.getPopular() < 10000) {
                                txtPopularity.setText(details.getPopular() + "");
                            } else {
                                double popula = details.getPopular() / 10000.0;
                                txtPopularity.setText(popula + "万");
                            }
                        } else {
                            popularLayout.setVisibility(View.GONE);
                        }

                        // A transfee charge of 1 means the seller pays shipping. Every other value
                        // shows that the buyer pays.
                        if (details.getGoodsTransfeeCharge() == 1) {
                            txtExpress.setText("卖家承担运费");
                        } else {
                            txtExpress.setText("买家承担运费");
                        }

                        if (!"1".equals(details.getGoodsShow())) {
                        }
                    }
                } catch (Exception e) {
                    doToast("商品数据异常");
                    LogUtil.e(TAG, "商品ID=" + goodsId + "********异常信息=" + e.toString());
                }

            }

            @Override
            public void onIOError() {
                super.onIOError();

                // "Retry" repeats the whole request and "return" closes this screen. Dismissing
                // the dialog without choosing does nothing.
                DialogUtil.confirmIosDialog(ActProductInfo.this, "系统提示", "很抱歉，请求超时", "重试", "返回",
                        new DialogUtil.DialogSelectListener() {

                            @Override
                            public void yes(String editTextContent) {
                                requestService();
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void no() {
                                finish();
                            }
                        });
            };

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Concrete subclass that fixes the list element type to GoodsDetails for GsonUtil.deser.
     */
    class GoodsDetailsVo extends ResultVo<GoodsDetails> {
    }

    /**
     * 加载商品图片
     *
     * @param dataList
     *            图片数组
     */
    private void loadGoodsImage(List<String> dataList) {
        // A null or empty gallery hides the pager.
        if (dataList != null && dataList.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.view_dot, null);
                // Each pass overwrites shareImageUrl, so the shared image ends up as the last
                // picture. With three images, the third one is shared.
                shareImageUrl = "http://image.shop.example" + dataList.get(i);
                ImageView imageView = (ImageView) view.findViewById(R.id.v_dot);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_selected);
                }

            }
            myAdapter.setData(dataList);
            // The page indicator is sized to the image count and follows the pager through
            // MyPageChangeListener.
            proslayout.setProSize(dataList.size());
            viewPager.setAdapter(myAdapter);
            viewPager.addOnPageChangeListener(new MyPageChangeListener());
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends type "1" with the product and user IDs. The reply's message is toasted, and its isfav
     * value, not the old label, decides which label is shown.
     */
    private void addCollect(String goodsId) {
        String url = "http://www.shop.example/storeapi/storecollection";
        VolleyUtils.requestService(url, URL.getStoreCollect("1", goodsId, getLoginUserId(), ""),
                new LoadingDialogResultListenerImpl(this, "正在提交请求") {
                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        CollectVo vo = GsonUtil.deser(response, CollectVo.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                        } else {
                            doToast(vo.getMsg());
                            if (vo.isfav == 1) {
                                txtCollect.setText("已收藏");
                            } else {
                                txtCollect.setText("收藏商品");
                            }

                        }
                    }
                });
    }

    /**
     * Collect reply that carries the product's resulting favourite state in isfav.
     */
    class CollectVo extends ResultVo<Object> {
        public int isfav;
    }

    /**
     * 选择规格
     */
    @SuppressWarnings("deprecation")
    private void chooseSpecification() {
        if (details == null) {
            doToast("无商品数据");
            return;
        }
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // Window features must be requested before content is set, so this precedes show and
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_purchase);
        window.setBackgroundDrawableResource(R.drawable.img_transparency);

        // Stored in a field because addShopCar later looks up the radio groups inside it by tag.
        // Each new dialog replaces it.
        layoutSpec = (LinearLayout) dialog.findViewById(R.id.layout_spec);

        choicePrice = (TextView) dialog.findViewById(R.id.choice_price);
        choicePrice.setText("￥" + details.getGoodsStorePrice());

        imgDialog = (ImageView) dialog.findViewById(R.id.img_dialog);
        txtInventory = (TextView) dialog.findViewById(R.id.txt_inventory);

        txtInventory.setText("当前库存" + details.getGoodsTotalStorage() + "件");
        goodsTotalStorage = details.getGoodsTotalStorage();
        etxtNumber = (EditText) dialog.findViewById(R.id.etxt_number);
        if (details.getGoodsCallyList() != null && details.getGoodsCallyList().size() > 0) {
            ImageLoader.getInstance().displayImage(
                    "http://image.shop.example" + details.getGoodsCallyList().get(0), imgDialog,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        }
        // 商品规格ID集合
        HashMap<String, String> map = details.getSpecName();// 规格名
        HashMap<String, List<GoodsSpec>> specHashMap = details.getGoodsSpecValueAll();// 规格值
        if (map != null) {
            String specIds = "";// 规格ID 逗号连接
            // The array is sized to the number of specification names. The same key_arr order is
            // used for the default IDs, the rows and every later join, so slot i always belongs to
            // key_arr[i].
            goodsSpecId = new String[map.size()];
            Object[] key_arr = map.keySet().toArray();
            if (specHashMap != null) {
                for (int i = 0; i < key_arr.length; i++) {
                    List<GoodsSpec> specList = specHashMap.get(key_arr[i]);
                    // Each slot starts at the first value of its list. For keys whose first values
                    // are 12 and 34, the join below gives "12,34". A key with no values leaves its
                    // slot null, which joins as "null".
                    if (specList != null && specList.size() > 0) {
                        goodsSpecId[i] = specList.get(0).getSpValueId();
                    }
                }
                for (String id : goodsSpecId) {
                    specIds += id + ",";
                }
                // Removes the trailing comma, turning "12,34," into "12,34".
                if (specIds.length() > 0) {
                    specIds = specIds.substring(0, specIds.length() - 1);
                }
                if (details.getGoodsSpec() != null) {
                    // If a combination matches the default selection, its price and storage
                    // replace the product-level figures. Otherwise those figures stay.
                    for (GoodsSpecVo vo : details.getGoodsSpec()) {
                        if (specIds.equals(vo.getSpecValueIdStr())) {
                            choicePrice.setText("￥" + vo.getSpecGoodsPrice());
                            goodsTotalStorage = vo.getSpecGoodsStorage();
                            txtInventory.setText("当前库存" + goodsTotalStorage + "件");
                            break;
                        }
                    }
                }
            }

            // Each row's group is tagged "group_" plus its key so that addShopCar can find it in
            // layoutSpec. The row's label is the specification name and its items are that key's
            // value names.
            for (int i = 0; i < key_arr.length; i++) {
                // Final copy of the loop index, so that each listener writes into its own slot of
                // goodsSpecId.
                final int pos = i;
                if (specHashMap != null) {
                    final List<GoodsSpec> specList = specHashMap.get(key_arr[i]);
                    View view = getLayoutInflater().inflate(R.layout.goods_spec_layout, null);
                    MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.spec);
                    group.setTag("group_" + key_arr[i]);
                    TextView txtName = (TextView) view.findViewById(R.id.txt_name);// 分组名
                    txtName.setText(getUnNullString(map.get(key_arr[i]), ""));
                    List<String> specString = new ArrayList<String>();// 分组名下的子项
                    if (specList != null && specList.size() > 0) {
                        for (GoodsSpec spec : specList) {
                            specString.add(spec.getSpValueName());
                        }
                        goodsSpecId[i] = specList.get(0).getSpValueId();
                        group.addAll(specString);
                    }

                    group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
                        @Override
                        public void onItemChecked(MultiLineRadioGroup group, int position, boolean checked) {
                            // On a check, the slot for this row takes the ID of the picked value
                            // and the slots are joined again. The first combination whose ID
                            // string matches then sets the shown price, stock and
                            // goodsTotalStorage.
                            if (checked) {
                                String specIds = "";// 规格ID 逗号连接
                                goodsSpecId[pos] = specList.get(position).getSpValueId();
                                for (String sid : goodsSpecId) {
                                    specIds += sid + ",";
                                }
                                specIds = specIds.substring(0, specIds.length() - 1);
                                if (details.getGoodsSpec() != null) {
                                    for (GoodsSpecVo vo : details.getGoodsSpec()) {
                                        if (specIds.equals(vo.getSpecValueIdStr())) {
                                            choicePrice.setText("￥" + vo.getSpecGoodsPrice());
                                            txtInventory.setText(String.format("当前库存%s件", vo.getSpecGoodsStorage()));
                                            goodsTotalStorage = vo.getSpecGoodsStorage();
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    });
                    // Pre-selects the first value, which matches the default ID already stored in
                    // goodsSpecId[i].
                    group.setItemChecked(0);
                    layoutSpec.addView(view);

                }
            }
        }
        dialog.findViewById(R.id.img_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 1, and the quantity never drops below 1. For example, 3
                // becomes 2 and 1 stays 1.
                int c = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "1"));
                if (c > 1) {
                    etxtNumber.setText("" + (c - 1));
                }
            }
        });
        dialog.findViewById(R.id.img_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, and the quantity is capped at the current stock.
                // With stock 5, 4 becomes 5 and 5 stays 5.
                int c = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "0"));
                int goodsTotalS = Integer.parseInt(goodsTotalStorage);
                if (c < goodsTotalS) {
                    etxtNumber.setText("" + (c + 1));
                }
            }
        });
        dialog.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: product present, listed (getGoodsShow equals "1"), then
                // stock not "0". A user who is not logged in is sent to login and the dialog stays
                // open. Otherwise the request is an immediate purchase, save type "1".
                if (details == null) {
                    doToast("商品不存在");
                    return;
                }
                if (!"1".equals(details.getGoodsShow())) {
                    doToast("该商品已下架");
                    return;
                }
                if ("0".equals(goodsTotalStorage)) {
                    doToast("该商品已无库存");
                    return;
                }

                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                } else {
                    isBuy = true;
                    addShopCar("1");
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same checks as the buy button, but it adds to the cart with save type "0" and
                // isBuy false.
                if (details == null) {
                    doToast("商品不存在");
                    return;
                }
                if (!"1".equals(details.getGoodsShow())) {
                    doToast("该商品已下架");
                    return;
                }
                if ("0".equals(goodsTotalStorage)) {
                    doToast("该商品已无库存");
                    return;
                }
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                } else {
                    isBuy = false;
                    addShopCar("0");
                    dialog.dismiss();
                }
            }
        });
        // 设置对话框布局满屏
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.white);
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }

    /**
     * 添加购物车&直接购买 立即支付 saveType 0 添加购物车 1 立即购买
     *
     * @param saveType
     */
    private void addShopCar(String saveType) {
        if (details == null) {
            doToast("商品不存在");
            return;
        }
        // 商品规格ID集合
        StringBuffer sb = new StringBuffer();
        final HashMap<String, String> map = details.getSpecName();// 规格名
        if (map != null) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                // Depends on layoutSpec holding the groups created by chooseSpecification, which
                // is the only path that reaches this method.
                MultiLineRadioGroup group = (MultiLineRadioGroup) layoutSpec.findViewWithTag("group_" + entry.getKey());
                if (group == null) {
                    continue;
                }
                int[] checks = group.getCheckedItems();
                if (checks == null || checks.length == 0) {
                    doToast(entry.getValue() + "为空");
                    return;
                }
                HashMap<String, List<GoodsSpec>> spec = details.getGoodsSpecValueAll();
                for (int i : group.getCheckedItems()) {
                    System.out.println("i======" + i);
                    if (spec != null) {
                        List<GoodsSpec> specList = spec.get(entry.getKey());
                        if (spec != null && specList != null && specList.size() > 0) {
                            // The checked position indexes that key's value list, so item 1 of a
                            // size row picks the second size's ID.
                            GoodsSpec gs = specList.get(i);
                            sb.append(gs.getSpValueId() + ",");
                        }
                    }
                }
            }
        }
        String result = "";
        if (sb.length() > 0) {
            // Removes the trailing comma, turning "12,34," into "12,34".
            result = sb.substring(0, sb.length() - 1);
            System.out.println("result：" + result);
        }

        addShopCar(details.getGoodsId() + "", result, saveType);
    }

    private void addShopCar(String goodsId, String specId, String saveType) {
        String url = "http://www.shop.example/cartapi/addCart";
        // The quantity is the quantity field's current text. In a reply with result 1, a buy opens
        // order confirmation with the first CarVO's cartIds passed as "cartId", while an add only
        // confirms. Any other result toasts the server's message.
        VolleyUtils.requestService(url, URL.getAddCart(goodsId, specId, getStringByUI(etxtNumber), saveType),
                new LoadingDialogResultListenerImpl(this, "正在提交数据") {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        AddShopCarVO vo = GsonUtil.deser(response, AddShopCarVO.class);
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                        } else if (vo.getResult() == 1) {
                            if (isBuy) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    CarVO carVO = vo.getList().get(0);
                                    transfer(ActConfirmOrder.class, carVO.cartIds, "cartId");
                                } else {
                                    doToast("购买失败，请重试");
                                }
                            } else {
                                doToast("商品已添加到购物车");
                            }
                        } else {
                            doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    /**
     * Cart reply whose list carries the created cart IDs.
     */
    class AddShopCarVO extends ResultVo<CarVO> {

    }

    class CarVO {
        public String cartIds;
    }

    /**
     * Builds the rows of the promotions dialog from a list of ManSongVo, one row per promotion.
     */
    class GoodsManSongAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<ManSongVo> datas;
        ViewHolder holder;

        class ViewHolder {
            TextView tvName;
            TextView tvName1;
            TextView tvTime;
            ImageView ivStatus;
            TextView tvManSongExplain;
        }

        public GoodsManSongAdapter(Context context, List<ManSongVo> datas) {
            inflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ManSongVo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call, but a recycled view replaces it with the holder
            // stored in its tag.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mansong_pop, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_mansong_name);
                holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_item_mansong_name1);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_mansong_time);
                holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_mansong_status);
                holder.tvManSongExplain = (TextView) convertView.findViewById(R.id.tv_item_mansong_explain);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.findViewById(R.id.layout_tv_item_mansong).setVisibility(View.VISIBLE);
            LogUtil.e("explain", datas.get(position).getMansongExplain());
            holder.tvName1.setText(datas.get(position).getMansongExplain());
            String explain = "";
            // Threshold type 0 counts items, shown as an int, and any other type is an amount in
            // yuan.
            if (datas.get(position).getManLimitType() == 0) {
                explain += "单笔订单优惠商品 满" + (int) datas.get(position).getManLimitNum() + "件";
            } else {
                explain += "单笔订单优惠商品 满" + datas.get(position).getManLimitNum() + "元";
            }
            // Reward type 0 is a discount: the rate times 10, truncated, so 0.8 gives 8 and 0.75
            // gives 7. Any other type subtracts that amount in yuan.
            if (datas.get(position).getSongLimitType() == 0) {
                explain += "打" + (int) (datas.get(position).getSongLimitNum() * 10) + "折";
            } else {
                explain += "减" + datas.get(position).getSongLimitNum() + "元";
            }
            if (datas.get(position).getIsFreeShipping() == 0) {
                explain += ",  包邮";
            }
            if (!"".equals(datas.get(position).getSongGiftName())) {
                explain += ",  送" + datas.get(position).getSongGiftName();
            }
            holder.tvManSongExplain.setText(explain);
            // Only the first 10 characters of each time string are shown.
            holder.tvTime.setText("活动日期：" + datas.get(position).getStartTimeStr().substring(0, 10) + "至"
                    + datas.get(position).getEndTimeStr().substring(0, 10));
            holder.tvName.setVisibility(View.GONE);
            holder.ivStatus.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * Only page selection matters: it moves the ProsLayout indicator to the selected image.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            proslayout.setCurrentPro(position);
        }

    }

    /**
     * The title is fixed. The URL and text come from requestService and the image from
     * loadGoodsImage.
     */
    private String shareTitle = "示例商城分享";
    private String shareUrl;
    private String shareContent;
    private String shareImageUrl;

    /**
     * 分享商品
     *
     * @param silent
     *            是否直接分享
     */
    private void showShare(boolean silent, String platform, boolean captureView) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);
        oks.setText(shareContent);
        oks.setImagePath("");
        oks.setImageUrl(shareImageUrl);
        oks.setUrl(shareUrl);
        oks.setFilePath("");
        oks.setComment(shareContent);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);

        oks.setVenueName(getString(R.string.app_name));
        oks.setVenueDescription("");
        oks.setSilent(silent);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        oks.show(this);
    }

    /**
     * Shows the product's promotions in a bottom dialog built like the specification dialog,
     * listing details.getMansongVos through GoodsManSongAdapter. The cancel text dismisses it.
     */
    protected void showManSongDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.mansong_pop);
        ((TextView) dialog.findViewById(R.id.tv_pop_store_name)).setText("商品活动");
        window.setBackgroundDrawableResource(R.drawable.img_transparency);
        ListView lvManSong = (ListView) dialog.findViewById(R.id.lv_mansong_pop);
        GoodsManSongAdapter adapter = new GoodsManSongAdapter(this, details.getMansongVos());
        lvManSong.setAdapter(adapter);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel_pop);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        // 设置对话框布局满屏
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.white);
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
