/*
 * Shows each saved search record as one text row, reusing recycled rows through the TextView kept
 * in the row's tag.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.SearchRecordVo;

import java.util.List;

public class SeachHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; changes the caller makes to it appear here, and a null
     * list makes getCount throw.
     */
    private List<SearchRecordVo> recordVos;

    public SeachHistoryAdapter(Context context, List<SearchRecordVo> data) {
        recordVos = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recordVos.size();
    }

    @Override
    public Object getItem(int position) {
        return recordVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row is inflated only when there is none to recycle; its TextView goes in the tag
        // so that recycled rows skip the findViewById lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seach_history, null);
            textView = (TextView) convertView.findViewById(R.id.txt_seach_history);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }

        textView.setText(recordVos.get(position).getSearchContent());


        return convertView;
    }
}
