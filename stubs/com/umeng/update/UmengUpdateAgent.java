/* Stand-in for Umeng's UmengUpdateAgent (not served by any registry): there is no update service here, so update() offers no update (it logs the check). */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

/** App update check; never finds an update. */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi = true;

	private UmengUpdateAgent() {
	}

	/** Whether the check runs only on Wi-Fi (kept; the check finds nothing either way). */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** Checks for a newer version: none is offered. */
	public static void update(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + " (onlyWifi=" + updateOnlyWifi + "): no update");
	}
}
