/*
 * Row view holder for ClassifyList2Adapter: the title text and the row layout.
 */
package com.fenlero.android.classify;

import android.widget.LinearLayout;
import android.widget.TextView;

class Classify2Holder {
	public TextView txtTitle;
	public LinearLayout layoutItem;
}
