/*
 * Binds Goods entries to search result rows through the ViewHolderListAdapter hooks:
 * getConvertView inflates the row, findView fills a GoodsListHolder, and refreshView writes the
 * image, name, price and subtitle for each position.
 */
package com.fenlero.android.search;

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
        holder.img_pro1 = (ImageView)convertView.findViewById(R.id.img_pro1);
        holder.txt_goods_name = (TextView)convertView.findViewById(R.id.txt_goods_name);
        holder.txt_goods_price = (TextView)convertView.findViewById(R.id.txt_goods_price);
        holder.txt_goods_title = (TextView)convertView.findViewById(R.id.txt_goods_title);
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
        // The goods image path is appended to a fixed image host, and a default drawable is
        // supplied through the load options.
        ImageLoader.getInstance().displayImage("http://image.store.example" + item.getGoodsImage(), holder.img_pro1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        // Name and subtitle are passed to getUnNullString with an empty-string fallback.
        holder.txt_goods_name.setText(getUnNullString(item.getGoodsName(), "") );
        // The price is formatted with two decimals between escaped prefix and suffix characters,
        // so 19.9 shows as 19.90, using the default locale's decimal separator.
        holder.txt_goods_price.setText(String.format("\uffe5%.2f\u5143", item.getGoodsStorePrice()));
        holder.txt_goods_title.setText(getUnNullString(item.getGoodsSubtitle(), ""));
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
