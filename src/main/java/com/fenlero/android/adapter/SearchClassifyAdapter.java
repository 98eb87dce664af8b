/*
 * Builds one view per goods class for a horizontal scroll widget, setting the class name as the
 * view's text and handing the view on to the base adapter's getView, whose result is returned.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.GoodsClass;
import com.fenlero.widget.HorizontalScrollViewAdapter;

import java.util.List;

public class SearchClassifyAdapter extends HorizontalScrollViewAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list of any GoodsClass subtype, read-only through the wildcard; getCount and
     * getItem read it directly.
     */
    private List<? extends GoodsClass> listVos ;
    public SearchClassifyAdapter(Context context, List<? extends GoodsClass> data) {
        inflater = LayoutInflater.from(context);
        listVos = data;
    }

    @Override
    public int getCount() {
        return listVos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listVos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row, whatever convertView was passed; the filled row, not
        // the one passed in, is what the base class receives.
        convertView = inflater.inflate(R.layout.item_search_classify,null);
        MyView myView = new MyView();
        myView.textView = (TextView) convertView.findViewById(R.id.txt_classify);
        myView.textView.setText(listVos.get(position).getGcName());
        return super.getView(position,convertView,parent);
    }

    class MyView {
        TextView textView;
    }
}
