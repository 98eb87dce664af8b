/*
 * Search page with a text box, a search button, a list of recent searches kept in a local database
 * and a row of hot words fetched from the server. Submitting from the button or the Enter key
 * saves a timestamped record, reloads the history through getSearchRecord, opens
 * SearchResultActivity with the text under searchcontent and clears the box. Tapping a history row
 * or a hot word opens the same activity with that text without saving it. recordVos is the list
 * the history adapter shows, so getSearchRecord refills it in place and the adapter is notified
 * afterwards.
 */
package com.fenlero.android.NewHomePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

/**
 * 搜索页
 */
public class SearchFragment extends BaseFragment {
    private EditText editSearch;  //搜索框
    private FlowLayout seachLabel;  // 热搜
    private ListView seachHistory;  //历史纪录
    private SeachHistoryAdapter adapter;
    private DbUtils dbUtils;
    /**
     * Same instance is handed to the adapter; it is cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<SearchRecordVo> recordVos;
    /**
     * Number of most recent records shown in the history list.
     */
    private int searchConNum = 5; //历史纪录的最大条数

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_search, null);
        dbUtils = App.getInstance().getDbUtils();
        recordVos = new ArrayList<>();
        // Runs before the adapter exists and fills the list the adapter is then built on.
        getSearchRecord();

            seachLabel= (FlowLayout) view.findViewById(R.id.seach_label);
            seachHistory= (ListView) view.findViewById(R.id.seach_history);
            editSearch= (EditText) view.findViewById(R.id.edit_search);
        adapter = new SeachHistoryAdapter(getActivity(),recordVos);
        seachHistory.setAdapter(adapter);
        View footView = inflater.inflate(R.layout.seach_cleardata_layout, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the shown list and the stored table; any failure is swallowed, so
                // the screen can be empty while rows stay in the database.
                try {
                    recordVos.clear();
                    adapter.notifyDataSetChanged();
                    dbUtils.deleteAll(SearchRecordVo.class);
                }catch (Exception e){

                }
            }
        });
        seachHistory.addFooterView(footView);
        seachHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击历史记录后进入搜索结果页面
                Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                // position indexes recordVos directly, which holds the newest record first.
                intent.putExtra("searchcontent",recordVos.get(position).getSearchContent());
                getActivity().startActivity(intent);
            }
        });
        //设置enter回车事件
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event with Enter and ACTION_DOWN submits; a null event, as with some
                // soft keyboard actions, does nothing. Returning false leaves the event
                // unconsumed.
                if(event!=null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String content = editSearch.getText().toString();
                        // Only an exactly empty string is refused; text of spaces is searched.
                        if ("".equals(content)) {
                            UIUtil.doToast("请输入搜索内容");
                        } else {
                            SearchRecordVo recordVo = new SearchRecordVo();
                            recordVo.setSearchContent(content);
                            recordVo.setDate(new Date().getTime());
                            try {
                                // A failed save is ignored and the search still proceeds.
                                dbUtils.save(recordVo);
                            } catch (Exception e) {
                            }
                            //刷新历史记录后跳转到结果页面
                            getSearchRecord();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("searchcontent", content);
                            startActivity(intent);
                            editSearch.setText("");
                        }
                    }
                }
                return false;
            }
        });
        view.findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the Enter path above.
                String content = editSearch.getText().toString();
                if ("".equals(content)) {
                    UIUtil.doToast("请输入搜索内容");
                } else {
                    SearchRecordVo recordVo = new SearchRecordVo();
                    recordVo.setSearchContent(content);
                    recordVo.setDate(new Date().getTime());
                    try {
                        dbUtils.save(recordVo);
                    }catch (Exception e){
                    }
                    //刷新历史记录后跳转到搜索结果页面
                    getSearchRecord();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Intent intent=new Intent(getActivity(),SearchResultActivity.class);
                    intent.putExtra("searchcontent",content);
                    startActivity(intent);
                    editSearch.setText("");
                }
            }
        });
        getHotSearch();
        return view;
    }
    //查询搜索记录，只显示最近的searchConNum条；超过50条时删除最早的25条
    private void getSearchRecord(){
        // For example, with 8 stored records the loop walks i from 7 down to 3, adding 5 records
        // in reverse of findAll order; with fewer than 5 all are added.
        recordVos.clear();
        List<SearchRecordVo> vos = null;
        try {
            vos = dbUtils.findAll(SearchRecordVo.class);
        }catch (Exception e){

        }
        if(vos != null && vos.size() >= 1){
            for(int i = vos.size()-1;i!=-1;i--){
                if(i>=(vos.size()-searchConNum)){
                    recordVos.add(vos.get(i));
                }else{
                    break;
                }
            }
            // Deletion runs after the list is filled, so the removed records vanish from the
            // screen only on the next reload; with 51 records the first 25 in findAll order are
            // deleted.
            if(vos.size() > 50){
                for(int i = 0;i<25;i++){
                    try{
                        dbUtils.deleteById(SearchRecordVo.class,vos.get(i).getId());
                    }catch (Exception e){

                    }
                }
            }
        }
    }
    /**
     * Adds one clickable label per hot word to the flow layout, keeping any labels already there;
     * returns at once on a null or empty list or when the fragment has no activity.
     */
    private void initChildViews(List<HotSearchVo> searchVos){
        if(searchVos==null || searchVos.size()==0 || getActivity()==null)
        {return;}
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < searchVos.size(); i++) {
            final TextView view = (TextView) inflater.inflate(R.layout.item_hot_search, null);
            view.setText(searchVos.get(i).getWords());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                    // The label's own text is the search term passed on.
                    intent.putExtra("searchcontent",view.getText().toString());
                    startActivity(intent);
                }
            });
            seachLabel.addView(view);
        }
    }

    /**
     * 获取热搜
     */
    private void getHotSearch(){
        // Requested once per view creation; a response that does not parse gives null and no
        // labels.
        VolleyUtils.requestGetService("http://www.shop.example/goods/api/hotwords", new ResultListenerImpl(getActivity()){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                SearchVo searchVo=GsonUtil.deser(response, SearchVo.class);
                if(searchVo!=null){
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
     * Typed subclass so Gson can deserialize a list of HotSearchVo; getList comes from ResultVo.
     */
    class SearchVo extends ResultVo<HotSearchVo>{}
}
