/*
 * A non-cancelable AlertDialog whose content is replaced by loading_layout after each show, the
 * order AlertDialog needs; dismiss only acts while it is showing.
 */
package com.lanvofen.tools;

import android.app.AlertDialog;
import android.content.Context;

import com.fenlero.android.R;

/**
 * 进度加载条
 * 
 */
public class Loading extends AlertDialog {

	private Context context;

	public Loading(Context context) {
		super(context);
		this.context = context;
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		if (isShowing() && this != null) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		this.setContentView(R.layout.loading_layout);
	}

	
}
