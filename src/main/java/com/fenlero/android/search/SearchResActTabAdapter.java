/*
 * Feeds a horizontal scroll view with one tab per GcListVo, each showing the category name and its
 * search total in parentheses. The list passed in is kept by reference, so its size at call time
 * sets getCount.
 */
package com.fenlero.android.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.GcListVo;
import com.fenlero.widget.HorizontalScrollViewAdapter;

import java.util.List;

public class SearchResActTabAdapter extends HorizontalScrollViewAdapter {

    private List<GcListVo> datas;
    private LayoutInflater inflater;
    private Context mContext;


    public SearchResActTabAdapter(Context context, List<GcListVo> data) {
        datas = data;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id lookups defer to the base adapter rather than reading datas.
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row over the incoming convertView; a searchtotal of 12
        // displays as (12).
        MyView myView = new MyView();

        convertView = inflater.inflate(R.layout.item_main_fragment_tab, null);
        myView.txtHotProduc = (TextView) convertView.findViewById(R.id.txt_hot_product);
        myView.viewHotProduct = convertView
                .findViewById(R.id.view_hot_product);
        myView.txt_seach_num = (TextView) convertView.findViewById(R.id.txt_seach_num);
        myView.txtHotProduc.setText(datas.get(position).getGcName());
        myView.txt_seach_num.setText("(" + datas.get(position).getSearchtotal() + ")");
        return convertView;
    }

    /**
     * Holds the views found in one tab row; it lives only inside getView and is not stored on the
     * row.
     */
    class MyView {
        TextView txtHotProduc;
        View viewHotProduct;
        TextView txt_seach_num;
    }
}
