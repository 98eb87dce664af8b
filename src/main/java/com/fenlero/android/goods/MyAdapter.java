/*
 * Pager adapter that shows one remote image per page, where each String item is a path appended to
 * a fixed image host. Tapping a page opens the ActViewImage viewer at that page.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenlero.adapter.BasePagerAdapter;
import com.fenlero.android.ActViewImage;
import com.fenlero.android.R;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAdapter extends BasePagerAdapter<String> {

    private Context context;

    public MyAdapter(Context context, int resouceId) {
        super(context, resouceId);
        this.context = context;
    }

    @Override
    protected void initPagerItem(View view, final String item, final int position) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Loading is posted to the view's message queue, so it runs on a later turn of the UI
        // thread rather than during page setup.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("http://image.shop.example" + item, imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer's list and start index are set through static setters before
                // startActivity; tapping position 2 of five images opens the viewer on the third
                // of those same five.
                ActViewImage.setImageList(getData());
                ActViewImage.setCurrentIndex(position);
                Intent intent = new Intent(context, ActViewImage.class);
                context.startActivity(intent);
            }
        });
    }
}
