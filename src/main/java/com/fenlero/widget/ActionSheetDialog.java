/*
 * Builds an Android dialog entirely in code. builder makes a vertical root that holds a white
 * container for the items and a separate cancel row. It then attaches that root to a dialog pinned
 * to the bottom of the screen at full width, with a transparent window background. addSheetItem
 * appends rows to the container and gives each row its index. setCancelable,
 * setCanceledOnTouchOutside, addSheetItem and show all use the dialog or container that builder
 * assigns, so calling any of them earlier throws a NullPointerException.
 */
package com.fenlero.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of choices with a "取消" button under them (e.g. 拍照 / 从相册中选择). Call builder
 * first, add the items, then show; tapping an item closes the sheet and calls its listener.
 */
public class ActionSheetDialog {

	/** Text colour of an item. */
	public enum SheetItemColor {
		Black(0xFF333333);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}

	/** which is the item's position, from 0 in the order the items were added. */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;
	private int itemCount;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/** Builds the (still empty) sheet. */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The same 8dp value pads the whole sheet and separates the cancel row from the items
		// above it.
		int margin = dip2px(8);
		root.setPadding(margin, margin, margin, margin);

		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundColor(Color.WHITE);
		root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The cancel row only dismisses the dialog, and no listener learns that it was tapped.
		TextView cancel = newItemView("取消", 0xFF3D7DFF);
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dip2px(50));
		cancelParams.topMargin = margin;
		root.addView(cancel, cancelParams);

		dialog = new Dialog(context);
		// A window feature must be requested before content is set, so this call comes before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// With a transparent window, the root's padding shows as a clear gap around the white
			// item and cancel panels.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** Adds an item under the ones added before. */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// A divider goes before every item except the first, so a sheet of three items gets two
		// lines.
		if (itemCount > 0) {
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// The index is read before the increment, so the first item reports 0 and the second 1.
		final int which = itemCount++;
		// A null colour falls back to Black.
		TextView item = newItemView(strItem, (color == null ? SheetItemColor.Black : color).getColor());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, so the listener may open another
				// dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(50)));
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView newItemView(String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private int dip2px(float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 8dp gives
		// 12.5, which becomes 12, and 50dp gives 75.5, which becomes 75.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
