/* Stand-in for MobTools' UIHandler (not served by any registry): hands a Message to a Handler.Callback on the main thread. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers messages to callbacks on the main Looper. */
public class UIHandler {

	private UIHandler() {
	}

	/** Queues msg on the main Looper; callback.handleMessage(msg) receives it there. */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
