/*
 * Builds tab views for a horizontal scroll widget from a list of goods classes, each showing the
 * class name and its search total in parentheses. Only getCount and getView read the list; getItem
 * and getItemId return whatever the base class gives.
 */
package com.fenlero.android.adapter;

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
    private LayoutInflater inflater;
    /**
     * Kept as the caller passed it, so getCount throws if it is null.
     */
    private List<GcListVo> datas;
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
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView = new MyView();
        // A new tab view is inflated on every call and returned directly, not passed to the base
        // class.
        convertView = inflater.inflate(R.layout.item_main_fragment_tab, null);
        myView.txtHotProduc = (TextView) convertView.findViewById(R.id.txt_hot_product);
        myView.viewHotProduct = convertView.findViewById(R.id.view_hot_product);
        myView.txt_seach_num = (TextView) convertView.findViewById(R.id.txt_seach_num);
        myView.txtHotProduc.setText(datas.get(position).getGcName());
        // E.g. a search total of 12 shows as "(12)".
        myView.txt_seach_num.setText("(" + datas.get(position).getSearchtotal() + ")");
        return convertView;
    }

    class MyView {
        TextView txtHotProduc;
        View viewHotProduct;
        TextView txt_seach_num;
    }
}
