/*
 * Shows all stores in a three-column pull-to-refresh grid, loading 12 per request and opening a
 * store's details on tap. Pull-down resets page to 1, and an idle scroll that leaves the last cell
 * visible fetches the next page; both paths go through getData(). The loading flag stops another
 * request from starting while one is pending. page advances only when a response brings stores.
 */
package com.fenlero.android.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.AllStoreAdapter;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.HomeStoreListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class AllStoreFragment extends BaseFragment {

    private PullToRefreshGridView refreshGridVieww;
    private GridView gridView;
    private AllStoreAdapter adapter;
    private int page = 1;
    /**
     * Kept as text because URL.getStoreList takes page and size as strings.
     */
    private String PAGE_SIZE = "12";
    private TextView hintText;
    /**
     * Set when getData starts and cleared by either callback; the scroll listener checks it before
     * loading more.
     */
    private boolean loading;


    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_store, null);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        refreshGridVieww = (PullToRefreshGridView) view.findViewById(R.id.all_store_refreshListView);
        gridView = (GridView) refreshGridVieww.getRefreshableView().findViewById(R.id.gv);
        hintText = (TextView) refreshGridVieww.getRefreshableView().findViewById(R.id.tv_nodata);
        // Pull-up loading is off because paging is done by the scroll listener below, which is why
        // onPullUpToRefresh is empty.
        refreshGridVieww.setPullLoadEnabled(false);
        refreshGridVieww.setScrollLoadEnabled(true);
        
        refreshGridVieww.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
            }

        });

        refreshGridVieww.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    synchronized (this) {
                        // With 12 cells loaded, last visible position 11 equals count minus 1, so
                        // the next page is requested if none is pending.
                        if (!loading && view.getLastVisiblePosition() == gridView.getCount() - 1) {
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        adapter = new AllStoreAdapter(getActivity());
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setHorizontalSpacing(UIUtil.dip2px(getActivity(), 20));
        
        // Triggers the pull-down refresh from code, so the first page loads through
        // onPullDownToRefresh.
        refreshGridVieww.doPullRefreshing(true, 100);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's store id is passed on under the key storeId.
                HomeStoreListVo listVo = adapter.getItem(position);
                transfer(ActStoreDetails.class, listVo.getStoreId(), "storeId");
            }
        });
    }


    private void getData() {
        loading = true;
        VolleyUtils.requestService("http://www.shop.example/storeapi/storeList", URL.getStoreList("" + page, PAGE_SIZE), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                loading = false;
                refreshGridVieww.onPullUpRefreshComplete();
                refreshGridVieww.onPullDownRefreshComplete();
                // The empty hint is hidden first and shown again only when page 1 comes back
                // empty.
                hintText.setVisibility(View.GONE);
                AllStoreVo allStoreVo = GsonUtil.deser(str, AllStoreVo.class);
                if (allStoreVo == null) {
                    UIUtil.doToast("获取数据失败");
                } else if (allStoreVo.getList() != null && allStoreVo.getList().size() > 0) {
                    // The old items are cleared whenever page 1 comes back.
                    if (page == 1) {
                        adapter.clearListData();
                    }
                    adapter.addListData(allStoreVo.getList());
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // An empty page 1 empties the grid and shows the hint. An empty later page
                    // only tells the user the end was reached; page is not advanced, so the next
                    // scroll asks for the same page again.
                    if (page == 1) {
                        adapter.clearListData();
                        adapter.notifyDataSetChanged();
                        hintText.setVisibility(View.VISIBLE);
                    } else {
                        UIUtil.doToast("到底了");
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                loading = false;
                refreshGridVieww.onPullUpRefreshComplete();
                refreshGridVieww.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * ResultVo subtype that lets the response be read as a list of HomeStoreListVo.
     */
    class AllStoreVo extends ResultVo<HomeStoreListVo> {

    }
}
