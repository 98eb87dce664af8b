/*
 * Caches one grid cell's image and three text views for StoreDetailsAdapter.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StoreDetailsHolder {

    public ImageView iv;
    public TextView txtGoodsName;
    public TextView txtPrice;
    public TextView txtTitle;
}
