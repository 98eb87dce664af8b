/*
 * Supplies advertisement images for the horizontal strip in the guess-you-like section, one image
 * per Adv, loaded from the image host plus the ad's resource path. The image size is fixed once
 * from the screen width. getView inflates only when no view is recycled, and the display options
 * are built once and shared by every card.
 */
package com.fenlero.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.Adv;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热卖精选的猜你喜欢中的广告Adapter
 * 
 */
public class HotProLikeAdAdapter extends HorizontalScrollViewAdapter {

	private LayoutInflater inflater;
	private List<Adv> goodsList;
	private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
	private LinearLayout.LayoutParams linearParams;

	public HotProLikeAdAdapter(Context c, List<Adv> goodsListl) {
		this.inflater = LayoutInflater.from(c);
		this.goodsList = goodsListl;
		int displayWidth = App.getInstance().getDisplayWidth();
		// The image is width/2.5 wide and that value divided by 1.59 high, which is 432 by 271 on
		// a 1080-pixel screen.
		linearParams = new LinearLayout.LayoutParams((int) (displayWidth / 2.5), (int) (displayWidth / 2.5 / 1.59));
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyView myView;
		if (convertView == null) {
			myView = new MyView();
			convertView = inflater.inflate(R.layout.item_ad, null);
			myView.imageView = (ImageView) convertView.findViewById(R.id.img_ad);
			// The size is set only when the view is first inflated; recycled views keep the size
			// they already have.
			myView.imageView.setLayoutParams(linearParams);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("http://image.shop.example" + goodsList.get(position).getResUrl(),
				myView.imageView, options);

		return convertView;
	}

	class MyView {
		ImageView imageView;
	}

}
