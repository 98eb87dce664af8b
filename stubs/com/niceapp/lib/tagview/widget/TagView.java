/*
 * Stand-in for the niceapp TagView library's TagView (not served by any registry): the view of one tag in a
 * TagListView, built in code.
 */
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** A tag's title in a rounded frame; a checked tag is drawn filled. */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		int pad = dp(6);
		setPadding(2 * pad, pad, 2 * pad, pad);
	}

	/** Shows the tag's title and checked state. */
	void bind(Tag tag) {
		setText(tag.getTitle());
		GradientDrawable frame = new GradientDrawable();
		frame.setCornerRadius(dp(4));
		frame.setStroke(dp(1), Color.GRAY);
		frame.setColor(tag.isChecked() ? Color.LTGRAY : Color.TRANSPARENT);
		setBackgroundDrawable(frame);
		setSelected(tag.isChecked());
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
