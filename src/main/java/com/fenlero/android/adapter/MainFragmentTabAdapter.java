/*
 * Feeds a HorizontalScrollViewAdapter strip with one tab per ClassiyfListVo, each showing the
 * picture from getGcapppicuncheck and the name from getGcName. getCount sizes the strip from the
 * list handed to the constructor, and getView builds each tab from that same list by position.
 * getItem and getItemId defer to the superclass.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * description：顶部滑动栏
 */
public class MainFragmentTabAdapter extends HorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, and getCount calls size() on it directly, so
     * it must be non-null.
     */
    private List<ClassiyfListVo> datas;

    public MainFragmentTabAdapter(Context context, List<ClassiyfListVo> data) {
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
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new item_main_bar row, so the passed convertView is not reused and
        // the MyView holder is never attached as a tag.
        MyView myView = new MyView();
        convertView = inflater.inflate(R.layout.item_main_bar, null);
        myView.txtHotProduct = (TextView) convertView.findViewById(R.id.txt_hot_product);
        myView.viewHotProduct = convertView.findViewById(R.id.view_hot_product);
        myView.imgGc = (ImageView) convertView.findViewById(R.id.img_gc);
        ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getGcapppicuncheck(),myView.imgGc, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        myView.txtHotProduct.setText(datas.get(position).getGcName());
        return convertView;
    }

    class MyView {
        private View viewHotProduct;
        private TextView txtHotProduct;
        private ImageView imgGc;
    }
}
