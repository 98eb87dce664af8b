/*
 * Caches the picture and name views of one goods-class cell for FgmGoodsClassifyAdapter.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FgmGoodsClassifyHolder {
	public ImageView ivClassify;
	public TextView tvClassify;
}
