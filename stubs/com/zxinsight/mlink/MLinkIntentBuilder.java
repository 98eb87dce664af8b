/* Stand-in for MagicWindow's MLinkIntentBuilder (not served by any registry): starts an activity with a deep link's parameters as String extras. */
package com.zxinsight.mlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/** Opens a deep link's target screen. */
public class MLinkIntentBuilder {

	private MLinkIntentBuilder() {
	}

	/** Starts cls with each parameter as a String extra (a new task when context is not an activity). */
	public static void buildIntent(Map<String, String> params, Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		context.startActivity(intent);
	}
}
