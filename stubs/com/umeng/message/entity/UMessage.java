/*
 * Stand-in for Umeng push's UMessage (not served by any registry): one push message. A tester or test
 * builds it with new UMessage() and sets the public fields, then hands it in with PushAgent.deliver(msg)
 * (arrival) or PushAgent.click(msg) (the user taps its notification).
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** A push message: what to show and what a tap opens. */
public class UMessage {

	/** display_type: shown as a notification (the default). */
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	/** display_type: handed to UmengMessageHandler.dealWithCustomMessage, no notification. */
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	/** after_open: a tap launches the app (the default). */
	public static final String NOTIFICATION_GO_APP = "go_app";
	/** after_open: a tap opens url. */
	public static final String NOTIFICATION_GO_URL = "go_url";
	/** after_open: a tap starts the activity class named in activity. */
	public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
	/** after_open: a tap calls dealWithCustomAction. */
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

	/** Which notification look the app's message handler builds (0 = the default one). */
	public int builder_id;
	public String title;
	public String text;
	public String ticker;
	public String display_type = DISPLAY_TYPE_NOTIFICATION;
	public String after_open = NOTIFICATION_GO_APP;
	/** Fully qualified class name of the activity for go_activity. */
	public String activity;
	public String url;
	/** Free content for custom messages and custom actions. */
	public String custom;
	/** Extra key-value pairs, passed as String extras to the screen a tap opens. */
	public Map<String, String> extra = new HashMap<String, String>();
}
