/*
 * Search entry screen: a text box, a list of recent searches kept in a local database, and a flow
 * of hot search words fetched from the server. Submitting text with the keyboard Enter key or the
 * search button saves a timestamped record, reloads the recent list and opens the results screen
 * with the text under "searchcontent". getSearchRecord refills the shared recordVos list that the
 * adapter displays, and trims stored records once there are more than 50. Tapping a history row or
 * a hot word opens results the same way. The list footer clears history in memory and in the
 * database.
 */
package com.fenlero.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.activity.SearchResultActivity;
import com.fenlero.android.adapter.SeachHistoryAdapter;
import com.fenlero.entity.HotSearchVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.FlowLayout;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchFragment extends Fragment{
    private EditText editSearch;
    private FlowLayout seachLabel;
    private ListView seachHistory;
    private SeachHistoryAdapter adapter;
    private List<SearchRecordVo> recordVos;
    private DbUtils dbUtils;
    private int searchConNum = 5;             //显示搜索关键字的记录数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,null);
        dbUtils = App.getInstance().getDbUtils();
        recordVos = new ArrayList<>();
        // Filled before the adapter exists. The adapter gets this same list instance, so later
        // refills show after notifyDataSetChanged.
        getSearchRecord();
        seachLabel = (FlowLayout) view.findViewById(R.id.seach_label);
        seachHistory = (ListView) view.findViewById(R.id.seach_history);
        editSearch = (EditText) view.findViewById(R.id.edit_search);
        adapter = new SeachHistoryAdapter(getActivity(),recordVos);
        seachHistory.setAdapter(adapter);
        View clearData = inflater.inflate(R.layout.seach_cleardata_layout,null);
        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Memory is cleared first, so the list empties even if the database delete
                    // throws. Its exception is ignored.
                    recordVos.clear();
                    adapter.notifyDataSetChanged();
                    dbUtils.deleteAll(SearchRecordVo.class);
                }catch (Exception e){
                }
            }
        });
        seachHistory.addFooterView(clearData);
        seachHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                // The position indexes recordVos directly, because the list has no header views.
                intent.putExtra("searchcontent",recordVos.get(position).getSearchContent());
                getActivity().startActivity(intent);
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event with Enter pressed down triggers a search, and a null event
                // does nothing. false is returned either way.
                if (event != null){
                    if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN){
                        String content = editSearch.getText().toString();
                        // Only exactly empty text is rejected, so whitespace-only text is
                        // searched.
                        if ("".equals(content)){
                            UIUtil.doToast("请输入搜索内容");
                        }else {
                            SearchRecordVo recordVo = new SearchRecordVo();
                            recordVo.setSearchContent(content);
                            recordVo.setDate(new Date().getTime());
                            try {
                                // A failed save is swallowed. Navigation still happens and the
                                // record is simply missing from history.
                                dbUtils.save(recordVo);
                            }catch (Exception e){
                            }
                            getSearchRecord();
                            if (adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                            intent.putExtra("searchcontent",content);
                            startActivity(intent);
                            editSearch.setText("");
                        }

                        }
                    return false;
                }
                    return false;
                }

        });
        // Same submit steps as the Enter key, plus a toast echoing the entered text.
        view.findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editSearch.getText().toString();
                if ("".equals(content)){
                    UIUtil.doToast("请输入搜索内容");
                }else {
                    SearchRecordVo recordVo = new SearchRecordVo();
                    UIUtil.doToast(editSearch.getText().toString());
                    recordVo.setSearchContent(content);
                    recordVo.setDate(new Date().getTime());
                    try {
                        dbUtils.save(recordVo);
                    }catch (Exception e){
                    }
                    getSearchRecord();
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                    intent.putExtra("searchcontent",content);
                    startActivity(intent);
                    editSearch.setText("");
                }
            }
        });
        getHotSearch();
        return view;
    }
    /**
     * Reads every stored record, then walks backwards from the last index and keeps indices at or
     * above size minus searchConNum. For example, with 8 records it adds indices 7, 6, 5, 4 and 3,
     * in that order.
     */
    private void getSearchRecord(){
        recordVos.clear();
        List<SearchRecordVo> vos = null;
        try {
            vos = dbUtils.findAll(SearchRecordVo.class);
        }catch (Exception e){
        }
        if (vos != null && vos.size() >= 1){
            for (int i = vos.size() -1; i != -1; i--) {
                if (i >= vos.size() - searchConNum){
                    recordVos.add(vos.get(i));
                }
            }
            // With more than 50 records, the first 25 of this read are deleted one by one and
            // failures are ignored. recordVos was already built from this read, so it is
            // unaffected. For example, 51 records leave 26.
            if (vos.size()>50){
                for (int i = 0; i < 25; i++) {
                    try {
                        dbUtils.deleteById(SearchRecordVo.class,vos.get(i).getId());
                    }catch (Exception e){

                    }
                }
            }
        }
    }

    /**
     * Adds one TextView per hot word to the flow layout and never removes existing ones. It does
     * nothing when the fragment is detached or the list is null or empty.
     */
    private void initChildViews(List<HotSearchVo> searchVos){
        if (getActivity() != null && searchVos != null && searchVos.size() != 0){
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < searchVos.size(); i++) {
                final TextView view = (TextView) inflater.inflate(R.layout.item_hot_search,null);
                view.setText(searchVos.get(i).getWords());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                        // The click reads the word back from the tapped view's own text.
                        intent.putExtra("searchcontent",view.getText().toString());
                        startActivity(intent);
                    }
                });
                seachLabel.addView(view);
            }
        }
    }
    /**
     * Fetches hot words with a GET request. On error the label area stays empty.
     */
    private void getHotSearch(){
        VolleyUtils.requestGetService("http://www.shop.example/goods/api/hotwords", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                SearchVo searchVo = GsonUtil.deser(response,SearchVo.class);
                if (searchVo != null){
                    initChildViews(searchVo.getList());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Subclass that gives Gson the concrete HotSearchVo element type for ResultVo.
     */
    class SearchVo extends ResultVo<HotSearchVo>{}

}
