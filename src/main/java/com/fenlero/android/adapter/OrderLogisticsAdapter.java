/*
 * Binds Logistics records to rows through ViewHolderListAdapter's hooks, showing each record's
 * latest trace entry. getConvertView inflates the row, getHolder supplies the holder, findView
 * looks up the views, and refreshView sets the text.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Logistics;
import com.fenlero.entity.Trace;

import java.util.List;

/**
 * description：
 *         物流信息适配器adapter
 */

public class OrderLogisticsAdapter extends ViewHolderListAdapter<Logistics, OrderLogisticsHolder> {

    public OrderLogisticsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void findView(View convertView, OrderLogisticsHolder holder, Logistics data) {
        holder.tvLogisticsInfo= (TextView) convertView.findViewById(R.id.tv_logistics_info);
        holder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
    }

    @Override
    protected View getConvertView(Logistics data, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_orderlogistics,null,false);
    }

    @Override
    protected OrderLogisticsHolder getHolder() {
        return new OrderLogisticsHolder();
    }

    @Override
    protected void refreshView(int position, Logistics data, View convertView, OrderLogisticsHolder holder) {
        // Uses the last trace in the list. With three traces, index 2 supplies the station text,
        // followed by a space and the shipper name, and it also supplies the time. When traces is
        // null or empty, both TextViews are left untouched.
        List<Trace> traces= data.getTraces();
        if(traces!=null&&traces.size()>0){
            holder.tvLogisticsInfo.setText(traces.get(traces.size()-1).getAcceptStation()+" "+ data.getShipperName());
            holder.tvTime.setText(traces.get(traces.size()-1).getAcceptTime());
        }
    }
}
