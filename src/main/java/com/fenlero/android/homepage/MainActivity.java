/*
 * Hosts the main screen: a bottom bar switches between home, activity, ticket, store and
 * shopping-cart fragments that share one frame container, while a horizontal tab strip drives a
 * ViewPager of pages built from a menu list fetched from the server. initUI wires the views and
 * then starts network requests for the menu list, an app version check (which chains into a
 * once-a-day pop-up ad and a coupon pop-up) and badge data that is compared with the last-seen
 * record in preferences. Bottom-tab state lives in index and selectionIndex, strip highlight state
 * in currentTabIndex and lastView, and classiyfListVos, homeFragments and the strip views share
 * the same position numbering. skip() turns jump requests from ads, the coupon dialog and local
 * broadcasts into activities, bottom-tab switches or strip page changes.
 */
package com.fenlero.android.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.activiti.ActivityFragmentV3;
import com.fenlero.android.activiti.ActivityNewFragment;
import com.fenlero.android.adapter.MainTopMeunAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.UserCenterActivity;
import com.fenlero.android.search.SearchActivity;
import com.fenlero.android.search.SearchFragment;
import com.fenlero.android.service.UpdateService;
import com.fenlero.android.shopcar.ShopCarFragment;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.CarCountVO;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.entity.HomeUiUpdata;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SlideMenuVo;
import com.fenlero.entity.UpApkDataVo;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.PreferenceUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyHorizontalScrollView;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * App主界面 包含 首页 门票 活动 购物车
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActBase implements View.OnClickListener {
    /**
     * Log tag passed to LogUtil in the request callbacks and in changeTag.
     */
    private String TAG = "MainActivity";
    /**
     * Action that UIUpdateReceiver is registered for; a broadcast with this action and the extra
     * "updateMsg" set to "updateUI" reloads the avatar through refreshUI.
     */
    public static final String UI_UPDATE_COMMON = "com.fenlero.action.UIUpdate";
    /**
     * 接收广播传过来的 信息 判断点击的是哪栏
     **/
    public static String SWITCHOVER_BAR = "SWITCHOVER_BAR";
    /**
     * Preference key for the last-seen badge record (a HomeUiUpdata) that UiUpdata compares
     * against and the activity and ticket branches of setTabSelection write back.
     */
    private static String HOME_UI_UPDATA = "HOME_UI_UPDATA";
    /**
     * Pager adapter over homeFragments, created in intiView only after the menu list has arrived.
     */
    private MyAdapter viewPageAdapter;
    /**
     * Menu items for the tab strip, appended in getClassify; item i describes strip view i and
     * homeFragments entry i, so the three must stay aligned.
     */
    private List<SlideMenuVo> classiyfListVos = new ArrayList<SlideMenuVo>();
    private PushAgent mPushAgent;
    /**
     * Static, so it is shared by every instance of this activity; initUI replaces it with a new
     * empty list and MyAdapter reads it for its count and pages.
     */
    private static List<Fragment> homeFragments;
    private MainTopMeunAdapter tabAdapter;
    /**
     * Set in initUI to the most recently initialised instance of this activity.
     */
    public static MainActivity INSTANCE;
    /**
     * Badge record last saved as seen; it is null when nothing has been saved yet, which UiUpdata
     * treats as both badges unseen.
     */
    private HomeUiUpdata homeUiUpdata;
    /**
     * Badge data from the latest successful badge request; it stays null until that request
     * succeeds, and the tab switches only persist it when it is non-null.
     */
    private HomeUiUpdata thisHomeUiUpdata;
    /**
     * 控制主页联动ViewPage
     **/
    private ViewPager homeViewpage;
    /**
     * Tab strip shown above the content; setTabSelection makes it visible only for bottom tab 0.
     */
    protected MyHorizontalScrollView scrollView;
    /**
     * Holds the bottom-tab fragments; it is hidden whenever the strip pager is shown, and the
     * reverse.
     */
    private FrameLayout frameContainer;

    /**
     * Layout supplied to the base class, which inflates it before initUI looks up the views below.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_main;
    }

    /**
     * Only delegates, so fragment state is still saved by the framework; that is why
     * setTabSelection first looks fragments up by tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 顶部导航栏按钮
     * me的头像
     **/
    private ImageView imgHome, imgActivty, imgTicket, imgAllStore, imgMe, imgHeadPortrait, imgSearch, imgHeadSearch;
    /**
     * 顶部导航栏 导航栏 text菜单
     **/
    private TextView homeHeaderText,/**头部导航栏*/
            txtTickeRedHint,/**门票标签的红点*/
            txtActivityRedHint,/**活动标签的红点*/
            txtNumber;// 购物车中的总数;
    /** 头部栏目 */
    private View mTitleLine;
    /**
     * fragment
     **/
    private FragmentManager fragmentManager;
    /**
     * Cached fragment references; after the activity is recreated they start out null while the
     * FragmentManager may still hold the old instances under their tags.
     */
    private MainFragment productFragment;// 首页
    private ActivityFragmentV3 activityFragmentV3;// 活动
    private TicketFragment ticketFragment;// 门票
    private AllStoreFragment allStoreFragment;// 全部商家
    private ShopCarFragment shopCarFragment;// 购物车
    private ProClassifyFragment ProClaFr;// 全部分类
    private SearchFragment searchFragment;// 搜索
    private ActivityNewFragment activityNewFragment;// 活动

    /**
     * Filter and receiver for UI_UPDATE_COMMON, registered in registerReceiver and unregistered in
     * onDestroy.
     */
    private IntentFilter mUIUpdateFilter;//UI更新广播
    private UIUpdateReceiver mUIUpdateReceiver;//UI更新接收器
    /**
     * index is the bottom tab last chosen (0 home, 1 activity, 2 ticket, 3 store, 4 cart);
     * selectionIndex is the tab whose icon is currently highlighted, so clearState must run before
     * it is updated; currentTabIndex is the highlighted strip position, or -1 when none is
     * highlighted.
     */
    private int index, currentTabIndex = 0, selectionIndex = 0;
    /**
     * 页面变化
     **/
    private SwitchoverBarBroad switchoverBarBroad;

    /**
     * True for two seconds after the first back press on the home tab; a second press within that
     * window exits.
     */
    private boolean isExit = false;
    /**
     * Created on the thread that builds the activity, so messages are handled there; any message
     * clears isExit, and exit() schedules one after 2000 ms.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * 上次点击标签的view
     **/
    View lastView;

    /**
     * The order matters: views are looked up before any request starts because the callbacks write
     * to them, and the saved badge record is read before UiUpdata so its callback has something to
     * compare with. The push agent is started and the update agent is allowed to check on any
     * network, not only Wi-Fi.
     */
    @Override
    protected void initUI() {
        super.initUI();
        // Published before any request is sent, so code that reaches the activity through INSTANCE
        // sees this instance.
        INSTANCE = this;
        fragmentManager = getSupportFragmentManager();
        classiyfListVos = new ArrayList<SlideMenuVo>();
        // A new list each time; the old pager pages are not reused, and intiView fills this list
        // once the menu arrives.
        homeFragments = new ArrayList<Fragment>();
        homeViewpage = (ViewPager) findViewById(R.id.home_viewpage);
        scrollView = (MyHorizontalScrollView) findViewById(R.id.horScrTab);
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);
        scrollView.loadAllView(true);
        findViewById(R.id.home_layout).setOnClickListener(this);
        findViewById(R.id.activity_layout).setOnClickListener(this);
        findViewById(R.id.ticket_layout).setOnClickListener(this);
        findViewById(R.id.secrch_layout).setOnClickListener(this);
        findViewById(R.id.me_layout).setOnClickListener(this);
        findViewById(R.id.all_store_layout).setOnClickListener(this);
        findViewById(R.id.img_head_portrait).setOnClickListener(this);
        imgHeadSearch = (ImageView) findViewById(R.id.img_head_search);
        imgHeadSearch.setOnClickListener(this);
        mTitleLine = findViewById(R.id.home_header_layout);
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgActivty = (ImageView) findViewById(R.id.img_activity);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgTicket = (ImageView) findViewById(R.id.img_ticket);
        imgHeadPortrait = (ImageView) findViewById(R.id.img_head_portrait);
        homeHeaderText = (TextView) findViewById(R.id.home_header_text);
        imgAllStore = (ImageView) findViewById(R.id.img_all_store);
        imgMe = (ImageView) findViewById(R.id.img_me);
        txtTickeRedHint = (TextView) findViewById(R.id.txt_ticket_red_hint);
        txtActivityRedHint = (TextView) findViewById(R.id.txt_activity_red_hint);
        txtNumber = (TextView) findViewById(R.id.txt_number);
        // 获取更新页面的记录
        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA, HomeUiUpdata.class);
        // Asynchronous; until it succeeds the strip and pager have no items and classiyfListVos is
        // empty.
        getClassify();
        // 检查更新
        upDataApk();
        // 获取最新更新的页面
        UiUpdata();
        // 注册广播接受者
        registerReceiver();
        // Push registration starts here; the push agent reports the app start once per initUI.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Sets the avatar for the current login state; the same call runs again when
        // UIUpdateReceiver gets an update broadcast.
        refreshUI();

    }

    /**
     * 获取剪贴板上的文本
     **/
    public void chechClipboardInfo() {
        // Reads the text of the first clip item; String.valueOf turns null text into "null", which
        // does not match the fixed goods id compared below.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 粘贴板上有文本
        ClipData clipData = cm.getPrimaryClip();
        // A null clip or a clip with zero items leaves the screen untouched.
        if (clipData != null && clipData.getItemCount() != 0) {
            final String goodsId = String.valueOf(clipData.getItemAt(0).getText());
            LogUtil.e("goods_id", goodsId);
            // Only this one fixed value triggers the prompt; any other clipboard text is ignored
            // and left on the clipboard.
            if ("36000".equals(goodsId)) {
                DialogUtil.confirmIosDialog(MainActivity.this, "温馨提示", "是否去参团？",
                        "是", "否", new DialogUtil.DialogSelectListener() {
                    @Override
                    public void no() {
                        // Both answers clear the clipboard, so the same text does not prompt
                        // again; dismissing the dialog by other means clears nothing.
                        clearClipBoard();

                    }

                    public void onDismiss() {
                    }

                    public void yes(String editTextContent) {
                        //去产品详情
                        transfer(ActProductInfo.class, goodsId, "goodsId");
                        clearClipBoard();
                    }
                });
            }
        }
    }

    /**
     * Replaces the clip with an empty plain-text item labelled "goodsid"; chechClipboardInfo then
     * sees one item whose text is "", which does not match its fixed id.
     */
    public void clearClipBoard() {
        // 系统全局粘贴板
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("goodsid", ""));
    }

    /**
     * Absolute http or https avatar paths are loaded as they are, and any other path is appended
     * to the image host; a logged-in user with a null path leaves the current image. When logged
     * out, a fixed drawable URI is shown with no placeholder image.
     */
    public void refreshUI() {
        if (App.getInstance().getLoginUser() != null) {
            String headPath = App.getInstance().getLoginUser().getMemberAvatar();
            if (headPath != null) {
                if (headPath.startsWith("http://") || headPath.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(headPath,
                            imgHeadPortrait,
                            ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                } else {
                    ImageLoader.getInstance().displayImage("http://image.shop.example" + headPath,
                            imgHeadPortrait,
                            ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                }
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837948",
                    imgHeadPortrait,
                    ImageLoaderUtil.getCircleOption(0));
        }
    }


    /**
     * Each bottom-tab case first resets the old icon through clearState and then highlights its
     * own. The avatar and header-search cases open another screen and leave index unchanged, so
     * the shared tail re-applies the current tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                clearState();
                index = 0;
                imgHome.setImageResource(R.drawable.home_icon_down);
                break;

            case R.id.activity_layout:
                clearState();
                index = 1;
                imgActivty.setImageResource(R.drawable.footer_nav2_1);
                break;

            case R.id.ticket_layout:
                clearState();
                index = 2;
                imgTicket.setImageResource(R.drawable.footer_nav3_1);
                break;

            case R.id.all_store_layout:
                clearState();
                index = 3;
                imgAllStore.setImageResource(R.drawable.footer_nav5_1);
                break;

            case R.id.secrch_layout:
                // The cart tab needs a logged-in user; otherwise it opens login and returns before
                // any tab state changes.
                if (SystemEnv.getUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                clearState();
                index = 4;
                imgSearch.setImageResource(R.drawable.car_on);
                break;

            case R.id.img_head_portrait:
                transfer(UserCenterActivity.class);
                break;
            case R.id.img_head_search:
                transfer(SearchActivity.class);
                break;
        }
        // Recorded before switching so the next clearState knows which icon to reset.
        selectionIndex = index;
        setTabSelection(index);
    }

    /**
     * Reads selectionIndex, not index, so it has to be called before selectionIndex takes the new
     * tab; an out-of-range value resets nothing.
     */
    private void clearState() {
        switch (selectionIndex) {
            case 0:
                imgHome.setImageResource(R.drawable.home_icon_up);
                break;
            case 1:
                imgActivty.setImageResource(R.drawable.footer_nav2);
                break;
            case 2:
                imgTicket.setImageResource(R.drawable.footer_nav3);
                break;
            case 3:
                imgAllStore.setImageResource(R.drawable.footer_nav5);
                break;
            case 4:
                imgSearch.setImageResource(R.drawable.car);
                break;
        }
    }

    /**
     * Hides every cached fragment and then adds or shows the target in the same transaction, so
     * only one fragment is ever visible in the container. commitAllowingStateLoss lets this run
     * after state has been saved (for example from a broadcast) without throwing, at the cost of
     * that change not being kept in the saved state.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);
        if (index == 0) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
        frameContainer.setVisibility(View.VISIBLE);
        // The strip pager is hidden for every bottom tab, including home, because the home tab
        // shows MainFragment in the container.
        homeViewpage.setVisibility(View.GONE);
        switch (index) {
            case 0:
                // Checking the tag first reuses a fragment the FragmentManager restored after
                // recreation instead of adding a second one under the same tag.
                if (productFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag(
                            "productFragment") != null) {
                        productFragment = (MainFragment) getSupportFragmentManager()
                                .findFragmentByTag("productFragment");
                    } else {
                        productFragment = new MainFragment();
                        transaction.add(R.id.frame_container, productFragment,
                                "productFragment");
                    }
                }
                transaction.show(productFragment).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("首页");
                imgHeadSearch.setVisibility(View.VISIBLE);
                // Clears the highlight of the current strip item, since the home fragment now
                // covers the pager; -1 then marks no strip item as selected, so the next strip
                // click on any position, even the same one, counts as a change.
                changeTag(null, currentTabIndex);
                currentTabIndex = -1;
                break;
            case 1:
                if (activityFragmentV3 == null) {
                    if (getSupportFragmentManager().findFragmentByTag("activityFragmentV3") != null) {
                        activityFragmentV3 = (ActivityFragmentV3) getSupportFragmentManager()
                                .findFragmentByTag("activityFragmentV3");
                    } else {
                        activityFragmentV3 = new ActivityFragmentV3();
                        transaction.add(R.id.frame_container, activityFragmentV3,
                                "activityFragmentV3");
                    }
                }

                transaction.show(activityFragmentV3).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("活动");
                imgHeadSearch.setVisibility(View.GONE);
                // 隐藏活动的未读消息
                txtActivityRedHint.setVisibility(View.GONE);

                // Marks the activity badge as seen. With a saved record only its activity value is
                // updated. Without one, the server record is saved with its ticket blanked so the
                // ticket badge still counts as unseen, reloaded as homeUiUpdata, and the ticket
                // value is put back into thisHomeUiUpdata. Example: server {activity "a2", ticket
                // "t5"} with nothing saved saves {activity "a2", ticket ""}, so the next check
                // shows only the ticket dot.
                if (thisHomeUiUpdata != null) {
                    if (homeUiUpdata != null) {
                        homeUiUpdata.setActivity(thisHomeUiUpdata.getActivity());
                        PreferenceUtil.save(homeUiUpdata, HOME_UI_UPDATA);
                    } else {
                        String ticket = thisHomeUiUpdata.getTicket();
                        thisHomeUiUpdata.setTicket("");
                        PreferenceUtil.save(thisHomeUiUpdata, HOME_UI_UPDATA);
                        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA, HomeUiUpdata.class);
                        thisHomeUiUpdata.setTicket(ticket);
                    }
                }
                break;
            case 2:
                if (ticketFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag(
                            "ticketFragment") != null) {
                        ticketFragment = (TicketFragment) getSupportFragmentManager()
                                .findFragmentByTag("ticketFragment");
                    } else {
                        ticketFragment = new TicketFragment();
                        transaction.add(R.id.frame_container, ticketFragment,
                                "ticketFragment");
                    }
                }

                transaction.show(ticketFragment).commitAllowingStateLoss();

                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("门票");
                imgHeadSearch.setVisibility(View.GONE);
                txtTickeRedHint.setVisibility(View.GONE);

                // Mirror of the activity branch: the ticket value is marked seen, and when nothing
                // is saved yet the activity field is blanked only for the save, so the activity
                // dot still shows on the next check.
                if (thisHomeUiUpdata != null) {
                    if (homeUiUpdata != null) {
                        homeUiUpdata.setTicket(thisHomeUiUpdata.getTicket());
                        PreferenceUtil.save(homeUiUpdata, HOME_UI_UPDATA);
                    } else {
                        String activity = thisHomeUiUpdata.getActivity();
                        thisHomeUiUpdata.setActivity("");
                        PreferenceUtil.save(thisHomeUiUpdata, HOME_UI_UPDATA);
                        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA, HomeUiUpdata.class);
                        thisHomeUiUpdata.setActivity(activity);
                    }
                }
                break;


            case 3:
                if (allStoreFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag("allStoreFragment") != null) {
                        allStoreFragment = (AllStoreFragment) getSupportFragmentManager()
                                .findFragmentByTag("allStoreFragment");
                    } else {
                        allStoreFragment = new AllStoreFragment();
                        transaction.add(R.id.frame_container, allStoreFragment,
                                "allStoreFragment");
                    }
                }
                transaction.show(allStoreFragment).commitAllowingStateLoss();

                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("店铺");
                imgHeadSearch.setVisibility(View.GONE);
                break;

            // The cart tab hides the shared title bar, and no title text is set for it.
            case 4:
                if (shopCarFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag(
                            "shopCarFragment") != null) {
                        shopCarFragment = (ShopCarFragment) getSupportFragmentManager()
                                .findFragmentByTag("shopCarFragment");
                    } else {
                        shopCarFragment = new ShopCarFragment();
                        transaction.add(R.id.frame_container, shopCarFragment,
                                "shopCarFragment");
                    }
                }
                transaction.show(shopCarFragment).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.GONE);
                break;
        }
    }

    // 隐藏所有的Fragment，避免fragment混乱
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; the null checks skip tabs that have never
        // been opened.
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (activityFragmentV3 != null) {
            transaction.hide(activityFragmentV3);
        }
        if (ticketFragment != null) {
            transaction.hide(ticketFragment);
        }
        if (shopCarFragment != null) {
            transaction.hide(shopCarFragment);
        }
        if (allStoreFragment != null) {
            transaction.hide(allStoreFragment);
        }
        if (ProClaFr != null) {
            transaction.hide(ProClaFr);
        }

    }

    /**
     * Fetches the strip menu; a response that cannot be parsed, or one with a null or empty list,
     * leaves the strip and pager unbuilt.
     */
    private void getClassify() {
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/indexSlideMenu", new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "MAIN_CLASSIFY = " + response);
                IndexSlideMenuVo vo = GsonUtil.deser(response, IndexSlideMenuVo.class);
                if (vo == null || vo.getList() == null || vo.getList().size() <= 0) {
                    return;
                }
                // Items are appended, not replaced, and the list is then passed to intiView to
                // build the strip and pages.
                classiyfListVos.addAll(vo.getList());

                intiView(classiyfListVos);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /****
     * 主页标签栏的数据
     *
     * @param datas
     */
    private void intiView(final List<SlideMenuVo> datas) {
        // Builds the strip from the menu and highlights item 0 (lastView is null at this point, so
        // changeTag only records it). Then one page is created per item by click type: 1 web, 3
        // store details, 4 today's products only when the content is "1", 5 classification; every
        // other case adds a blank Fragment so that page i still matches menu item i.
        tabAdapter = new MainTopMeunAdapter(this, datas);
        scrollView.initDatas(tabAdapter);
        changeTag(scrollView.getView(0), 0);
        for (int i = 0; i < datas.size(); i++) {
            switch (datas.get(i).getOnClickOptType()) {
                case 1:
                    WebFragment webFragment = new WebFragment();
                    homeFragments.add(webFragment);
                    break;
                case 3:
                    NewStoreDetailsFragment storeDetailsFragment = new NewStoreDetailsFragment();
                    homeFragments.add(storeDetailsFragment);
                    break;
                case 4:
                    if ("1".equals(datas.get(i).getOnClickOptContent())) {
                        TodayRroductFragment todayRroductFragment = new TodayRroductFragment();
                        homeFragments.add(todayRroductFragment);
                    } else {
                        homeFragments.add(new Fragment());
                    }
                    break;
                case 5:
                    // 加入分类菜单
                    ProClassifyFragment fragment = new ProClassifyFragment();
                    homeFragments.add(fragment);
                    break;
                default:
                    homeFragments.add(new Fragment());
                    break;
            }
        }

        // The adapter is set only after homeFragments is complete, because MyAdapter takes its
        // page count from that list.
        viewPageAdapter = new MyAdapter(fragmentManager);
        homeViewpage.setAdapter(viewPageAdapter);
        // Setting an adapter does not call onPageSelected for the first page, so page 0 is loaded
        // here.
        loadModuleData(0);
        homeViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int pos) {
                // Posted to the strip's queue so the scroll runs after this callback returns. The
                // selected item ends up two item widths from the left edge: pos 5 with 100 px
                // items scrolls to 300 px.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int childWidth = scrollView.getChildWidth();
                        scrollView.scrollTo(pos * childWidth - childWidth * 2, 0);
                    }
                });

                // Page data is requested on every selection, so coming back to a page sends its
                // load call again.
                loadModuleData(pos);
                changeTag(scrollView.getView(pos), pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Strip clicks always bring the pager forward. If the position already equals the
        // highlighted one, nothing else happens. If the pager is already on that page (for example
        // after the home fragment reset currentTabIndex to -1), no page-change event will fire, so
        // the item is highlighted here directly; otherwise setCurrentItem triggers onPageSelected,
        // which loads the page and highlights it.
        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, final int pos) {

                frameContainer.setVisibility(View.GONE);
                homeViewpage.setVisibility(View.VISIBLE);
                if (currentTabIndex != pos) {
                    imgHome.setImageResource(R.drawable.home_icon_up);
                    if (homeViewpage.getCurrentItem() == pos) {
                        changeTag(scrollView.getView(pos), pos);
                    } else {
                        homeViewpage.setCurrentItem(pos);
                    }
                }
            }
        });
    }

    /**
     * Sets the title to the menu name and hands the item's content string to its page. Each cast
     * depends on intiView having created the matching fragment type at the same index; types 4 and
     * the blank placeholders need no load call.
     */
    private void loadModuleData(int position) {
        mTitleLine.setVisibility(View.VISIBLE);
        homeHeaderText.setText(classiyfListVos.get(position).getMenuName());
        String ClickOptContent = classiyfListVos.get(position).getOnClickOptContent();
        String searchType = classiyfListVos.get(position).getSearchType();
        switch (classiyfListVos.get(position).getOnClickOptType()) {
            case 1:
                ((WebFragment) homeFragments.get(position)).loadUrl(ClickOptContent);
                break;
            case 3:
                ((NewStoreDetailsFragment) homeFragments.get(position)).getStoreData(ClickOptContent);
                break;
            case 5:
                ((ProClassifyFragment)homeFragments.get(position)).getData(ClickOptContent, searchType);
                break;
        }
    }

    /**
     * Highlights thisV (yellow text, visible indicator, checked icon from menuPic) and then
     * restores the previous item (gray text, indicator INVISIBLE so it keeps its space, unchecked
     * icon from currentTabIndex). The restore has to read currentTabIndex before it is overwritten
     * with pos. A null thisV only logs and clears the previous highlight, and a negative
     * currentTabIndex skips the restore.
     */
    private void changeTag(View thisV, int pos) {


        if (thisV != null
                && classiyfListVos != null
                && pos <= classiyfListVos.size()) {
            TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
            View v = thisV.findViewById(R.id.view_hot_product);
            ImageView iv = (ImageView) thisV.findViewById(R.id.img_gc);
            t.setTextColor(getResources().getColor(
                    R.color.yellow_));
            v.setVisibility(View.VISIBLE);
            if (classiyfListVos != null) {
                ImageLoader.getInstance().displayImage("http://image.shop.example" + classiyfListVos.get(pos).getMenuPic(), iv,
                        ImageLoaderUtil.getOptionCustom(0));
            }
        } else {
            LogUtil.e(TAG, "啊，thisV是null的");
        }

        //上一个选中的标签恢复未选中状态
        if (lastView != null && currentTabIndex >= 0) {
            TextView lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);
            View lastV = lastView.findViewById(R.id.view_hot_product);
            ImageView lastIv =
                    (ImageView) lastView.findViewById(R.id.img_gc);
            lastTxt.setTextColor(getResources().getColor(
                    R.color.gray_deep));
            lastV.setVisibility(View.INVISIBLE);
            if (classiyfListVos != null) {
                ImageLoader.getInstance().displayImage("http://image.shop.example" + classiyfListVos.get(currentTabIndex).getMenuPicUncheck(), lastIv,
                        ImageLoaderUtil.getOptionCustom(0));
            }
            currentTabIndex = pos;
            lastView = thisV;
        } else {
            lastView = thisV;
            currentTabIndex = pos;
        }


    }

    /**
     * 在首页时按两次后退退出，否则回到首页
     **/
    @Override
    public void onBackPressed() {
        // index refers to the bottom tab, so a back press while a strip page is showing under tab
        // 0 still goes into the exit check. On any other tab the steps are the same as tapping the
        // home tab.
        if (index == 0) {
            exit();
        } else {
            clearState();
            index = 0;
            imgHome.setImageResource(R.drawable.home_icon_down);
            selectionIndex = index;
            setTabSelection(index);
        }
    }

    /**
     * The first press shows a toast and opens a 2000 ms window, after which mHandler clears
     * isExit; a second press inside the window calls SystemEnv.systemOut.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            UIUtil.doToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }

    // 获取首页未读更新的页面
    private void UiUpdata() {
        // Only a response with result 1 is used. With no saved record both dots are shown;
        // otherwise each dot shows when its saved value differs from the server value, for example
        // saved activity "a1" against server "a2". Dots are never hidden here, only when their tab
        // is opened.
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/indexButtonBadge", new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UiUpdata uiUpdata = GsonUtil.deser(response, UiUpdata.class);
                if (uiUpdata != null && uiUpdata.getResult() == 1) {
                    thisHomeUiUpdata = uiUpdata.getData();
                    if (homeUiUpdata == null) {
                        txtActivityRedHint.setVisibility(View.VISIBLE);
                        txtTickeRedHint.setVisibility(View.VISIBLE);
                    } else {
                        if (!homeUiUpdata.getActivity().equals(uiUpdata.getData().getActivity())) {
                            txtActivityRedHint.setVisibility(View.VISIBLE);
                        }

                        if (!homeUiUpdata.getTicket().equals(uiUpdata.getData().getTicket())) {
                            txtTickeRedHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onIOError() {
                super.onIOError();
            }
        });
    }

    // 更新apk
    private void upDataApk() {

        // Compares the installed versionName with the first listed version by exact string match.
        // A match, an unusable response or a request error goes on to the daily ad and the coupon;
        // a mismatch shows the update dialog instead, and those pop-ups are then requested only
        // from that dialog's cancel button.
        VolleyUtils.requestGetService("http://www.shop.example/clientUpdate/android?version=3.3.1", new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UpApkData vo = GsonUtil.deser(response, UpApkData.class);
                if (vo == null) {
                    //升级请求的数据为null 再看另外两个弹窗
                    getPopAbv();
                    getConpon();
                    return;
                }
                if (vo.getResult() == 1 && vo.getList() != null
                        && vo.getList().size() > 0) {
                    if (getVersion().equals(vo.getList().get(0).getVersion())) {
                        //没有新版本 去检测后面的那两个弹窗
                        getPopAbv();
                        getConpon();
                    } else {
                        //有新版本
                        show(vo.getList().get(0));
                    }
                } else {
                    //升级请求没有数据 再看另外两个弹窗
                    getPopAbv();
                    getConpon();
                }
            }

            @Override
            public void onError() {
                super.onError();
                getPopAbv();
                getConpon();
            }
        });
    }

    //出现新版本 调用升级接口
    private void show(final UpApkDataVo vo) {
        // The dialog cannot be closed with back or by touching outside it, so the user has to use
        // one of its buttons.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);//设置为不能通过点返回键 或者 周围区域取消 只能点确定或者取消

        // Only the optional layout has a cancel button wired; with the forced layout the update
        // button is the only wired way out.
        if (vo.getIsMustUpdate() == 1) {
            //强制更新
            dialog.setContentView(R.layout.dialog_updateforce);

        } else {
            dialog.setContentView(R.layout.dialog_update);
            Button noButton = (Button) dialog.findViewById(R.id.NegativeButton);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getConpon();
                    getPopAbv();
                }
            });

        }

        TextView versionTv = (TextView) dialog.findViewById(R.id.dialog_version);
        versionTv.setText("发现新版本:" + vo.getVersion());

        TextView remarkTv = (TextView) dialog.findViewById(R.id.remark);
        remarkTv.setText("" + vo.getDescriiption());

        // Starts UpdateService with the download address in the "updataurl" extra; this path does
        // not request the ad pop-ups.
        Button okButton = (Button) dialog.findViewById(R.id.PositiveButton);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UpdateService.class);
                intent.putExtra("updataurl", vo.getAbsoluteurl());
                startService(intent);//启动服务  更新apk

            }


        });


    }

    /**
     * 获取本地版本
     */
    public String getVersion() {
        // Falls back to "-1" when the package lookup throws; that does not match the server
        // version, so the update dialog is shown in that case.
        String versionName = "-1";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Separate preference store, opened by name on each call, holding the day string of the last
     * pop-up ad response.
     */
    private SharePrefrenceHelper popAdHelper;
    private String POPADV_SHOW_NAME = "POPADV_SHOW_NAME";
    private String POPADV_SHOW_KEY = "POPADV_SHOW_KEY";

    /**
     * 首页要请求第二个接口  -- 每日弹窗
     */
    public void getPopAbv() {

        //每天弹出一次
        //获得当前日期

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Gets today's day string in "yyyy-MM-dd" form; the ad is requested only when the stored
        // string differs from today's, which limits the request to once per calendar day.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String str = formatter.format(curDate);

        popAdHelper = new SharePrefrenceHelper(this);
        popAdHelper.open(POPADV_SHOW_NAME);
        //今天还没有弹出过，则请求弹窗广告
        if (!(popAdHelper.getString(POPADV_SHOW_KEY).equals(str))) {
            // 获取广告
            VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV("popAdv"), new ResultListenerImpl(this) {
                // The success path does not call getConpon; only the error path falls back to the
                // coupon request.
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    LogUtil.e(TAG, "appbanner = " + response);
                    // The day is stored as soon as any successful response arrives, before
                    // parsing, so a day with an empty or unusable response still counts as done.
                    popAdHelper.putString(POPADV_SHOW_KEY, str);


                    AdvResultVO vo = GsonUtil.deser(response,
                            AdvResultVO.class);
                    if (vo == null || vo.getList() == null
                            || vo.getList().size() <= 0) {
                        return;
                    }

                    AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showPopAdv(advResult.getAdvList().get(0));
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    getConpon();
                }
            });
        }
    }

    /**
     * Full-screen dialog showing a square image that is 40 dp narrower than the display: a 1080 px
     * wide display at density 3 gives 1080 - 120 = 960 px per side. Tapping the image follows the
     * ad through skip and closes the dialog; the close icon only dismisses.
     */
    private void showPopAdv(final Adv vo) {


        int width = App.getInstance().getDisplayWidth();
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);//设置为不能通过点返回键 或者 周围区域取消 只能点确定或者取消

        dialog.setContentView(R.layout.dialog_show_popadv);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_popadv);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                LayoutParams(width - UIUtil.dip2px(this, 40), width - UIUtil.dip2px(this, 40));
        imageView.setLayoutParams(layoutParams);
        // The load is posted so it runs after the new layout parameters have been applied to the
        // view.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("http://image.shop.example" + vo.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            }
        });

        dialog.findViewById(R.id.img_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(vo.getOperationType(), vo.getOperationContent());
                dialog.dismiss();
            }
        });

    }

    /**
     * 专门针对优惠券弹窗的代码
     */
    private boolean couponRequested;

    /**
     * Several paths call this (no update, update cancelled, pop-up ad error); the flag is set
     * before sending so only the first call per activity instance makes a request, even if that
     * request fails.
     */
    private void getConpon() {
        if (couponRequested) {
            return;
        }
        couponRequested = true;
        VolleyUtils.requestService("http://www.shop.example/api/v2/adv/adv", URL.getADV("popupAdv"), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "获取优惠券通知：" + response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo == null || vo.getList() == null
                        || vo.getList().size() <= 0) {
                    return;
                }
                AdvResult advResult = vo.getList().get(0);
                if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                    showConpon(vo);
                }
            }
        });
    }

    /**
     * Preference store holding the advId of the last coupon the user acknowledged.
     */
    private SharePrefrenceHelper helper;
    private String COUPONSHOWKEY = "COUPON_SHOW_KEY";
    private String COUPONSHOWNAME = "COUPONSHOWNAME";

    /**
     * Shows the coupon only when the first ad's advId differs from the stored one. Both buttons
     * store that id, so a given coupon is not shown again after either choice; "get it" also
     * follows the ad through skip.
     */
    private void showConpon(final AdvResultVO vo) {
        helper = new SharePrefrenceHelper(this);
        helper.open(COUPONSHOWNAME);
        //该优惠券广告还没有显示过，则弹出窗口
        if (!(helper.getString(COUPONSHOWKEY).equals(vo.getList().get(0).getAdvList().get(0).getAdvId()))) {
            new AlertDialog.Builder(this);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setCancelable(false);//设置为不能通过点返回键 或者 周围区域取消 只能点确定或者取消

            dialog.setContentView(R.layout.dialog_main_showcoupon);
            // The window gets a transparent background drawable and 0.9 opacity so the screen
            // behind shows through around the coupon layout.
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.img_transparency);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.9f;
            window.setAttributes(lp);

            //设置相关信息
            ((TextView) dialog.findViewById(R.id.txt_coupon_title)).setText(vo.getList().get(0).getAdvList().get(0).getAdvTitle());
            ((TextView) dialog.findViewById(R.id.txt_coupon_context)).setText(vo.getList().get(0).getAdvList().get(0).getAdvContent());
            //确认领取  跳转
            ((Button) dialog.findViewById(R.id.btn_get_it)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                    skip(vo.getList().get(0).getAdvList().get(0).getOperationType(),
                            vo.getList().get(0).getAdvList().get(0).getOperationContent());
                    dialog.dismiss();

                }
            });
            ((TextView) dialog.findViewById(R.id.btn_iknow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * 根据类型产生相关跳转
     */
    public void skip(int type, String connect) {
        // Routes a jump by type: 1 opens a non-empty web address, 2 a product, 3 a store, 4 an
        // in-app tab, 5 the strip page whose content matches. Any other type, including the 0
        // default used by SwitchoverBarBroad, does nothing.
        switch (type) {
            //普通链接
            case 1:
                if (!TextUtils.isEmpty(connect)) {
                    transfer(ActWeb.class, connect, "url", 0);
                }
                break;
            case 2:
                //商品详情
                transfer(ActProductInfo.class, "" + connect, "goodsId");
                break;
            case 3:
                transfer(ActStoreDetails.class, connect, "storeId");
                //店铺
                break;
            case 4:

                //0 跳到活动页面
                if ("0".equals(connect)) {
                    // Content "0" and "2" both switch to the activity tab the same way a
                    // bottom-bar tap does.
                    clearState();
                    imgActivty.setImageResource(R.drawable.footer_nav2_1);
                    index = 1;
                    selectionIndex = index;
                    setTabSelection(1);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 2000);
                }

                //1 跳到主页对应的标签页
                if ("1".equals(connect)) {
                    // Content "1" picks the first strip item whose content is "1" and brings the
                    // pager forward without going through setTabSelection; if the page differs,
                    // setCurrentItem fires onPageSelected, which loads it and moves the highlight.
                    for (int i = 0; i < classiyfListVos.size(); i++) {
                        if ("1".equals(classiyfListVos.get(i)
                                .getOnClickOptContent())) {

                            imgHome.setImageResource(R.drawable.home_icon_up);

                            scrollView.setVisibility(View.VISIBLE);
                            homeViewpage.setVisibility(View.VISIBLE);
                            frameContainer.setVisibility(View.GONE);

                            int pos = i;

                            homeViewpage.setCurrentItem(pos);
                            currentTabIndex = pos;

                            break;
                        }
                    }

                }
                //2 跳到活动页面
                if ("2".equals(connect)) {
                    clearState();
                    imgActivty.setImageResource(R.drawable.footer_nav2_1);
                    index = 1;
                    selectionIndex = index;
                    setTabSelection(1);

                }
                //3 跳到门票界面
                if ("3".equals(connect)) {
                    // Content "3" switches to the ticket tab through the usual clearState and
                    // setTabSelection steps.
                    clearState();
                    imgTicket.setImageResource(R.drawable.footer_nav3_1);
                    index = 2;
                    selectionIndex = index;
                    setTabSelection(2);
                }
                break;

            case 5:
                //商品分类 跳到标签栏中对应的分类


                boolean hasClass = false;//没得这个分类

                // Only the first matching item is used because the loop breaks after it; no match
                // shows the "no more goods" toast.
                for (int i = 0; i < classiyfListVos.size(); i++) {
                    int pos = i;
                    SlideMenuVo vo = classiyfListVos.get(pos);
                    if (vo.getOnClickOptContent().equals("" + connect)) {

                        imgHome.setImageResource(R.drawable.home_icon_up);

                        hasClass = true;

                        // Posted so the view changes run after the current callback, such as a
                        // dialog click or a broadcast, has returned; pos is captured from the
                        // loop.
                        new Handler().post(new Runnable() {
                            public void run() {
                                scrollView.setVisibility(View.VISIBLE);
                                homeViewpage.setVisibility(View.VISIBLE);
                                frameContainer.setVisibility(View.GONE);
                                int pos2 = pos;
                                homeViewpage.setCurrentItem(pos2);
                                currentTabIndex = pos2;

                            }
                        });


                        break;
                    }
                }

                if (!hasClass) {
                    UIUtil.doToast("无更多商品");
                }
                break;

        }
    }

    /***
     * 监听界面跳转
     */
    public class SwitchoverBarBroad extends BroadcastReceiver {

        /**
         * OptType defaults to 0, which matches no case in skip, and a missing OptContent arrives
         * as null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int OptType = intent.getIntExtra("OptType", 0);
            String OptContent = intent.getStringExtra("OptContent");
            skip(OptType, OptContent);

        }

    }

    /**
     * 注册广播接收
     **/
    private void registerReceiver() {
        // 注册
        switchoverBarBroad = new SwitchoverBarBroad();
        // The switch receiver is registered with LocalBroadcastManager, so only broadcasts sent
        // through that manager inside this process reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SWITCHOVER_BAR);
        LocalBroadcastManager.getInstance(this).registerReceiver(switchoverBarBroad, filter);

        // The UI update receiver is registered on the context, so it gets broadcasts sent with
        // Context.sendBroadcast; this private method has no parameters and so does not clash with
        // the inherited two-argument registerReceiver.
        mUIUpdateFilter = new IntentFilter();
        mUIUpdateFilter.addAction(UI_UPDATE_COMMON);
        mUIUpdateReceiver = new UIUpdateReceiver();
        registerReceiver(mUIUpdateReceiver, mUIUpdateFilter);

    }

    /**
     * Without a login the badge is hidden. Otherwise the count from the first list entry is used,
     * with "0" as the fallback for a null count: "7" shows 7, "120" shows "···", and 0 or an empty
     * list makes the badge INVISIBLE. A result other than 1 shows the server message.
     */
    public void refreshShopCar() {//刷新购物车数据
        if (getLoginUser() == null) {
            txtNumber.setVisibility(View.GONE);
        } else {
            VolleyUtils.requestGetService("http://www.shop.example/cartapi/cartCount?memberId=" + getLoginUserId(),
                    new ResultListenerImpl(this) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            CarCountVO vo = GsonUtil.deser(response,
                                    CarCountVO.class);
                            if (vo == null) {
                                return;
                            }
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    String count = vo.getList().get(0).cartCount;
                                    // The same string is parsed again on the next line to check
                                    // the 100 threshold.
                                    if (Integer.parseInt(ActBase.getUnNullString(count, "0")) > 0) {
                                        txtNumber.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(ActBase.getUnNullString(count, "0")) >= 100) {
                                            txtNumber.setText("···");
                                        } else {
                                            txtNumber.setText(count);
                                        }
                                    } else {
                                        txtNumber.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    txtNumber.setVisibility(View.INVISIBLE);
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
    }

    /**
     * Runs on every return to this screen, so the cart badge and the cart fragment's data are
     * refreshed after, for example, the user logs in or changes the cart elsewhere.
     */
    protected void onResume() {
        super.onResume();
        if (App.getInstance().getLoginUser() != null) {
            refreshShopCar();
            if (shopCarFragment != null) {
                shopCarFragment.getData();
            }
        }
    }

    //标签栏数据
    class IndexSlideMenuVo extends ResultVo<SlideMenuVo> {
    }

    /**
     * Gson target with the shared ResultVo list shape for classification items.
     */
    class ClassifyVo extends ResultVo<ClassiyfListVo> {
    }

    //获取 更新 页面
    class UiUpdata {
        /**
         * Gson target for the badge response, where result 1 means success; the class shares its
         * name with the UiUpdata() method, which Java allows because types and methods live in
         * separate namespaces.
         */
        private String msg;
        private HomeUiUpdata data;
        private int result;


        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public HomeUiUpdata getData() {
            return data;
        }

        public void setData(HomeUiUpdata data) {
            this.data = data;
        }
    }

    /**
     * Gson target for the version check; only the first list entry is read.
     */
    class UpApkData extends ResultVo<UpApkDataVo> {

    }

    /**
     * Removes both receivers from the same registries they were added to in registerReceiver; the
     * context receiver must have been registered, or unregisterReceiver throws
     * IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchoverBarBroad);
        unregisterReceiver(mUIUpdateReceiver);
    }

    /**
     * UI更新接收器
     */
    class UIUpdateReceiver extends BroadcastReceiver {

        /**
         * Any other value or a missing "updateMsg" extra is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("updateMsg") != null && "updateUI".equals(intent.getStringExtra("updateMsg"))) {
                refreshUI();
            }
        }
    }

    /**
     * Shared Gson target for the pop-up ad and the coupon responses; both read only the first
     * result and its first ad.
     */
    class AdvResultVO extends ResultVo<AdvResult> {

    }

    /**
     * Hands out the prebuilt instances from homeFragments rather than creating them in getItem;
     * the state adapter can still destroy off-screen page views and save their state, but asking
     * again returns the same instance.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Read from the static list each time, so the count matches whatever intiView has added.
         */
        @Override
        public int getCount() {
            return homeFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = homeFragments.get(position);
            return fragment;
        }

        /**
         * 不删除Fragment
         */
        @Override
        public int getItemPosition(Object object) {
            // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged never removes or
            // recreates existing pages.
            return super.getItemPosition(object);
        }

    }
}
