/*
 * Builds a centred alert entirely in code. builder creates the view tree and keeps the title,
 * message, both buttons and the divider between the buttons in fields. The setters fill in those
 * views and reveal them. show decides which buttons and divider appear by checking whether each
 * button's tag was set. All setters and show use fields that builder assigns, so builder must run
 * before any of them.
 */
package com.fenlero.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centered alert in the iOS style: title, message and one or two buttons side by side. Call
 * builder first; a button closes the dialog after calling its listener.
 */
public class IosAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private TextView btnNeg;
	private TextView btnPos;
	private View btnLine;

	public IosAlertDialog(Context context) {
		this.context = context;
	}

	/** Builds the dialog with title, message and buttons hidden until they are set. */
	public IosAlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dip2px(8));
		// The rounded corners are visible only because the window background is made transparent
		// further down.
		root.setBackgroundDrawable(background);

		int pad = dip2px(15);
		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextSize(18);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setPadding(pad, pad, pad, 0);
		// The title stays hidden unless setTitle is called, and the message likewise stays hidden
		// unless setMsg is called.
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle, matchWrap());

		txtMsg = new TextView(context);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setTextSize(16);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setPadding(pad, pad, pad, pad);
		txtMsg.setVisibility(View.GONE);
		root.addView(txtMsg, matchWrap());

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = newButton();
		btnLine = new View(context);
		btnLine.setBackgroundColor(0xFFDDDDDD);
		btnPos = newButton();
		// Both buttons have width 0 and weight 1, so they split the row equally. When one is GONE,
		// the other takes the whole width.
		buttonRow.addView(btnNeg, new LinearLayout.LayoutParams(0, dip2px(45), 1));
		buttonRow.addView(btnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttonRow.addView(btnPos, new LinearLayout.LayoutParams(0, dip2px(45), 1));
		root.addView(buttonRow, matchWrap());

		dialog = new Dialog(context);
		// The feature must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The dialog is 80% of the screen width: on a 1080px-wide screen, 864px.
			window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public IosAlertDialog setTitle(String title) {
		// A null or empty title shows the default title text instead.
		txtTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public IosAlertDialog setMsg(String msg) {
		// A null or empty message still reveals the message view, with no text in it.
		txtMsg.setText(TextUtils.isEmpty(msg) ? "" : msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public IosAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		bindButton(btnPos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		bindButton(btnNeg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	public void show() {
		// A tag is non-null only after bindButton, so a button that was never set stays hidden
		// even though its view exists.
		boolean pos = btnPos.getTag() != null;
		boolean neg = btnNeg.getTag() != null;
		btnPos.setVisibility(pos ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(neg ? View.VISIBLE : View.GONE);
		// The divider appears only when both buttons do.
		btnLine.setVisibility(pos && neg ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	private void bindButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// The tag marks the button as set, so show() displays it.
		button.setTag(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null; the dialog closes after the listener runs, whether or
				// not one was given.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	private TextView newButton() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(16);
		button.setTextColor(0xFF037BFF);
		button.setVisibility(View.GONE);
		return button;
	}

	private LinearLayout.LayoutParams matchWrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dip2px(float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
