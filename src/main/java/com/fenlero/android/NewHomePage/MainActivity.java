/*
 * Runs the home screen, which has two display modes. A bottom bar of five sections shows one
 * fragment at a time in a frame container. A horizontally scrolling channel strip, built from a
 * menu fetched at start-up, drives a ViewPager with one fragment per channel. initUI finds the
 * views and then starts three independent requests: the channel menu, the server version check and
 * the red-dot badge state; the version check then leads on to the daily pop-up advert and the
 * coupon dialog unless an update dialog takes over. currentTabIndex and lastView track the
 * highlighted strip tab and are shared by the strip click handler, the page listener,
 * setTabSelection and skip. skip turns an operation type and content, coming from adverts, coupons
 * or a local broadcast, into a screen change.
 */
package com.fenlero.android.NewHomePage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.ActBase;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.adapter.MainTopMeunAdapter;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.service.UpdateService;
import com.fenlero.android.umeng.UmengUtils;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.entity.HomeUiUpdata;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SlideMenuVo;
import com.fenlero.entity.UpApkDataVo;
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
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 首页主界面
 *
 */
public class MainActivity extends ActBase implements View.OnClickListener{
    
    /**
     * Created in initUI and handed to MyAdapter so the pager's fragments live in the activity's
     * support FragmentManager.
     */
    private FragmentManager fragmentManager;
    /** 模块数据源 */
    private List<SlideMenuVo> classiyfListVos = new ArrayList<SlideMenuVo>();
    /**
     * Static, so it is shared by every instance; initUI replaces it with an empty list before
     * intiView fills it. Entry i must be the fragment for classiyfListVos entry i, because
     * loadModuleData casts by that index.
     */
    private static List<Fragment> homeFragments;
    /** 展示全部模块Viewpage */
    private ViewPager homeViewpage;
    /** 首页热门商品 */
    private HotProductFragment productFragment;
    private ProClassifyFragment ProClaFr;
    /** 搜索 */
    private SearchFragment searchFragment;
    /** 活动 */
    private ActivityNewFragment ActivityNewFragment;
    /** 门票 */
    private TicketFragment ticketFragment;
    /** 全部门店 */
    private AllStoreFragment allStoreFragment;
    /** 自定义滚动Tab条 */
    protected MyHorizontalScrollView scrollView;
    /** 滚动条适配器 */
    private MainTopMeunAdapter tabAdapter;
    /** 频道标题 */
    private TextView homeHeaderText;
    /**
     * The header bar holding homeHeaderText; it is hidden only when the search section is shown.
     */
    private View mTitleLine;
    /** 底部图标 */
    private ImageView imgHome, imgActivty, imgSearch, imgTicket, imgHeadPortrait, imgMe, imgAllStore;
    /** 门票和活动的红点 */
    private TextView txtTickeRedHint,txtActivityRedHint;
    /** 点击的底部按钮 */
    private int index;
    /** 当前选中底部按钮 */
    private int selectionIndex = 0;

    /**
     * Holds the bottom-bar section fragments; it and homeViewpage are toggled so that one of them
     * is visible at a time.
     */
    private FrameLayout frameContainer;
    /**
     * homeUiUpdata is the badge state the user has already seen, cached in preferences;
     * thisHomeUiUpdata is the latest copy from the server. A red dot shows when the two differ for
     * its section.
     */
    private HomeUiUpdata homeUiUpdata,thisHomeUiUpdata;
    /**
     * Preference key under which the seen badge state is saved and loaded through PreferenceUtil.
     */
    private static String HOME_UI_UPDATA = "HOME_UI_UPDATA";
    /** 标签的位置 */
    private int currentTabIndex = 0;
    /** 标签的View */
    View lastView;
    /** 主频道滑动条广播 */
    public static String SWITCHOVER_BAR = "SWITCHOVER_BAR";
    /**
     * Registered through LocalBroadcastManager, so it only receives SWITCHOVER_BAR intents sent
     * inside this app process.
     */
    private SwitchoverBarBroad switchoverBarBroad;

    private String TAG = "MainActivity";
    /**
     * Filter and receiver for UI_UPDATE_COMMON; these are registered with the Context rather than
     * locally, and they are unregistered in onDestroy.
     */
    private IntentFilter mUIUpdateFilter;
    private UIUpdateReceiver mUIUpdateReceiver;
    public static final String UI_UPDATE_COMMON = "com.fenlero.action.UIUpdate";

