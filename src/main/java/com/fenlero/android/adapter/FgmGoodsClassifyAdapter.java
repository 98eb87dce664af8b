/*
 * Fills a grid of goods classes, each cell showing a class picture and name. getConvertView
 * inflates the cell layout and getHolder creates a FgmGoodsClassifyHolder. findView stores the
 * image and label views in that holder, and refreshView binds one GoodsClass to it.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsClass;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FgmGoodsClassifyAdapter extends ViewHolderListAdapter<GoodsClass, FgmGoodsClassifyHolder>{
	
	public FgmGoodsClassifyAdapter(Context context) {
		super(context);
	}

	@Override
	protected void findView(View convertView, FgmGoodsClassifyHolder holder, GoodsClass item) {
		holder.ivClassify = (ImageView) convertView.findViewById(R.id.iv_item_gv_actmians);
		holder.tvClassify = (TextView) convertView.findViewById(R.id.tv_item_gv_actmains);
	}

	@Override
	protected View getConvertView(GoodsClass item,LayoutInflater mInflater, int position) {
		// Uses its own cell layout and ids, separate from the category grid used by
		// ClassifyAdapter.
		return mInflater.inflate(R.layout.item_gv_actmains, null);
	}

	@Override
	protected FgmGoodsClassifyHolder getHolder() {
		return new FgmGoodsClassifyHolder();
	}

	@Override
	protected void refreshView(int position, GoodsClass item, View convertView,
			FgmGoodsClassifyHolder holder) {
		// The class picture is a relative path, so the image host is prepended to it; the picture
		// is loaded with a default drawable.
		String icon = "http://image.shop.example"+item.getGcpic();
		String text = item.getGcName();
		ImageLoader.getInstance().displayImage(icon,holder.ivClassify,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.tvClassify.setText(text);
	}
	
	
}
