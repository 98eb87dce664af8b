/*
 * Shows stores in the same icon-and-label grid cell that ClassifyAdapter uses. Each cell displays
 * the store logo and store name taken from a HomeStoreListVo. getConvertView inflates the shared
 * cell layout and getHolder creates a ClassifyStoreHolder. findView fills the holder from the
 * cell's views, and refreshView binds one store to it.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.HomeStoreListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassifyStoreAdapter extends ViewHolderListAdapter<HomeStoreListVo, ClassifyStoreHolder>{
	private Context context;
	public ClassifyStoreAdapter(Context context) {
		super(context);
	}

	@Override
	protected void findView(View convertView, ClassifyStoreHolder holder, HomeStoreListVo item) {
		holder.ivClassify = (ImageView) convertView.findViewById(R.id.iv_item_gv_actclassify);
		holder.tvClassify = (TextView) convertView.findViewById(R.id.tv_item_gv_actclassify);
	}

	@Override
	protected View getConvertView(HomeStoreListVo item,LayoutInflater mInflater, int position) {
		// This is the same layout and view ids as the category grid, so any change to that layout
		// affects both adapters.
		return mInflater.inflate(R.layout.item_gv_actclassify, null);
	}

	@Override
	protected ClassifyStoreHolder getHolder() {
		return new ClassifyStoreHolder();
	}

	@Override
	protected void refreshView(int position, HomeStoreListVo item, View convertView,
			ClassifyStoreHolder holder) {
		// The logo takes the place of the category icon, and the store name takes the place of the
		// category label.
		String icon = "http://image.shop.example"+item.getStoreLogo();
		String text = item.getStoreName();
		ImageLoader.getInstance().displayImage(icon,holder.ivClassify,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.tvClassify.setText(text);
	}
	
	
}
