/*
 * Lists filter specs; each row shows the spec name and either its chosen value or a default text.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Spec;

public class GoodsFilterAdapter extends ViewHolderListAdapter<Spec, GoodsFilterHolder> {

    private Context context;
    private boolean isShowGrid;

    public GoodsFilterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, GoodsFilterHolder holder, Spec item) {
        holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
        holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
    }

    @Override
    protected View getConvertView(Spec item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.goods_filter_list_item, null);
    }

    @Override
    protected GoodsFilterHolder getHolder() {
        return new GoodsFilterHolder();
    }

    @Override
    protected void refreshView(int position, Spec item, View convertView, GoodsFilterHolder holder) {
        holder.txtSpecName.setText(getUnNullString(item.getSpName(),""));
        // A spec with a chosen GoodsSpec shows that value's name in red, and one without shows
        // "All" in deep gray. Both branches set the text and the color, so a row never keeps the
        // color of an earlier item.
        if(item.getGoodsSpec()!=null) {
            holder.txtSpecValue.setText(getUnNullString(item.getGoodsSpec().getSpValueName(),""));
            holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.txtSpecValue.setText("全部");
            holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.gray_deep));
        }
    }

}
