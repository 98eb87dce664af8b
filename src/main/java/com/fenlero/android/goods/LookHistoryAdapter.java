/*
 * Binds ScanHistory entries to look_history_list_item rows showing the goods image, name and
 * price. Each row's three views are found once into a HistoryListHolder, then filled with the
 * item's values.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.ScanHistory;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookHistoryAdapter extends ViewHolderListAdapter<ScanHistory, HistoryListHolder> {

    private Context context;

    public LookHistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Looks up the image, name and price views of a freshly inflated row and keeps them in the
     * holder.
     */
    @Override
    protected void findView(View convertView, HistoryListHolder holder, ScanHistory item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
    }

    @Override
    protected View getConvertView(ScanHistory item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.look_history_list_item, null);
    }

    @Override
    protected HistoryListHolder getHolder() {
        return new HistoryListHolder();
    }

    @Override
    protected void refreshView(int position, final ScanHistory item, View convertView, HistoryListHolder holder) {
        // The image path is appended to the image host prefix, with img_default as the placeholder
        // option.
        ImageLoader.getInstance().displayImage("http://image.store.example" + item.getGoodsImage(),holder.iv,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
        // The price shows two decimals between the currency sign and the unit, so 8.5 gives
        // ￥8.50元; the decimal separator follows the default locale.
        holder.txtPrice.setText(String.format("￥%.2f元", item.getGoodsPrice()));
    }

}
