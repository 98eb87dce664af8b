/*
 * Backs a list of category names, drawing the row at the selected index on a white background and
 * all others on thin yellow. getView reuses recycled rows through a holder kept in the view tag,
 * and chanageBackground moves the selection and redraws.
 */
package com.lanvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlero.android.R;
import com.lanvofen.DataVo.CategoryVo;

import java.util.List;

/**
 * 分类适配器
 * 
 */
public class CategoryAdapter extends BaseAdapter {

	private List<CategoryVo> categoryVos;
	private Context mContext;
	/**
	 * Position of the highlighted row; it starts at 0, so the first category is highlighted before
	 * any call to chanageBackground.
	 */
	private int index = 0;

	public CategoryAdapter(Context context, List<CategoryVo> data) {
		// Keeps the caller's list itself, so changes the caller makes to it show after the next
		// notifyDataSetChanged.
		categoryVos = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return categoryVos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (convertView == null) {
			myView = new MyView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_categorylist, null);
			myView.textView = (TextView) convertView
					.findViewById(R.id.category_name);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}

		// Both branches set a color because a recycled row may still carry the previous row's
		// highlight.
		if (position == index) {
			myView.textView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		} else {
			myView.textView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.thin_yellow));
		}

		myView.textView.setText(categoryVos.get(position).getName());
		return convertView;
	}

	class MyView {
		TextView textView;
	}

	/**
	 * 改变选中项背景
	 * 
	 * @param position
	 */
	public void chanageBackground(int position) {
		// Any int is accepted; a position outside the list leaves no row highlighted.
		index = position;
		notifyDataSetChanged();

	}

}
