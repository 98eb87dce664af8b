/*
 * Supplies cells for a horizontal goods list, recycling each inflated item_hrlv_mclist_item view
 * through a MIGViewHolder tag. Each cell is bound with the name, the image and a price trimmed of
 * trailing zeros. getCount reports zero for a null list, so a null list yields no cells.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.Goods;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * description：horilistview适配器
 *
 */
public class MainItemHoriLvAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> datas;
    private LayoutInflater inflater;
    /**
     * Shared across calls and overwritten on each getView, so it only means something while one
     * row is being bound.
     */
    private MIGViewHolder holder;
    public MainItemHoriLvAdapter(Context context, List<Goods> datas){
        this.context=context;
        this.datas=datas;
        inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_hrlv_mclist_item,null,false);
            holder=new MIGViewHolder();
            holder.ivImg= (ImageView) convertView.findViewById(R.id.iv_item_fgm_mc1);
            holder.tvContent= (TextView) convertView.findViewById(R.id.txt_name1);
            holder.tvPrice= (TextView) convertView.findViewById(R.id.txt_price1);
            convertView.setTag(holder);
        }else {
            holder=(MIGViewHolder)convertView.getTag();
        }
        // The price set below is shown after stripping trailing zeros: 12.50 becomes ￥12.5, and
        // 100.00 becomes 1E+2 after stripping, which toPlainString prints as ￥100.
        holder.tvContent.setText(datas.get(position).getGoodsName());
        /**
         * 去除末尾0，并以非科学计数法输出
         */
        holder.tvPrice.setText("￥"+ datas.get(position).getGoodsStorePrice().stripTrailingZeros().toPlainString());

        // Loads the image from the fixed host at a height of 400; the resize request travels as a
        // query appended to the image path.
        ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getGoodsImage()+"?x-oss-process=image/resize,h_400",holder.ivImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        return convertView;
    }

    class MIGViewHolder {
        ImageView ivImg;
        TextView tvContent;
        TextView tvPrice;
    }
}
