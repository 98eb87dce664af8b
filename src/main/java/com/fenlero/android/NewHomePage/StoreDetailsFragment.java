/*
 * Shows one store's header (name, credit scores, logo, banner, favourite state) and a four-column
 * grid of its goods, which loads page by page through pull-to-refresh. getStoreData must be called
 * after onCreateContentView has built the views. It fetches the store details and triggers a
 * pull-down refresh, whose callback calls requestService for page 1; each pull-up asks for the
 * next page. Both network callbacks write into the shared views, the adapter and the currentPage
 * counter. Tapping the collect icon posts a favourite request, and the icon is redrawn from the
 * server's answer.
 */
package com.fenlero.android.NewHomePage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.StoreDetailsAdapter;
import com.fenlero.android.classify.ActSearch;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.Store;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class StoreDetailsFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<GridView>
{
    private TextView txtNoData,txtStoreName,txtCollectService,txtDeliver,txtGoodsDescribe;
    private ImageView ivBg,ivHeader,ivCollect,barRight;
    private GridView gv;
    private PullToRefreshGridView mPullGridView;
    private StoreDetailsAdapter adapter;
    private String storeId;
    /**
     * One-based page of goods to request next. It is reset to 1 on pull-down and raised on
     * pull-up. When a request fails it is stepped back, but never below 1.
     */
    private int currentPage = 1;
    private Store store ;

    /**
     * These flags are reset each time the view is created. They stop getStoreData from fetching
     * the store details or the first goods page again once these have been received.
     */
    private boolean acquiredStore;
    private boolean acquiredGood;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState)
    {
        // Both flags are cleared here so that a recreated view loads its data again on the next
        // getStoreData call.
        View contentView = inflater.inflate(R.layout.store_details, null);
        acquiredStore = false;
        acquiredGood = false;

        mPullGridView = (PullToRefreshGridView)
                contentView.findViewById(R.id.pullrefresh_gv);
        // Enables loading when the user pulls up or scrolls to the end. Both refresh directions
        // are delivered to this fragment's callbacks.
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(true);
        mPullGridView.setOnRefreshListener(this);

        contentView.findViewById(R.id.layout_back).setVisibility(View.GONE);

        gv = (GridView)mPullGridView.getRefreshableView().findViewById(R.id.gv);
        txtNoData = (TextView)mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);

        adapter = new StoreDetailsAdapter(getActivity());
        gv.setAdapter(adapter);
        // Only horizontal spacing is set here, which is converted from 5 dp to pixels for the
        // screen density.
        gv.setHorizontalSpacing(UIUtil.dip2px(getActivity(), 5));// 列间距
        gv.setNumColumns(4);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is taken from the adapter attached to the grid. A null item shows a
                // toast and nothing opens.
                Goods info = (Goods)parent.getAdapter().getItem(position);
                if(info != null)
                {
                    // The goods id is passed as a string under the key "goodsId".
                    transfer(ActProductInfo.class, info.getGoodsId() + "", "goodsId");
                }
                else
                {
                    UIUtil.doToast("商品不存在");
                }
            }
        });

        ivCollect = (ImageView)contentView.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the storeId saved by the last getStoreData call.
                addCollect(storeId);
            }
        });

        barRight = (ImageView)contentView.findViewById(R.id.bar_txt_right);
        barRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                transfer(ActSearch.class);
            }
        });

        txtStoreName = (TextView)contentView.findViewById(R.id.txt_store_name);
        txtGoodsDescribe = (TextView)contentView.findViewById(R.id.txt_goods_describe);
        txtCollectService = (TextView)contentView.findViewById(R.id.txt_service);
        txtDeliver = (TextView)contentView.findViewById(R.id.txt_deliver);

        // The banner height keeps a fixed width-to-height ratio of 2.735. For example, a width of
        // 1080 px gives 1080 / 2.735 = 394.88, which is truncated to 394 px.
        int ivBgHeight = (int)(App.getInstance().getDisplayWidth() / 2.735);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ivBgHeight);
        ivBg = (ImageView)contentView.findViewById(R.id.iv_bg);
        ivBg.setLayoutParams(lp);

        ivHeader = (ImageView)contentView.findViewById(R.id.iv_header);
        return contentView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        // Pull-down always restarts from page 1 and turns pull-up loading back on, in case an
        // earlier empty result had turned it off.
        currentPage = 1;
        mPullGridView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        // The page is raised before the request is sent. The failure paths in requestService step
        // it back, so the same page is asked for again on the next pull-up.
        currentPage++;
        requestService();
    }

    public void getStoreData(String storeId)
    {
        // The id is stored first, because both getStoreDetails and requestService read the field
        // rather than take a parameter.
        this.storeId = storeId;
        if (acquiredStore == false)
        {
            getStoreDetails();
        }
        if (acquiredGood == false)
        {
            // Starts a pull-down refresh animation. Its callback, onPullDownToRefresh, sets page 1
            // and calls requestService, so the goods are not requested directly here.
            mPullGridView.doPullRefreshing(true, 100);
        }
    }

    private void getStoreDetails()
    {
        // The request carries the logged-in user id, so the reply's isFav value can reflect this
        // user's favourite state.
        VolleyUtils.requestService("https://www.shop.example/storeapi/storedetail", URL.getStoreDetails(getLoginUserId(),
                storeId), new ResultListenerImpl(getActivity())
        {
            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);

                StoreVo vo = GsonUtil.deser(result, StoreVo.class);
                if (vo == null)
                {
                    UIUtil.doToast(R.string.msg_wso_error);
                }
                else if (vo.getResult() == 1)
                {
                    // Only the first store in the returned list is used.
                    if (vo.getList() != null && vo.getList().size() > 0)
                    {
                        store = vo.getList().get(0);
                        if(store != null)
                        {
                            acquiredStore = true;
                            txtStoreName.setText(getUnNullString(store.getStoreName(),""));
                            txtCollectService.setText(getUnNullString(store.getStoreServicecredit(),"0"));
                            txtGoodsDescribe.setText(getUnNullString(store.getStoreDesccredit(),"0"));
                            txtDeliver.setText(getUnNullString(store.getStoreDeliverycredit(), "0"));
                            // An isFav of 1 shows the selected icon. Any other value shows the
                            // normal one.
                            if(store.getIsFav() == 1)
                            {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                            }
                            else
                            {
                                ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                            }

                            // The logo and banner paths from the reply are appended to a fixed
                            // image host. Placeholder drawables are passed through the options.
                            ImageLoader.getInstance().displayImage(
                                    "http://image.shop.example" + store.getStoreLogo(), ivHeader,
                                    ImageLoaderUtil.getOptionCustom(R.drawable.img_header));

                            ImageLoader.getInstance().displayImage(
                                    "http://image.shop.example" + store.getStoreBanner(), ivBg,
                                    ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
                        }
                    }
                    else
                    {
                        // An empty store list turns off pull-up loading. The no-data text then
                        // depends only on whether the goods adapter already holds items.
                        mPullGridView.setPullLoadEnabled(false);
                        if (adapter.getListData().size() <= 0)
                        {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtNoData.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError()
            {
                super.onError();
            }
        });
    }

    private void requestService()
    {
        VolleyUtils.requestService("https://www.shop.example/storeapi/storegoods", URL.getStoreGoods(currentPage + "", storeId),
                new ResultListenerImpl(getActivity())
                {

                    @Override
                    public void onSuccess(String result)
                    {
                        super.onSuccess(result);
                        // Both refresh states are ended before the reply is parsed. This stops the
                        // indicator whichever direction started the request and however parsing
                        // turns out.
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();

                        // The position is read before new items are added. For example, if item 8
                        // is the first visible item, the grid later scrolls to item 9, placed 100
                        // px above the top edge.
                        int currentVisiblePosition = gv.getFirstVisiblePosition() + 1;

                        GoodsVo vo = GsonUtil.deser(result, GoodsVo.class);
                        if (vo == null)
                        {
                            // A reply that cannot be parsed undoes the page step. For example, a
                            // failed page 3 sets currentPage back to 2.
                            if (currentPage > 1)
                            {
                                currentPage--;
                            }
                            UIUtil.doToast(R.string.msg_wso_error);
                        }
                        else if (vo.getResult() == 1)
                        {
                            if (vo.getList() != null && vo.getList().size() > 0)
                            {
                                mPullGridView.setHasMoreData(true);
                                txtNoData.setVisibility(View.INVISIBLE);
                                // Only a non-empty first page marks the goods as received. It
                                // replaces the old items, and the grid is bound to the emptied
                                // adapter again.
                                if (currentPage == 1)
                                {
                                    acquiredGood = true;
                                    adapter.clearListData();
                                    gv.setAdapter(adapter);
                                }
                                adapter.addListData(vo.getList());
                                adapter.notifyDataSetChanged();
                                // After a later page is appended, the grid scrolls just past the
                                // position it showed before.
                                if (currentPage != 1)
                                {
                                    gv.requestFocus();
                                    gv.smoothScrollToPositionFromTop(currentVisiblePosition, -100);
                                }
                            }
                            else
                            {
                                // An empty first page clears the list. The no-data text shows only
                                // if the list is then empty. Otherwise it marks the end of the list.
                                if (currentPage == 1)
                                {
                                    adapter.clearListData();
                                    adapter.notifyDataSetChanged();
                                }
                                if (adapter.getListData().size() <= 0)
                                {
                                    txtNoData.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    mPullGridView.setHasMoreData(false);
                                    txtNoData.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        else
                        {
                            // The server reported a failure, so the page is stepped back as with a
                            // parse failure and the server's message is shown.
                            if (currentPage > 1)
                            {
                                currentPage--;
                            }
                            UIUtil.doToast(vo.getMsg());
                        }
                    }

                    @Override
                    public void onError()
                    {
                        super.onError();

                        // A network error also steps the page back and ends both refresh states.
                        // Without this, the refresh indicator would not be stopped on this path.
                        if (currentPage > 1)
                        {
                            currentPage--;
                        }
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();
                    }
                });
    }

    private void addCollect(String storeId)
    {
        // An empty user id means no one is logged in. A toast is shown and no request is sent.
        if("".equals(getLoginUserId()))
        {
            UIUtil.doToast("请先登入");
        }
        else
        {
            // The fixed arguments "2" and "" are sent as they are, along with the user id and
            // storeId.
            VolleyUtils.requestService("https://www.shop.example/storeapi/storecollection", URL.getStoreCollect("2", "", getLoginUserId(), storeId),
                    new LoadingDialogResultListenerImpl(getActivity(), "正在提交请求")
                    {
                        @Override
                        public void onError()
                        {
                            super.onError();
                        }

                        @Override
                        public void onSuccess(String result)
                        {
                            super.onSuccess(result);

                            CollectVo cl = GsonUtil.deser(result, CollectVo.class);
                            if (cl == null)
                            {
                                UIUtil.doToast(R.string.msg_wso_error);
                            }
                            else
                            {
                                UIUtil.doToast(cl.getMsg());
                                // The icon follows the isfav value returned by the server. It does
                                // not simply flip the current state, so it always matches the
                                // server's answer.
                                if(cl.isfav == 1)
                                {
                                    ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                                }
                                else
                                {
                                    ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * These empty subclasses fix ResultVo's type argument, so GsonUtil.deser gets a concrete class
     * whose list elements are read as Store or Goods.
     */
    class StoreVo extends ResultVo<Store>
    {

    }

    class GoodsVo extends ResultVo<Goods>
    {

    }

    /**
     * After the normal detach, reflection sets Fragment's private mChildFragmentManager field to
     * null on this instance. If the field is missing or access is refused, the exception is
     * printed and detach goes on.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
}
