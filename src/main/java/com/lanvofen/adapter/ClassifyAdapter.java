/*
 * Shows classification rows, each an image from the server and a name, with every row sized from
 * the screen width. The constructor measures the width once and builds one LayoutParams shared by
 * all rows. getView reuses rows through a tag holder and asks the supplied ImageLoader for an
 * image sized to the row. upData replaces the list and moreData appends to it, and both redraw.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ClassifyInfo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyAdapter extends BaseAdapter {

	private Map<Integer, View> views = new HashMap<Integer, View>();
	private List<ClassifyInfo> datas;
	private Context mContext;
	private int width;
	private VariableConfig mVariableConfig;

	private ImageLoader mImageLoader;

	private AbsListView.LayoutParams params;

	public ClassifyAdapter(Context context, ImageLoader imageLoader) {
		datas = new ArrayList<ClassifyInfo>();
		mContext = context;
		mVariableConfig = VariableConfig.getInstance(mContext);
		mImageLoader = imageLoader;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, the base for both the row height and the requested image size.
		width = wm.getDefaultDisplay().getWidth();
		// Integer division comes first in width / 7 * 5 / 1.5: a 720 px screen gives 720 / 7 =
		// 102, times 5 = 510, divided by 1.5 = 340 px.
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (width / 7 * 5 / 1.5));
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		MyView myView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_classify_listview, null);
			myView = new MyView();
			myView.imageView = (ImageView) view.findViewById(R.id.type_image);
			myView.textView = (TextView) view.findViewById(R.id.type_name);
			view.setTag(myView);
			view.setLayoutParams(params);
		} else {
			myView = (MyView) view.getTag();
		}
		try {
			if (datas.get(position).getImage() != null
					&& !datas.get(position).getImage().equals("")) {

				// GetImageName is given a width of width / 7 * 5 / 2 and the row height, e.g. 255
				// by 340 on a 720 px screen, and its result is appended to IMAGE_BASE_URL plus
				// "/image/".
				mImageLoader.displayImage(
						WebServiceConfig.IMAGE_BASE_URL
								+ "/image/"
								+ GetImageName.getName(datas.get(position)
										.getImage(), width / 7 * 5 / 2,
										(int) (width / 7 * 5 / 1.5)),
						myView.imageView, mVariableConfig.getOptions());
			} else {
				// A recycled row may still hold a pending load or an image from an earlier
				// position, so the task is cancelled and the image cleared when this item has
				// none.
				mImageLoader.cancelDisplayTask(myView.imageView);
				myView.imageView.setImageDrawable(null);
			}
		} catch (OutOfMemoryError e) {
			LogTools.e("内存溢出", "**************内存溢出了");
		}

		myView.textView.setText(datas.get(position).getName());
		return view;
	}

	public void moreData(List<ClassifyInfo> data) {
		datas.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Clears and refills the adapter's own list, so the passed list's contents are copied and the
	 * list itself is not kept.
	 */
	public void upData(List<ClassifyInfo> data) {
		datas.clear();
		datas.addAll(data);
		notifyDataSetChanged();
	}

	class MyView {
		private TextView textView;
		private ImageView imageView;
	}

	public void test() {
	}
}
