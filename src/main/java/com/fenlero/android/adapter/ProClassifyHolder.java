/*
 * Holds the views of one four-slot row; fields ending in the same digit belong to the same slot,
 * filled by ProClassifyAdapter.findView and read in refreshView.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProClassifyHolder {

    public ImageView img_pro1, img_pro2, img_pro3, img_pro4;
    public TextView txt_name1, txt_name2, txt_name3, txt_name4;
    public TextView txt_title1, txt_title2, txt_title3, txt_title4;
    public TextView txt_price1, txt_price2, txt_price3, txt_price4;
    public LinearLayout layout1, layout2, layout3, layout4;
}
