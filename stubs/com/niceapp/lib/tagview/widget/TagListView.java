/*
 * Stand-in for the niceapp TagView library's TagListView (not served by any registry): a layout that places
 * one TagView per tag in rows, starting a new row when a tag does not fit, and reports taps on a tag.
 */
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Tags flowing in rows. */
public class TagListView extends ViewGroup {

	/** Told which tag was tapped. */
	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	private final List<Tag> tags = new ArrayList<Tag>();
	private final int spacing;
	private OnTagClickListener onTagClickListener;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	/**
	 * Shows the tags.
	 * 
	 * @param append
	 *            true adds them after the tags shown; false replaces the tags shown
	 */
	public void setTags(List<? extends Tag> list, boolean append) {
		if (!append) {
			tags.clear();
			removeAllViews();
		}
		for (Tag tag : list) {
			addTag(tag);
		}
	}

	/** Removes the tag and its view. */
	public void removeTag(Tag tag) {
		int index = tags.indexOf(tag);
		if (index >= 0) {
			tags.remove(index);
			removeViewAt(index);
		}
	}

	private void addTag(final Tag tag) {
		final TagView tagView = new TagView(getContext());
		tagView.bind(tag);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTagClickListener != null) {
					onTagClickListener.onTagClick(tagView, tag);
				}
			}
		});
		tags.add(tag);
		addView(tagView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lineWidth), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			if (x > 0 && x + w > lineWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacing;
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(maxWidth, widest + getPaddingLeft()
				+ getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > lineWidth) {
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			child.layout(left, y, left + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
