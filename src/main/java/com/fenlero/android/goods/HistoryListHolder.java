/*
 * Image, name and price views for one browsing-history row.
 */
package com.fenlero.android.goods;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryListHolder {
    public ImageView iv;
    public TextView txtGoodsName;
    public TextView txtPrice;
}
