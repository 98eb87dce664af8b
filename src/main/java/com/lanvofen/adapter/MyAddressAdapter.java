/*
 * Lists the user's addresses and treats the first entry as the default, drawing it on a blue
 * background with white text and a "[默认]" prefix. Row views are cached per position in a map
 * instead of taken from the recycled view, so each position is inflated once and served from the
 * map afterwards. upData refills the shared list and redraws.
 */
package com.lanvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.lanvofen.DataVo.AddressDataVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的地址Adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyAddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressDataVo> dataVos;
	/**
	 * Maps each list position to the row view built for it; entries are never removed, so after
	 * upData the views already built for each position are reused.
	 */
	private Map<Integer, View> views;

	public MyAddressAdapter(Context context, List<AddressDataVo> dataVos) {
		mContext = context;
		this.dataVos = dataVos;
		views = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return dataVos.size();
	}

	@Override
	public Object getItem(int position) {
		return dataVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		MyView myView;
		View convertView;
		// The recycled view parameter is not used; a row is inflated only when no view is cached
		// for this position.
		if (views.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.itme_myaddress, null);
			myView = new MyView();
			myView.detail = (TextView) convertView.findViewById(R.id.detail);
			myView.name = (TextView) convertView.findViewById(R.id.name);
			myView.phone = (TextView) convertView.findViewById(R.id.phone);
			myView.draIamge = (ImageView) convertView.findViewById(R.id.draw_iamge);
			convertView.setTag(myView);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			myView = (MyView) convertView.getTag();
		}
		
		// Only position 0 gets the default styling; every other row hides the draw_iamge icon.
		if (position == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bule));
			myView.detail.setTextColor(Color.WHITE);
			myView.name.setTextColor(Color.WHITE);
			myView.phone.setTextColor(Color.WHITE);
			myView.detail.setText("[默认]"+dataVos.get(position).getDetail());
		}else{
			myView.draIamge.setVisibility(View.INVISIBLE);
			myView.detail.setText(dataVos.get(position).getDetail());
		}
		
		

		// Name and phone are set on every bind, so a cached row shows the current data after
		// upData.
		myView.name.setText(dataVos.get(position).getName());
		myView.phone.setText(dataVos.get(position).getPhone());
		return convertView;
	}

	public void upData(List<AddressDataVo> dataVo) {
		// Clears and refills the list passed to the constructor, so the caller's list changes too.
		dataVos.clear();
		dataVos.addAll(dataVo);
		notifyDataSetChanged();
	}

	class MyView {
		TextView detail;
		TextView name;
		TextView phone;
		ImageView draIamge;
	}
}
