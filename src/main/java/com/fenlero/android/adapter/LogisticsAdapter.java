/*
 * Renders a parcel's tracking entries as a vertical timeline, one Trace per row with its station
 * text and time. The methods override ViewHolderListAdapter: getConvertView inflates the row,
 * getHolder and findView fill a LogisticsHolder, and refreshView styles and binds it. Row 0 is
 * styled as the current step in yellow and all later rows in gray. Connector lines are shown or
 * hidden by position.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Trace;

public class LogisticsAdapter extends ViewHolderListAdapter<Trace, LogisticsHolder> {

    private Context context;

    public LogisticsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, LogisticsHolder holder, Trace item) {
        holder.lineAbove = convertView.findViewById(R.id.line_above);
        holder.lineBelow = convertView.findViewById(R.id.line_below);
        holder.lineTop = convertView.findViewById(R.id.line_top);
        holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.ivStatus2 = (ImageView) convertView.findViewById(R.id.iv_status2);
        holder.tvLogisticsInfo = (TextView) convertView.findViewById(R.id.tv_logistics_info);
        holder.tvLogisticsTime = (TextView) convertView.findViewById(R.id.tv_logistics_time);
    }

    @Override
    protected View getConvertView(Trace item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_logistics, null, false);
    }

    @Override
    protected LogisticsHolder getHolder() {
        return new LogisticsHolder();
    }

    @Override
    protected void refreshView(int position, Trace item, View convertView, LogisticsHolder holder) {
        if(item!=null){
        	// The last row hides the line below; every other row shows it.
        	holder.lineBelow.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            // Row 0 marks the latest step, with no line above it, no top line, yellow dot and
            // text, and the second status image shown. In a one-row list it is also the last row,
            // so its lines above and below are both hidden.
            if (position == 0) {
                holder.lineAbove.setVisibility(View.INVISIBLE);
                holder.lineTop.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(R.color.yellow);
                holder.ivStatus2.setVisibility(View.VISIBLE);
                holder.tvLogisticsInfo.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.tvLogisticsTime.setTextColor(context.getResources().getColor(R.color.yellow));
            } else {
                // Every other row resets the same views, because a recycled row may have been row
                // 0 before.
                holder.lineAbove.setVisibility(View.VISIBLE);
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageResource(R.drawable.res_placeholder);
                holder.ivStatus2.setVisibility(View.GONE);
                holder.tvLogisticsInfo.setTextColor(context.getResources().getColor(R.color.gray));
                holder.tvLogisticsTime.setTextColor(context.getResources().getColor(R.color.gray));
            }
            // A missing station or time is shown as empty text.
            holder.tvLogisticsInfo.setText(getUnNullString(item.getAcceptStation(), ""));
            holder.tvLogisticsTime.setText(getUnNullString(item.getAcceptTime(), ""));
        }
    }

}
