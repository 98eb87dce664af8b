/*
 * Lists the values of one spec, reusing the filter row layout and holder but showing only the
 * value name.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsSpec;

/**
 * Shares GoodsFilterHolder with GoodsFilterAdapter because both inflate goods_filter_list_item,
 * which has the same two text views.
 */
public class GoodsSpecAdapter extends ViewHolderListAdapter<GoodsSpec, GoodsFilterHolder> {

    private Context context;
    private boolean isShowGrid;

    public GoodsSpecAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, GoodsFilterHolder holder, GoodsSpec item) {
        holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
        holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
    }

    @Override
    protected View getConvertView(GoodsSpec item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.goods_filter_list_item, null);
    }

    @Override
    protected GoodsFilterHolder getHolder() {
        return new GoodsFilterHolder();
    }

    @Override
    protected void refreshView(int position, GoodsSpec item, View convertView, GoodsFilterHolder holder) {
        // The value name goes in the name slot and the value text view is hidden, so each row
        // reads as a single label.
        holder.txtSpecName.setText(getUnNullString(item.getSpValueName(),""));
        holder.txtSpecValue.setVisibility(View.GONE);
    }

}
