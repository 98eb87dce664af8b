/*
 * Adapts a list of Goods to grid cells showing image, name and price, using the BaseAdapter
 * recycling pattern. A cell is inflated and its views looked up only when no convertView is
 * offered. After that, the MIGViewHolder cached as the view's tag is reused.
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
 * description：
 *         多商品way
 */
public class MainItemGridAdapter1 extends BaseAdapter {
    private Context context;
    private List<Goods> datas;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private MIGViewHolder holder;

    public MainItemGridAdapter1(Context context, List<Goods> datas){
        this.context=context;
        this.datas=datas;
        inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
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
            convertView=inflater.inflate(R.layout.item_gv_mclist_item1,null,false);
            holder=new MIGViewHolder();
            holder.ivImg= (ImageView) convertView.findViewById(R.id.iv_item_fgm_mc1);
            holder.tvContent= (TextView) convertView.findViewById(R.id.txt_name1);
            holder.tvPrice= (TextView) convertView.findViewById(R.id.txt_price1);
            convertView.setTag(holder);
        }else {
            holder=(MIGViewHolder)convertView.getTag();
        }
        holder.tvContent.setText(datas.get(position).getGoodsName());
        // toPlainString keeps the price's scale and avoids exponent form, so 12.50 prints as
        // ￥12.50.
        holder.tvPrice.setText("￥"+datas.get(position).getGoodsStorePrice().toPlainString());
        // The image URL is the fixed host plus the goods image path, followed by a query asking
        // for a version resized to a height of 400.
        ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getGoodsImage()+"?x-oss-process=image/resize,h_400",holder.ivImg, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        return convertView;
    }

    class MIGViewHolder {
        ImageView ivImg;
        TextView tvContent;
        TextView tvPrice;
    }
}
