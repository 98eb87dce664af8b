/*
 * Binds SlideMenuVo items to grid cells that show an icon and a name. It plugs into
 * ViewHolderListAdapter through four hooks: getConvertView inflates the cell, getHolder creates an
 * empty MainClassifyHolder, findView fills the holder's fields from the cell, and refreshView
 * writes one item into them.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.SlideMenuVo;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainClassifyAdapter extends ViewHolderListAdapter<SlideMenuVo,MainClassifyHolder> {

    private Context context;

    public MainClassifyAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    protected void findView(View convertView, MainClassifyHolder holder, SlideMenuVo data) {
        holder.ivClassify= (ImageView) convertView.findViewById(R.id.iv_item_gv_actmians);
        holder.tvClassify= (TextView) convertView.findViewById(R.id.tv_item_gv_actmains);
    }

    @Override
    protected View getConvertView(SlideMenuVo data, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.item_gv_actmains,null);
    }

    @Override
    protected MainClassifyHolder getHolder() {
        return new MainClassifyHolder();
    }

    @Override
    protected void refreshView(int position, SlideMenuVo data, View convertView, MainClassifyHolder holder) {
        // The item's picture path is appended directly to the fixed image host with no separator,
        // and the image is loaded with options built from img_default.
        String imagePath="http://image.shop.example"+data.getMenuPic();
        String tvclassify=data.getMenuName();
        ImageLoader.getInstance().displayImage(imagePath,holder.ivClassify, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.tvClassify.setText(tvclassify);
    }
}
