/*
 * View holder for a row of three columns, left, centre and right, each with a layout, an image, a
 * title and a subtitle.
 */
package com.fenlero.android.classify;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ClassifyHolder {

	public LinearLayout layoutLeft, layoutCentre, layoutRight;
	public ImageView ivLeft, ivCentre, ivRight;
	public TextView txtLeftTitle, txtCentreTitle, txtRightTitle;
	public TextView txtLeftSub, txtCentreSub, txtRightSub;

}
