/*
 * Shows one product's detail screen and lets the user favourite it, share it, contact customer
 * service, pick a spec and quantity, and add it to the cart, buy it or pre-order it. On start the
 * goodsId from the launching Intent drives one detail request. Its first GoodsDetails record is
 * kept in `details`, fills the prices, pre-sale, promotion, store, image pager, favourite and
 * description views, and is saved as a browse-history entry. Every later action reads `details`
 * and checks it first. The spec dialog keeps the chosen value ids in goodsSpecId, matches them
 * against the spec variants to update price and goodsTotalStorage, and sends the cart request;
 * isBuy then decides whether success opens order confirmation or only shows a toast. Customer
 * service logs into the chat SDK, fetching IM credentials first when none are cached, and hands
 * the outcome to the handler as message 200 or 201.
 */
package com.fenlero.android.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.db.LookHistoryListDao;
import com.fenlero.android.emchat.ChatActivity;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.shopcar.ActConfirmOrder;
import com.fenlero.android.shopcar.ActShoppCart;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsDetails;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.GoodsSpecVo;
import com.fenlero.entity.ManSongVo;
import com.fenlero.entity.MemberIMInfo;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.CircleImageView;
import com.fenlero.widget.HorizontalInnerViewPager;
import com.fenlero.widget.MultiLineRadioGroup;
import com.fenlero.widget.ProsLayout;
import com.fenlero.widget.YsnowWebView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 *
 */
@MLinkRouter(keys = {"mLinkGoodsKey2"})
public class ActProductInfo extends ActBase implements OnClickListener {

    // Log tag used when logging the raw detail response and any exception thrown while that
    // response is parsed or applied.
    private String TAG = "ActProductInfo";

    // Read from the "goodsId" Intent extra in initUI, before initView sends the detail request,
    // because the request parameters are built from it; it is also logged when applying the
    // response fails.
    private String goodsId;
    private TextView txtGoodsName;
    private TextView txtExpress;

    // For pay type 4 (deposit pre-sale) txtPrice shows the deposit and tvPrice2 the total price,
    // with the two left labels made visible; for every other pay type only txtPrice is filled,
    // with the store price or its interval.
    private TextView txtPrice, tvPriceLeft, // 价格
            tvPrice2, tvPrice2Left; // 期货商品第二价格

    private YsnowWebView wrapperContent;

    private TextView txtMerchant;
    private CircleImageView imgStoreLogo;
    private HorizontalInnerViewPager viewPager;// 展示商品图片
    private MyAdapter myAdapter;// 商品图片适配器
    private RelativeLayout relativeLayout;

    private RelativeLayout popularLayout;
    private ProgressBar pb;
    private ProsLayout proslayout;//小圆点
    private ProgressBar gradeBar, popularityBar;

    private LinearLayout layoutSpec;
    private TextView choicePrice;
    private ImageView imgDialog;
    private TextView txtInventory;
    private TextView tvSelected;
    // Reassigned to the quantity field of each spec dialog as it opens. Both addShopCar overloads
    // and the dialog buttons read the quantity from it, so a cart request can only be built after
    // chooseSpecification has shown a dialog.
    private EditText etxtNumber = null;
    // 规格数据
    private GoodsDetails details;
    private TextView tvManSongAd;//满减广告
    private ScrollView scrollView;
    private ImageView txtCollect;
    // Set by the button that opens the spec dialog (true for buy and pre-order, false for
    // add-to-cart), and again by the dialog's own buy/add buttons. It is read twice: the confirm
    // button picks its branch from it, and the add-cart success callback uses it to choose between
    // the order confirmation screen and a toast.
    private boolean isBuy = false;
    private TextView tvShopShip;//"由 商家 发货"

    // Stock of the current selection, kept as text. The dialog first sets it from the total stock,
    // and each selection that matches a variant overwrites it with that variant's storage. The
    // plus button, the quantity prompt and the confirm checks parse it with Integer.parseInt, and
    // the confirm checks also compare it with "0" as a string.
    private String goodsTotalStorage; // 商品库存

    private LinearLayout layoutPrebookView; // 定金预售UI

    // Chat credentials for the customer-service login. They are copied from App on every contact
    // tap and, if the name code is empty, replaced by values fetched from the server and stored
    // back into App.
    private String imMemberNameCode; // 环信用户唯一记录码
    private String imMemberPass; // 环信密码

    private LinearLayout layoutPrice2;
    private TextView tv_underway; // 预售进行中
    private LinearLayout layoutPrebook; // 立刻预订按钮
    private TextView tvEndTime; // 预售结束时间

    // Created without a Looper argument, so it handles messages on the thread that built the
    // activity. Chat login callbacks post 200 or 201 here so the chat screen is started or the
    // failure toast shown from that thread. Message 0 shows pb with arg1 as its progress, and
    // messages 1 and 2 hide it.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pb.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    pb.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    int percent = msg.arg1;
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(percent);
                    break;
                case 200:
                    Intent intent = new Intent();
                    intent.setClass(ActProductInfo.this, ChatActivity.class);
                    // The chat target is the fixed user name "SupportAgent"; the product record
                    // and this class's simple name are added so the chat screen receives which
                    // product and which screen the chat came from.
                    intent.putExtra("userId", "SupportAgent"); // 单聊传用户名
                    intent.putExtra("details", details);
                    intent.putExtra("from", ActProductInfo.class.getSimpleName());
                    startActivity(intent);
                    break;
                case 201:
                    UIUtil.doToast("访问客服失败，请重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private boolean isFinish = true;
    private boolean isError = false;
    // shareTitle is fixed. shareUrl and shareContent are set from the detail response and
    // shareImageUrl by loadGoodsImage, so showShare uses whatever those last assigned, or null if
    // nothing has been assigned yet.
    private String shareUrl;
    private String shareTitle = "商城分享";
    private String shareContent;
    private String shareImageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productinfo;
    }

