/*
 * Caches the icon and label views of one store cell for ClassifyStoreAdapter.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClassifyStoreHolder {
	public ImageView ivClassify;
	public TextView tvClassify;
}
