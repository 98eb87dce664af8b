/*
 * Holds a logistics row's connector lines, status images and text views, filled by
 * LogisticsAdapter.findView and read by its refreshView.
 */
package com.fenlero.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class LogisticsHolder {
	View lineAbove;
	View lineBelow;
	View lineTop;
	ImageView ivStatus;
	ImageView ivStatus2;
	TextView tvLogisticsInfo;
	TextView tvLogisticsTime;
}
