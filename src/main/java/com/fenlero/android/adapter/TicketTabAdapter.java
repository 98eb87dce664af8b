/*
 * Supplies the views of a horizontal category bar, one per GoodsClass in the given list, which is
 * held by reference. Each getView inflates a fresh item layout and does not reuse convertView. It
 * then sets the category name and, when a picture path exists, loads the picture asynchronously
 * through the image loader.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.GoodsClass;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 门票页顶部的分类滑动栏：每个 GoodsClass 一项，显示分类名，有分类图时显示分类图。
 */
public class TicketTabAdapter extends HorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsClass> datas;

    public TicketTabAdapter(Context context, List<GoodsClass> data) {
        datas = data;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView = new MyView();
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied; the holder is not stored as a tag, so every call creates new views.
        convertView = inflater.inflate(R.layout.item_main_bar, null);
        myView.txtHotProduct = (TextView) convertView.findViewById(R.id.txt_hot_product);
        myView.viewHotProduct = convertView.findViewById(R.id.view_hot_product);
        myView.imgGc = (ImageView) convertView.findViewById(R.id.img_gc);
        GoodsClass goodsClass = datas.get(position);
        myView.txtHotProduct.setText(goodsClass.getGcName());
        // 首项"全部门票"没有分类图
        if (TextUtils.isEmpty(goodsClass.getGcpic())) {
            myView.imgGc.setVisibility(View.GONE);
        } else {
            // The stored picture path is appended to a fixed host prefix to form the image
            // address, with img_default as the placeholder option.
            ImageLoader.getInstance().displayImage("http://image.shop.example" + goodsClass.getGcpic(), myView.imgGc, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        }
        return convertView;
    }

    class MyView {
        private View viewHotProduct;
        private TextView txtHotProduct;
        private ImageView imgGc;
    }
}
