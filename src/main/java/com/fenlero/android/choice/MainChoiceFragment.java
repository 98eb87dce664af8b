/*
 * Builds the shop home screen: a pull-to-refresh list whose header holds a banner gallery with dot
 * indicators, a grid of category buttons, a six-slot "like" block and a panic-buying strip with a
 * countdown, while the list rows are floors drawn by GoodsListAdapter in one of three layouts.
 * onCreateView wires the views and fires independent requests for banners, buttons, floors and
 * like data, then starts the update check. A pull-down or a tap on the title bar reissues these
 * loads. Buttons, banners, floor headers, the popup ad and the coupon dialog all hand an operation
 * type and content to skip(), which picks the activity to open. The popup ad and coupon requests
 * are chained behind the update check and never start while a forced-update dialog is shown.
 */
package com.fenlero.android.choice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.MainClassifyAdapter;
import com.fenlero.android.adapter.MainItemGridAdapter1;
import com.fenlero.android.adapter.MainItemGridAdapter2;
import com.fenlero.android.adapter.MainItemHoriLvAdapter;
import com.fenlero.android.adapter.HotProRushBuyAdapter;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.classify.RecommondActivity;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.search.SearchActivity;
import com.fenlero.android.service.UpdateService;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvPosition;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.Floor;
import com.fenlero.entity.IndexHome;
import com.fenlero.entity.LikeListRootVo;
import com.fenlero.entity.LikeListVo;
import com.fenlero.entity.PanicBuyingVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SlideMenuVo;
import com.fenlero.entity.UpApkDataVo;
import com.fenlero.pullrefresh.ui.MyScrollChanged;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.HorizontalListView;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.MyProgressBar;
import com.fenlero.widget.ProsLayout;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainChoiceFragment extends BaseFragment {

    private String TAG = "MainChoiceFragment";
    /**
     * Operation type codes compared in skip(); skip() has branches for 1, 2, 3, 5, 6 and 7, and
     * any other code opens nothing.
     */
    private static final int OPT_WEB = 1;//跳网页
    private static final int OPT_GOODS = 2;//商品详情页
    private static final int OPT_STORE = 3;//店铺首页
    private static final int OPT_TOPIC = 4;//专题
    private static final int OPT_CLASSIFY = 5;//商品分类
    private static final int OPT_CUSTOM = 7;//自定义
    private static final int OPT_GOODS_LIST = 6;//商品列表

    /**
     * Inner ListView of the pull-to-refresh widget; it carries headerView as its first row and
     * goodsAdapter below it.
     */
    protected ListView list_goods;
    private ImageGallery imagePager;//轮播
    private ProsLayout prosLayout;//小圆点
    private PullToRefreshListView refreshListView;
    private RelativeLayout titleBar;
    private List<SlideMenuVo> classifyListVos = new ArrayList<>();
    private List<Floor> floors = new ArrayList<>();
    private GoodsListAdapter goodsAdapter;
    /**
     * Set by a tap on the title bar and cleared by the scroll listener once the list has reached
     * the top, so one tap triggers one reload.
     */
    private boolean smoothScroll = false;//listview回到顶部
    private int displayWidth;
    private View headerView;
    private GridView classBtnGridView;//分类按钮
    private MainClassifyAdapter classAdapter;
    /**
     * Replaced by the button response together with the grid adapter's data, so a grid position
     * indexes the same entry here when clicked.
     */
    private List<SlideMenuVo> classiyfListVos;//各按钮数据
    private LinearLayout likeLayout, layout1, layout2, layout3, layout4, layout5, layout6;
    private MyProgressBar countDown0, countDown1, countDown2, countDown3;
    private TextView txtDay;
    private ImageView ivLoading;
    private Animation mAnimation;

    /**
     * Preference file and key that store the date string of the last day the popup ad was
     * requested successfully.
     */
    private String POPADV_SHOW_NAME = "POPADV_SHOW_NAME";//键值对储存弹出广告今天是否显示过的文件名
    private String POPADV_SHOW_KEY = "POPADV_SHOW_KEY";//弹出广告今天是否已经显示的key
    /**
     * Preference key and file that store the advId of the last coupon the user accepted or
     * dismissed.
     */
    private String COUPONSHOWKEY = "COUPON_SHOW_KEY";
    private String COUPONSHOWNAME = "COUPONSHOWNAME";
    private SharePrefrenceHelper helper;//优惠券是否显示过
    private SharePrefrenceHelper popAdHelper;//广告是否显示key

    private FrameLayout adLayout;
    /**
     * The single running panic-buying countdown; it is cancelled before a new one replaces it and
     * when the view is destroyed.
     */
    private MyCount myCount;
    /**
     * Guards getConpon so at most one coupon request is made per fragment instance, even though
     * several update-check paths call it.
     */
    private boolean conponRequested;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header is inflated with no parent and attached as a list header below; on older
        // Android versions a header must be added before setAdapter, which is the order kept here.
        View view = inflater.inflate(R.layout.activity_main, container, false);

        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        headerView = inflater.inflate(R.layout.activity_main_header, null);
        initLikeView(headerView);
        titleBar = (RelativeLayout) view.findViewById(R.id.csbar_fgm_mainchoice);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling back to the top only starts the reload; the actual requests run in
                // onScroll once the first visible position is 0.
                list_goods.smoothScrollToPosition(0);//listview回到顶部
                smoothScroll = true;
            }
        });
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_goods);
        // Hides the list widget's no-data text so an empty floor list shows nothing instead of a
        // message.
        refreshListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.INVISIBLE);

        list_goods = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        list_goods.addHeaderView(headerView);
        // The adapter starts with a reference to the floors field, but clearListData later gives
        // it a list of its own.
        goodsAdapter = new GoodsListAdapter(getActivity(), floors);
        list_goods.setAdapter(goodsAdapter);
        list_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                //smoothScroll:TRUE,listview回到顶部
                if (smoothScroll && i == 0) {
                    ivLoading.setVisibility(View.VISIBLE);
                    mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
                    ivLoading.setAnimation(mAnimation);
                    mAnimation.startNow();
                    getAd("appbanner33");//轮播
                    initClassifyView();
                    getFloorList();
                    getLikeData();
                    smoothScroll = false;
                }

            }
        });
        //无更多数据，不显示加载更多
        refreshListView.setHasMoreData(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // A pull-down reloads the banner, buttons and floors, but not the like block. The
                // floor list is emptied at once and stays empty if the new floor response has no
                // floors.
                getAd("appbanner33");//轮播
                initClassifyView();//按钮
                goodsAdapter.clearListData();
                goodsAdapter.notifyDataSetChanged();
                getFloorList();//楼层
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
            }
        });
        refreshListView.setMyScrollChanged(new MyScrollChanged() {
            @Override
            public void onScroll(int y) {
                super.onScroll(y);
                // Scales the scroll offset; for example a y of 400 gives 1.0.
                float f = (float) (y * 0.0025);
            }
        });

        //初始化轮播图
        initAD(headerView, inflater);

        TextView txt_search = (TextView) view.findViewById(R.id.txt_search);
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer(SearchActivity.class);
            }
        });
        view.findViewById(R.id.img_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "click");

                transfer(SearchActivity.class);
            }
        });
        // This progress dialog is hidden only by getFloorList's success or error callback.
        ProgressUtil.show(getActivity(), "加载中...");
        getAd("appbanner33");//顶部轮播图
        initClassifyView();//获取按钮
        getFloorList();//获取首页数据
        getLikeData();//获取Like数据
        // Besides checking the version, this decides whether the popup ad and coupon requests are
        // made at all.
        upDataApk();//更新apk,检测更新app，获取最新版本，获取弹出广告，获取优惠券
        return view;
    }

    /**
     * 首页轮播图
     */
    private void initAD(View headerView, LayoutInflater inflater) {
        // Only looks up the gallery and its indicator; images and page count are supplied later by
        // showAd.
        imagePager = (ImageGallery) headerView.findViewById(R.id.txt_hot_product_ad);
        prosLayout = (ProsLayout) headerView.findViewById(R.id.hot_product_pros);
    }

    /**
     * 初始化like
     */
    private void initLikeView(View view) {
        displayWidth = App.getInstance().getDisplayWidth();
        // Each like slot is displayWidth / 2.3 wide and half that high; on a 1080 px wide screen
        // that is 469 by 234 px after the int casts.
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams((int) (displayWidth / 2.3), (int) (displayWidth / 2.3 / 2));

        likeLayout = (LinearLayout) view.findViewById(R.id.like_layout);
        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layout3 = (LinearLayout) view.findViewById(R.id.layout3);
        layout4 = (LinearLayout) view.findViewById(R.id.layout4);
        layout5 = (LinearLayout) view.findViewById(R.id.layout5);
        layout6 = (LinearLayout) view.findViewById(R.id.layout6);
        layout1.setLayoutParams(linearParams1);
        layout2.setLayoutParams(linearParams1);
        layout3.setLayoutParams(linearParams1);
        layout4.setLayoutParams(linearParams1);
        layout5.setLayoutParams(linearParams1);
        layout6.setLayoutParams(linearParams1);

        // Starts empty, so the button grid has nothing to click until initClassifyView has filled
        // both this list and the adapter.
        classiyfListVos = new ArrayList<>();
        classAdapter = new MainClassifyAdapter(getActivity());
        classBtnGridView = (GridView) view.findViewById(R.id.gv_actmains);//首页按钮
        classBtnGridView.setAdapter(classAdapter);
        classBtnGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the clicked entry's operation type, content, menu name and search type and
                // passes them to skip(); the menu name becomes the next screen's title.
                SlideMenuVo slideMenuVo = classiyfListVos.get(i);//分类按钮
                int optType = slideMenuVo.getOnClickOptType();//类型 1 网页 2 商品 3店铺 5分类 6商品列表
                String optContent = slideMenuVo.getOnClickOptContent();//关键词
                String barTitle = getUnNullString(slideMenuVo.getMenuName(), "");//标题名称
                String searchType = getUnNullString(slideMenuVo.getSearchType(), "");//类型的内容
                //4： 专题
                //5： 商品分类搜索页面
                //6： 商品列表页面
                skip(optType, optContent, barTitle, searchType);//跳转
            }
        });
    }

    /**
     * 首页分类数据
     */
    public void initClassifyView() {
        // Fetches the category buttons; only a non-empty list replaces the current buttons, so an
        // empty or failed response keeps whatever was shown before.
        VolleyUtils.requestGetService("http://www.mall.example/api/v2/index/buttons",
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, "MAIN_CLASSIFY = " + response);
                        IndexSlideMenuVo vo = GsonUtil.deser(response, IndexSlideMenuVo.class);
                        if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                            classiyfListVos = vo.getList();//分类按钮
                            classAdapter.clearListData();
                            classAdapter.addListData(classiyfListVos);
                            LogUtil.e("test", "add_list");
                            classAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for analytics page tracking.
        MobclickAgent.onPageStart("MainChoiceFragment");
    }

    /**
     * 获取首页轮播广告
     */
    private void getAd(final String parameter) {
        // Requests the ad position named by parameter and uses only the first AdvResult of the
        // response; only the "appbanner33" position is passed on to the gallery.
        VolleyUtils.requestService("http://www.mall.example/api/v2/adv/adv", URL.getADV(parameter), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "appbanner = " + response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    AdvResult advResult = vo.getList().get(0);
                    if (parameter.equals("appbanner33")) {
                        showAd(advResult.getAdvList());
                    }
                }
            }
        });
    }

    /**
     * 展示图片位置
     *
     * @param advList
     */
    private void showAd(final List<Adv> advList) {
        // Callbacks can arrive after the fragment is detached, when getActivity() is null and
        // inflating would fail.
        if (getActivity() == null) return;
        final ArrayList<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < advList.size(); i++) {
            final Adv adv = advList.get(i);
            // One ImageView per ad; the image download is posted to run after the view is queued
            // on the UI thread rather than during this loop.
            final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + adv.getResUrl(), imageView, ImageLoaderUtil.getRealOptionCustom(R.drawable.img_default));
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //类型6、7不跳转
                    if (!(adv.getOperationType() == 7 || adv.getOperationType() == 6))
                        skip(adv.getOperationType(), adv.getOperationContent(), "", "");
                }
            });
            views.add(imageView);
        }

        // The gallery's scroll count and the indicator's dot count both come from views.size(), so
        // they stay equal; page positions map straight to dot indexes.
        imagePager.startScroll(views.size());//开始滚动
        imagePager.setAdapter(new ImageGalleryAdapter(views));
        prosLayout.setProSize(views.size());
        prosLayout.setCurrentPro(0);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                prosLayout.setCurrentPro(position);
            }
        });
    }

    /**
     * 获取楼层List数据
     */
    private void getFloorList() {
        // Both callbacks hide the global progress dialog, stop the loader animation and finish the
        // pull-down, so every refresh path ends its busy state whether the request succeeds or
        // fails.
        VolleyUtils.requestGetService("http://www.mall.example/api/v2/index/floors", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ProgressUtil.hide();
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);
                LogUtil.e("indexlist_response", response);
                if (refreshListView != null) {
                    refreshListView.onPullDownRefreshComplete();
                }
                FloorResult vo = GsonUtil.deser(response, FloorResult.class
                );
                if (vo != null) {
                    // The fragment's floors field now points to the response list; the banner
                    // click handlers in getView read floors by row position.
                    floors = vo.getList();
                }
                // The adapter is refilled only when the response has floors; otherwise the rows
                // shown before stay, or stay empty after a pull-down cleared them.
                if (vo != null && floors != null && floors.size() > 0) {
                    goodsAdapter.clearListData();
                    goodsAdapter.addListData(floors);
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ProgressUtil.hide();
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);
                if (refreshListView != null) {
                    refreshListView.onPullDownRefreshComplete();
                }

            }
        });
    }


    /**
     * 跳转
     */
    private void skip(int optType, String optContent, String barTitle, String searchType) {
        // Maps an operation type to a screen, with optContent as the id, URL, keyword or topic
        // tag. For the keyword and topic extras, concatenating with "" turns a null content into
        // the text "null".
        switch (optType) {
            case OPT_WEB://网页
                // A web link needs content; with null content nothing opens.
                if (optContent != null)
                    transfer(ActWeb.class, optContent, "url", 0);
                break;
            case OPT_GOODS://商品详情页
                Intent intent_info = new Intent(getActivity(), ActProductInfo.class);
                intent_info.putExtra("goodsId", optContent);
                getActivity().startActivity(intent_info);

                break;
            case OPT_STORE://店铺首页
                transfer(ActStoreDetails.class, optContent, "storeId");

                break;
            case OPT_CLASSIFY://商品分类搜索页面
                Intent intent = new Intent(getActivity(), ActGoodsList.class);
                intent.putExtra("bar_title", barTitle);
                intent.putExtra("searchType", searchType);
                intent.putExtra("keyWord", optContent + "");
                startActivity(intent);
                break;
            case OPT_GOODS_LIST://商品列表页面
                Intent intent4 = new Intent(getActivity(), ActGoodsList.class);
                intent4.putExtra("bar_title", barTitle);
                intent4.putExtra("from", MainChoiceFragment.class.getSimpleName());
                // The list screen gets the search type with "Search" appended, so a search type
                // "x" is sent as "xSearch" together with a "from" extra naming this fragment.
                intent4.putExtra("searchType", searchType + "Search");
                intent4.putExtra("keyWord", optContent + "");
                startActivity(intent4);
                break;
            case OPT_CUSTOM:
                //recomond:推荐页
                Intent recomond = new Intent(getActivity(), RecommondActivity.class);
                recomond.putExtra("bar_title", barTitle);
                // The recommendation screen gets page type 1, with the content as its topic tag.
                recomond.putExtra("page_type", 1);
                recomond.putExtra("topic_tag", optContent + "");
                startActivity(recomond);
                break;
        }
    }

    /**
     * Holds the views of a floor row whose goods are shown in a grid.
     */
    public static class GoodsViewHolder1 {
        public ImageView ivIcon;
        public TextView tvClassName;
        public TextView tvRight;
        public ImageView ivBannerImg;
        public GridView gvItem;
    }

    /**
     * Holds the views of a floor row whose goods are shown in a horizontal list.
     */
    public static class GoodsViewHolder2 {
        public ImageView ivIcon;
        public TextView tvClassName;
        public TextView tvRight;
        public ImageView ivBannerImg;
        public HorizontalListView horiSvItem;
    }

    /**
     * 首页楼层列表
     */
    public class GoodsListAdapter extends BaseAdapter {
        private static final int TYPE_MAX_COUNT = 3;    //item布局的种类数
        private LayoutInflater inflater;
        private List<Floor> items;

        public GoodsListAdapter(Context context, List<Floor> floors) {
            this.items = floors;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        public void clearListData() {
            // Replaces the reference instead of clearing it, so the list passed to the
            // constructor, which is the fragment's floors field at that time, is never emptied by
            // this adapter.
            this.items = new ArrayList<Floor>();
        }

        public void addListData(List<Floor> floors) {
            // Null or empty input leaves the current items unchanged.
            if (floors == null || floors.size() == 0) {
                return;
            }
            this.items.addAll(floors);
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // Styles 1, 2 and 3 map to view types 0, 1 and 2, matching the three types declared
            // above; any other style falls back to type 0.
            switch (items.get(position).getFloorStyles()) {
                case 1://标签+商品详情
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
            }
            return type;
        }

        @Override
        public int getCount() {//数目
            return items.size();
        }

        @Override
        public Object getItem(int position) {//每个信息
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {//位置ID
            return position;
        }

        /**
         * 按楼层风格生成item
         *
         * @param position 每个信息的位置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final Floor item = items.get(position);
            LogUtil.e("viewType", item.getFloorStyles() + "");
            // Each call inflates a fresh row, and the layout chosen depends only on the floor
            // style, not on convertView.
            if (2 == item.getFloorStyles()) {
                view = inflater.inflate(R.layout.item_fgm_mainchoice3, null, false);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon3_fgm_mc);
                TextView tvClassName = (TextView) view.findViewById(R.id.tv_name3_fgm_mc);
                TextView tvRight = (TextView) view.findViewById(R.id.tv_more3_fgm_mc);
                ImageView ivBannerImg = (ImageView) view.findViewById(R.id.iv_banner3_fgn_mc);
                HorizontalListView horiSvItem = (HorizontalListView) view.findViewById(R.id.horilv_item_fgm_mc);

                // The "more" text and the banner image each carry their own operation type,
                // content and search type; both use the floor name as the next screen's title and
                // read the floor from the fragment's floors field at this row position.
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int type = floors.get(position).getBannerTextOptType();
                        String content = floors.get(position).getBannerTextOptContent();
                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerTextSearchType(), "");

                        skip(type, content, barTitle, searchType);
                    }
                });
                ivBannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int type = floors.get(position).getBannerImgOptType();
                        String content = floors.get(position).getBannerImgOptContent();

                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerImgSearchType(),"");

                        skip(type, content, barTitle, searchType);
                    }
                });
                tvClassName.setText(item.getFloorName());
                // The "more" text and the banner image are hidden when the floor has no text or
                // image, so a floor may show only its icon, name and goods.
                if (TextUtils.isEmpty(item.getBannerText())) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(item.getBannerText());
                }
                if (TextUtils.isEmpty(item.getBannerImg())) {
                    ivBannerImg.setVisibility(View.GONE);
                } else {
                    ivBannerImg.setVisibility(View.VISIBLE);
                    ivBannerImg.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerImg() + "?x-oss-process=image/resize,w_800",
                                    ivBannerImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                        }
                    });

                }

                ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerIcon(), ivIcon, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                // The horizontal list shows this floor's goods, and a tap at index i opens the
                // goods with the same index in that list.
                MainItemHoriLvAdapter item2Adapter = new MainItemHoriLvAdapter(getActivity(), item.getGoodsList());

                horiSvItem.setAdapter(item2Adapter);
                horiSvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //跳转到商品详情页
                        transfer(ActProductInfo.class, item.getGoodsList().get(i).getGoodsId(), "goodsId", 0);
                    }
                });
            } else if (1 == item.getFloorStyles()) {
                // Style 1 floor: same header binding as style 2, with its goods in a grid filled
                // by MainItemGridAdapter1.
                view = inflater.inflate(R.layout.item_fgm_mainchoice, null, false);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon1_fgm_mc);
                TextView tvClassName = (TextView) view.findViewById(R.id.tv_name1_fgm_mc);
                TextView tvRight = (TextView) view.findViewById(R.id.tv_more1_fgm_mc);
                ImageView ivBannerImg = (ImageView) view.findViewById(R.id.iv_banner1_fgn_mc);
                GridView gvItem = (GridView) view.findViewById(R.id.gv_item_fgm_mc_list);

                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int type = floors.get(position).getBannerTextOptType();
                        String content = floors.get(position).getBannerTextOptContent();
                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerTextSearchType(), "");

                        skip(type, content, barTitle, searchType);
                    }
                });
                ivBannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int type = floors.get(position).getBannerImgOptType();
                        String content = floors.get(position).getBannerImgOptContent();
                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerImgSearchType(),"");

                        skip(type, content, barTitle, searchType);
                    }
                });
                tvClassName.setText(item.getFloorName());//主体
                if (TextUtils.isEmpty(item.getBannerText())) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(item.getBannerText());
                }
                if (TextUtils.isEmpty(item.getBannerImg())) {
                    ivBannerImg.setVisibility(View.GONE);
                } else {
                    ivBannerImg.setVisibility(View.VISIBLE);
                    ivBannerImg.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerImg() + "?x-oss-process=image/resize,w_800",
                                    ivBannerImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                        }
                    });
                }
                ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerIcon(), ivIcon, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                MainItemGridAdapter1 item1Adapter = new MainItemGridAdapter1(getActivity(), item.getGoodsList());
                gvItem.setAdapter(item1Adapter);
                gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid position indexes the floor's goods list directly, so the grid
                        // adapter must keep the list order.
                        transfer(ActProductInfo.class, item.getGoodsList().get(i).getGoodsId(), "goodsId", 0);

                    }
                });
            } else if (3 == item.getFloorStyles()) {
                // Style 3 floor: same header binding again, with its goods in a grid filled by
                // MainItemGridAdapter2 and its own view ids.
                view = inflater.inflate(R.layout.item_fgm_mainchoice2, null, false);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon2_fgm_mc);
                TextView tvClassName = (TextView) view.findViewById(R.id.tv_name2_fgm_mc);
                TextView tvRight = (TextView) view.findViewById(R.id.tv_more2_fgm_mc);
                ImageView ivBannerImg = (ImageView) view.findViewById(R.id.iv_banner2_fgn_mc);
                GridView gvItem = (GridView) view.findViewById(R.id.gv_item2_fgm_mc_list);

                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int type = floors.get(position).getBannerTextOptType();
                        String content = floors.get(position).getBannerTextOptContent();
                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerTextSearchType(), "");

                        skip(type, content, barTitle, searchType);
                    }
                });
                ivBannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int type = floors.get(position).getBannerImgOptType();
                        String content = floors.get(position).getBannerImgOptContent();
                        String barTitle = getUnNullString(floors.get(position).getFloorName(), "");
                        String searchType = getUnNullString(floors.get(position).getBannerImgSearchType(),"");

                        skip(type, content, barTitle, searchType);
                    }
                });
                tvClassName.setText(item.getFloorName());
                if (TextUtils.isEmpty(item.getBannerText())) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(item.getBannerText());
                }
                if (TextUtils.isEmpty(item.getBannerImg())) {
                    ivBannerImg.setVisibility(View.GONE);
                } else {
                    ivBannerImg.setVisibility(View.VISIBLE);
                    ivBannerImg.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerImg() + "?x-oss-process=image/resize,w_800",
                                    ivBannerImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                        }
                    });
                }
                ImageLoader.getInstance().displayImage("http://image.mall.example" + item.getBannerIcon(), ivIcon, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
                com.fenlero.android.adapter.MainItemGridAdapter2 item2Adapter = new MainItemGridAdapter2(getActivity(), item.getGoodsList());
                gvItem.setAdapter(item2Adapter);
                gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //跳转到商品详情页
                        transfer(ActProductInfo.class, item.getGoodsList().get(i).getGoodsId(), "goodsId", 0);

                    }
                });
            }

            return view;

        }


    }

    /**
     * Concrete subclasses of the generic ResultVo give Gson a fixed type argument to deserialize
     * into, which a plain ResultVo<T> class literal cannot carry because of erasure.
     */
    class IndexListResult extends ResultVo<IndexHome> {
    }

    class FloorResult extends ResultVo<Floor> {
    }

    class AdvResultVO extends ResultVo<AdvResult> {
    }

    class AdvPositionVO extends ResultVo<AdvPosition> {
    }


    /**
     * 远程获取的分类数据
     */
    class IndexSlideMenuVo extends ResultVo<SlideMenuVo> {
    }


    /**
     * 获取like数据
     */

    private void getLikeData() {
        // A result code of 1 fills the six like slots and, when present, the panic-buying strip;
        // any other code, an unparsable response or a request error hides the whole like block.
        VolleyUtils.requestGetService("http://www.mall.example/floor/api/likeList", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LikeListRootVo vo = GsonUtil.deser(response, LikeListRootVo.class);
                if (vo != null && vo.getResult() == 1) {
                    setDataIntLikeView(vo);
                    if (vo.getData().getPanicBuyingVo() != null)
                        panicBuying(vo.getData().getPanicBuyingVo());
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                super.onError();
                likeLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 显示限时抢购数据
     */
    private void panicBuying(final PanicBuyingVo vo) {
        // Stops early when the active sale has no items, leaving the panic-buying section in its
        // inflated state. Any exception while reading the nested data or binding views is caught
        // here and ignored, so the section keeps whatever it reached.
        try {
            if (vo.getCtivePanicBuyingVo().getPanicBuyingItems().size() == 0)
                return;
            headerView.findViewById(R.id.layout_panicbuy).setVisibility(View.VISIBLE);
            MyHorizontalScrollView myHScrollView = (MyHorizontalScrollView) headerView.findViewById(R.id.MyHorizontalScrollView);
            HotProRushBuyAdapter adapter = new HotProRushBuyAdapter(getActivity(), vo.getCtivePanicBuyingVo().getPanicBuyingItems());
            myHScrollView.initDatas(adapter);//横向滚动adapter
            myHScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The item id is turned into a string because the detail screen receives
                    // goodsId as text.
                    transfer(ActProductInfo.class, vo.getCtivePanicBuyingVo().getPanicBuyingItems().get(position).getItemId() + "", "goodsId", 0);
                }
            });
            txtDay = (TextView) headerView.findViewById(R.id.txt_days);
            countDown0 = (MyProgressBar) headerView.findViewById(R.id.count_down0);//天
            countDown1 = (MyProgressBar) headerView.findViewById(R.id.count_down1);//小时
            countDown2 = (MyProgressBar) headerView.findViewById(R.id.count_down2);//min
            countDown3 = (MyProgressBar) headerView.findViewById(R.id.count_down3);//seconds

            if (myCount != null) myCount.cancel();
            // The countdown runs from now until the sale's end time in ticks of one second; an end
            // time 90,000 ms ahead gives about 90 ticks. The bar fields are assigned before
            // start() because onTick writes to them.
            myCount = new MyCount(vo.getCtivePanicBuyingVo().getEndTime() - new Date().getTime(), 1000);
            myCount.start();
        } catch (Exception e) {

        }
    }


    /**
     * 显示likeView的数据
     */
    private void setDataIntLikeView(LikeListRootVo vo) {
        //显示likeView的数据
        ImageView img1 = (ImageView) headerView.findViewById(R.id.img1);
        // The six image views pair in order with layout1 to layout6, whose sizes and click
        // handlers are set elsewhere in this class.
        ImageView img2 = (ImageView) headerView.findViewById(R.id.img2);
        ImageView img3 = (ImageView) headerView.findViewById(R.id.img3);
        ImageView img4 = (ImageView) headerView.findViewById(R.id.img4);
        ImageView img5 = (ImageView) headerView.findViewById(R.id.img5);
        ImageView img6 = (ImageView) headerView.findViewById(R.id.img6);
        TextView txtTitle = (TextView) headerView.findViewById(R.id.txt_title);
        DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        try {
            List<LikeListVo> goodses = vo.getData().getGoodsList();
            if (goodses != null) {
                // A null goods list changes nothing, not even the title, and leaves the block as
                // it was.
                txtTitle.setText(vo.getData().getFloorName());

                // With no goods the whole like block is hidden. The later checks each hide their
                // own slot and every slot after it, so 3 goods bind slots 1 to 3 and hide slots 4
                // to 6.
                if (goodses.size() > 0) {
                    final LikeListVo goods1 = goodses.get(0);
                    String s = "http://image.mall.example" + goods1.getGoods().getGoodsImage();
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods1.getGoods().getGoodsImage(), img1, options);
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods1.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else
                    likeLayout.setVisibility(View.GONE);

                if (goodses.size() > 1) {
                    final LikeListVo goods2 = goodses.get(1);
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods2.getGoods().getGoodsImage(), img2, options);
                    layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods2.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else {
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);
                }

                if (goodses.size() > 2) {
                    final LikeListVo goods3 = goodses.get(2);
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods3.getGoods().getGoodsImage(), img3, options);
                    layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods3.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else {
                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);
                }

                if (goodses.size() > 3) {
                    final LikeListVo goods4 = goodses.get(3);
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods4.getGoods().getGoodsImage(), img4, options);
                    layout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods4.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else {
                    layout4.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);
                }

                if (goodses.size() > 4) {
                    final LikeListVo goods5 = goodses.get(4);
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods5.getGoods().getGoodsImage(), img5, options);
                    layout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods5.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else {
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);
                }

                if (goodses.size() > 5) {
                    final LikeListVo goods6 = goodses.get(5);
                    ImageLoader.getInstance().displayImage("http://image.mall.example" + goods6.getGoods().getGoodsImage(), img6, options);
                    layout6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            transfer(ActProductInfo.class, goods6.getGoods().getGoodsId(), "goodsId", 0);
                        }
                    });
                } else {
                    layout6.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while binding, such as missing nested goods data, hides the whole like
            // block instead of showing partial slots.
            likeLayout.setVisibility(View.GONE);

        }
    }



    /**
     * 定义一个倒计时的内部类
     */
    class MyCount extends CountDownTimer {
        /**
         * Each tick comes countDownInterval ms apart; the timer starts from the remaining
         * milliseconds computed in panicBuying.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            LogUtil.e(TAG, "millisInFuture=" + millisInFuture);
        }

        @Override
        public void onFinish() {
            // At zero the hour, minute and second bars are reset; the day bar keeps its last
            // value.
            countDown1.setProgress(0, "0");
            countDown2.setProgress(0, "0");
            countDown3.setProgress(0, "0");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String hour = "";

            // Splits the remaining time into days, hours, minutes and seconds. For 90,061,000 ms:
            // j = 1, leaving 3,661,000 ms, so h = 1, m = 1, s = 1, and the text reads "1天1:1:1".
            // The int constants stay within int range (86,400,000) and are widened to long when
            // multiplied by the long counts.
            long j = millisUntilFinished / (1000 * 60 * 60 * 24);
            long h = (millisUntilFinished - (1000 * 60 * 60 * 24) * j) / (1000 * 60 * 60);
            long m = (millisUntilFinished - (1000 * 60 * 60 * 24) * j - (1000 * 60 * 60) * h) / (1000 * 60);
            long s = (millisUntilFinished - (1000 * 60 * 60 * 24) * j - (1000 * 60 * 60) * h - (1000 * 60) * m) / 1000;
            if (j > 0)
                hour = j + "天" + h + ":" + m + ":" + s;
            else
                hour = h + ":" + m + ":" + s;
            // Once less than a day remains, the day bar and its label are hidden, and this class
            // never shows them again.
            if (j <= 0) {
                countDown0.setVisibility(View.GONE);
                txtDay.setVisibility(View.GONE);
            }
            countDown0.setProgress(0, j + "");
            // Scales each unit to a bar value: 23 hours gives 95, 59 minutes and 59 seconds each
            // give 97.
            countDown1.setProgress((int) (h * 4.17), h + "");
            countDown2.setProgress((int) (m * 1.66), m + "");
            countDown3.setProgress((int) (s * 1.66), s + "");
        }
    }


    //检测更新apk,在首页启动的时候调用
    private void upDataApk() {
        // Sends the installed version name. A different version from the server shows the update
        // dialog. A matching version, an unparsable response, a non-1 result, an empty list or a
        // request error moves straight on to the popup ad and coupon.
        VolleyUtils.requestGetService("http://www.mall.example/clientUpdate/android?version=" + getVersion(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UpApkData vo = GsonUtil.deser(response, UpApkData.class);
                if (vo == null) {
                    getPopAbv();
                    getConpon();
                } else {
                    if (vo.getResult() == 1 && vo.getList() != null && vo.getList().size() > 0) {
                        // Any difference between the installed version and the server's first
                        // entry counts as an update, including the "-1" that getVersion returns
                        // when the lookup fails.
                        if (getVersion().equals(vo.getList().get(0).getVersion())) {
                            //不需要升级apk
                            getPopAbv();
                            getConpon();
                        } else {
                            //需要升级apk
                            show(vo.getList().get(0));
                        }
                    } else {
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

    private void show(final UpApkDataVo vo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is shown before its content is set, and it cannot be cancelled, so one of its
        // buttons has to close it.
        dialog.show();
        dialog.setCancelable(false);
        // The forced layout has no decline button, so the popup ad and coupon are never requested
        // while it is open.
        if (vo.getIsMustUpdate() == 1) {
            dialog.setContentView(R.layout.dialog_updateforce);
        } else {
            dialog.setContentView(R.layout.dialog_update);
            Button noUpdate = (Button) dialog.findViewById(R.id.NegativeButton);
            noUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Declining an optional update resumes the chain that a matching version would
                    // have started.
                    getConpon();
                    getPopAbv();
                }
            });
        }
        TextView txtVersion = (TextView) dialog.findViewById(R.id.dialog_version);
        txtVersion.setText("发现新版本:" + vo.getVersion());

        TextView remark = (TextView) dialog.findViewById(R.id.remark);
        remark.setText("" + vo.getDescriiption());

        Button button = (Button) dialog.findViewById(R.id.PositiveButton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), UpdateService.class);
                // The download URL from the server is passed to UpdateService under the
                // "updataurl" extra; the dialog is dismissed first.
                intent.putExtra("updataurl", vo.getAbsoluteurl());
                getActivity().startService(intent);
            }
        });
    }

    /**
     * 获取APk Version
     *
     * @return
     */
    public String getVersion() {
        // Returns "-1" when the package lookup throws.
        String versionName = "-1";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    class UpApkData extends ResultVo<UpApkDataVo> {
    }

    /*
    弹出广告
     */
    public void getPopAbv() {
        // Today's date is formatted as yyyy-MM-dd in the default time zone; the stored value
        // equals it once the popup ad was fetched today, which limits the request to once per day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String str = formatter.format(curDate);

        popAdHelper = new SharePrefrenceHelper(getActivity());
        popAdHelper.open(POPADV_SHOW_NAME);//打开键值对储存文件
        //今天还未显示过，显示广告
        if (!popAdHelper.getString(POPADV_SHOW_KEY).equals(str)) {
            //显示广告,获取广告的图片连接
            VolleyUtils.requestService("http://www.mall.example/api/v2/adv/adv", URL.getADV("popAdv"), new ResultListenerImpl(getActivity()) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    LogUtil.e(TAG, "appbanner = " + response);
                    // The date is stored as soon as any success response arrives, before parsing,
                    // so even an empty ad list counts as shown for today.
                    popAdHelper.putString(POPADV_SHOW_KEY, str);

                    AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                    if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                        AdvResult advResult = vo.getList().get(0);
                        if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                            // Only the first ad of the first position is shown.
                            showPopAdv(advResult.getAdvList().get(0));
                        }
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    // When this runs from the update chain, the coupon was already requested by
                    // the caller, so conponRequested turns this call into a no-op.
                    getConpon();
                }
            });
        }
    }


    private void showPopAdv(final Adv vo) {
        int width = App.getInstance().getDisplayWidth();//获取手机宽度
        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_show_popadv);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_popadv);

        // The popup image is a square whose side is the screen width minus dip2px(40).
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width - UIUtil.dip2px(getActivity(), 40), width - UIUtil.dip2px(getActivity(), 40));
        imageView.setLayoutParams(linearParams);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("http://image.mall.example" + vo.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            }
        });

        dialog.findViewById(R.id.img_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the banner, types 6 and 7 are passed to skip() here, where 6 and 7 both
                // open a screen.
                skip(vo.getOperationType(), vo.getOperationContent(), "", "");//需要跳转，跳转后关闭dialog
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取优惠券
     */
    private void getConpon() {
        if (conponRequested) return;
        // The flag is set before the request, so a failed request is not repeated later in the
        // same fragment instance.
        conponRequested = true;
        VolleyUtils.requestService("http://www.mall.example/api/v2/adv/adv", URL.getADV("popupAdv"), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "获取优惠券通知：" + response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        // The whole response is passed on, and showConpon reads only the first ad
                        // of the first position.
                        showConpon(vo);
                    }
                }
            }
        });
    }

    private void showConpon(final AdvResultVO vo) {
        helper = new SharePrefrenceHelper(getActivity());
        helper.open(COUPONSHOWNAME);//打开文件
        // The dialog stays hidden while the stored id equals this ad's id; a coupon with a new
        // advId shows again.
        if (helper.getString(COUPONSHOWKEY).equals(vo.getList().get(0).getAdvList().get(0).getAdvId())) {
            return;//若已经点击/忽略
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_main_showcoupon);
        //透明
        Window window = dialog.getWindow();
        // Transparent background plus 0.9 window alpha lets the screen behind show through the
        // coupon dialog.
        window.setBackgroundDrawableResource(R.drawable.img_transparency);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f; //透明度
        window.setAttributes(lp);
        TextView title = (TextView) dialog.findViewById(R.id.txt_coupon_title);
        title.setText(vo.getList().get(0).getAdvList().get(0).getAdvTitle());
        TextView content = (TextView) dialog.findViewById(R.id.txt_coupon_context);
        content.setText(vo.getList().get(0).getAdvList().get(0).getAdvContent());
        Button getIt = (Button) dialog.findViewById(R.id.btn_get_it);
        getIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击领取，不再显示
                helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                skip(vo.getList().get(0).getAdvList().get(0).getOperationType(),
                        vo.getList().get(0).getAdvList().get(0).getOperationContent(), "", "");
                dialog.dismiss();
            }
        });
        TextView iknow = (TextView) dialog.findViewById(R.id.btn_iknow);
        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击我知道了，不再显示
                helper.putString(COUPONSHOWKEY, vo.getList().get(0).getAdvList().get(0).getAdvId());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainChoiceFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer stops onTick from writing to bars of a destroyed view.
        if (myCount != null) {
            myCount.cancel();
        }
    }

}
