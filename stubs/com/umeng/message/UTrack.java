/* Stand-in for Umeng push's UTrack (not served by any registry): message statistics; with no push service to report to, each event is logged. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/** Records what the user did with a push message. */
public class UTrack {

	private static final String TAG = "UTrack";
	private static UTrack instance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i(TAG, "click: " + describe(msg));
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.i(TAG, "dismissed: " + describe(msg));
	}

	private static String describe(UMessage msg) {
		return msg == null ? "null" : msg.title + " / " + msg.custom;
	}
}
