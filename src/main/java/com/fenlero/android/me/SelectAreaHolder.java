/*
 * Holds the row LinearLayout that SelectAreaAdapter.findView stores and refreshView reads.
 */
package com.fenlero.android.me;

import android.widget.LinearLayout;

class SelectAreaHolder
{
	public LinearLayout layoutItem;
}
