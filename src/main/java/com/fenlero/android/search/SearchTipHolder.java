/*
 * Caches one suggestion row's divider, keyword text and paste icon.
 */
package com.fenlero.android.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SearchTipHolder {
    View line;
    TextView tvSearchTip;
    ImageView ivPaste;
}
