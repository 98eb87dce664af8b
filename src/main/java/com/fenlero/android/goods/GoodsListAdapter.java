/*
 * Binds Goods items to either grid cells or list rows, chosen by isShowGrid, showing the image,
 * name, sales count, price, city and star rating. In grid mode each cell and its image are sized
 * from the display width, so two columns fit and the image is square.
 */
package com.fenlero.android.goods;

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
import com.fenlero.util.UIUtil;
import com.fenlero.widget.RatingBar;
import com.bumptech.glide.Glide;

public class GoodsListAdapter extends ViewHolderListAdapter<Goods, GoodsListHolder> {

    private Context context;
    private boolean isShowGrid;
    private LinearLayout.LayoutParams imgLayoutParams;
    private AbsListView.LayoutParams layoutParams;


    public GoodsListAdapter(Context context) {
        super(context);
        this.context = context;
        // Both sizes are (display width - dip2px(15)) / 2 with integer division, used as the cell
        // width and the image height. For example, a width of 1080 and a dip2px result of 45 give
        // 517. All grid cells share the same two LayoutParams objects.
        int width = App.getInstance().getDisplayWidth();
        layoutParams = new AbsListView.LayoutParams((width-UIUtil.dip2px(context, 15))/2, AbsListView.LayoutParams.MATCH_PARENT);
        imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (width-UIUtil.dip2px(context, 15))/2);

    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, GoodsListHolder holder, Goods item) {
        // isShowGrid is read both here and in getConvertView, so the layout choice and the grid
        // sizing follow the same flag when a row is built.
        if(isShowGrid) {
            convertView.setLayoutParams(layoutParams);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv.setLayoutParams(imgLayoutParams);
        }else {
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        }
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
        holder.txtCarriage = (TextView) convertView.findViewById(R.id.txt_carriage);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        return isShowGrid ?  mInflater.inflate(R.layout.goods_grid_item, null) : mInflater.inflate(R.layout.goods_list_item, null);
    }

    @Override
    protected GoodsListHolder getHolder() {
        return new GoodsListHolder();
    }

    @Override
    protected void refreshView(int position, Goods item, View convertView, GoodsListHolder holder) {
    	// The image path is joined to the image host along with a fixed resize query, and
    	// img_default shows until the image loads.
    	Glide.with(context).load("http://image.store.example"+item.getGoodsImage()+"?x-oss-process=image/resize,h_400").placeholder(R.drawable.img_default).into(holder.iv);
        holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
        holder.txtCount.setText("(" +item.getSalenum()+")");
        // Two decimal places, so 12.5 becomes ￥12.50; the decimal separator follows the default
        // locale.
        holder.txtPrice.setText(String.format("￥%.2f", item.getGoodsStorePrice()));
        holder.txtAddress.setText(getUnNullString(item.getCityName(), ""));
        float count = Float.parseFloat(getUnNullString(item.getEvaluate(), "0")) ;
        // Scores at or below 1 are raised to 1 so at least one star shows: "0" gives 1 and "3.5"
        // gives 4.
        if(count<=1) {
            count=1;
        }
        holder.ratingBar.setStar(Math.round(count));
        System.out.println("getRating:"+holder.ratingBar.getRating());
    }



}
