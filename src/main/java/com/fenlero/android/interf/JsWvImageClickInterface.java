/*
 * Opens the image viewer screen from web page clicks or from Java callers. It stores the image
 * list and start index through ActViewImage's static setters, then starts that activity with the
 * held context.
 */
package com.fenlero.android.interf;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.fenlero.android.ActViewImage;
import com.fenlero.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * wv 图片点击接口
 * 
 */
public class JsWvImageClickInterface {

	private Context context;

	public JsWvImageClickInterface(Context context) {
		this.context = context;
	}

	/**
	 * Only this overload can be called from page JavaScript. It wraps the single URL in a list, so
	 * the viewer opens at index 0.
	 */
	@JavascriptInterface
	public void openImage(String img) {
		LogUtil.e("image_url", img);
		List<String> imgs = new ArrayList<String>();
		imgs.add(img);
		ActViewImage.setImageList(imgs);
		ActViewImage.setCurrentIndex(0);
		Intent intent = new Intent(context, ActViewImage.class);
		context.startActivity(intent);
	}

	public void openImage(String[] imgs, int current) {
		LogUtil.e("image_url", "" + current);

		List<String> imgsList = Arrays.asList(imgs);
		ActViewImage.setImageList(imgsList);
		ActViewImage.setCurrentIndex(current);
		Intent intent = new Intent(context, ActViewImage.class);
		context.startActivity(intent);
	}
}
