/*
 * Shows a horizontal tab strip whose first tab is a fixed local entry and whose other tabs come
 * from a classification list fetched over the network, and switches the content area between two
 * child fragments when a tab is tapped. onCreateView seeds the list and starts the request. The
 * success callback appends the server entries and calls intiView, which builds the adapter, adds
 * both fragments to the activity's fragment manager and wires the tap handler. changeTag keeps
 * exactly one tab highlighted through lastView, and currentTabIndex records which tab is selected.
 */
package com.fenlero.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.MainFragmentTabAdapter;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends com.fenlero.android.BaseFragment {
    private String TAG = "MainFragment";
    /**
     * The tab view currently highlighted; changeTag greys it out before highlighting the new one.
     */
    private View lastView;

    protected MyHorizontalScrollView scrollView;

    private List<ClassiyfListVo> classiyfListVos;

    private MainFragmentTabAdapter tabAdapter;

    //Fragment
    private HotProductFragment productFragment;  //默认首页Fragment
    private ProClassifyFragment ProClaFr; //商品分类Fragment

    /**
     * Starts at 0 to match intiView highlighting tab 0, so a tap on the first tab is ignored until
     * another tab has been chosen.
     */
    private int currentTabIndex = 0;

    private int rollDistance = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_new_main, container,false);

        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.horScrTab);

        // Seeding the list puts the local entry at position 0, so server entries start at 1: if
        // the server returns 3 classes there are 4 tabs, and tapping position 2 reads the server's
        // second class.
        ClassiyfListVo classiyfListVo = new ClassiyfListVo();
        classiyfListVo.setGcName("首页");
        classiyfListVos = new ArrayList<>();
        classiyfListVos.add(classiyfListVo);

        // The request is asynchronous, so nothing beyond the layout is built until its success
        // callback runs.
        getClassify();

        return view;
    }

    /*初始化View*/
    private void intiView(final List<ClassiyfListVo> datas) {

        tabAdapter = new MainFragmentTabAdapter(getActivity(), datas);

        scrollView.initDatas(tabAdapter);

        // Reset so the first changeTag call only records a view and has nothing to grey out.
        lastView = null;

        productFragment = new HotProductFragment();
        ProClaFr = new ProClassifyFragment();

        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // Tapping the selected tab does nothing. Tab 0 shows productFragment, any other tab
                // hides productFragment and shows ProClaFr with that tab's class.
                if (currentTabIndex != pos) {
                    changeTag(view);

                    currentTabIndex = pos;

                    if (pos == 0) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .hide(ProClaFr).show(productFragment).commit();
                    } else {
                        // The selected class's id is turned into a string and loaded into ProClaFr
                        // before that fragment is shown.
                        ProClaFr.getData(datas.get(pos).getGcId() + "", datas.get(pos).getSearchType());
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .hide(productFragment).show(ProClaFr).commit();
                    }

                }
            }
        });

        // Both fragments are added once to separate containers with ProClaFr hidden, so later taps
        // only toggle hide and show.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_layout, productFragment).add(R.id.frame_container, ProClaFr)
                .hide(ProClaFr).show(productFragment).commit();
        changeTag(scrollView.getView(0));
    }

    /**
     * 改变当前点击view
     *
     * @param thisV
     */
    private void changeTag(View thisV) {

        // A null tab view is logged and skipped, leaving the current highlight unchanged.
        if (thisV == null) {
            LogUtil.e(TAG,"啊，thisV怎么会是null的");
            return;
        }

        // Each tab view must contain both the text and indicator ids, or these lookups return
        // null.
        TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);

        View v = thisV.findViewById(R.id.view_hot_product);

        t.setTextColor(getActivity().getResources().getColor(R.color.yellow));
        v.setVisibility(View.VISIBLE);

        if (lastView == null) {
            lastView = thisV;
        } else {
            TextView lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);

            View lastV = lastView.findViewById(R.id.view_hot_product);

            lastTxt.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
            lastV.setVisibility(View.GONE);

            lastView = thisV;
        }

    }

    //获取分类信息
    private void getClassify() {

        VolleyUtils.requestGetService("http://api.shop.example/floor/api/goodsClassList", new ResultListenerImpl(getActivity()) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                LogUtil.e(TAG, "MAIN_CLASSIFY = " + response );

                // A failed parse or a response without a list leaves only the seeded entry, and
                // intiView is never called.
                ClassifyVo vo = GsonUtil.deser(response, ClassifyVo.class);

                if (vo != null && vo.getList() != null) {
                    classiyfListVos.addAll(vo.getList());
                    intiView(classiyfListVos);
                }

            }

            @Override
            public void onError() {
                // Only the base handling runs on error, so no tabs or fragments are built.
                super.onError();

            }
        });

    }

    /**
     * Gives ResultVo a concrete element type so GsonUtil.deser can build ClassiyfListVo items.
     */
    class ClassifyVo extends ResultVo<ClassiyfListVo> {
    }

}
