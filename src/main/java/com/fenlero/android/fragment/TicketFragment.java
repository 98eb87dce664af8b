/*
 * Shows a pull-to-refresh list of ticket goods under a banner and a row of category tabs, all
 * filled from three network requests started in onCreateView. The class-list reply builds the
 * tabs, with a synthetic first tab put at index 0; tapping a tab or pulling the list calls
 * requestService with a category id. The fragment keeps the current page, the id of the latest
 * request and the highlighted tab as shared state. Replies for an id other than the latest are
 * dropped. Banner images open a product, store, web page or coupon screen through skip.
 */
package com.fenlero.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fenlero.android.adapter.TicketFragmentAdapter;
import com.fenlero.android.adapter.TicketTabAdapter;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsClass;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 门票
 */

public class TicketFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>{

    private String TAG = "TicketFragment";

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    private TextView hintTxt;

    /**
     * Next page to ask the server for. It is reset to 1 on a tab change or pull-down, and goes up
     * by one only after a page that returned goods.
     */
    private int currentPage=1;//当前页数
    private TicketFragmentAdapter adapter;

    //门票分类标签
    private MyHorizontalScrollView ticketTab;
    private LinearLayout ticketExplain;
    private TicketTabAdapter tabAdapter;
    private List<GoodsClass> goodsClasses;
    /**
     * Tab view that is now highlighted, so changeTag can turn it back to gray when another tab is
     * chosen.
     */
    private View lastView;
    //轮播banner
    private ImageGallery imageGallery;

    private int displayWidth;

