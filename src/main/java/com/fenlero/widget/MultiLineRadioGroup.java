package com.fenlero.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice group of text items laid out over as many lines as they need (a spec chooser).
 * Tapping an item, or setItemChecked, checks it and unchecks the one checked before; tapping the
 * checked item unchecks it, leaving none checked. The listener hears every change.
 */
public class MultiLineRadioGroup extends FlowLayout {

	/**
	 * Told of each item whose checked state changed.
	 */
	public interface OnCheckedChangedListener {
		void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
	}

	private static final int COLOR_CHECKED = 0xFFE4393C;
	private static final int COLOR_NORMAL = 0xFF666666;

	private List<TextView> items = new ArrayList<TextView>();
	private int checkedPosition = -1;
	private OnCheckedChangedListener onCheckedChangedListener;

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
		onCheckedChangedListener = listener;
	}

	/** Appends one unchecked item per text, in list order. */
	public void addAll(List<String> texts) {
		for (String text : texts) {
			final TextView item = new TextView(getContext());
			item.setText(text);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(14);
			int padH = dip2px(12);
			int padV = dip2px(6);
			item.setPadding(padH, padV, padH, padV);
			final int position = items.size();
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == checkedPosition) {
						checkedPosition = -1;
						showChecked(item, false);
						if (onCheckedChangedListener != null) {
							onCheckedChangedListener.onItemChecked(MultiLineRadioGroup.this, position, false);
						}
					} else {
						setItemChecked(position);
					}
				}
			});
			items.add(item);
			showChecked(item, false);
			addView(item);
		}
	}

	/** Checks the item at position (and unchecks the previous one); ignored outside the range. */
	public void setItemChecked(int position) {
		if (position < 0 || position >= items.size() || position == checkedPosition) {
			return;
		}
		int old = checkedPosition;
		checkedPosition = position;
		if (old >= 0) {
			showChecked(items.get(old), false);
		}
		showChecked(items.get(position), true);
		if (onCheckedChangedListener != null) {
			if (old >= 0) {
				onCheckedChangedListener.onItemChecked(this, old, false);
			}
			onCheckedChangedListener.onItemChecked(this, position, true);
		}
	}

	/** Positions of the checked items: the one checked, or none. */
	public int[] getCheckedItems() {
		return checkedPosition < 0 ? new int[0] : new int[] { checkedPosition };
	}

	private void showChecked(TextView item, boolean checked) {
		int color = checked ? COLOR_CHECKED : COLOR_NORMAL;
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setCornerRadius(dip2px(3));
		border.setStroke(dip2px(1), color);
		item.setBackgroundDrawable(border);
		item.setTextColor(color);
	}

	private int dip2px(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
