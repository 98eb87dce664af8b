// Stand-in for EaseUI's com.easemob.easeui.widget.EaseTitleBar (EaseUI is not served): the chat screen's title bar,
// built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a left area holding an image (the back arrow), a centred title and a right area that screens fill.
 */
public class EaseTitleBar extends RelativeLayout {

	private final RelativeLayout leftLayout;
	private final ImageView leftImage;
	private final TextView titleView;
	private final RelativeLayout rightLayout;

	public EaseTitleBar(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int height = (int) (48 * density + 0.5f);
		int padding = (int) (12 * density + 0.5f);

		leftLayout = new RelativeLayout(context);
		leftLayout.setPadding(padding, 0, padding, 0);
		leftImage = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageParams.addRule(CENTER_IN_PARENT);
		leftLayout.addView(leftImage, imageParams);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(leftLayout, leftParams);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		rightLayout = new RelativeLayout(context);
		rightLayout.setPadding(padding, 0, padding, 0);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);

		setBackgroundColor(Color.DKGRAY);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setLeftLayoutClickListener(View.OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public RelativeLayout getRightLayout() {
		return rightLayout;
	}

	public void setRightLayoutClickListener(View.OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