    /**
     * Category id of the most recent requestService call, reused by both refresh callbacks and
     * checked against each reply.
     */
    private String gcId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket,null);
        headerView = inflater.inflate(R.layout.header_ticket_fragment,null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ticket_listview);
        listView= (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        listView.addHeaderView(headerView);
        hintTxt= (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        ticketTab = (MyHorizontalScrollView) view.findViewById(R.id.ticketTab);
        ticketExplain = (LinearLayout) view.findViewById(R.id.ticket_explain);
        displayWidth = App.getInstance().getDisplayWidth();
        // The banner keeps a fixed aspect ratio: on a 1080 px wide display its height is
        // (int)(1080 / 6.944) = 155 px.
        LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT,(int) (displayWidth /6.944));
        view.findViewById(R.id.layout_ticket_ad).setLayoutParams(imgGalParams);
        imageGallery = (ImageGallery) view.findViewById(R.id.ticket_image);
        goodsClasses = new ArrayList<>();
        hintTxt.setVisibility( View.GONE);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter=new TicketFragmentAdapter(getActivity());
        listView.setAdapter(adapter);
        ticketTab.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // The page is reset before the request, so the new category loads from page 1 and
                // the adapter is cleared when the reply arrives.
                changeTag(ticketTab.getView(pos));
                currentPage = 1;
                // Index 0 is the "全部门票" entry added in getClassData, which has no class id of its
                // own. It loads the same id as the first load and also shows the explanation
                // block. Other positions match goodsClasses indexes one for one.
                if(pos == 0){
                    requestService("243");
                    ticketExplain.setVisibility(View.VISIBLE);
                }else {
                    requestService("" +goodsClasses.get(pos).getGcId());
                    ticketExplain.setVisibility(View.GONE);
                }
            }
        });
        getClassData();
        //门票分类gcId 243
        requestService("243");
        //平台广告
        getAd();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header view (the banner area) are ignored.
                if(position < listView.getHeaderViewsCount()){
                    return;
                }
                // One is subtracted because exactly one header view sits before the goods rows.
                Goods goods = adapter.getItem(position-1);
                Intent intent =new Intent(getActivity(),ActProductInfo.class);
                intent.putExtra("goodsId",""+goods.getGoodsId());
                startActivity(intent);
            }
        });
        return view;
    }

    private void getAd() {
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV("appelecticketbanner"), new ResultListenerImpl(getActivity()) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "appactivitybanner = " + response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                // Only the first AdvResult in the reply is used, and the banner is built only when
                // that result has at least one ad. Otherwise the gallery stays as it is.
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showAd(advResult.getAdvList());
                    }
                }
            }
        });
    }

    class AdvResultVO extends ResultVo<AdvResult>{}

    private void showAd(List<Adv> advList){
        // Builds one ImageView per ad, in server order. Each view keeps its own Adv through the
        // final local, so a click opens that ad's target.
        final ArrayList<ImageView> views = new ArrayList<ImageView>();
        for(int i=0;i<advList.size();i++){
            final Adv adv = advList.get(i);
            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img,null);
            // The ad's resource path is appended to the image host to form the full image address,
            // with img_default as the placeholder.
            ImageLoader.getInstance().displayImage("http://image.shop.example"+adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip(adv.getOperationType(),adv.getOperationContent());
                }
            });
            views.add(imageView);
        }
        // Auto-scroll is given the page count before the adapter is set.
        imageGallery.startScroll(views.size());
        imageGallery.setAdapter(new ImageGalleryAdapter(views));
        // The listener is attached with empty callbacks, so page changes trigger no extra work.
        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void getClassData(){
        VolleyUtils.requestService("http://www.shop.example/goods/api/classlist", URL.getGoodsClassParams("243"), new ResultListenerImpl(getActivity()) {

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                GoodsClassVo vo = GsonUtil.deser(response, GoodsClassVo.class);
                // A reply that cannot be parsed shows a generic error toast. A result other than 1
                // shows the server's own message instead.
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    if(vo.getList()!=null&&vo.getList().size()>0){
                        // A synthetic "全部门票" entry is placed before the server classes so that tab
                        // positions line up with goodsClasses indexes. The first tab is then
                        // highlighted.
                        GoodsClass goodsClass = new GoodsClass();
                        goodsClass.setGcName("全部门票");
                        goodsClasses.add(goodsClass);
                        goodsClasses.addAll(vo.getList());
                        tabAdapter = new TicketTabAdapter(getActivity(),goodsClasses);
                        ticketTab.initDatas(tabAdapter);
                        changeTag(ticketTab.getView(0));
                    }else{
                        // With no classes at all, the tab row is hidden and only the full ticket
                        // list stays.
                        ticketTab.setVisibility(View.GONE);
                    }
                }else{
                    UIUtil.doToast(vo.getMsg());

                }
            }
        });
    }

    /** 改变标签样式 */
    private void changeTag(View thisV){
        // A null view, such as a tab position with no view, leaves all styling unchanged.
        if (thisV != null){
            TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
            View v = thisV.findViewById(R.id.view_hot_product);
            t.setTextColor(getActivity().getResources().getColor(R.color.yellow));
            v.setVisibility(View.VISIBLE);
            // On the first call the tab is only recorded. Choosing the already highlighted tab
            // again skips the reset, so its highlight stays.
            if(lastView == null){
                lastView = thisV;
            }else if(lastView != thisV){
                TextView lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);
                View lastV = lastView.findViewById(R.id.view_hot_product);
                lastTxt.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
                lastV.setVisibility(View.GONE);
                lastView = thisV;
            }
        }
    }

    /** 走接口  */
    private void requestService(String keyWord) {
        // Storing the id before the request makes gcId name the latest request, and the reply for
        // this one carries requestGcId to compare with it.
        gcId = keyWord;
        final String requestGcId = keyWord;
        String sortType="desc";
        String sortField="";
        String minPrice="";
        String maxPrice="";
        // The current page number is passed in this argument slot of the goods-list parameters.
        int gcIdSearch=currentPage;
        String  goodsName="gcIdSearch";
        String storeId="";
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist",URL.getGoodsListParams(sortType, sortField, minPrice, maxPrice, gcIdSearch, keyWord, goodsName, storeId), new ResultListenerImpl(getActivity()) {
            @Override
            public void onError() {
                super.onError();
                // Both refresh indicators are stopped on failure, whichever gesture started the
                // request.
                refreshListView.onPullUpRefreshComplete();
                refreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, response);
                refreshListView.onPullUpRefreshComplete();
                refreshListView.onPullDownRefreshComplete();
                // If the user switched tabs while this request was in flight, gcId has changed.
                // The stale reply is dropped after the indicators stop, so it cannot mix goods
                // from two categories.
                if(!TextUtils.equals(requestGcId, gcId)){
                    return;
                }
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // Page 1 replaces the list: old data is cleared and the adapter is set again,
                    // so the list shows the new first page.
                    if(currentPage==1)
                    {
                        adapter.clearListData();
                        listView.setAdapter(adapter);
                    }
                    if(vo!=null&&vo.getList()!=null&&vo.getList().size()>0)
                    {
                        hintTxt.setVisibility( View.INVISIBLE);
                        adapter.addListData(vo.getList());
                        adapter.notifyDataSetChanged();
                        // The page moves forward only when goods arrived. An empty page leaves it
                        // unchanged, so a later pull-up asks for the same page again.
                        currentPage++;
                    }else {
                        // An empty page turns off pull-to-load. onPullDownToRefresh turns it back
                        // on.
                        refreshListView.setPullLoadEnabled(false);
                        refreshListView.setPullLoadEnabled(false);
                        // The "no data" hint shows only when nothing at all is loaded. An empty
                        // later page keeps the goods already shown.
                        if(adapter.getListData().size()<=0){
                            hintTxt.setVisibility( View.VISIBLE);
                        }else{
                            hintTxt.setVisibility( View.INVISIBLE);
                        }
                    }
                }else{
                    UIUtil.doToast(vo.getMsg());
                }
            }
        });
    }

    class GoodsVo extends ResultVo<Goods> {

    }

    class GoodsClassVo extends ResultVo<GoodsClass> {

        private static final long serialVersionUID = 1L;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-to-load is turned back on and the list restarts from page 1 for the same category.
        refreshListView.setPullLoadEnabled(true);
        currentPage = 1;
        requestService(gcId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Loads currentPage, which already points past the last page that returned goods.
        requestService(gcId);


    }

    /**
     * Turns an ad's operation type and content into a screen. Type 1 opens a web page, type 2 a
     * product, type 3 a store and type 4 coupons. Any other type does nothing.
     */
    private void skip(int type,String connect){
        switch (type){
            case 1:
                // An empty address is ignored, so no blank web page opens.
                if(!TextUtils.isEmpty(connect)){
                    transfer(ActWeb.class,connect,"url",0);
                }
                break;
            case 2:
                transfer(ActProductInfo.class,connect+"","goodsId");
                break;
            case 3:
                transfer(ActStoreDetails.class,connect,"storeId");
                break;
            case 4:
                // Only the content "0" leads to the coupon list. A user who is not logged in is
                // sent to login with the show-coupon flag set on the App instance.
                if("0".equals(connect)){
                    if(getLoginUser() == null){
                        App.getInstance().setIsShowCoupon(true);
                        transfer(ActLogin.class);
                    }else{
                        transfer(ActCouponList.class);
                    }
                }
                break;
        }

    }
}