    /**
     * Only delegates. After a recreation the FragmentManager restores its fragments, and
     * setTabSelection finds them again by tag instead of adding duplicates.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Layout resource that the base class inflates before initUI runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_main;
    }

    /**
     * Every view is looked up before the requests start, because their callbacks arrive later on
     * the UI thread and write straight into these views and fields.
     */
    @Override
    protected void initUI() {
        super.initUI();
        UIUtil.initSystemBar(this);
        fragmentManager = getSupportFragmentManager();
        /** 模块数据源 */
        classiyfListVos= new ArrayList<SlideMenuVo>();
        // Resets the static fragment list so a new instance never reuses fragments created by a
        // previous one.
        homeFragments = new ArrayList<Fragment>();
        /**展示全部模块Viewpage */
        homeViewpage = (ViewPager)findViewById(R.id.home_viewpage);
        /** 自定义滚动Tab条 */
        scrollView = (MyHorizontalScrollView)findViewById(R.id.horScrTab);
        frameContainer = (FrameLayout)findViewById(R.id.frame_container);
        scrollView.loadAllView(true);
        // All bottom-bar layouts and the avatar image share onClick, which tells them apart by
        // view id.
        findViewById(R.id.home_layout).setOnClickListener(this);
        findViewById(R.id.activity_layout).setOnClickListener(this);
        findViewById(R.id.ticket_layout).setOnClickListener(this);
        findViewById(R.id.secrch_layout).setOnClickListener(this);
        findViewById(R.id.me_layout).setOnClickListener(this);
        findViewById(R.id.all_store_layout).setOnClickListener(this);
        findViewById(R.id.img_head_portrait).setOnClickListener(this);
        /** 频道标题 */
        mTitleLine = findViewById(R.id.home_header_layout);
        /** 底部图标 */
        imgHome = (ImageView)findViewById(R.id.img_home);
        imgActivty = (ImageView)findViewById(R.id.img_activity);
        imgSearch = (ImageView)findViewById(R.id.img_search);
        imgTicket = (ImageView)findViewById(R.id.img_ticket);
        imgHeadPortrait = (ImageView)findViewById(R.id.img_head_portrait);
        homeHeaderText = (TextView)findViewById(R.id.home_header_text);
        imgAllStore = (ImageView)findViewById(R.id.img_all_store);
        imgMe = (ImageView)findViewById(R.id.img_me);
        txtTickeRedHint = (TextView)findViewById(R.id.txt_ticket_red_hint);
        txtActivityRedHint = (TextView)findViewById(R.id.txt_activity_red_hint);
        /** 缓存首页红点 */
        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA,HomeUiUpdata.class);
        /** 全部栏目分类 主图标展示 */
        getClassify();
        /** 版本更新 */
        upDataApk();
        /** 首页UI */
        UiUpdata();
        /** 注册广播 */
        registerReceiver();
        /** 友盟 */
        mPushAgent = PushAgent.getInstance(this);
        // Starts the push agent, then enables push with mRegisterCallback, which sets the user
        // alias once a registration id is issued.
        mPushAgent.onAppStart();
        // 开启推送并设置注册的回调处理
        mPushAgent.enable(mRegisterCallback);
        // Allows the Umeng update check on any network type before starting it; this check is
        // separate from the server version check in upDataApk.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // The push registration id is only logged here.
        String device_token = UmengRegistrar.getRegistrationId(this);
        LogUtil.e("*******","device_token="+device_token);
        // Sets the avatar right away; later changes arrive through UIUpdateReceiver.
        refreshUI();
    }

    /** 更新登录后用户頭像 */
    public void refreshUI() {
        // With a logged-in user, the member's avatar path is appended to the image host and shown
        // as a circle, using the logo as placeholder; without one, a bundled drawable is shown
        // with the same circular options.
        if (App.getInstance().getLoginUser() != null) {
            String headPath = App.getInstance().getLoginUser().getMemberAvatar();
            ImageLoader.getInstance().displayImage("http://image.shop.example"+headPath,imgHeadPortrait, ImageLoaderUtil.getCircleOption(R.drawable.logo));
        }else {
            ImageLoader.getInstance().displayImage("drawable://2130837799",imgHeadPortrait, ImageLoaderUtil.getCircleOption(R.drawable.logo));
        }
    }

    /**
     * Restores the previously selected icon, highlights the tapped one, records the index and
     * shows that section. The avatar and me_layout leave index unchanged, so the current section
     * is shown again; only the avatar also starts UserCenterActivity.
     */
    @Override
    public void onClick(View v) {
        // Must run before selectionIndex is reassigned, because clearState reads the old selection
        // to know which icon to restore.
        clearState();
        switch (v.getId()) {
            case R.id.home_layout:
                index = 0;
                imgHome.setImageResource(R.drawable.home_icon_down);
                break;
            case R.id.activity_layout:
                index = 1;
                imgActivty.setImageResource(R.drawable.footer_nav2_1);
                break;
            case R.id.ticket_layout:
                index = 2;
                imgTicket.setImageResource(R.drawable.footer_nav3_1);
                break;
            case R.id.all_store_layout:
                index = 3;
                imgAllStore.setImageResource(R.drawable.footer_nav5_1);
                break;
            case R.id.secrch_layout:
                index = 4;
                imgSearch.setImageResource(R.drawable.footer_nav4_1);
                break;
            case R.id.img_head_portrait:
                transfer(UserCenterActivity.class);
                break;
            default:
                break;
        }
        selectionIndex = index;
        setTabSelection(index);
    }
    /** 重置底部按钮 */
    private void clearState() {
        // Uses the same 0–4 numbering as onClick: home, activity, ticket, all stores, search.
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
                imgSearch.setImageResource(R.drawable.footer_nav4);
                break;
        }
    }
    /**
     * Builds one transaction that hides every section fragment created so far and then shows the
     * requested one. A missing fragment is first looked up by tag, which recovers instances the
     * FragmentManager restored, and is created and added only when none exists.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        /** 仅首页显示顶部滑动条 */
        switch (index) {
            case 0:
                // The channel strip stays visible only for the home section.
                scrollView.setVisibility(View.VISIBLE);
                break;
            default:
                scrollView.setVisibility(View.GONE);
                break;
        }
        // Every bottom-bar switch, home included, shows the frame container and hides the pager;
        // the pager comes back only through a strip click or skip.
        frameContainer.setVisibility(View.VISIBLE);
        /** 隐藏Viewpage */
        homeViewpage.setVisibility(View.GONE);
        switch (index) {
            case 0:
                if (productFragment == null) {
                    if(getSupportFragmentManager().findFragmentByTag("productFragment")!=null){
                        productFragment =(HotProductFragment)getSupportFragmentManager().findFragmentByTag("productFragment");
                    }else {
                        productFragment = new HotProductFragment();
                        transaction.add(R.id.frame_container, productFragment,"productFragment");
                    }
                }
                // commitAllowingStateLoss lets the switch commit even after the activity state has
                // been saved, at the cost of losing this change if the state is restored.
                transaction.show(productFragment).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("首页");
                // Passing a null view skips the highlight part of changeTag and only greys out
                // lastView; setting -1 afterwards makes the next changeTag skip that step and
                // stops a strip click on the old tab from returning early. Example: with tab 2
                // highlighted, tab 2 is greyed, lastView becomes null, then currentTabIndex
                // becomes -1.
                changeTag(null,currentTabIndex);
                currentTabIndex = -1;
                break;
            case 1:
                if (ActivityNewFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag("ActivityNewFragment")!= null) {
                        ActivityNewFragment =(ActivityNewFragment) getSupportFragmentManager().findFragmentByTag("ActivityNewFragment");
                    }else {
                        ActivityNewFragment = new ActivityNewFragment();
                        transaction.add(R.id.frame_container, ActivityNewFragment,"ActivityNewFragment");
                    }
                }
                /** 活动 */
                transaction.show(ActivityNewFragment).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("活动");
                // Opening the activity section marks its badge as seen: the dot is hidden and the
                // server's activity value is written to the cache.
                txtActivityRedHint.setVisibility(View.GONE);
                // Only runs once the badge request has answered; otherwise there is no server
                // value to record.
                if (thisHomeUiUpdata!=null) {
                    if (homeUiUpdata!=null) {
                        /** 判断活动 **/
                        homeUiUpdata.setActivity(thisHomeUiUpdata.getActivity());
                        /** 更新缓存 */
                        PreferenceUtil.save(homeUiUpdata,HOME_UI_UPDATA);
                    }else {
                        // Without a cache, the server object is saved with its ticket blanked, so
                        // the ticket still counts as unseen, then restored in memory. Example:
                        // server activity "A" and ticket "T" are saved as "A" and "", so the next
                        // badge check finds "" differs from "T" and shows the ticket dot.
                        String ticket = thisHomeUiUpdata.getTicket();
                        thisHomeUiUpdata.setTicket("");
                        PreferenceUtil.save(thisHomeUiUpdata,HOME_UI_UPDATA);
                        thisHomeUiUpdata.setTicket(ticket);
                        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA,HomeUiUpdata.class);
                    }
                }
                break;
            case 2:
                if (ticketFragment == null) {
                    if (getSupportFragmentManager().findFragmentByTag("ticketFragment") != null) {
                        ticketFragment =(TicketFragment)getSupportFragmentManager().findFragmentByTag("ticketFragment");
                    }else {
                        ticketFragment = new TicketFragment();
                        transaction.add(R.id.frame_container, ticketFragment,"ticketFragment");
                    }
                }
                /** 门票 */
                transaction.show(ticketFragment).commitAllowingStateLoss();
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("门票");
                // Mirror of the activity case: opening tickets hides the ticket dot and records
                // the server's ticket value as seen.
                txtTickeRedHint.setVisibility(View.GONE);
                if (thisHomeUiUpdata!=null) {
                    if (homeUiUpdata!=null) {
                        /** 判断门票 **/
                        homeUiUpdata.setTicket(thisHomeUiUpdata.getTicket());
                        /** 更新缓存 */
                        PreferenceUtil.save(homeUiUpdata,HOME_UI_UPDATA);
                    }else {
                        // Without a cache, the activity field is blanked before saving so the
                        // activity dot can still appear later, then restored in memory.
                        String activity = thisHomeUiUpdata.getActivity();
                        thisHomeUiUpdata.setActivity("");
                        PreferenceUtil.save(thisHomeUiUpdata,HOME_UI_UPDATA);
                        thisHomeUiUpdata.setActivity(activity);
                        homeUiUpdata = PreferenceUtil.find(HOME_UI_UPDATA,HomeUiUpdata.class);
                    }
                }
                break;
            case 3:
                if(allStoreFragment == null){
                    if (getSupportFragmentManager().findFragmentByTag("allStoreFragment")!=null) {
                        allStoreFragment =(AllStoreFragment)getSupportFragmentManager().findFragmentByTag("allStoreFragment");
                    }else {
                        allStoreFragment = new AllStoreFragment();
                        transaction.add(R.id.frame_container, allStoreFragment,"allStoreFragment");
                    }
                }
                /** 全部门店 */
                transaction.show(allStoreFragment).commitAllowingStateLoss();
                // The store section has no badge, so only the header changes.
                mTitleLine.setVisibility(View.VISIBLE);
                homeHeaderText.setText("店铺");
                break;
            case 4:
                if(searchFragment == null){
                    if (getSupportFragmentManager().findFragmentByTag("searchFragment")!=null) {
                        searchFragment =(SearchFragment)getSupportFragmentManager().findFragmentByTag("searchFragment");
                    }else {
                        searchFragment = new SearchFragment();
                        transaction.add(R.id.frame_container, searchFragment,"searchFragment");
                    }
                }
                /** 搜索 */
                transaction.show(searchFragment).commitAllowingStateLoss();
                // Search is the only section that hides the header bar.
                mTitleLine.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Fragments still null have never been created, so there is nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (ActivityNewFragment != null) {
            transaction.hide(ActivityNewFragment);
        }
        if (ticketFragment != null) {
            transaction.hide(ticketFragment);
        }
        if (searchFragment!= null) {
            transaction.hide(searchFragment);
        }
        if (allStoreFragment != null) {
            transaction.hide(allStoreFragment);
        }
        if (ProClaFr != null) {
            transaction.hide(ProClaFr);
        }
    }

    /** 初始化各个模块Fragment
     *
     */
    private void getClassify() {
        // Fetches the channel menu. On a non-empty list the entries are appended to
        // classiyfListVos and intiView builds the strip and the pager; an empty, failed or
        // unparsable response leaves the home channels unbuilt.
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/indexSlideMenu", new ResultListenerImpl(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "MAIN_CLASSIFY = " + response);
                IndexSlideMenuVo vo =  GsonUtil.deser(response, IndexSlideMenuVo.class);
                if (vo!=null&&vo.getList()!=null&&vo.getList().size()>0){
                    classiyfListVos.addAll(vo.getList());
                    intiView(classiyfListVos);
                }
            }

            // Only the base error handling runs; no retry is made.
            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /** 滑动条\ViewPage
     *
     */
    private void intiView(List<SlideMenuVo> datas) {
        // Feeds the strip, highlights tab 0, then creates one fragment per menu entry in the same
        // order. Entries with no special type get a plain Fragment placeholder, so positions stay
        // aligned with classiyfListVos.
        tabAdapter = new MainTopMeunAdapter(this, datas);
        scrollView.initDatas(tabAdapter);
        // lastView is still null here, so changeTag only highlights tab 0 and records it.
        changeTag(scrollView.getView(0),0);
        for (int i = 0; i < datas.size(); i++) {
            // Type 1 gives a web page, 3 store details, 4 with content "1" today's products, 5 a
            // product classification; any other type, or type 4 with other content, gets a blank
            // placeholder.
            switch (datas.get(i).getOnClickOptType()){
                case 1:
                    WebFragment webFragment = new WebFragment();
                    homeFragments.add(webFragment);
                    break;
                case 3:
                    NewStoreDetailsFragment storeDetailsFragment = new NewStoreDetailsFragment();
                    homeFragments.add(storeDetailsFragment);
                    break;
                case 4:
                    if ("1".equals(datas.get(i).getOnClickOptContent())){
                        TodayRroductFragment todayRroductFragment = new TodayRroductFragment();
                        homeFragments.add(todayRroductFragment);
                    } else {
                        homeFragments.add(new Fragment());
                    }
                    break;
                case 5:
                    ProClassifyFragment fragment = new ProClassifyFragment();
                    homeFragments.add(fragment);
                    break;
                default:
                    homeFragments.add(new Fragment());
                    break;
            }
        }
        /** 添加Viewpage的Fragment */
        viewPageAdapter = new MyAdapter(fragmentManager);
        // Pages come from homeFragments, so the adapter's count equals the number of menu entries.
        homeViewpage.setAdapter(viewPageAdapter);
        // onPageSelected does not fire for the initial page, so page 0's data is loaded directly.
        loadModuleData(0);

        homeViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Copied to a final local so the posted Runnable can use it.
                final int pos = position;
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        int item_width = scrollView.getChildWidth();
                        // Scrolls so the selected tab sits two tab widths from the left edge.
                        // Example: with a width of 120, page 5 scrolls to 360, and pages 0 and 1
                        // give -240 and -120.
                        scrollView.scrollTo(pos*item_width - item_width*2, 0);
                    }
                });
                /** 加载模块数据并设置标签选择状态 */
                loadModuleData(position);
                changeTag(scrollView.getView(position),position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

            @Override
            public void onClick(View view, final int pos) {

                // A strip tap always switches back to the pager, even when the tab is already
                // current.
                frameContainer.setVisibility(View.GONE);
                homeViewpage.setVisibility(View.VISIBLE);
                // A tab that is already highlighted needs no further work; after a bottom-bar
                // switch currentTabIndex is -1, so every tab passes this check.
                if (currentTabIndex == pos) {
                    return;
                }
                /** 全部界面返回到首页 **/
                imgHome.setImageResource(R.drawable.home_icon_up);
                // If the pager already shows this page, setCurrentItem would not fire
                // onPageSelected, so the tab is highlighted directly. Otherwise the page change
                // triggers loading and highlighting through the listener.
                if (homeViewpage.getCurrentItem() == pos) {
                    changeTag(scrollView.getView(pos),pos);
                } else {
                    homeViewpage.setCurrentItem(pos);
                }
            }
        });
    }

    /** ViewPage适配器 */
    private MyAdapter viewPageAdapter;
    /** ViewPage适配器 */
    class MyAdapter extends FragmentStatePagerAdapter {

        /**
         * Returns the prebuilt fragments from homeFragments instead of creating new ones. As a
         * state adapter it may destroy off-screen pages and save their state.
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return homeFragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Index matches the menu order set up in intiView.
            Fragment fm = homeFragments.get(position);

            return fm;
        }

        /**
         * The default result keeps existing pages in place when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /** 加载模块数据
     *
     */
    private void loadModuleData(int position) {
        // position must be a valid index into both classiyfListVos and homeFragments. The casts
        // rely on intiView having created the matching fragment type; types 4 and any others need
        // no load call.
        mTitleLine.setVisibility(View.VISIBLE);
        homeHeaderText.setText(classiyfListVos.get(position).getMenuName());
        String ClickOptContent = classiyfListVos.get(position).getOnClickOptContent(); //内容
        String searchType = classiyfListVos.get(position).getSearchType();             //搜索类型
        switch (classiyfListVos.get(position).getOnClickOptType()){
            case 1:
                ((WebFragment)homeFragments.get(position)).loadUrl(ClickOptContent);
                break;
            case 3:
                ((NewStoreDetailsFragment)homeFragments.get(position)).getStoreData(ClickOptContent);
                break;
            case 5:
                ((ProClassifyFragment)homeFragments.get(position)).getData(ClickOptContent,searchType);
                break;
        }
    }
    /** 滑动条标签选择状态
     *
     */
    private void changeTag(View thisV,int pos) {
        // Highlights the new tab with yellow text, a visible underline and the checked menu icon,
        // then greys out the previous tab using the unchecked icon of currentTabIndex. Finally it
        // records the new view and position.
        if (thisV != null && classiyfListVos != null && pos <= classiyfListVos.size()) {
            TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
            View v = thisV.findViewById(R.id.view_hot_product);
            ImageView iv = (ImageView) thisV.findViewById(R.id.img_gc);
            t.setTextColor(getResources().getColor(R.color.yellow_));
            v.setVisibility(View.VISIBLE);
            if (classiyfListVos!=null){
                // The checked icon is the image host plus the menu entry's picture path.
                ImageLoader.getInstance().displayImage("http://image.shop.example"+classiyfListVos.get(pos).getMenuPic(),iv,ImageLoaderUtil.getOptionCustom(0));
            }
        } else {
            LogUtil.e(TAG, "啊，thisV是null的");
        }
        // When currentTabIndex is -1 the previous tab was already greyed by setTabSelection, so
        // that step is skipped and only the new state is recorded.
        if (lastView != null&&currentTabIndex>=0) {
            TextView lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);
            View lastV = lastView.findViewById(R.id.view_hot_product);
            ImageView lastIv = (ImageView) lastView.findViewById(R.id.img_gc);
            lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
            lastV.setVisibility(View.INVISIBLE);
            if (classiyfListVos!=null){
                ImageLoader.getInstance().displayImage("http://image.shop.example"+classiyfListVos.get(currentTabIndex).getMenuPicUncheck(),lastIv,ImageLoaderUtil.getOptionCustom(0));
            }
            currentTabIndex = pos;
            lastView = thisV;
        } else {
            lastView = thisV;
            currentTabIndex = pos;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never closes the activity directly; exit() decides whether to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * True during the two-second window after the first back press.
     */
    private boolean isExit = false;
    /**
     * Any message clears the flag; exit() sends one 2000 ms after the first press.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * The first press sets the flag, shows a toast and schedules the reset; a second press inside
     * the window calls SystemEnv.systemOut. Example: presses 1.5 s apart quit the app, while
     * presses 2.5 s apart only show the toast twice.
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
    /** 分类 Vo
     *
     */
    class ClassifyVo extends ResultVo<ClassiyfListVo> {

    }
    /** 主频道滑动条VO */
    class IndexSlideMenuVo extends ResultVo<SlideMenuVo> {

    }
    /** 首页红点投影 */
    private void UiUpdata() {
        // Fetches the badge state. On result 1 the server data is kept in thisHomeUiUpdata; with
        // no cache both dots show, otherwise each dot shows only when its cached string differs
        // from the server's. Dots are hidden again when their section is opened.
        VolleyUtils.requestGetService("http://www.shop.example/floor/api/indexButtonBadge", new ResultListenerImpl(this) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UiUpdata uiUpdata = GsonUtil.deser(response, UiUpdata.class);
                if (uiUpdata!=null&&uiUpdata.getResult()==1){
                    thisHomeUiUpdata = uiUpdata.getData();
                    // No cache means the user has never opened either section since install, so
                    // both count as new.
                    if (homeUiUpdata == null) {
                        txtActivityRedHint.setVisibility(View.VISIBLE);
                        txtTickeRedHint.setVisibility(View.VISIBLE);
                    }else {
                        /** 判断活动和门票红点显示**/
                        if (!homeUiUpdata.getActivity().equals(uiUpdata.getData().getActivity())){
                            // The dot only ever becomes visible here; hiding it is left to
                            // setTabSelection.
                            txtActivityRedHint.setVisibility(View.VISIBLE);
                        }
                        if (!homeUiUpdata.getTicket().equals(uiUpdata.getData().getTicket())){
                            txtTickeRedHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Both failure handlers only delegate, so the dots keep their layout visibility.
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
    /** 首頁紅點 Vo */
    class UiUpdata {
        /**
         * Gson fills msg, result and data from the badge response; UiUpdata() treats result 1 as
         * success.
         */
        private String msg;
        private int result;
        private HomeUiUpdata data;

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

    /** 检查更新 */
    class UpApkData extends ResultVo<UpApkDataVo> {

    }
    /** 检查版本更新 */
    private void upDataApk() {
        // Compares the installed versionName with the first server entry. Any difference, not only
        // a newer server version, opens the update dialog. In every other case, including errors,
        // empty lists and parse failures, the pop-up advert and the coupon are requested instead.
        VolleyUtils.requestGetService("http://www.shop.example/clientUpdate/android",
                new ResultListenerImpl(this) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        UpApkData vo = GsonUtil.deser(response, UpApkData.class);
                        /** 检查更新 */
                        if (vo==null) {
                            getPopAbv();
                            getConpon();
                        }else {
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    /** 要更新 */
                                    if (!getVersion().equals(vo.getList().get(0).getVersion())){
                                        show(vo.getList().get(0));
                                    }else {
                                        getPopAbv();
                                        getConpon();
                                    }
                                }else {
                                    getPopAbv();
                                    getConpon();
                                }
                            }else {
                                getPopAbv();
                                getConpon();
                            }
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
    /** 显示更新 Dialog */
    private void show(final UpApkDataVo vo) {
        // The dialog is shown before its content is set and cannot be cancelled. When isMustUpdate
        // is 1 the forced layout is used and has no dismiss button, so the advert and coupon
        // requests are never made. Otherwise NegativeButton dismisses the dialog and continues
        // with the coupon and advert.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        if (vo.getIsMustUpdate()== 1) {
            dialog.setContentView(R.layout.dialog_updateforce);

        } else {

            dialog.setContentView(R.layout.dialog_update);
            Button NegativeButton = (Button) dialog.findViewById(R.id.NegativeButton);
            NegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getConpon();
                    getPopAbv();
                }
            });
        }
        // Both layouts must contain dialog_version, remark and PositiveButton, because these are
        // looked up for either choice.
        TextView dialog_version = (TextView) dialog.findViewById(R.id.dialog_version);
        dialog_version.setText("发现新版本:" + vo.getVersion());
        TextView remark = (TextView) dialog.findViewById(R.id.remark);
        remark.setText("" +vo.getDescriiption());
        Button PositiveButton = (Button) dialog.findViewById(R.id.PositiveButton);
        PositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this,
                        UpdateService.class);
                // UpdateService receives the download URL under the extra key "updataurl".
                intent.putExtra("updataurl", vo.getAbsoluteurl());
                startService(intent);
            }
        });
    }
    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // Returns "-1" when the package lookup throws; otherwise it returns the versionName from
        // the PackageManager.
        String versionName = "-1";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /** 首页广告 */
    public void getPopAbv() {
        // Shows the pop-up advert at most once per calendar day. Today's date is formatted as
        // yyyy-MM-dd, and nothing is requested when the stored value equals it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String dateStr = formatter.format(curDate);

        popAdHelper = new SharePrefrenceHelper(this);
        popAdHelper.open(POPADV_SHOW_NAME);
        if (popAdHelper.getString(POPADV_SHOW_KEY).equals(dateStr)) {

        } else {
            // Requests the advert with the "popAdv" position parameters built by URL.getADV.
            VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV("popAdv"),new ResultListenerImpl(this) {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);

                    LogUtil.e(TAG, "appbanner = " + response);
                    // The date is stored before parsing, so any successful response, even one with
                    // no advert, uses up the day.
                    popAdHelper.putString(POPADV_SHOW_KEY,dateStr);
                    AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);

                    // Only the first advert of the first group is shown.
                    if (vo!=null&&vo.getList()!=null&&vo.getList().size()>0) {
                        AdvResult advResult = vo.getList().get(0);
                        if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                            showPopAdv(advResult.getAdvList().get(0));
                        }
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
     * Name of the preference file and key holding the day the pop-up advert was last fetched.
     */
    private String POPADV_SHOW_NAME = "POPADV_SHOW_NAME";
    private String POPADV_SHOW_KEY = "POPADV_SHOW_KEY";
    private SharePrefrenceHelper popAdHelper;
    /** 首页广告
     *
     * @param vo
     */
    private void showPopAdv(final Adv vo) {
        // Full-screen dialog that cannot be cancelled, with a square image as wide as the display
        // minus 40 dp. Example: if 40 dp converts to 120 px, a 1080 px display gives a 960 × 960
        // image.
        int width = App.getDisplayWidth();
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_show_popadv);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_popadv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width-UIUtil.dip2px(this,40),
                width-UIUtil.dip2px(this,40));
        imageView.setLayoutParams(layoutParams);
        // The image load is posted so it runs after the new layout params are applied.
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
        // Tapping the image opens the advert's target through skip, with its operation type cast
        // to int, and then closes the dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip((int)vo.getOperationType()/*类型*/,vo.getOperationContent()/*跳转内容*/);
                dialog.dismiss();
            }
        });
    }
    /**
     * Gson target for advert responses, shared by the pop-up advert and the coupon.
     */
    class AdvResultVO extends ResultVo<AdvResult>{

    }

    /** 获取優惠券Dialog */
    private void getConpon() {
        // Requests the "popupAdv" position; showConpon is called only when the first group has at
        // least one advert. No error handler is overridden, so a failure shows nothing.
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV("popupAdv"), new ResultListenerImpl(this) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG,"获取优惠券通知："+response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo!=null&&vo.getList()!=null&&vo.getList().size()>0){
                    AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList()!=null&&advResult.getAdvList().size()>0){
                        showConpon(vo);
                    }
                }
            }
        });
    }
    /**
     * Preference file and key holding the id of the last coupon advert the user acted on.
     */
    private String COUPONSHOWKEY = "COUPON_SHOW_KEY";
    private String COUPONSHOWNAME = "COUPONSHOWNAME";
    private SharePrefrenceHelper helper;

    /**
     * A coupon is skipped when its advert id equals the stored one. It is shown again on later
     * starts until one of its buttons stores that id, so each new advert id appears once more.
     */
    private void showConpon(final AdvResultVO vo) {
        helper = new SharePrefrenceHelper(this);
        helper.open(COUPONSHOWNAME);
        if (helper.getString(COUPONSHOWKEY).equals(vo.getList().get(0).getAdvList().get(0).getAdvId())) {
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_main_showcoupon);
            Window window = dialog.getWindow();
            // The transparent background and 0.9 alpha apply to the whole dialog window.
            window.setBackgroundDrawableResource(R.drawable.img_transparency);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.9f;
            window.setAttributes(lp);
            // The view with id txt_coupon_title receives the advert title, and txt_coupon_context
            // receives its content.
            TextView txtContext = (TextView) dialog.findViewById(R.id.txt_coupon_title);
            txtContext.setText(vo.getList().get(0).getAdvList().get(0).getAdvTitle());
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_coupon_context);
            txtTitle.setText(vo.getList().get(0).getAdvList().get(0).getAdvContent());
            Button PositiveBtn = (Button) dialog.findViewById(R.id.btn_get_it);
            PositiveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Storing the id before navigating marks this coupon as handled even if the
                    // target screen fails to open.
                    helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                    skip((int)vo.getList().get(0).getAdvList().get(0).getOperationType()
                            ,vo.getList().get(0).getAdvList().get(0).getOperationContent());
                    dialog.dismiss();
                }
            });
            TextView tv = (TextView) dialog.findViewById(R.id.btn_iknow);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Dismissing also stores the id, so declining hides this coupon on later
                    // starts just like accepting.
                    helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * type 1 opens a non-empty URL in ActWeb, 2 a product by goodsId, 3 a store by storeId. Type 4
     * picks a bottom section or the first home channel, and type 5 jumps to the home channel whose
     * content equals connect. Any other type does nothing.
     */
    public void skip(int type, String connect) {
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(connect)) {
                    transfer(ActWeb.class, connect, "url", 0);
                }
                break;
            case 2:
                transfer(ActProductInfo.class, ""+connect, "goodsId");
                break;
            case 3:
                transfer(ActStoreDetails.class, connect, "storeId");
                break;
            case 4:
                /** 首页活动中 **/
                if ("0".equals(connect)) {
                    // Repeats onClick's steps for the activity section; clearState must run before
                    // selectionIndex changes so the old icon is restored.
                    clearState();
                    imgActivty.setImageResource(R.drawable.footer_nav2_1);
                    index = 1;
                    selectionIndex = index;
                    setTabSelection(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                }
                if ("1".equals(connect)) {
                    /** 切换到首页对应模块 */
                    for (int i = 0; i < classiyfListVos.size(); i++) {
                        // Selects the first channel whose content is "1", without checking its
                        // type, and shows the pager; the break stops at the first match.
                        if ("1".equals(classiyfListVos.get(i).getOnClickOptContent())) {
                            imgHome.setImageResource(R.drawable.home_icon_up);
                            scrollView.setVisibility(View.VISIBLE);
                            homeViewpage.setVisibility(View.VISIBLE);
                            frameContainer.setVisibility(View.GONE);
                            homeViewpage.setCurrentItem(i);
                            currentTabIndex = i;
                            break;
                        }
                    }
                }
                if ("2".equals(connect)) {
                    // "2" opens the activity section the same way as "0".
                    clearState();
                    imgActivty.setImageResource(R.drawable.footer_nav2_1);
                    index = 1;
                    selectionIndex = index;
                    setTabSelection(1);
                }
                if ("3".equals(connect)) {
                    // "3" opens the ticket section, index 2.
                    clearState();
                    imgTicket.setImageResource(R.drawable.footer_nav3_1);
                    index = 2;
                    selectionIndex = index;
                    setTabSelection(2);
                }
                break;
            case 5:
                /**
                 *  optContent 跳转到指定模块
                 */
                boolean hasClass = false;
                // Each channel's content is compared with connect as a string; the first match
                // switches to its page and the break stops the search.
                for (int i = 0; i < classiyfListVos.size(); i++) {
                    final int pos = i ;
                    SlideMenuVo vo = classiyfListVos.get(pos);
                    if (vo.getOnClickOptContent().equals(""+connect)) {
                        imgHome.setImageResource(R.drawable.home_icon_up);
                        hasClass = true;
                        /** 切换到首页对应模块 */
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main looper, so the switch runs after the current
                                // callback, such as a broadcast receiver, has finished.
                                scrollView.setVisibility(View.VISIBLE);
                                homeViewpage.setVisibility(View.VISIBLE);
                                frameContainer.setVisibility(View.GONE);
                                homeViewpage.setCurrentItem(pos);
                                currentTabIndex = pos;  //标签的位置
                            }
                        });
                        break;
                    }
                }
                // No channel matched, so a toast saying there are no more products is shown.
                if(!hasClass){
                    UIUtil.doToast("无更多商品");
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered the same way it was registered: one locally, one on the
        // Context.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchoverBarBroad);
        unregisterReceiver(mUIUpdateReceiver);
    }

    /**
     * Called once from initUI; onDestroy assumes both receivers were registered.
     */
    private void registerReceiver(){
        switchoverBarBroad = new SwitchoverBarBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SWITCHOVER_BAR);
        LocalBroadcastManager.getInstance(this).registerReceiver(switchoverBarBroad,filter);
        mUIUpdateFilter = new IntentFilter();
        mUIUpdateFilter.addAction(UI_UPDATE_COMMON);
        mUIUpdateReceiver = new UIUpdateReceiver();
        registerReceiver(mUIUpdateReceiver,mUIUpdateFilter);
    }

    /** 更新用户頭像 */
    class UIUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent whose "updateMsg" extra equals "updateUI" reloads the avatar; other
            // intents with this action are ignored.
            if ("updateUI".equals(intent.getStringExtra("updateMsg"))) {
                refreshUI();
            }
        }
    }

    public class SwitchoverBarBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing OptType defaults to 0, which matches no case in skip, so such a broadcast
            // changes nothing.
            int OptType = intent.getIntExtra("OptType", 0);
            String OptContent = intent.getStringExtra("OptContent");
            skip (OptType,OptContent);
        }
    }

    private PushAgent mPushAgent;
    // 友盟
    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        // The alias is set to the member id only when a login user exists at registration time.
        @Override
        public void onRegistered(String registrationId) {
            /* 设置别名 */
            if (getLoginUser() != null) {
                UmengUtils.addAlias(getLoginUser().getMemberId()/* 用户ID */);
            }
        }
    };


}
