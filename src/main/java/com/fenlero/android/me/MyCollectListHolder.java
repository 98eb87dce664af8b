/*
 * Holds one favourite-goods row's views, filled by findView and written by refreshView.
 */
package com.fenlero.android.me;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.widget.RatingBar;

class MyCollectListHolder{
    public ImageView iv;
    public TextView txtGoodsName,txtAddress,txtCarriage,txtCount,txtPrice;
    public RatingBar ratingBar;
    public ImageView ivDel;
}
