/*
 * Holds the image and three text views of one goods row, which SearchResultAdapter looks up and
 * fills.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsListHolder {

    public ImageView img_pro1;

    public TextView txt_goods_name;

    public TextView txt_goods_price;

    public TextView txt_goods_title;


}
