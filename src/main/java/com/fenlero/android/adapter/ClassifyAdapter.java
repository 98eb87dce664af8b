/*
 * Fills grid cells with menu categories, each showing an icon and a name. getConvertView inflates
 * the cell layout and getHolder creates a ClassifyHolder. findView stores the icon and label views
 * in that holder, and refreshView loads the menu picture and sets the menu name. It shares its
 * cell layout and view ids with ClassifyStoreAdapter.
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

public class ClassifyAdapter extends ViewHolderListAdapter<SlideMenuVo, ClassifyHolder>{
	private Context context;
	public ClassifyAdapter(Context context) {
		super(context);
	}

	@Override
	protected void findView(View convertView, ClassifyHolder holder, SlideMenuVo item) {
		holder.ivClassify = (ImageView) convertView.findViewById(R.id.iv_item_gv_actclassify);
		holder.tvClassify = (TextView) convertView.findViewById(R.id.tv_item_gv_actclassify);
	}

	@Override
	protected View getConvertView(SlideMenuVo item,LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.item_gv_actclassify, null);
	}

	@Override
	protected ClassifyHolder getHolder() {
		return new ClassifyHolder();
	}

	@Override
	protected void refreshView(int position, SlideMenuVo item, View convertView,
			ClassifyHolder holder) {
		// The menu picture is stored as a relative path, so the image host is prepended to it.
		String icon = "http://image.shop.example"+item.getMenuPic();
		String text = item.getMenuName();
		// New display options are requested on every bind, with a default drawable shown until the
		// icon loads or if it fails.
		ImageLoader.getInstance().displayImage(icon,holder.ivClassify,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.tvClassify.setText(text);
	}
	
	
}
