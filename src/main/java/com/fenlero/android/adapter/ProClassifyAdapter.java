/*
 * Lays out a flat list of goods as a grid of rows with four slots each. getCount reports ceil(n/4)
 * rows, and refreshView maps a row position to four consecutive indexes in the shared items list.
 * Each slot is filled from the goods at its index, or hidden when the index runs past the end of
 * the list. Every image is sized by one square LayoutParams computed once from the display width
 * in the constructor. Tapping a filled slot opens the product detail activity with that goods' id,
 * so the context passed in must be an Activity.
 */
package com.fenlero.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.Goods;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProClassifyAdapter extends ViewHolderListAdapter<Goods, ProClassifyHolder> {

    /**
     * Kept for building click intents; it is cast to Activity when a slot is tapped, so passing
     * any other Context makes that click throw ClassCastException.
     */
    private Context context;
    /**
     * One shared square size for all four images of every row, applied again on each bind; e.g. a
     * 1080 px wide display gives (int)(1080 / 4.2) = 257 px, so four images take 1028 px and leave
     * the rest for spacing.
     */
    private LinearLayout.LayoutParams layoutParams;

    public ProClassifyAdapter(Context context) {
        super(context);
        this.context = context;

        int displayWidth = App.getInstance().getDisplayWidth();
        layoutParams = new LinearLayout.LayoutParams((int) (displayWidth / 4.2), (int) (displayWidth / 4.2));
    }

    // Each row shows up to four goods
    @Override
    public int getCount() {
        // Rounds up so a partly filled last row still counts: 10 goods give ceil(2.5) = 3 rows, 8
        // goods give 2, and an empty list gives 0.
        int d = (int)(Math.ceil(items.size() / 4.0));
        return d;
    }

    @Override
    protected void findView(View convertView, ProClassifyHolder holder, Goods item) {
        // Looks up all sixteen slot views into the holder, so refreshView can fill the four slots
        // without searching the row again.
        holder.img_pro1 = (ImageView) convertView.findViewById(R.id.img_pro1);
        holder.img_pro2 = (ImageView) convertView.findViewById(R.id.img_pro2);
        holder.img_pro3 = (ImageView) convertView.findViewById(R.id.img_pro3);
        holder.img_pro4 = (ImageView) convertView.findViewById(R.id.img_pro4);

        holder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
        holder.txt_name2 = (TextView) convertView.findViewById(R.id.txt_name2);
        holder.txt_name3 = (TextView) convertView.findViewById(R.id.txt_name3);
        holder.txt_name4 = (TextView) convertView.findViewById(R.id.txt_name4);

        holder.txt_price1 = (TextView) convertView.findViewById(R.id.txt_price1);
        holder.txt_price2 = (TextView) convertView.findViewById(R.id.txt_price2);
        holder.txt_price3 = (TextView) convertView.findViewById(R.id.txt_price3);
        holder.txt_price4 = (TextView) convertView.findViewById(R.id.txt_price4);

        holder.txt_title1 = (TextView) convertView.findViewById(R.id.txt_title1);
        holder.txt_title2 = (TextView) convertView.findViewById(R.id.txt_title2);
        holder.txt_title3 = (TextView) convertView.findViewById(R.id.txt_title3);
        holder.txt_title4 = (TextView) convertView.findViewById(R.id.txt_title4);

        holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
        holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
        holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
        holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        // Every row inflates the same four-slot layout without a parent; image sizes come from the
        // LayoutParams set in refreshView.
        return mInflater.inflate(R.layout.item_pro_classify, null);
    }

    @Override
    protected ProClassifyHolder getHolder() {
        return new ProClassifyHolder();
    }

    @Override
    protected void refreshView(final int position, Goods item, View convertView, ProClassifyHolder holder) {
        // Index of the first goods in this row; the item argument is not used, and each slot reads
        // items directly. With 10 goods, row 2 starts at 8, fills slots 1 and 2 from indexes 8 and
        // 9, and hides slots 3 and 4.
        final int realityPos = position * 4;
        holder.img_pro1.setLayoutParams(layoutParams);
        holder.img_pro2.setLayoutParams(layoutParams);
        holder.img_pro3.setLayoutParams(layoutParams);
        holder.img_pro4.setLayoutParams(layoutParams);


        // A slot is filled only when its index lies inside the list; otherwise it is hidden in the
        // else branch.
        if (realityPos < items.size()) {
            // The stored image path is appended to a fixed image host prefix, and the loader
            // options are built from the default drawable.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + items.get(realityPos).getGoodsImage(), holder.img_pro1, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            holder.txt_name1.setText(items.get(realityPos).getGoodsName());
            holder.txt_price1.setText("￥" + items.get(realityPos).getGoodsStorePrice());
            holder.txt_title1.setText(items.get(realityPos).getGoodsSubtitle());

            holder.layout1.setVisibility(View.VISIBLE);
            // The listener captures realityPos and reads items only when tapped, so the id comes
            // from whatever goods sit at that index at click time.
            holder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActProductInfo.class);
                    intent.putExtra("goodsId", items.get(realityPos).getGoodsId());
                    ((Activity)context).startActivity(intent);
                }
            });
        } else {
            // Hiding is required because a reused row may still show older goods here; INVISIBLE
            // rather than GONE keeps the empty slot taking space, so filled slots of a short last
            // row stay where they sit in full rows.
            holder.layout1.setVisibility(View.INVISIBLE);
        }

        if (realityPos + 1 < items.size()) {
            ImageLoader.getInstance().displayImage("http://image.shop.example" + items.get(realityPos + 1).getGoodsImage(), holder.img_pro2, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            holder.txt_name2.setText(items.get(realityPos + 1).getGoodsName());
            holder.txt_price2.setText("￥" + items.get(realityPos + 1).getGoodsStorePrice());
            holder.txt_title2.setText(items.get(realityPos + 1).getGoodsSubtitle());

            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActProductInfo.class);
                    intent.putExtra("goodsId", items.get(realityPos + 1).getGoodsId());
                    ((Activity)context).startActivity(intent);
                }
            });
        } else {
            holder.layout2.setVisibility(View.INVISIBLE);
        }

        if (realityPos + 2 < items.size()) {
            ImageLoader.getInstance().displayImage("http://image.shop.example" + items.get(realityPos + 2).getGoodsImage(), holder.img_pro3, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            holder.txt_name3.setText(items.get(realityPos + 2).getGoodsName());
            holder.txt_price3.setText("￥" + items.get(realityPos + 2).getGoodsStorePrice());
            holder.txt_title3.setText(items.get(realityPos + 2).getGoodsSubtitle());
            holder.layout3.setVisibility(View.VISIBLE);
            holder.layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActProductInfo.class);
                    intent.putExtra("goodsId", items.get(realityPos + 2).getGoodsId());
                    ((Activity)context).startActivity(intent);
                }
            });
        } else {
            holder.layout3.setVisibility(View.INVISIBLE);
        }

        if (realityPos + 3 < items.size()) {
            ImageLoader.getInstance().displayImage("http://image.shop.example" + items.get(realityPos + 3).getGoodsImage(), holder.img_pro4, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            holder.txt_name4.setText(items.get(realityPos + 3).getGoodsName());
            holder.txt_price4.setText("￥" + items.get(realityPos + 3).getGoodsStorePrice());
            holder.txt_title4.setText(items.get(realityPos + 3).getGoodsSubtitle());

            holder.layout4.setVisibility(View.VISIBLE);
            holder.layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActProductInfo.class);
                    intent.putExtra("goodsId", items.get(realityPos + 3).getGoodsId());
                    ((Activity)context).startActivity(intent);
                }
            });
        } else {
            holder.layout4.setVisibility(View.INVISIBLE);
        }
    }
}
