/*
 * Builds the home screen's horizontal tab strip and switches between two fragments shown under it.
 * onCreateContentView seeds the tab list with one fixed first tab, then getClassify fetches the
 * category list over the network. When that request succeeds, the categories are appended after
 * the first tab and intiView builds the adapter, the click listener and both fragments. Tab 0 maps
 * to HotProductFragment, and every later tab maps to ProClassifyFragment, which is reloaded with
 * the chosen category. changeTag keeps lastView pointing at the highlighted tab so that the
 * previous tab can be reset.
 */
package com.fenlero.android.NewHomePage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.adapter.MainFragmentTabAdapter;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.android.homepage.ProClassifyFragment;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    private String TAG = "MainFragment";
    protected MyHorizontalScrollView scrollView;
    private MainFragmentTabAdapter tabAdapter;
    private HotProductFragment productFragment;
    private ProClassifyFragment ProClaFr;
    /**
     * Starts at 0 to match the tab that intiView shows by default.
     */
    private int currentTabIndex = 0;//当前所在tab下标
    private int currenttab;
    /**
     * Index in this list equals tab position: index 0 is the fixed first entry, so the category
     * for tab pos is get(pos).
     */
    private List<ClassiyfListVo> classiyfListVos;

    private int rollDistance = 0;// 滚动距离
    /**
     * The tab view that is currently highlighted; changeTag resets it when another tab is chosen.
     */
    private View lastView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_main, container, false);
        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.horScrTab);
        // The first tab only gets a name and no id, because position 0 is served by
        // productFragment and never triggers a category load.
        ClassiyfListVo listVo = new ClassiyfListVo();
        listVo.setGcName("首页");
        classiyfListVos = new ArrayList<>();
        classiyfListVos.add(listVo);


        // The tabs and fragments only exist after this request answers; until then the strip stays
        // empty.
        getClassify();
        return view;
    }

    private void intiView(List<ClassiyfListVo> datas) {

        tabAdapter = new MainFragmentTabAdapter(getActivity(), datas);
        scrollView.initDatas(tabAdapter);

        // Seeding lastView with tab 0 means the changeTag call at the end finds lastView == thisV
        // and highlights it without resetting any other tab.
        lastView = scrollView.getView(0);
        productFragment = new HotProductFragment();
        ProClaFr = new ProClassifyFragment();
        scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // Tapping the tab that is already selected does nothing. Tab 0 shows
                // productFragment, any other tab shows ProClaFr with that tab's class.
                if (currentTabIndex != pos) {
                    changeTag(view);
                    currentTabIndex = pos;
                    if (pos == 0) {
                        getActivity().getSupportFragmentManager().beginTransaction().hide(ProClaFr).show(productFragment).commit();
                    } else {
                        ProClaFr.getData(classiyfListVos.get(pos).getGcId() + "", classiyfListVos.get(pos).getSearchType());
                        getActivity().getSupportFragmentManager().beginTransaction().hide(productFragment).show(ProClaFr).commit();//根据点击位置展示fragment
                    }
                }
            }
        });

        // Both fragments are added once, to two different containers, so later clicks only hide
        // and show these same two instances.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_layout, productFragment).add(R.id.frame_container, ProClaFr).hide(ProClaFr).show(productFragment).commit();//默认显示第一个

        changeTag(scrollView.getView(0));
    }

    /**
     * 显示被点击的文字并改变其背景
     *
     * @param thisV
     */
    private void changeTag(View thisV) {

        if (thisV == null) {
            LogUtil.e(TAG, "啊，thisV怎么会是null的");
            return;
        }
        // Each tab view must contain both ids; the selected tab gets yellow text and a visible
        // indicator.
        TextView txt = (TextView) thisV.findViewById(R.id.txt_hot_product);
        View v = thisV.findViewById(R.id.view_hot_product);

        txt.setTextColor(getActivity().getResources().getColor(R.color.yellow));
        v.setVisibility(View.VISIBLE);
        // With no previous tab, or the same tab again, there is nothing to reset.
        if (lastView == null || lastView == thisV) {
            lastView = thisV;
        } else {
            TextView lastTxt = (TextView) lastView.findViewById(R.id.txt_hot_product);
            View lastV = lastView.findViewById(R.id.view_hot_product);

            lastTxt.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
            lastV.setVisibility(View.GONE);
            lastView = thisV;
        }
    }

    private void getClassify() {



        VolleyUtils.requestGetService("http://www.store.example/floor/api/goodsClassList", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e(TAG, "MAIN_CLASSIFY = " + response);

                // If deserialisation gives null or no list, no tabs and no fragments are created at all.
                ClassifyVo vo = GsonUtil.deser(response, ClassifyVo.class);
                // With 3 categories returned there are 4 tabs, and tabs 1 to 3 read list indexes 1
                // to 3. An empty list still builds the strip with only the first tab.
                if (null != vo && null != vo.getList()) {
                    classiyfListVos.addAll(vo.getList());
                    intiView(classiyfListVos);
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Binds ResultVo's type argument to ClassiyfListVo so that Gson builds list elements of that
     * type.
     */
    class ClassifyVo extends ResultVo<ClassiyfListVo>{
    }
}
