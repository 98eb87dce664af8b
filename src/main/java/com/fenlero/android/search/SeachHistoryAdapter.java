/*
 * Binds a list of search-history records to rows that show each record's search text, reusing row
 * views through a holder stored as the view's tag. The constructor keeps the given list itself
 * rather than a copy, so changes to it appear after notifyDataSetChanged.
 */
package com.fenlero.android.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.SearchRecordVo;

import java.util.List;

/**
 * 搜索历史的adapter
 */
public class SeachHistoryAdapter extends BaseAdapter {

	private List<SearchRecordVo> recordVos ;
	private LayoutInflater inflater ;
	
	public SeachHistoryAdapter(Context context , List<SearchRecordVo> data) {
		recordVos = data ;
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
		SearchHisHolder holder ;
		// A new row is inflated once and its child views are cached in the holder; recycled rows
		// read the holder back from their tag.
		if(convertView == null){
            holder = new SearchHisHolder();
            convertView = inflater.inflate(R.layout.item_seach_history, null);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_seach_history);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (SearchHisHolder) convertView.getTag();
        }
		// The divider is hidden on the first row so that lines appear only between entries. Both
		// branches are needed because a recycled row keeps its earlier visibility.
		if(position == 0)
			holder.line.setVisibility(View.GONE);
		else
			holder.line.setVisibility(View.VISIBLE);
		
		holder.textView.setText(recordVos.get(position).getSearchContent());
		return convertView;
	}
	
	class SearchHisHolder{
		TextView textView;
    	View line;
	}
}
