/*
 * Fills goods rows for search results through hooks of the generic ViewHolderListAdapter.
 * getConvertView inflates the row, getHolder makes an empty GoodsListHolder, findView stores the
 * row's views in it, and refreshView writes one Goods item into those views. The row count also
 * comes from the base class, since getCount only delegates to it.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Goods;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchResultAdapter extends ViewHolderListAdapter<Goods, GoodsListHolder> {

    private Context context;

    public SearchResultAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, GoodsListHolder holder, Goods item) {
        holder.img_pro1 = (ImageView) convertView.findViewById(R.id.img_pro1);
        holder.txt_goods_name = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txt_goods_price = (TextView) convertView.findViewById(R.id.txt_goods_price);
        holder.txt_goods_title = (TextView) convertView.findViewById(R.id.txt_goods_title);

    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_seach_result, null);
    }

    @Override
    protected GoodsListHolder getHolder() {
        return new GoodsListHolder();
    }

    @Override
    protected void refreshView(int position, Goods item, View convertView, GoodsListHolder holder) {
        // The image path is appended to a fixed host prefix, with img_default passed as the
        // drawable for the custom display options.
        ImageLoader.getInstance().displayImage("http://image.shop.example" + item.getGoodsImage(), holder.img_pro1,
                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txt_goods_name.setText(getUnNullString(item.getGoodsName(), ""));
        // The price is formatted to two decimals in the device's default locale, e.g. 12.5 gives
        // ￥12.50元.
        holder.txt_goods_price.setText(String.format("￥%.2f元", item.getGoodsStorePrice()));
        holder.txt_goods_title.setText(getUnNullString(item.getGoodsSubtitle(), ""));
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


}
