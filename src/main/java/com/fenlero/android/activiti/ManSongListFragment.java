/*
 * Lists 满送 activities for a home-page tab in pages of 10 and opens ManSongDetialActivity for a
 * tapped row. getData sends the index field, page number and page size. Its callback replaces the
 * rows on page 1, appends them on later pages and handles empty results. pageNo is shared between
 * the refresh listener, which sets or raises it before calling getData, and the callbacks, which
 * read it and lower it on failure. The first page is requested as soon as the view is built.
 */
package com.fenlero.android.activiti;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.ManSongListAdapter;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.entity.ActivityManSongVo;
import com.fenlero.entity.MangSongHomeActivityVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

/**
 * 首页-满送活动fragment
 */
public class ManSongListFragment extends BaseFragment{

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView tvNodata;
    private LinearLayout nodataLayout;
    /**
     * Sent as the first request parameter; it stays 0 unless setIndex is called, and a change only
     * affects requests made afterwards.
     */
    private int index=0;
    private int pageNo=1;
    private static final int pageSize=10;//每页显示10个
    private ManSongListAdapter adapter;//满送列表adapter
    private MangSongHomeActivityVo activityVo;//返回的满送数据

    @Override
    public View onCreateContentView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_mansonglist,null,false);
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view) {
        refreshListView= (PullToRefreshListView) view.findViewById(R.id.plv_fragment_mansong_act);
        listView= (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        tvNodata= (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        tvNodata.setVisibility(View.GONE);
        nodataLayout= (LinearLayout) refreshListView.getRefreshableView().findViewById(R.id.ptrl_nodata_layout);

        // Scroll loading is off, so further pages load only through a pull-up.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                //重新开启加载更多
                refreshListView.setPullLoadEnabled(true);
                pageNo=1;
                getData();//获取数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                pageNo++;
                getData();//获取数据
            }
        });
        adapter=new ManSongListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),ManSongDetialActivity.class);
                // The position is used directly as the data index, which holds because this list
                // adds no header views; the key string matches
                // ManSongDetialActivity.ID_MANSONG_KEY.
                intent.putExtra("mansongId",((ActivityManSongVo) adapter.getDatas().get(position)).getMansongId());
                getActivity().startActivity(intent);
            }
        });
        // The first page is requested right away, while pageNo is still 1.
        getData();
    }

    public void getData(){
        VolleyUtils.requestService("http://www.shop.example/activity/api/mansonglist",
                URL.getManSongList(""+index,""+pageNo,""+pageSize), new LoadingDialogResultListenerImpl(getActivity(),"加载中...") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.e(TAG,"mansongData ="+response);
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                        // The parsed response is kept in activityVo, replacing the previous page's
                        // response.
                        activityVo= GsonUtil.deser(response,MangSongHomeActivityVo.class);
                        if(activityVo!=null&&activityVo.getData()!=null&&activityVo.getData().size()>0){
                            tvNodata.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.GONE);
                            // Page 1 clears old rows before adding, so a pull-down replaces the
                            // list rather than appending duplicates.
                            if(pageNo==1){
                                adapter.clearDatas();
                            }
                            adapter.addDatas(activityVo.getData());
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty page 1 clears the list, hides pull-up until the next
                            // pull-down re-enables it, and shows the no-data layout; an empty
                            // later page only shows a toast and leaves pageNo raised.
                            if(1==pageNo){
                                adapter.clearDatas();
                                adapter.notifyDataSetChanged();
                                refreshListView.setPullLoadEnabled(false);
                                nodataLayout.setVisibility(View.VISIBLE);
                            }else {
                                UIUtil.doToast("没有更多了~~");
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Failure stops the indicators and steps pageNo back so the same page is
                        // requested again. No message is shown here.
                        if(pageNo>1){
                            pageNo--;
                        }
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.onPullDownRefreshComplete();
                    }
                });
    }

    /**
     * Sets the index sent with later requests; it does not reload the list by itself.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
