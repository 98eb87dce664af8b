/*
 * Feeds a horizontal strip of product images from a list of image paths. getView reuses a view
 * through its tag holder, loads the image for that position and makes it tappable. A tap hands the
 * whole list and the tapped index to ActViewImage through static setters before starting it, so
 * the viewer opens on the tapped image.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlero.android.ActViewImage;
import com.fenlero.android.R;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProInfoImageAdapter extends HorizontalScrollViewAdapter {

    private Context mContext;
    private List<String> images;
    private LayoutInflater inflater;

    public ProInfoImageAdapter(Context context, List<String> imgs) {
        inflater = LayoutInflater.from(context);
        images = imgs;
        mContext = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;

        // A new view is inflated and its holder stored as the tag only when there is nothing to
        // reuse; otherwise the holder saved earlier is read back, which skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_iamge, null);
            myView = new MyView();
            myView.imgPro = (ImageView) convertView.findViewById(R.id.img_pro);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage("http://image.shop.example" + images.get(position), myView.imgPro, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        final int pos = position;
        myView.imgPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list and index must be set before startActivity, because they reach the
                // viewer through static state rather than intent extras.
                ActViewImage.setImageList(images);
                ActViewImage.setCurrentIndex(pos);
                Intent intent = new Intent(mContext, ActViewImage.class);
                mContext.startActivity(intent);
            }
        });
        return super.getView(position, convertView, parent);
    }

    class MyView {
        ImageView imgPro;
    }
}
