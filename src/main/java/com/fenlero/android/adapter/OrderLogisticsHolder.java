/*
 * Caches the two text views of one OrderLogisticsAdapter row.
 */
package com.fenlero.android.adapter;

import android.widget.TextView;

class OrderLogisticsHolder {
    TextView tvLogisticsInfo;
    TextView tvTime;
}
