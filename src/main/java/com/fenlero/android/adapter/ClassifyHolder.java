/*
 * Caches the icon and label views of one category cell for ClassifyAdapter.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClassifyHolder {
	public ImageView ivClassify;
	public TextView tvClassify;
}
