/*
 * Views of one goods row or grid cell, filled by GoodsListAdapter.
 */
package com.fenlero.android.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.widget.RatingBar;

class GoodsListHolder {
    public ImageView iv;
    public TextView txtGoodsName;
    public TextView txtAddress;
    public TextView txtCount;
    public RatingBar ratingBar;
    public TextView txtCarriage;
    public TextView txtPrice;
}
