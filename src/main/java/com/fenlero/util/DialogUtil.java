package com.fenlero.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The app's prompt dialogs, built as AlertDialogs: a confirm with fixed buttons, a confirm with
 * the caller's button texts, a number prompt and a date picker. Answers come back through the
 * nested listener types.
 */
public class DialogUtil {

	/** Answer of {@link #alertIosDialog}: called only when the user confirms. */
	public interface DialogAlertListener {
		void yes();
	}

	/**
	 * Answers of {@link #confirmIosDialog} and {@link #promptNumIosDialog}: yes with the typed text
	 * ("" when the dialog has no input), no for the second button, and onDismiss whenever the
	 * dialog closes (after yes or no too).
	 */
	public interface DialogSelectListener {
		void yes(String editTextContent);

		void no();

		void onDismiss();
	}

	/** Answer of {@link #selectDate}: the picked date in parts and as a {@link DateUtil#YYYYMMDD} string. */
	public interface SelectDateListener {
		void select(String year, String month, String day, String dateString);
	}

	/**
	 * Asks msg with the buttons "确定" and "取消"; listener.yes runs on "确定". An empty title shows
	 * no title.
	 */
	public static void alertIosDialog(Context context, String title, String msg, final DialogAlertListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.yes();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Asks msg with the buttons yesText and noText. yesText calls yes(""), noText calls no(), and
	 * every close calls onDismiss().
	 */
	public static void confirmIosDialog(Context context, String title, String msg, String yesText, String noText,
			final DialogSelectListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.yes("");
				}
			}
		});
		builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.no();
				}
			}
		});
		AlertDialog dialog = builder.create();
		setDismiss(dialog, listener);
		dialog.show();
	}

	/**
	 * Asks for a whole number: a digits-only field of at most maxLength digits, filled with
	 * defaultValue. "确定" calls yes with the typed digits (defaultValue when left empty), "取消"
	 * calls no(), and every close calls onDismiss(). An empty msg shows no message.
	 */
	public static void promptNumIosDialog(Context context, String title, String msg, final String defaultValue,
			int maxLength, final DialogSelectListener listener) {
		final EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		editText.setSingleLine(true);
		if (defaultValue != null) {
			editText.setText(defaultValue);
			editText.setSelection(editText.getText().length());
		}
		FrameLayout frame = new FrameLayout(context);
		int margin = UIUtil.dip2px(context, 20);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = margin;
		params.rightMargin = margin;
		frame.addView(editText, params);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		builder.setView(frame);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = editText.getText().toString().trim();
				if (text.length() == 0) {
					text = defaultValue == null ? "" : defaultValue;
				}
				UIUtil.hidePan(editText.getContext(), editText);
				if (listener != null) {
					listener.yes(text);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UIUtil.hidePan(editText.getContext(), editText);
				if (listener != null) {
					listener.no();
				}
			}
		});
		AlertDialog dialog = builder.create();
		setDismiss(dialog, listener);
		dialog.show();
	}

	/**
	 * Opens a date picker on today's date. The chosen date is passed as zero-padded year, month
	 * (1-12) and day strings and as one {@link DateUtil#YYYYMMDD} string.
	 */
	public static void selectDate(Context context, final SelectDateListener listener) {
		Calendar today = Calendar.getInstance();
		DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				picked.set(year, monthOfYear, dayOfMonth);
				String dateString = new SimpleDateFormat(DateUtil.YYYYMMDD).format(picked.getTime());
				if (listener != null) {
					listener.select(String.format("%04d", year), String.format("%02d", monthOfYear + 1),
							String.format("%02d", dayOfMonth), dateString);
				}
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		picker.show();
	}

	private static void setDismiss(AlertDialog dialog, final DialogSelectListener listener) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}
}
