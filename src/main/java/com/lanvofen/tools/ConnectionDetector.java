/*
 * Reports whether any network interface is in the CONNECTED state and, when none is, shows a modal
 * hint dialog built from dialog_layout whose cancel, confirm and close controls all just dismiss
 * it.
 */
package com.lanvofen.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;

/**
 * 网络连接异常
 */

public class ConnectionDetector {
	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	/**
	 * 检查网络连接
	 * 
	 * @return
	 */
	public boolean isConnectingToInternet() {
		// Starts true, so a null context returns true without checking or showing anything.
		boolean getBl = true;
		if (_context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return getBl;
						}
					}
				}
			}
			// Reached when the connectivity service or the info array is missing, or when no entry
			// is connected.
			getBl = false;
			show1("网络连接异常，请检查网络设置");
		}
		return getBl;
	}

	private void show1(String hint) {
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
		// show() comes before setContentView because AlertDialog installs its default content on
		// first show; setting the layout afterwards replaces it, and only then can findViewById
		// find hint_text and the buttons.
		final AlertDialog dialog = alert.create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_layout);
		TextView textView_1 = (TextView) dialog
				.findViewById(R.id.hint_text);
		textView_1.setText(hint);
		Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnEnter = (Button) dialog.findViewById(R.id.confirm);
		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageView imgCose = (ImageView) dialog.findViewById(R.id.cose);
		imgCose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
