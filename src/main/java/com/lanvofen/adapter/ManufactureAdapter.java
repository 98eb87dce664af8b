/*
 * Lists manufacture items, each a name and an image in the same row layout as the classification
 * list, with rows sized from the screen width held by VariableConfig. upData replaces the items
 * for a pull-to-refresh and moreData appends a newly loaded page; both redraw. getView reuses rows
 * through a tag holder and starts an image load on every bind.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ManufactureVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 制造类ListviewAdapter
 * 
 * 
 */
public class ManufactureAdapter extends BaseAdapter {
	private Context mContext;
	private List<ManufactureVo> mVos;
	private ImageLoader mImageLoader;
	private VariableConfig mVariableConfig;
	private AbsListView.LayoutParams layoutParams;

	public ManufactureAdapter(Context context) {
		mContext = context;
		mVos = new ArrayList<ManufactureVo>();
		mImageLoader = ImageLoader.getInstance();
		mVariableConfig = VariableConfig.getInstance(mContext);
		// width / 3 is integer division before the 1.5 factor: 720 px gives 240 * 1.5 = 360 px row
		// height.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (mVariableConfig.getWidth() / 3 * 1.5));
	}

	@Override
	public int getCount() {
		return mVos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_classify_listview, null);
			myView = new MyView();
			myView.imageView = (ImageView) convertView
					.findViewById(R.id.type_image);
			myView.textView = (TextView) convertView
					.findViewById(R.id.type_name);
			convertView.setTag(myView);
			// Set only when a row is first inflated; recycled rows keep the params already
			// attached.
			convertView.setLayoutParams(layoutParams);
		} else {
			myView = (MyView) convertView.getTag();
		}
		myView.textView.setText(mVos.get(position).getName());
		// The URL is BASE_URL followed by "/image/" and the item's image name, with no size
		// passed, unlike the other list adapters, which go through GetImageName.
		mImageLoader.displayImage(WebServiceConfig.BASE_URL + "/image/"
				+ mVos.get(position).getImage(), myView.imageView,
				mVariableConfig.getOptions());
		return convertView;
	}

	/**
	 * 下拉刷新
	 * 
	 * @param vos
	 */
	public void upData(List<ManufactureVo> vos) {
		// The adapter owns mVos, so the passed list's contents are copied and the caller's list is
		// not kept.
		mVos.clear();
		mVos.addAll(vos);
		notifyDataSetChanged();
	}

	/**
	 * 上拉加载更多
	 * 
	 * @param vos
	 */
	public void moreData(List<ManufactureVo> vos) {
		mVos.addAll(vos);
		notifyDataSetChanged();
	}

	class MyView {
		ImageView imageView;
		TextView textView;
	}
}
