/*
 * Fills a list with one image per special-sale slide, each row 1.3 times a third of the screen
 * width tall. The constructor keeps the caller's SlideVo list as it is and takes the ImageLoader
 * singleton. getView reuses rows through a tag holder and loads an image resized to the row. There
 * is no method here to change the list, so the caller edits its own list and notifies the adapter.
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

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.SlideVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;

import java.util.List;

/**
 * 专场页Adapter
 * 
 * 
 */
public class DrawsPecialAdapter extends BaseAdapter {

	private Context mContext;
	private List<SlideVo> slideVos;
	private int width;
	private ImageLoader mImageLoader;
	private VariableConfig mVariableConfig;
	private AbsListView.LayoutParams layoutParams;

	public DrawsPecialAdapter(Context context, List<SlideVo> slideVos) {
		mContext = context;
		this.slideVos = slideVos;
		mVariableConfig = VariableConfig.getInstance(mContext);
		mImageLoader = ImageLoader.getInstance();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Integer division comes first: a 720 px screen gives 720 / 3 = 240, times 1.3 = 312 px
		// row height.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (width / 3 * 1.3));
	}

	@Override
	public int getCount() {
		return slideVos.size();
	}

	@Override
	public Object getItem(int position) {
		return slideVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		MyView myView;
		if (view == null) {
			myView = new MyView();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_drawspecial, null);
			view.setLayoutParams(layoutParams);
			myView.imageView = (ImageView) view.findViewById(R.id.iamgeview);
			view.setTag(myView);
		} else {
			myView = (MyView) view.getTag();
		}
		if (slideVos.get(position).getImage() != null
				&& !slideVos.get(position).getImage().equals("")) {
			// Requests the image at a third of the width by the row height, e.g. 240 by 312 on a
			// 720 px screen.
			mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL
					+ "/image/"
					+ GetImageName.getName(slideVos.get(position).getImage(),
							width / 3, (int) (width / 3 * 1.3)),
					myView.imageView, mVariableConfig.getOptions());
		} else {
			// Cancels any pending load and clears the image, so a recycled row does not keep the
			// previous slide's picture.
			mImageLoader.cancelDisplayTask(myView.imageView);
			myView.imageView.setImageDrawable(null);
		}

		return view;
	}

	private class MyView {
		private ImageView imageView;
	}

}
