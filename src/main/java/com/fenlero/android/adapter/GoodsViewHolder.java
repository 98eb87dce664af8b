/*
 * Groups a module label, a classify label, an image and a MyHorizontalScrollView as the views of
 * one goods row.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.widget.MyHorizontalScrollView;

class GoodsViewHolder {
	 TextView txtModule;
	 TextView txtClassify;
	 ImageView imageView;
	 MyHorizontalScrollView scrollView;
 }
