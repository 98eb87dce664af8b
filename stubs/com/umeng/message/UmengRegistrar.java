/* Stand-in for Umeng push's UmengRegistrar (not served by any registry): older way to read the device token; see PushAgent. */
package com.umeng.message;

import android.content.Context;

/** Reads the device token. */
public class UmengRegistrar {

	private UmengRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}
