// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChat (the SDK is not served): the SDK's entry point that
// is initialised once with the application context.
package com.easemob.chat;

import android.content.Context;

/**
 * Initialises the chat stand-in: opens its message store and restores the user that was logged in last.
 */
public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run before any login. Calling it again keeps the state it already has.
	 */
	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
	}
}
