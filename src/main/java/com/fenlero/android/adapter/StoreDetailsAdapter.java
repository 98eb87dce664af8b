/*
 * Binds goods to two-column grid cells for a store's product list. The constructor works out one
 * cell width, half of the display width after 25 dp is taken off. That width is used both for each
 * cell and as the side of a square image. findView applies these sizes and caches the views, and
 * refreshView fills the image, name, price and subtitle, with fallbacks for missing text.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.Goods;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreDetailsAdapter extends ViewHolderListAdapter<Goods, StoreDetailsHolder> {

    private Context context;
    private AbsListView.LayoutParams layoutParams;
    private LinearLayout.LayoutParams imgLayoutParams;

    public StoreDetailsAdapter(Context context) {
        super(context);
        this.context = context;
        
        int width = App.getInstance().getDisplayWidth();
        // Cell width is (width - 25 dp) / 2, and a height of -1 means MATCH_PARENT; e.g. on a 1080
        // px display where 25 dp is 75 px, each cell is (1080 - 75) / 2 = 502 px wide, as integer
        // division drops the half.
        layoutParams = new AbsListView.LayoutParams((width - UIUtil.dip2px(context, 25)) / 2, -1);
        // The same value is used for both sides, so the image is a square as wide as the cell.
        imgLayoutParams = new LinearLayout.LayoutParams((width - UIUtil.dip2px(context, 25)) / 2, (width - UIUtil.dip2px(context, 25)) / 2);
    }

    @Override
    protected void findView(View convertView, StoreDetailsHolder holder, Goods item) {
        convertView.setLayoutParams(layoutParams);

        holder.iv = (ImageView) convertView.findViewById(R.id.img_pro);
        holder.iv.setLayoutParams(imgLayoutParams);
        
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_store_details_list, null);
    }

    @Override
    protected StoreDetailsHolder getHolder() {
        return new StoreDetailsHolder();
    }

    @Override
    protected void refreshView(int position, Goods m2prodice, View convertView, StoreDetailsHolder holder) {
        ImageLoader.getInstance().displayImage("http://image.shop.example" + m2prodice.getGoodsImage(), holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(m2prodice.getGoodsName(), ""));
        holder.txtPrice.setText("￥" + getUnNullString("" + m2prodice.getGoodsStorePrice(), "0"));
        holder.txtTitle.setText(getUnNullString(m2prodice.getGoodsSubtitle(), ""));
    }
}
