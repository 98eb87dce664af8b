/*
 * Shows a product category screen: a pull-to-refresh goods list topped by a header holding a paged
 * ad gallery, a row of three banner images and a horizontal strip of featured goods. getData
 * switches the current category and reuses that category's header response, loaded goods, next
 * page number and scroll position from four maps keyed by category id, fetching header or goods
 * only when nothing is cached. Header data comes from a class-info GET request rendered by
 * showHeader and setDataInHeader. Goods come from paged list requests whose callbacks append to
 * the adapter and advance currentPage. Every ad or banner tap is routed through skip, which maps
 * an operation type to a screen.
 */
package com.fenlero.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActLogin;
import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.BaseFragment;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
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
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProClassifyFragment extends BaseFragment {
    private View headerView;
    private String TAG = "ProClassifyFragment";
    private PullToRefreshListView refreshListView;

    private ImageGallery imageGallery;
    private ProsLayout prosLayout;
    private ImageView bigAD1, bigAD2, bigAD3;
    private LinearLayout BigadLayout;
    private boolean getGetHeader = false;
    private ListView listView;
    private TextView hintTxt;
    private MyHorizontalScrollView scrollView1;
    private ProClassifyAdapter adapter;
    /**
     * Next page number to request. Page 1 makes the next successful response replace the list, and
     * each non-empty response increments it.
     */
    private int currentPage = 1;
    /**
     * Per category id, the next page to request, copied back into currentPage when getData returns
     * to a cached category.
     */
    private Map<String, Integer> pages;
    /**
     * Per category id, the last header response shown, so returning to a category skips the header
     * request.
     */
    private Map<String, ReturnVo> headers;
    /**
     * Per category id, the adapter's list as it stood after the last non-empty goods page.
     */
    private Map<String, List<Goods>> goods;
    /**
     * Per category id, the first visible row saved when a fling starts, restored by loadOldData.
     */
    private Map<String, Integer> selectPosition;
    /**
     * The current category and search type, set by getData and reused by both pull gestures.
     */
    private String classId;
    private String searchType;
    private int dispalyWidth;
    private GoodsVo goodsVo;
    private ReturnVo resultVo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initHeaderView, which sizes the gallery and banner row from it.
        dispalyWidth = App.getInstance().getDisplayWidth();
        pages = new HashMap<>();
        headers = new HashMap<>();
        goods = new HashMap<>();
        selectPosition = new HashMap<>();
        View view = inflater.inflate(R.layout.fragment_new_classify, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.classify_pro_gridview);
        listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        hintTxt.setVisibility(View.GONE);
        // Paging happens only through the pull-up gesture, not by scrolling to the end of the
        // list.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // Going back to page 1 makes the next goods response clear the adapter before
                // adding. The header is refetched too.
                currentPage = 1;
                getHeaderData(classId);
                requestService(classId, searchType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                // Requests currentPage, which the last non-empty response has already advanced
                // past the loaded pages.
                requestService(classId, searchType);
            }
        });
        headerView = inflater.inflate(R.layout.classify_product_header, null);
        initHeaderView(headerView);
        adapter = new ProClassifyAdapter(getActivity());
        // The header is added before setAdapter, an order that older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Position is saved only when a fling begins, so slow drags do not update it. Row
                // 0 is the header view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    int position = listView.getFirstVisiblePosition();
                    selectPosition.put(classId,position);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    public void getData(String classId, String searchType) {
        LogUtil.e(TAG, "classId = " + classId + "---------searchType" + searchType);
        this.classId = classId;
        this.searchType = searchType;
        // A cached header is shown with its padding reset, which undoes the negative top padding
        // used to collapse an empty header.
        if (headers != null && headers.get(classId) != null) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setPadding(0, 0, 0, 0);
            showHeader(classId, headers.get(classId));
        } else {
            getHeaderData(classId);
        }
        // Cached goods are shown without a request, and the saved page is restored so a pull up
        // continues where loading stopped. For example, after pages 1 and 2 have loaded, pages
        // holds 3.
        if (goods != null && goods.get(classId) != null) {
            loadOldData(goods.get(classId));
            currentPage = pages.get(classId);
        } else {
            currentPage = 1;
            requestService(classId, searchType);
        }
    }

    /**
     * Replaces the adapter contents with a category's cached goods, then restores that category's
     * saved scroll row.
     */
    private void loadOldData(List<Goods> data) {
        adapter.clearListData();
        adapter.addListData(data);
        adapter.notifyDataSetChanged();
        // setSelection is posted so it runs after the current message, once the list has taken the
        // new data.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                // With no saved position the list returns to row 0, the header.
                if (selectPosition != null && selectPosition.get(classId)!=null){
                    position = selectPosition.get(classId);
                }
                listView.setSelection(position);
            }
        });
    }

    /**
     * Gallery height is width/6.944 and banner row height is width/1.622. For example, a 1080 px
     * screen gives 155 px and 665 px.
     */
    private void initHeaderView(View header) {
        LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dispalyWidth / 6.944));
        header.findViewById(R.id.ImgGalleryLayout).setLayoutParams(imgGalParams);
        int width = (int) (dispalyWidth / 1.622);
        imageGallery = (ImageGallery) header.findViewById(R.id.txt_pro_classify_ad);
        prosLayout = (ProsLayout) header.findViewById(R.id.pro_classify_pros);
        bigAD1 = (ImageView) header.findViewById(R.id.img_ad1);
        bigAD2 = (ImageView) header.findViewById(R.id.img_ad2);
        bigAD3 = (ImageView) header.findViewById(R.id.img_ad3);
        scrollView1 = (MyHorizontalScrollView) header.findViewById(R.id.MyHorizontalScrollView1);
        BigadLayout = (LinearLayout) header.findViewById(R.id.linearLayout1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        BigadLayout.setLayoutParams(layoutParams);

    }

    /**
     * Fetches class info for classId. On success it either collapses the header, when the ad list,
     * featured goods list and first banner image are all null, or shows and caches it. Errors
     * leave the header as it was.
     */
    public void getHeaderData(final String classId) {
        LogUtil.e(TAG, "classId =" + classId);
        VolleyUtils.requestGetService("http://www.shop.example/goods/api/classinfo?classId=" + classId, new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("TAG", "getHeaderData =" + response);
                // Stored in a shared field. The callback still caches under the captured classId,
                // which is the requested category even if the user has switched since.
                resultVo = GsonUtil.deser(response, ReturnVo.class);
                if (resultVo != null && resultVo.getData() != null) {
                    if (resultVo.getData().getAdvList() == null && resultVo.getData().getGoodsList() == null
                            && resultVo.getData().getAppBannerImg1() == null) {
                        headerView.setVisibility(View.GONE);
                        // The header is hidden by GONE plus a negative top padding equal to its
                        // current height.
                        headerView.setPadding(0, -headerView.getHeight(), 0, 0);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setPadding(0, 0, 0, 0);
                        showHeader(classId, resultVo);
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Shows or hides the ad gallery, caches the response under classId, hides the empty hint, then
     * fills the banner row and featured strip.
     */
    private void showHeader(String classId, ReturnVo resultVo) {
        // An empty or missing ad list hides the gallery.
        if (resultVo.getData().getAdvList() != null && resultVo.getData().getAdvList().size() > 0) {
            headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.VISIBLE);
            showAd(resultVo.getData().getAdvList());
        } else {
            headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.GONE);
        }
        headers.put(classId, resultVo);
        hintTxt.setVisibility(View.GONE);
        setDataInHeader(resultVo.getData());
    }

    /**
     * Builds one ImageView per ad, loaded from the image host plus the ad's resource path with a
     * default placeholder. Each view's click passes that ad's operation type and content to skip.
     * The indicator gets one dot per ad and follows the selected page.
     */
    private void showAd(List<ProClassifyAdvList> advList) {
        ArrayList<ImageView> views = new ArrayList<>();
        for (int i = 0; i < advList.size(); i++) {
            final ProClassifyAdvList adv = advList.get(i);
            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
            ImageLoader.getInstance().displayImage("http://image.shop.example" + adv.getResUrl(), imageView,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(adv.getOperationType(), adv.getOperationContent());
                }
            });
            views.add(imageView);
        }
        imageGallery.setAdapter(new ImageGalleryAdapter(views));
        prosLayout.setProSize(views.size());
        // The indicator is reset to the first dot to match the freshly set adapter.
        prosLayout.setCurrentPro(0);
        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                prosLayout.setCurrentPro(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 设置头部数据
     *
     * @param headerVo 头部数据
     */
    private void setDataInHeader(final ProClassifyHeaderVo headerVo) {
        // A missing or empty first image hides the banner row.
        if (TextUtils.isEmpty(headerVo.getAppBannerImg1())) {
            BigadLayout.setVisibility(View.GONE);
        } else {
            BigadLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg1(), bigAD1,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            // Only the first image decides visibility. The second and third are loaded whatever
            // they hold.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg2(), bigAD2,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            ImageLoader.getInstance().displayImage("http://image.shop.example" + headerVo.getAppBannerImg3(), bigAD3,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default));


            // Each banner passes its own numbered operation type and content to skip.
            bigAD1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(headerVo.getAppBannerOptType1(), headerVo.getAppBannerOptContent1());
                }
            });
            bigAD2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(headerVo.getAppBannerOptType2(), headerVo.getAppBannerOptContent2());
                }
            });
            bigAD3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(headerVo.getAppBannerOptType3(), headerVo.getAppBannerOptContent3());
                }
            });
        }
        // The featured strip is hidden for a null or empty goods list.
        if (headerVo.getGoodsList() == null || headerVo.getGoodsList().size() == 0) {
            scrollView1.setVisibility(View.GONE);
        } else {
            scrollView1.setVisibility(View.VISIBLE);
            ProClassifyAdAdapter adAdapter = new ProClassifyAdAdapter(getActivity(), headerVo.getGoodsList());
            scrollView1.initDatas(adAdapter);
            scrollView1.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // The tapped position indexes the header goods list, whose items are cast to
                    // GoodsListVo to read the goods id sent under "goodsId".
                    transfer(ActProductInfo.class, ((GoodsListVo) headerVo.getGoodsList().get(pos)).getGoodsId() + "", "goodsId");
                }
            });
        }
    }

    /**
     * Requests page currentPage of goods for classId and searchType, sorted "desc". Both refresh
     * indicators are ended on success and on error.
     */
    private void requestService(final String classId, String searchType) {
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist", URL.getGoodsListParams("desc", "", "", "", currentPage, classId, searchType, ""),
                new ResultListenerImpl(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG, response);
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                        goodsVo = GsonUtil.deser(response, GoodsVo.class);
                        if (goodsVo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                        } else if (goodsVo.getResult() == 1) {
                            // A page-1 response clears the adapter first, so a pull down replaces
                            // the list rather than appending to it.
                            if (currentPage == 1) {
                                adapter.clearListData();
                                adapter.notifyDataSetChanged();
                            }
                            if (goodsVo.getList() != null && goodsVo.getList().size() > 0) {
                                hintTxt.setVisibility(View.INVISIBLE);
                                adapter.addListData(goodsVo.getList());
                                adapter.notifyDataSetChanged();
                                // The page advances only after a non-empty page, and pages and
                                // goods then record the state for classId. For example, if page 1
                                // returns items, currentPage becomes 2 and pages maps classId to
                                // 2.
                                currentPage++;
                                pages.put(classId, currentPage);
                                goods.put(classId, adapter.getListData());
                            } else if (currentPage != 1) {
                                UIUtil.doToast("无更多商品了~");
                            }
                        } else {
                            // Any result other than 1 shows the server's message.
                            UIUtil.doToast(goodsVo.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                    }
                });
    }

    /**
     * 处理跳转
     *
     * @param type    跳转类型
     * @param connect 内容
     */
    private void skip(int type, String connect) {
        // Type 1 opens the web screen only for non-empty content, under "url". Types 2 and 3 open
        // product info with the content under "goodsId" or "storeId". Any other type does nothing.
        switch (type) {
            case 1:  //外链
                if (!TextUtils.isEmpty(connect)) {
                    transfer(ActWeb.class, connect, "url", 0);
                }
                break;
            case 2:  //商品id
                transfer(ActProductInfo.class, connect + "", "goodsId");
                break;
            case 3:   //商家
                transfer(ActProductInfo.class, connect, "storeId");
                break;
            case 4:  //优惠券列表
                // Only the content "0" acts. Without a signed-in user, a flag is set in App and
                // login opens instead of the coupon list.
                if ("0".equals(connect)) {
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
     * Gson target for the class-info response: result code, message and header data.
     */
    class ReturnVo {
        private int result;
        private String msg;
        private ProClassifyHeaderVo data;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public ProClassifyHeaderVo getData() {
            return data;
        }

        public void setData(ProClassifyHeaderVo data) {
            this.data = data;
        }
    }

    /**
     * Subclass that gives Gson the concrete Goods element type for ResultVo.
     */
    class GoodsVo extends ResultVo<Goods> {
    }

}
