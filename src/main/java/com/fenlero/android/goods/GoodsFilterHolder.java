/*
 * Name and value text views for filter and spec rows.
 */
package com.fenlero.android.goods;

import android.widget.TextView;

class GoodsFilterHolder {
    public TextView txtSpecName;
    public TextView txtSpecValue;
}
