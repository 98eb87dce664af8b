/*
 * Caches the icon and name views of one MainClassifyAdapter grid cell.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MainClassifyHolder {

    public ImageView ivClassify;
    public TextView tvClassify;
}
