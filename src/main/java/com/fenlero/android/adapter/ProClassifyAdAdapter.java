/*
 * Feeds a HorizontalScrollViewAdapter with goods cards, each a recycled item_rush_buy view showing
 * image, subtitle, name and price. The constructor computes one fixed card width from the display
 * width. getView applies that width to every newly inflated card, so about 3.8 cards span the
 * screen.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProClassifyAdAdapter extends HorizontalScrollViewAdapter {

    private List<GoodsListVo> datas;

    private LayoutInflater inflater;
    private  Context mContext;
    private ViewGroup.LayoutParams groupParams;
    private LinearLayout.LayoutParams linearParams;

    public ProClassifyAdAdapter(Context context,List<GoodsListVo> data) {
        inflater = LayoutInflater.from(context);
        this.datas=data;
        int width= App.getInstance().getDisplayWidth();
        // Example: a 1080 px wide display gives 1080/3.8 = 284.2, truncated to 284 px per card;
        // the height wraps its content.
        groupParams=new ViewGroup.LayoutParams((int)(width/3.8),ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView;
        if(convertView==null){
            myView=new MyView();
            convertView=inflater.inflate(R.layout.item_rush_buy,null);
            // The same LayoutParams instance is set on every new card, so all cards share one
            // width; recycled cards keep the width from when they were inflated.
            convertView.setLayoutParams(groupParams);
            myView.imgGoods= (ImageView) convertView.findViewById(R.id.img_goods);
            myView.txtName= (TextView) convertView.findViewById(R.id.txt_name);
            myView.txtPrice= (TextView) convertView.findViewById(R.id.txt_price);
            myView.txtTitle= (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(myView);
        }else{
            myView= (MyView) convertView.getTag();
        }
        // The goods image path is appended to the fixed host as is, without the resize query the
        // grid adapters add.
        ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getGoodsImage(),myView.imgGoods, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        myView.txtTitle.setText(datas.get(position).getGoodsSubtitle());
        // The price is concatenated through its string form, without the stripping or
        // toPlainString used in the other goods adapters.
        myView.txtPrice.setText("￥"+datas.get(position).getGoodsStorePrice());
        myView.txtName.setText(datas.get(position).getGoodsName());

        return convertView;
    }

    class MyView{
        ImageView imgGoods;
        TextView txtTitle;
        TextView txtName;
        TextView txtPrice;
    }
}
