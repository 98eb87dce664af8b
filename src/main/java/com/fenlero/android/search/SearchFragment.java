/*
 * Builds the search screen: a text field, hot-keyword labels fetched from the server, a list of
 * the newest locally stored queries, and a list of server keyword suggestions that replaces the
 * history while the field has text. There are three ways to submit a search: the Enter key, the
 * search button, and tapping a suggestion. Each one saves a SearchRecordVo through DbUtils,
 * reloads the shared recordVos list, refreshes the history adapter and opens ActSearchResult with
 * the query under the searchcontent extra. getSearchRecord must fill recordVos before the history
 * adapter wraps it, because the adapter and every later reload share that one list.
 */
package com.fenlero.android.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.homepage.BaseFragment;
import com.fenlero.entity.HotSearchVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SearchRecordVo;
import com.fenlero.entity.SearchTip;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.FlowLayout;
import com.lidroid.xutils.DbUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchFragment extends BaseFragment {
    private LinearLayout layoutContent;
    private FlowLayout seachLabel;
    private ListView seachHistory, lvSearchTips;
    private EditText editSearch;
    private TextView txtSearch;
    /**
     * Upper bound on how many history entries getSearchRecord puts on screen; with 8 stored
     * records and the value 5, only the five newest show.
     */
    private int searchConNum = 5;
    private DbUtils dbUtils;
    /**
     * Backing list for the history adapter; it is always cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<SearchRecordVo> recordVos;
    private SeachHistoryAdapter adapter;
    /**
     * Holds keyword suggestions for the current input; it is emptied when a suggestion request
     * fails at the network or server level.
     */
    private SearchTipAdapter tipAdapter;
    private ImageView iv_delete_input;

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null, false);
        // The database handle has to exist before getSearchRecord below, which reads from it.
        dbUtils = App.getInstance().getDbUtils();
        recordVos = new ArrayList<>();
        // Fills recordVos before the adapter is built on it, so the first draw already shows
        // stored history.
        getSearchRecord();
        layoutContent = (LinearLayout) view.findViewById(R.id.layout_search_container);
        seachLabel = (FlowLayout) view.findViewById(R.id.seach_label);
        seachHistory = (ListView) view.findViewById(R.id.seach_history);
        editSearch = (EditText) view.findViewById(R.id.edit_search);
        txtSearch = (TextView) view.findViewById(R.id.txt_search);
        iv_delete_input = (ImageView) view.findViewById(R.id.iv_delete_input);
        iv_delete_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the text watcher, which hides this icon and brings back
                // the history panel.
                editSearch.setText("");
            }
        });
        adapter = new SeachHistoryAdapter(getActivity(), recordVos);
        seachHistory.setAdapter(adapter);

        lvSearchTips = (ListView) view.findViewById(R.id.lv_search_tip);
        tipAdapter = new SearchTipAdapter(getActivity());
        lvSearchTips.setAdapter(tipAdapter);
        lvSearchTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a suggestion saves its keyword as a new history record stamped with the
                // current time in milliseconds, then opens the result screen for that keyword.
                SearchRecordVo recordVo = new SearchRecordVo();
                recordVo.setSearchContent(tipAdapter.getListData().get(position).getKeyword());
                recordVo.setDate(new Date().getTime());
                try {
                    dbUtils.save(recordVo);
                } catch (Exception e) {
                }
                // Reloads recordVos from the database so the new record appears at the top of the
                // history once the adapter is notified.
                getSearchRecord();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(getActivity(), ActSearchResult.class);
                intent.putExtra("searchcontent", tipAdapter.getListData().get(position).getKeyword());
                startActivity(intent);
            }
        });

        // Footer row below the history list; its click empties the in-memory list first, so the
        // screen clears even if the database delete that follows throws.
        View clearData = inflater.inflate(R.layout.seach_cleardata_layout, null, false);
        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    recordVos.clear();
                    adapter.notifyDataSetChanged();
                    dbUtils.deleteAll(SearchRecordVo.class);
                } catch (Exception e) {
                }
            }
        });
        seachHistory.addFooterView(clearData);
        seachHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActSearchResult.class);
                // The position maps straight onto recordVos because the list has no header views,
                // and the footer handles its own clicks.
                intent.putExtra("searchcontent", recordVos.get(position).getSearchContent());
                getActivity().startActivity(intent);
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key-down event submits; editor actions that arrive with a null
                // event do nothing here. Returning false leaves the event to default handling.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String content = editSearch.getText().toString();
                        // An empty query shows a prompt toast instead of searching.
                        if ("".equals(content)) {
                            UIUtil.doToast("请输入搜索内容");
                        } else {
                            SearchRecordVo recordVo = new SearchRecordVo();
                            recordVo.setSearchContent(content);
                            recordVo.setDate(new Date().getTime());
                            try {
                                dbUtils.save(recordVo);
                            } catch (Exception e) {

                            }
                            getSearchRecord();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            Intent intent = new Intent(getActivity(), ActSearchResult.class);
                            intent.putExtra("searchcontent", content);

                            startActivity(intent);
                            // Clearing the field after launching makes the watcher swap the
                            // suggestions back out for the history panel.
                            editSearch.setText("");
                        }
                    }
                }
                return false;
            }
        });
        // Sets the starting panel from whatever text the field holds now: history and hot labels
        // when it is empty, otherwise the suggestion list plus a request to fill it.
        if (TextUtils.isEmpty(editSearch.getText())) {
            layoutContent.setVisibility(View.VISIBLE);
            lvSearchTips.setVisibility(View.GONE);
        } else {
            layoutContent.setVisibility(View.GONE);
            lvSearchTips.setVisibility(View.VISIBLE);
            getSearchTip(editSearch.getText().toString());
        }
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The button doubles as cancel: it reads cancel while the field is empty and
                // search once it has text, matching the two branches of its click handler.
                if (TextUtils.isEmpty(editSearch.getText().toString())) {
                    txtSearch.setText("取消");
                } else {
                    txtSearch.setText("搜索");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each change swaps panels and, for non-empty text, sends a fresh suggestion
                // request with the full current text, so typing three letters sends three
                // requests.
                if (TextUtils.isEmpty(arg0)) {
                    iv_delete_input.setVisibility(View.INVISIBLE);
                    layoutContent.setVisibility(View.VISIBLE);
                    lvSearchTips.setVisibility(View.GONE);

                } else {
                    iv_delete_input.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                    lvSearchTips.setVisibility(View.VISIBLE);
                    getSearchTip(arg0.toString());
                }
            }
        });
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editSearch.getText().toString();
                // With an empty field the button closes the hosting activity; otherwise it runs
                // the same save, reload and launch steps as the Enter key.
                if ("".equals(content)) {
                    getActivity().finish();
                } else {
                    SearchRecordVo recordVo = new SearchRecordVo();
                    recordVo.setSearchContent(content);
                    recordVo.setDate(new Date().getTime());
                    try {
                        dbUtils.save(recordVo);
                    } catch (Exception e) {

                    }
                    getSearchRecord();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent(getActivity(), ActSearchResult.class);
                    intent.putExtra("searchcontent", content);

                    startActivity(intent);
                    editSearch.setText("");
                }
            }
        });
        // Hot labels are requested once per view creation and added to the flow layout when the
        // response arrives.
        getHotSearch();
        return view;
    }

    /**
     * Rebuilds recordVos from every stored SearchRecordVo, taking at most searchConNum entries
     * from the end of what findAll returns, in reverse order.
     */
    private void getSearchRecord() {
        recordVos.clear();
        List<SearchRecordVo> vos = null;
        try {
            vos = dbUtils.findAll(SearchRecordVo.class);
        } catch (Exception e) {

        }
        if (vos != null && vos.size() >= 1) {
            // Newest records first, at most searchConNum of them
            for (int i = vos.size() - 1; i != -1; i--) {
                // Walks backward from the last index and stops below size minus searchConNum: with
                // 8 records, indices 7 down to 3 are added; with 3 records, all three are added
                // and the loop ends at -1.
                if (i >= vos.size() - searchConNum) {
                    recordVos.add(vos.get(i));
                } else {
                    break;
                }
            }
            // Trim the oldest records once the history grows too large
            if (vos.size() > 50) {
                // Deletes the first 25 records that findAll returned, so 51 stored records drop to
                // 26. The displayed entries come from the end of the list, so none of them is
                // among those deleted.
                for (int i = 0; i < 25; i++) {
                    try {
                        dbUtils.deleteById(SearchRecordVo.class, vos.get(i).getId());
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * 初始化标签TextView
     */
    private void initChildViews(List<HotSearchVo> searchVos) {
        // Returns early when there is nothing to show or the fragment is no longer attached, since
        // this runs from a network callback that can arrive after detach.
        if (null == searchVos || searchVos.size() == 0 || getActivity() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < searchVos.size(); i++) {
            // Inflates one label per hot keyword; each label's click reads the label's own text,
            // so the query is whatever the label shows.
            final TextView view = (TextView) inflater.inflate(R.layout.item_hot_search, null);
            view.setText(searchVos.get(i).getWords());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActSearchResult.class);
                    intent.putExtra("searchcontent", view.getText().toString());
                    startActivity(intent);
                }
            });
            seachLabel.addView(view);
        }
    }

    /**
     * Concrete subclass binding ResultVo's type argument, so Gson knows the list elements are
     * HotSearchVo when deserializing; a bare generic type would lose that to erasure.
     */
    class SearchVo extends ResultVo<HotSearchVo> {

    }

    /**
     * Same role as SearchVo, binding the element type to SearchTip for Gson.
     */
    class SearchTipVo extends ResultVo<SearchTip> {

    }

    private void getHotSearch() {
        VolleyUtils.requestGetService("http://www.store.example/goods/api/hotwords", new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null result from the parser leaves the labels untouched.
                SearchVo searchVo = GsonUtil.deser(response, SearchVo.class);
                if (searchVo != null) {
                    initChildViews(searchVo.getList());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }


    private void getSearchTip(String keyword) {
        try {
            // The keyword is URL-encoded as UTF-8 before being appended as a query parameter, so
            // spaces and non-ASCII characters survive; a space becomes a plus sign.
            String _keyword = URLEncoder.encode(keyword, "utf-8");
            VolleyUtils.requestGetService("http://www.store.example/search/goodsKeywordAssociateJson?keyword=" + _keyword, new ResultListenerImpl(getActivity()) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            SearchTipVo searchTipVo = GsonUtil.deser(response, SearchTipVo.class);
                            if (searchTipVo != null) {
                                // A result code other than 1 shows the server's message, but any
                                // list in the same response is still applied below.
                                if (1 != searchTipVo.getResult()) {
                                    UIUtil.doToast(searchTipVo.getMsg());
                                }
                                if (searchTipVo.getList() != null) {
                                    // Replaces the suggestions rather than appending, so only the
                                    // most recently answered request is shown.
                                    tipAdapter.clearListData();
                                    tipAdapter.addListData(searchTipVo.getList());
                                    tipAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                        }

                        @Override
                        public void onServerError() {
                            // Network-level failures empty the suggestion list so suggestions for
                            // older text do not stay on screen.
                            tipAdapter.clearListData();
                            tipAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onIOError() {
                            tipAdapter.clearListData();
                            tipAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onTimeOutError() {
                            tipAdapter.clearListData();
                            tipAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNoConnectionError() {
                            tipAdapter.clearListData();
                            tipAdapter.notifyDataSetChanged();
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            // Shows an encoding-error toast and sends no request.
            UIUtil.doToast("转码出错");
        }
    }

    /**
     * Declared as an inner class so each row's paste icon can write into the fragment's editSearch
     * field.
     */
    class SearchTipAdapter extends ViewHolderListAdapter<SearchTip, SearchTipHolder> {

        public SearchTipAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, SearchTipHolder holder, SearchTip item) {
            holder.line = convertView.findViewById(R.id.line);
            holder.tvSearchTip = (TextView) convertView.findViewById(R.id.tv_search_tip);
            holder.ivPaste = (ImageView) convertView.findViewById(R.id.iv_search_paste);
        }

        @Override
        protected View getConvertView(SearchTip item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.item_search_tip, null, false);
        }

        @Override
        protected SearchTipHolder getHolder() {
            return new SearchTipHolder();
        }

        @Override
        protected void refreshView(final int position, SearchTip item, View convertView, SearchTipHolder holder) {
            // The divider above each row is hidden on the first row only, so the list has no line
            // at its top edge.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.tvSearchTip.setText(item.getKeyword());
            // Captured as final for the listener below; because rows are reused, each refresh
            // attaches a new listener that holds the current row's keyword.
            final String tip = holder.tvSearchTip.getText().toString();
            holder.ivPaste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSearch.setText(tip);
                    // Moves the cursor to the end of the pasted keyword; the setText call also
                    // fires the watcher, which requests suggestions for that keyword.
                    editSearch.setSelection(editSearch.getText().length());
                }
            });
        }
    }
}