    @Override
    protected void initUI() {
        super.initUI();
        App.getInstance().getDisplayWidth();
        // goodsId must be read before initView runs, because initView ends by calling
        // requestService, which builds its parameters from this field.
        this.goodsId = getIntent().getStringExtra("goodsId");

        findViewById(R.id.choose).setOnClickListener(this); // 选购规格
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.layout_add_shopcart_act_pro).setOnClickListener(this);
        findViewById(R.id.iv_mansong_ad_bg).setOnClickListener(this);
        findViewById(R.id.bar_right2).setOnClickListener(this);

        pb = (ProgressBar) findViewById(R.id.pb);

        // initView binds the views and then starts the detail request, so every view field the
        // response callback touches is already assigned when it runs.
        initView();
        LogUtil.e("good_id", goodsId);
    }

    private void initView() {
        this.txtGoodsName = (TextView) findViewById(R.id.txtGoodsName);
        this.txtExpress = (TextView) findViewById(R.id.txtExpress);
        this.layoutPrice2 = (LinearLayout) findViewById(R.id.layout_price2);
        this.txtPrice = (TextView) findViewById(R.id.price);
        this.tvPriceLeft = (TextView) findViewById(R.id.tv_price_left);
        this.tvPrice2 = (TextView) findViewById(R.id.price2);
        this.tvPrice2Left = (TextView) findViewById(R.id.tv_price2_left);
        this.wrapperContent = (YsnowWebView) findViewById(R.id.product_webview);
        this.txtMerchant = (TextView) findViewById(R.id.txt_merchant);
        this.imgStoreLogo = (CircleImageView) findViewById(R.id.img_store_logo);
        this.tvManSongAd = (TextView) findViewById(R.id.tv_mansong_ad);
        this.tvShopShip = (TextView) findViewById(R.id.tv_ship_shop_act_pro);
        this.viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewpager);
        this.proslayout = (ProsLayout) findViewById(R.id.proslayout);

        this.myAdapter = new MyAdapter(this, R.layout.goods_image_item);
        this.layoutPrebookView = (LinearLayout) findViewById(R.id.layout_presell); // 定金预售UI
        this.layoutPrebook = (LinearLayout) findViewById(R.id.layout_prebook); // 立刻预定
        this.tvEndTime = (TextView) findViewById(R.id.tv_endtime); // 预售结束时间
        this.tv_underway = (TextView) findViewById(R.id.tv_underway);

        // Sizes the image pager as a square whose side is the display width reported by App, e.g.
        // 1080 by 1080 on a 1080-wide screen.
        RelativeLayout.LayoutParams goodsImgPar = new RelativeLayout.LayoutParams(
                App.getInstance().getDisplayWidth(), App.getInstance().getDisplayWidth());
        viewPager.setLayoutParams(goodsImgPar);

        findViewById(R.id.btn_store).setOnClickListener(this);// 查看店铺
        findViewById(R.id.btn_contact).setOnClickListener(this); // 联系客服
        findViewById(R.id.bar_right1).setOnClickListener(this); // 分享
        this.findViewById(R.id.layout_prebook).setOnClickListener(this); // 立刻预定
        this.findViewById(R.id.iv_mansong_ad_bg).setOnClickListener(this); // 满减


        this.txtCollect = (ImageView) findViewById(R.id.txt_collect);
        this.txtCollect.setOnClickListener(this);


        // Called last, after every view and listener is set up, because the success callback
        // writes into those views.
        requestService();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_right1: // 分享
                showShare(true, null, false);
                break;
            case R.id.txt_collect: // 收藏
                if (details == null) {
                    doToast("商品不存在");
                    break;
                }
                // The favourite action counts the user as logged in when getLoginUserId is not the
                // empty string, while customer service and the cart check getLoginUser for null
                // instead.
                String loginUserId = getLoginUserId();
                if ("".equals(loginUserId)) {
                    doToast("请先登入");
                    break;
                }
                addCollect(details.getGoodsId());
                break;
            case R.id.choose: // 底部选择规格
                // When details is null this still calls mode 0, but chooseSpecification then shows
                // the "no product data" toast and returns at once. For pay type 4 the bottom
                // "choose" button opens the pre-order dialog with isBuy set to true.
                if (details == null || details.getGoodsPayType() != 4) {

                    chooseSpecification(0);
                } else {
                    isBuy = true;
                    chooseSpecification(2); // 定金预售选择框 左边显示定金 右边显示总价
                }
                break;
            case R.id.btn_store: // 查看店铺
                if (details == null) {
                    doToast("商品不存在");
                    break;
                }
                transfer(ActStoreDetails.class, details.getStoreId(), "storeId");
                break;
            case R.id.iv_mansong_ad_bg: // 满减广告点击
                showManSongDialog(); // 显示满减对话框
                break;
            case R.id.btn_contact: // 联系客服
                if (details == null) {
                    doToast("商品不存在");
                    break;
                }
                if (App.getInstance().getLoginUser() == null) {

                    transfer(ActLogin.class);
                    break;
                }
                // Null credentials from App become empty strings, so the emptiness test below
                // covers both the unset and the blank case.
                imMemberPass = getUnNullString(App.getInstance()
                        .getMemberIMPass(), "");
                imMemberNameCode = getUnNullString(App.getInstance()
                        .getMemberNameCode(), "");
                LogUtil.e("easecustomer", imMemberNameCode + "====="
                        + imMemberPass);
                // Only the name code decides whether the credentials must be fetched: a cached
                // name code with an empty password goes straight to jumpCustomer.
                if (TextUtils.isEmpty(imMemberNameCode)) {
                    ProgressUtil.show(this, "正在连接客服...");
                    VolleyUtils
                            .requestGetService(
                                    "https://www.mall.example/memberapi/memberIMDetail",
                                    new ResultListenerImpl(this) {
                                        @Override
                                        public void onSuccess(String response) {
                                            super.onSuccess(response);
                                            ProgressUtil.hide();
                                            // Whatever the result, the progress indicator has
                                            // already been hidden. A null parse result or an empty
                                            // list ends the callback with no message, and a result
                                            // other than 1 shows the server's msg.
                                            IMInfoVo vo = GsonUtil.deser(
                                                    response, IMInfoVo.class);
                                            if (vo == null) {

                                            } else if (1 == vo.getResult()) { // 正常返回结果
                                                if (vo.getList() == null
                                                        || vo.getList().size() <= 0) {

                                                    return;
                                                }
                                                // Only the first IM record is used. Its name code
                                                // and password replace the fields and are saved in
                                                // App, so the next contact tap skips this request
                                                // and logs in directly.
                                                imMemberNameCode = vo.getList()
                                                        .get(0)
                                                        .getMemberNameCode();
                                                imMemberPass = vo.getList()
                                                        .get(0)
                                                        .getMemberIMPass();

                                                App.getInstance()
                                                        .setMemberNameCode(
                                                                imMemberNameCode);
                                                App.getInstance()
                                                        .setMemberIMPass(
                                                                imMemberPass);
                                                jumpCustomer(imMemberNameCode,
                                                        imMemberPass);
                                            } else {
                                                UIUtil.doToast(vo.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError() {

                                            super.onError();
                                            // On a network error the progress indicator is hidden
                                            // and the user is asked to retry; the cached
                                            // credentials are left unchanged.
                                            ProgressUtil.hide();
                                            UIUtil.doToast("连接失败,请重试");
                                        }
                                    });

                    break;
                }
                // Reached only when a name code was already cached; the fetch branch calls
                // jumpCustomer itself from its success callback.
                jumpCustomer(imMemberNameCode, imMemberPass);

                break;
            case R.id.bar_right2: // 购物车
                // The cart screen needs a logged-in user; otherwise the login screen is opened
                // instead.
                if (App.getInstance().getLoginUser() != null) {

                    transfer(ActShoppCart.class);
                } else {

                    transfer(ActLogin.class);
                }
                break;
            case R.id.buy: // 立即购买
                // The buy and add-to-cart buttons both open mode 1 and differ only in isBuy, which
                // later decides what happens after the cart request succeeds.
                isBuy = true;
                chooseSpecification(1);
                break;
            case R.id.layout_add_shopcart_act_pro: // 加入购物车
                isBuy = false;
                chooseSpecification(1);
                break;
            case R.id.layout_prebook: // 立刻预定
                // Pre-order uses mode 2, which relabels the confirm text and makes the confirm
                // button send save type "2".
                isBuy = true;
                chooseSpecification(2);
                break;
        }
    }

    // 打开客服界面
    public void jumpCustomer(String imMemberNameCode, String imMemberPass) {
        EMChatManager.getInstance().login(imMemberNameCode, imMemberPass,
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(200);
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {

                    }

                    @Override
                    public void onError(int i, String s) {

                        handler.sendEmptyMessage(201);

                    }
                });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null)

            // 禁止ScrollView拦截触摸事件
            scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * 商品详情请求
     */
    private void requestService() {

        // Requests the product detail with the login user id and goodsId while a loading dialog is
        // shown. The whole success path sits in one try block, so any exception while parsing or
        // filling views ends in the "product data error" toast and a log line with goodsId,
        // leaving every view after the failing step unfilled.
        VolleyUtils.requestService("http://www.mall.example/goods/api/goodsdetail",
                URL.getGoodsDetails(getLoginUserId(), this.goodsId),
                new LoadingDialogResultListenerImpl(this, this.getResources()
                        .getString(R.string.loading)) {
                    @Override
                    public void onSuccess(final String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, response);

                        try {
                            final GoodsDetailsVo vo = GsonUtil.deser(response,
                                    GoodsDetailsVo.class);
                            if (vo == null) {
                                ActProductInfo.this
                                        .doToast(R.string.msg_wso_error);
                            } else if (vo.getResult() == 1
                                    && vo.getList() != null
                                    && vo.getList().size() > 0) {

                                // Only the first record of the result list is used, and only when
                                // result is 1 and the list is non-empty; other non-null results
                                // leave the screen as it is with no message.
                                details = vo.getList().get(0);
                                // 规格
                                if (null != details) {
                                    // Pay type 4 is the deposit/pre-sale kind. When specOpen is 1
                                    // the price text is the interval string (a price range across
                                    // variants) instead of a single price; the same rule is
                                    // applied to the deposit and the total in the pre-sale branch.
                                    if (details.getGoodsPayType() != 4) {
                                        if (1 == details.getSpecOpen()) {
                                            txtPrice.setText("￥"
                                                    + details
                                                    .getGoodsStorePriceInterval());
                                        } else {
                                            txtPrice.setText("￥"
                                                    + details.getGoodsStorePrice());
                                        }
                                    } else { // 商品付款类型为定金、期货

                                        // Pre-sale layout: the deposit and total labels and the
                                        // second price row are shown, the normal shop button bar
                                        // is hidden, and the pre-order bar is shown in its place.
                                        tvPriceLeft.setVisibility(View.VISIBLE);
                                        layoutPrice2.setVisibility(View.VISIBLE);
                                        findViewById(
                                                R.id.layout_doshop_act_gd)
                                                .setVisibility(View.GONE);

                                        layoutPrebookView
                                                .setVisibility(View.VISIBLE);
                                        tvPriceLeft.setText("订金");
                                        tvPrice2Left.setText("总价");
                                        // With no pre-sale end time the whole end-time row is
                                        // hidden rather than showing an empty value.
                                        if (details.getPrepareDownTime() != null) {
                                            tvEndTime.setText("预售截止于\n"
                                                    + details
                                                    .getPrepareDownTime());
                                        } else { // 预售结束时间为空
                                            findViewById(
                                                    R.id.layout_endtime)
                                                    .setVisibility(View.GONE);
                                        }

                                        if (1 == details.getSpecOpen()) {
                                            txtPrice.setText("￥"
                                                    + details
                                                    .getGoodsDepositPriceInterval());
                                            tvPrice2.setText("￥"
                                                    + details
                                                    .getGoodsStorePriceInterval());
                                        } else {
                                            txtPrice.setText("￥"
                                                    + details
                                                    .getGoodsDepositPrice());
                                            tvPrice2.setText("￥"
                                                    + details
                                                    .getGoodsStorePrice());
                                        }

                                    }

                                    // Any goodsShow value other than "1", including null, counts
                                    // as off the shelf: both purchase bars are hidden and the
                                    // status bar is shown, with its text changed to "pre-sale
                                    // ended" for pay type 4.
                                    if (!"1".equals(details.getGoodsShow())) {
                                        layoutPrebookView
                                                .setVisibility(View.GONE);
                                        findViewById(
                                                R.id.layout_doshop_act_gd)
                                                .setVisibility(View.GONE);
                                        findViewById(
                                                R.id.layout_underway_act_gd)
                                                .setVisibility(View.VISIBLE);
                                        // 如果是预定商品 且已经下架
                                        if (4 == details.getGoodsPayType()) {
                                            tv_underway.setText("预售已结束");
                                        }
                                    }
                                    // 满减活动
                                    if (details.getMansongVos() != null
                                            && details.getMansongVos()
                                            .size() > 0) {
                                        // Only the first promotion is summarised. An explanation
                                        // longer than 13 characters is cut to its first 10 plus
                                        // "...": 14 characters show 10 plus the dots, while
                                        // exactly 13 are shown whole.
                                        findViewById(
                                                R.id.layout_mansong_ad)
                                                .setVisibility(View.VISIBLE);

                                        tvManSongAd
                                                .setText(details
                                                        .getMansongVos()
                                                        .get(0)
                                                        .getMansongExplain()
                                                        .length() > 13 ? details
                                                        .getMansongVos()
                                                        .get(0)
                                                        .getMansongExplain()
                                                        .substring(0, 10)
                                                        + "..."
                                                        : details
                                                        .getMansongVos()
                                                        .get(0)
                                                        .getMansongExplain());
                                    }

                                    // The share link is the mobile product page for this goods id,
                                    // and the product name is the share text and comment.
                                    shareContent = details.getGoodsName();
                                    shareUrl = "http://www.mall.example/m/goods/goodsdetail?id="
                                            + details.getGoodsId();
                                    // Builds the browse-history record from the name, store price,
                                    // first gallery image and id, and saves it before the gallery
                                    // is loaded. If the BigDecimal conversion throws, the catch
                                    // below runs and nothing after this point is filled in.
                                    Goods goods = new Goods();
                                    goods.setGoodsName(details.getGoodsName());
                                    goods.setGoodsStorePrice(new BigDecimal(
                                            details.getGoodsStorePrice()));
                                    if (details.getGoodsCallyList() != null
                                            && details.getGoodsCallyList()
                                            .size() > 0) {
                                        goods.setGoodsImage(details
                                                .getGoodsCallyList()
                                                .get(0));
                                    }

                                    goods.setGoodsId(details.getGoodsId());
                                    LookHistoryListDao.saveMessage(goods);

                                    // 商品轮播图
                                    loadGoodsImage(details
                                            .getGoodsCallyList());

                                    // A null product name is shown as an empty string through
                                    // getUnNullString.
                                    txtGoodsName.setText(ActBase
                                            .getUnNullString(details
                                                    .getGoodsName(), ""));

                                    txtMerchant.setText(details.getStoreName()); // 商家名称
                                    tvShopShip.setText("由 " + details.getStoreName() + " 发货"); // 由 xxx 发货

                                    // The store logo path from the record is appended to the image
                                    // host, with the default drawable used by the loader options.
                                    ImageLoader.getInstance().displayImage(
                                            "http://image.mall.example"
                                                    + details.getStoreLabel(),
                                            imgStoreLogo,
                                            ImageLoaderUtil
                                                    .getOptionCustom(R.drawable.img_default));
                                    // An isFav of 1 shows the filled favourite icon; any other
                                    // value shows the empty one. Later favourite taps replace the
                                    // icon based on the server's reply.
                                    if (details.getIsFav() == 1) {// 收藏
                                        txtCollect
                                                .setImageResource(R.drawable.collected_white);
                                    } else {
                                        txtCollect
                                                .setImageResource(R.drawable.collect_white);
                                    }

                                    details.getEvaluateStore();

                                    // The product description comes from a server-rendered page in
                                    // the web view, addressed by goods id with isShow=0, not from
                                    // text in the detail record.
                                    wrapperContent
                                            .loadUrl("http://www.mall.example/m/goods/goodsIntroduce?goodsId="
                                                    + details.getGoodsId()
                                                    + "&isShow=0");

                                    // A transfer-fee flag of 1 means the seller pays shipping; any
                                    // other value is shown as buyer-paid.
                                    if (details.getGoodsTransfeeCharge() == 1) {
                                        txtExpress.setText("卖家承担运费");
                                    } else {
                                        txtExpress.setText("买家承担运费");
                                    }
                                    if (!"1"
                                            .equals(details.getGoodsShow())) {

                                    }
                                }
                            }
                        } catch (Exception e) {
                            doToast("商品数据异常");
                            LogUtil.e(TAG, "商品ID=" + goodsId + "********异常信息="
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onIOError() {
                        super.onIOError();
                        DialogUtil.confirmIosDialog(ActProductInfo.this,
                                "系统提示", "很抱歉，请求超时", "重试", "返回",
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
                    }

                    @Override
                    public void onError() {
                        super.onError();

                    }
                });
    }

    // One entry in the add-cart response; cartIds is passed to the order confirmation screen under
    // the "cartId" key when the user is buying now.
    class CarVO {
        public String cartIds;
    }

    /**
     * 商品图片展示
     */
    private void loadGoodsImage(List<String> dataList) {
        if (dataList != null && dataList.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataList.size(); i++) {
                View gView = getLayoutInflater().inflate(R.layout.view_dot, null);
                shareImageUrl = "http://image.mall.example" + dataList.get(i);
                if (i == 0) {
                    ((ImageView) gView.findViewById(R.id.v_dot)).setImageResource(R.drawable.dot_selected);
                }
            }
            myAdapter.setData(dataList);
            proslayout.setProSize(dataList.size());
            viewPager.setAdapter(myAdapter);
            // The listener only moves the indicator to the selected page; starting at page 0 keeps
            // the pager and the first dot in step.
            viewPager.addOnPageChangeListener(new MyPageChangeListener());
            viewPager.setCurrentItem(0, true);
        } else {
            // INVISIBLE rather than GONE, so the square space sized in initView stays reserved
            // when there are no images.
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 添加收藏
     */
    private void addCollect(String goodsId) {
        VolleyUtils.requestService(
                "http://www.mall.example/storeapi/storecollection", URL
                        .getStoreCollect("1", goodsId, getLoginUserId(), ""),
                new LoadingDialogResultListenerImpl(this, this.getResources()
                        .getString(R.string.waiting)) {

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        CollectVo vo = GsonUtil.deser(response,
                                CollectVo.class);
                        if (vo == null) {
                            ActProductInfo.this
                                    .doToast(R.string.msg_wso_error);
                        } else {
                            ActProductInfo.this.doToast(vo.getMsg());
                            if (vo.isfav == 1) {// 收藏
                                txtCollect
                                        .setImageResource(R.drawable.collected_white);
                            } else {
                                txtCollect
                                        .setImageResource(R.drawable.collect_white);
                            }
                        }
                    }
                });

    }

    /**
     * 页面切换时更新小圆点
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            proslayout.setCurrentPro(arg0);
        }
    }

    /**
     * 规格选择
     */
    private String[] goodsSpecId;
    // Both arrays have one slot per spec name, indexed in the key order of specName's keySet, and
    // are reallocated each time the dialog opens. goodsSpecId holds the chosen value ids, which
    // are joined to find the matching variant; selectedSpecs holds the value names shown in the
    // "selected" text.
    private String[] selectedSpecs;

    // Response wrapper for the IM credential request; only the first MemberIMInfo in its list is
    // used.
    class IMInfoVo extends ResultVo<MemberIMInfo> {

    }

    /**
     * 商品详情返回结果
     */
    class GoodsDetailsVo extends ResultVo<GoodsDetails> {

    }

    /**
     * 0选择规格 1购买 2预定
     *
     * @param isChoose
     */
    private void chooseSpecification(final int isChoose) {
        if (details == null) {
            doToast("无商品数据");
            return;
        }
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, since window features cannot be
        // requested after content is added; the content is set only after the dialog is shown.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_purchase);
        window.setBackgroundDrawableResource(R.drawable.img_transparency);
        layoutSpec = (LinearLayout) dialog.findViewById(R.id.layout_spec); // 规格属性的根布局
        choicePrice = (TextView) dialog.findViewById(R.id.choice_price);
        tvSelected = (TextView) dialog.findViewById(R.id.tv_selected_act_gd);

        // The store price is the starting value; it is replaced below only if the default
        // selection of first values matches a variant.
        choicePrice.setText("￥" + details.getGoodsStorePrice() + "");

        if (isChoose == 0) {

            dialog.findViewById(R.id.layout_confirm_act_gd).setVisibility(
                    View.GONE);
            dialog.findViewById(R.id.layout_bottom_act_gd).setVisibility(
                    View.VISIBLE);
        } else if (isChoose == 1) {

            dialog.findViewById(R.id.layout_confirm_act_gd).setVisibility(
                    View.VISIBLE);
            dialog.findViewById(R.id.layout_bottom_act_gd).setVisibility(
                    View.GONE);
        } else if (isChoose == 2) { // 立刻预定

            dialog.findViewById(R.id.layout_confirm_act_gd).setVisibility(
                    View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_prebook_act_gd)).setText("立即预定");
            dialog.findViewById(R.id.layout_bottom_act_gd).setVisibility(
                    View.GONE);
        }
        imgDialog = (ImageView) dialog.findViewById(R.id.img_dialog); // 规格弹出框显示的商品图片
        txtInventory = (TextView) dialog.findViewById(R.id.txt_inventory); // 剩余库存数

        // The stock starts as the whole product's stock, which is what the plus button and the
        // confirm checks use when there are no specs or no variant matches.
        txtInventory.setText("当前库存：" + details.getGoodsTotalStorage() + "件");
        goodsTotalStorage = details.getGoodsTotalStorage();
        etxtNumber = (EditText) dialog.findViewById(R.id.etxt_number);

        etxtNumber.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.promptNumIosDialog(ActProductInfo.this, "请输入数量",
                        "", "1", 4, new DialogUtil.DialogSelectListener() {

                            @Override
                            public void yes(String editTextContent) {
                                // Clamps the typed quantity into range once stock is positive.
                                // With stock 5, typing 8 sets 5 and typing 0 sets 1. With stock 0
                                // or less, only a toast is shown and the field keeps its old
                                // value.
                                int num = Integer.parseInt(editTextContent);
                                int total = Integer
                                        .parseInt(goodsTotalStorage);
                                if (total <= 0) {
                                    UIUtil
                                            .doToast("该规格商品已无库存");

                                } else {
                                    if (num > total) {
                                        num = total;
                                    } else if (num < 1) {
                                        num = 1;
                                    }
                                    etxtNumber.setText(String
                                            .valueOf(num));
                                }

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void no() {

                            }
                        });
            }
        });
        // The dialog thumbnail is the first gallery image; with no gallery the image view keeps
        // whatever the layout gives it.
        if (details.getGoodsCallyList() != null
                && details.getGoodsCallyList().size() > 0) {

            ImageLoader.getInstance().displayImage(
                    "http://image.mall.example"
                            + details.getGoodsCallyList().get(0),
                    imgDialog,
                    ImageLoaderUtil
                            .getOptionCustom(R.drawable.img_default));
        }

        // specName maps a spec key to its display name and getGoodsSpecValueAll maps the same key
        // to that spec's values, so one key links the label, the values and the radio group tag.
        HashMap<String, String> map = details.getSpecName(); // 规格名集合
        HashMap<String, List<GoodsSpec>> specHashMap = details
                .getGoodsSpecValueAll(); // 规格值集合
        if (map == null) {

        } else {
            tvSelected.setVisibility(View.VISIBLE);
            goodsSpecId = new String[map.size()];
            selectedSpecs = new String[map.size()];
            // The key order comes from the HashMap's keySet and is used for the array slots, the
            // joined id string and the groups, so the server's variant id strings must list ids in
            // this same order to match.
            Object[] key_arr = map.keySet().toArray();
            if (specHashMap != null) {
                String specIds = "";
                String specNames = "";
                // Preselects the first value of each spec as the default. Keys whose value list is
                // null or empty keep a null slot.
                for (int i = 0; i < key_arr.length; i++) {
                    List<GoodsSpec> specList = specHashMap.get(key_arr[i]); // 得到当前key_arr的规格值
                    if (specList == null || specList.size() <= 0) {
                        continue;
                    }
                    goodsSpecId[i] = specList.get(0).getSpValueId();
                    selectedSpecs[i] = specList.get(0).getSpValueName();
                }
                // Joins the ids with commas and then drops the trailing comma: ids 12 and 30 give
                // "12,30," and then "12,30". The names join as "\"Red\" \"XL\" " for the selected
                // text.
                for (String specId : goodsSpecId) {
                    specIds = specIds + specId + ",";
                }
                for (String specName : selectedSpecs) {
                    specNames = specNames + "\"" + specName + "\" ";
                }
                if (specIds.length() > 0) {
                    specIds = specIds.substring(0, specIds.length() - 1);
                }
                // 设置当前商品默认数据
                if (details.getGoodsSpec() != null) {
                // The first variant whose id string equals the joined ids sets the price and the
                // stock; if none matches, the store price and total stock set above remain.
                for (GoodsSpecVo vo : details.getGoodsSpec()) {
                    if (specIds.equals(vo.getSpecValueIdStr())) {
                        choicePrice.setText("￥" + vo.getSpecGoodsPrice());
                        goodsTotalStorage = vo.getSpecGoodsStorage();
                        txtInventory.setText("当前库存" + goodsTotalStorage + "件");
                        break;
                    }
                }
                }
                tvSelected.setText("已选择：" + specNames);
            }

            // pos is copied into a final local so each group's listener writes into its own slot
            // of the shared arrays.
            for (int i = 0; i < key_arr.length; i++) {
                final int pos = i;
                if (specHashMap != null) {
                    final List<GoodsSpec> specList = specHashMap
                            .get(key_arr[i]);
                    View view = getLayoutInflater().inflate(
                            R.layout.goods_spec_layout, null);
                    MultiLineRadioGroup group = (MultiLineRadioGroup) view
                            .findViewById(R.id.spec);
                    // The tag "group_" plus the spec key lets addShopCar find this group later
                    // with findViewWithTag.
                    group.setTag("group_" + key_arr[i]);
                    TextView txtName = (TextView) view
                            .findViewById(R.id.txt_name); // 规格类型
                    txtName
                            .setText(getUnNullString(map.get(key_arr[i]), ""));

                    List<String> list = new ArrayList<String>();
                    if (specList == null || specList.size() <= 0) {

                    } else {
                        for (GoodsSpec spec : specList) { // 循环某个规格类型的值集合
                            list.add(spec.getSpValueName());
                        }
                        goodsSpecId[i] = specList.get(0)
                                .getSpValueId();
                        selectedSpecs[i] = specList.get(0)
                                .getSpValueName();
                        // Value names are added in specList order, so a radio position equals the
                        // index into specList that the listener and addShopCar use.
                        group.addAll(list);
                    }
                    group
                            .setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
                                @Override
                                public void onItemChecked(
                                        MultiLineRadioGroup group,
                                        int position, boolean checked) {
                                    // Uncheck events are ignored; only the newly checked position
                                    // updates the selection.
                                    if (!checked) {
                                        return;
                                    }
                                    String specIds = "";
                                    String specNames = "";
                                    goodsSpecId[pos] = specList.get(position)
                                            .getSpValueId();
                                    selectedSpecs[pos] = specList.get(position)
                                            .getSpValueName();
                                    for (String id : goodsSpecId) {
                                        specIds = specIds + id + ",";
                                    }
                                    for (String name : selectedSpecs) {
                                        specNames = specNames + "\"" + name + "\" ";
                                    }
                                    // goodsSpecId has one slot per spec name and this group
                                    // exists, so specIds holds at least one comma and cutting the
                                    // last character never goes below zero.
                                    specIds = specIds.substring(0, specIds.length() - 1);
                                    if (details.getGoodsSpec() == null) {
                                        return;
                                    }
                                    // Same lookup as the default selection: the first variant with
                                    // an equal id string sets price, stock text and
                                    // goodsTotalStorage. If no variant matches, the previous price
                                    // and stock stay as they were.
                                    for (GoodsSpecVo vo : details.getGoodsSpec()) {
                                        if (specIds.equals(vo
                                                .getSpecValueIdStr())) {
                                            choicePrice
                                                    .setText("￥"
                                                            + vo.getSpecGoodsPrice());
                                            txtInventory.setText(""
                                                    + String.format("当前库存%s件",
                                                    vo.getSpecGoodsStorage()));
                                            goodsTotalStorage = vo
                                                    .getSpecGoodsStorage();
                                            break;
                                        }
                                    }
                                    tvSelected
                                            .setText("已选择：" + specNames);
                                }
                            });
                    // Checks the first value, matching the defaults already written into
                    // goodsSpecId and selectedSpecs for this slot.
                    group.setItemChecked(0);
                    layoutSpec.addView(view);
                }
            }
        }
        // 数量加减事件
        dialog.findViewById(R.id.img_sub).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The minus button treats the field with "1" as the getUnNullString
                        // fallback and only decrements while the value is above 1, so the quantity
                        // never goes below 1.
                        int c = Integer
                                .parseInt(ActBase
                                        .getUnNullString(
                                                getStringByUI(etxtNumber),
                                                "1"));
                        if (c > 1) {
                            etxtNumber.setText(c - 1 + "");
                        }
                    }
                });
        dialog.findViewById(R.id.img_add).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int c = Integer
                                .parseInt(ActBase
                                        .getUnNullString(
                                                getStringByUI(etxtNumber),
                                                "0"));
                        // The plus button only increments while the quantity is below the current
                        // stock: with stock 3 and quantity 3 nothing changes.
                        int goodsTotalS = Integer
                                .parseInt(goodsTotalStorage);
                        if (c < goodsTotalS) {
                            etxtNumber.setText(c + 1 + "");
                        }
                    }
                });
        dialog.findViewById(R.id.iv_closedlg_act_gd).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });
        // 底部点击事件：加入购物车、立即购买
        dialog.findViewById(R.id.layout_confirm_act_gd).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Both branches run the same checks in order: product present, on shelf,
                        // stock not "0", quantity within stock, user logged in. A failed check
                        // leaves the dialog open; only a sent request dismisses it. The buy branch
                        // sends save type "2" for mode 2 and "1" otherwise, and the cart branch
                        // sends "0".
                        if (isBuy) {
                            if (details == null) {
                                doToast("商品不存在");
                            } else if (!"1".equals(details.getGoodsShow())) {
                                doToast("该商品已下架");
                            } else if ("0".equals(goodsTotalStorage)) {
                                doToast("该商品已无库存");
                            } else if (Integer
                                    .parseInt(ActBase
                                            .getUnNullString(
                                                    getStringByUI(etxtNumber),
                                                    "0")) > Integer
                                    .parseInt(goodsTotalStorage)) {
                                UIUtil.doToast("该规格商品的库存不足");
                                return;
                            } else {
                                // Without a logged-in user the login screen opens and the dialog
                                // stays open, so the selection is still there when the user comes
                                // back.
                                if (getLoginUser() == null) { // 未登录
                                    transfer(ActLogin.class);
                                } else {
                                    if (2 == isChoose) { // 预定
                                        addShopCar("2");
                                    } else {
                                        addShopCar("1"); // 1购买
                                    }
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            if (details == null) {
                                doToast("商品不存在");
                            } else if (!"1"
                                    .equals(details.getGoodsShow())) {
                                doToast("该商品已下架");
                            } else if ("0".equals(goodsTotalStorage)) {
                                doToast("该商品已无库存");
                            } else if (Integer
                                    .parseInt(ActBase
                                            .getUnNullString(
                                                    getStringByUI(etxtNumber),
                                                    "0")) > Integer
                                    .parseInt(goodsTotalStorage)) {
                                UIUtil.doToast("该规格商品的库存不足");
                                return;
                            } else {
                                if (getLoginUser() == null) {
                                    transfer(ActLogin.class);
                                } else {
                                    addShopCar("0");
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
        // The bottom-bar buy button sets isBuy to true itself before sending save type "1", so
        // success goes to order confirmation however the dialog was opened.
        dialog.findViewById(R.id.btn_buy).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (details == null) {
                            doToast("商品不存在");
                        } else if (!"1".equals(details.getGoodsShow())) {
                            doToast("该商品已下架");
                        } else if ("0".equals(goodsTotalStorage)) {
                            doToast("该商品已无库存");
                        } else if (Integer.parseInt(ActBase
                                .getUnNullString(
                                        getStringByUI(etxtNumber),
                                        "0")) > Integer
                                .parseInt(goodsTotalStorage)) {
                            UIUtil.doToast("该规格商品的库存不足");
                            return;
                        } else {
                            if (getLoginUser() == null) {
                                transfer(ActLogin.class);
                            } else {
                                isBuy = true;
                                addShopCar("1");
                                dialog.dismiss();
                            }
                        }
                    }
                });

        // The bottom-bar add button clears isBuy before sending save type "0", so success only
        // shows the added-to-cart toast.
        dialog.findViewById(R.id.btn_add).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (details == null) {
                            doToast("商品不存在");
                        } else if (!"1".equals(details.getGoodsShow())) {
                            doToast("该商品已下架");
                        } else if ("0".equals(goodsTotalStorage)) {
                            doToast("该商品已无库存");
                        } else if (Integer
                                .parseInt(ActBase
                                        .getUnNullString(
                                                getStringByUI(etxtNumber),
                                                "0")) > Integer
                                .parseInt(goodsTotalStorage)) {
                            UIUtil.doToast("该规格商品的库存不足");
                            return;
                        } else {
                            if (getLoginUser() == null) {
                                transfer(ActLogin.class);
                            } else {
                                isBuy = false;
                                addShopCar("0");
                                dialog.dismiss();
                            }
                        }
                    }
                });
        // Docks the dialog at the bottom at full width with no padding; the white background set
        // here replaces the transparent one set earlier.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.white);
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }


    /**
     * 获取已选商品规格，添加购物车
     */
    private void addShopCar(String savetype) {
        if (details == null) {
            doToast("商品不存在");
            return;
        }
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = details.getSpecName(); // 规格名集合
        if (map != null) {
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it
                    .hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                MultiLineRadioGroup group = (MultiLineRadioGroup) layoutSpec
                        .findViewWithTag("group_" + entry.getKey());
                // A spec with no group in the dialog (when the value map was null) is skipped, so
                // it adds nothing to the spec string.
                if (group == null) {
                    continue;
                }
                if (group.getCheckedItems() == null
                        || group.getCheckedItems().length == 0) {
                    doToast("请选择" + entry.getValue());
                    return;
                }
                HashMap<String, List<GoodsSpec>> spec = details
                        .getGoodsSpecValueAll();
                for (int i : group.getCheckedItems()) {
                    System.out.println("i======" + i);
                    if (spec != null) {
                        List<GoodsSpec> specList = spec.get(entry
                                .getKey());
                        if (spec != null && specList != null
                                && specList.size() > 0) {
                            GoodsSpec gs = specList.get(i);
                            sb.append(gs.getSpValueId() + ",");
                        }
                    }
                }
            }
        }
        // With no specs the spec parameter is sent as an empty string; otherwise the trailing
        // comma is removed, as in "12,30," becoming "12,30".
        String result = "";
        if (sb.length() > 0) {
            result = sb.substring(0, sb.length() - 1);
            System.out.println("result：" + result);
        }

        addShopCar(details.getGoodsId() + "", result, savetype);
    }

    /**
     * 添加购物车
     */
    private void addShopCar(String goodsId, String goodsSpec, String savetype) {
        VolleyUtils.requestService("http://www.mall.example/cartapi/addCart",
                URL.getAddCart(goodsId, goodsSpec,
                        getStringByUI(etxtNumber), savetype), new ResultListenerImpl(
                this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("add_car_response", response);
                AddShopCarVO vo = GsonUtil.deser(response,
                        AddShopCarVO.class);
                if (vo == null) {
                    ActBase
                            .doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // 立即购买跳转确认订单，否则提示已加入购物车
                    if (isBuy) {
                        if (vo.getList() == null || vo.getList().size() <= 0) {
                            doToast("购买失败，请重试");
                            return;
                        }
                        CarVO carVO = vo.getList().get(0);
                        transfer(ActConfirmOrder.class, carVO.cartIds, "cartId");
                    } else {
                        doToast("商品已添加到购物车");
                    }
                } else {
                    ActBase.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();

            }
        });
    }

    // Response wrapper for the add-cart request; its list holds the created cart entry ids.
    class AddShopCarVO extends ResultVo<CarVO> {

    }

    /**
     * 收藏
     */
    class CollectVo extends ResultVo<Object> {
        public int isfav;
    }

    /**
     * 一键分享
     */
    private void showShare(boolean silent, String platform, boolean captureView) {
        final OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle(shareTitle);
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(shareContent + " " + shareUrl);

        // 本地图片路径
        oks.setImagePath("");
        // 网络图片路径
        oks.setImageUrl(shareImageUrl);
        // 链接
        oks.setUrl(shareUrl);
        // 本地文件路径
        oks.setFilePath("");
        // 评论
        oks.setComment(shareContent);
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl(shareUrl);

        // 社区名称
        oks.setVenueName(getString(R.string.app_name));
        // 社区描述
        oks.setVenueDescription("");

        // 是否直接分享（true则直接分享）
        oks.setSilent(silent);
        oks.setTheme(OnekeyShareTheme.CLASSIC); //设置九宫布局
        // 指定分享平台
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 授权时不使用SSO
        oks.disableSSOWhenAuthorize();
        oks.show(this);
    }

    // Shows every promotion of the product in a bottom dialog, using the same window setup as the
    // spec dialog. The list comes straight from details, so the adapter sees the promotions from
    // the latest detail response.
    protected void showManSongDialog() {

        final Dialog dialog = new Dialog(ActProductInfo.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.mansong_pop);
        ((TextView) dialog.findViewById(R.id.tv_pop_store_name)).setText("商品活动");
        window.setBackgroundDrawableResource(R.drawable.img_transparency);

        final ListView lvManSong = (ListView) dialog.findViewById(R.id.lv_mansong_pop);

        // The adapter holds this list as it is; getCount and getView read it on every call.
        GoodsManSongAdapter adapter = new GoodsManSongAdapter(ActProductInfo.this, details.getMansongVos());
        lvManSong.setAdapter(adapter);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel_pop);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.white);
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    // Renders one promotion per row, building its description text from the limit and reward
    // fields instead of using a preformatted string.
    class GoodsManSongAdapter extends BaseAdapter {

        ViewHolder holder;
        LayoutInflater inflater;
        List<ManSongVo> datas;

        public GoodsManSongAdapter(Context context, List<ManSongVo> datas) {

            inflater = LayoutInflater.from(context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ManSongVo getItem(int arg0) {
            return datas.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            // A new holder is made on every call; for a recycled row it is replaced at once by the
            // holder stored in the view's tag.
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
            // The row's text block is always shown, and the raw explanation goes into tvName1
            // while tvManSongExplain gets the built text below.
            convertView.findViewById(R.id.layout_tv_item_mansong).setVisibility(View.VISIBLE);
            LogUtil.e("explain", datas.get(position).getMansongExplain());
            holder.tvName1.setText(datas.get(position).getMansongExplain());
            String explain = "";

            // Limit type 0 is a piece count, cast to int so it shows with no decimals; any other
            // type is a money amount shown as the number is. Example: type 1 with 100 and reward
            // type 1 with 20 reads "orders over 100 yuan, minus 20 yuan".
            if (datas.get(position).getManLimitType() == 0) { // 满xx.x件

                explain = explain + "单笔订单优惠商品 满" + (int) datas.get(position).getManLimitNum() + "件";
            } else { // 满xx.x元

                explain = explain + "单笔订单优惠商品 满" + datas.get(position).getManLimitNum() + "元";
            }

            if (datas.get(position).getSongLimitType() == 0) { // 打xx折

                // Reward type 0 is a discount: the rate times 10 is cast to int, so 0.8 is shown
                // as "8折"; any other type subtracts the amount in yuan.
                explain = explain + "打" + (int) (datas.get(position).getSongLimitNum() * 10.0) + "折";
            } else { // 减xx.x元

                explain = explain + "减" + datas.get(position).getSongLimitNum() + "元";
            }
            // Free shipping and a gift name, when present, are appended after a comma in that
            // order.
            if (datas.get(position).getIsFreeShipping() == 1) { // 包邮

                explain = explain + ",  包邮";
            }
            if (!TextUtils.isEmpty(datas.get(position).getSongGiftName())) { // 送xxx

                explain = explain + ",  送" + datas.get(position).getSongGiftName();
            }

            holder.tvManSongExplain.setText(explain);

            // Only the first 10 characters of the start and end time strings are shown, i.e. the
            // date part of the usual "yyyy-MM-dd HH:mm:ss" form.
            holder.tvTime.setText("活动日期：" + datas.get(position).getStartTimeStr().substring(0, 10) + "至" + datas.get(position).getEndTimeStr().substring(0, 10));

            // The activity-name label and status icon from the shared row layout are hidden in
            // this dialog.
            holder.tvName.setVisibility(View.GONE);
            holder.ivStatus.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Caches the row's views in the convertView tag so a recycled row does not repeat the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView tvName, // 商品活动
                    tvName1, // 满减广告
                    tvTime, // 活动时间
                    tvManSongExplain; // 满减优惠介绍
            ImageView ivStatus;

        }
    }
}
