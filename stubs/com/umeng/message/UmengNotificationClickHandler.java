/*
 * Stand-in for Umeng push's UmengNotificationClickHandler (not served by any registry): what a tap on a push
 * notification does (PushAgent.click). handleMessage picks by msg.after_open: "go_app" (or none) launchApp,
 * "go_url" openUrl, "go_activity" openActivity, "go_custom" dealWithCustomAction. The defaults: launchApp
 * starts the app's launcher intent, openActivity starts the activity class named in msg.activity, openUrl
 * opens msg.url with ACTION_VIEW (each in a new task, msg.extra as String extras for the app's screens);
 * dealWithCustomAction leaves the custom content to the app (logged).
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Map;

/** Opens what a tapped push message points to; apps override its methods. */
public class UmengNotificationClickHandler {

	private static final String TAG = "UmengNotificationClick";

	/** Runs the action that msg.after_open names. */
	public void handleMessage(Context context, UMessage msg) {
		String action = msg.after_open;
		if (UMessage.NOTIFICATION_GO_URL.equals(action)) {
			openUrl(context, msg);
		} else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(action)) {
			openActivity(context, msg);
		} else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(action)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	/** Starts the app's launcher activity. */
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			Log.w(TAG, "no launcher activity for " + context.getPackageName());
			return;
		}
		start(context, intent, msg);
	}

	/** Starts the activity class named in msg.activity. */
	public void openActivity(Context context, UMessage msg) {
		if (TextUtils.isEmpty(msg.activity)) {
			Log.w(TAG, "go_activity without activity");
			return;
		}
		start(context, new Intent().setClassName(context, msg.activity.trim()), msg);
	}

	/** Opens msg.url with ACTION_VIEW. */
	public void openUrl(Context context, UMessage msg) {
		if (TextUtils.isEmpty(msg.url)) {
			Log.w(TAG, "go_url without url");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A custom action for the app; the default only logs msg.custom. */
	public void dealWithCustomAction(Context context, UMessage msg) {
		Log.i(TAG, "custom action: " + msg.custom);
	}

	private static void start(Context context, Intent intent, UMessage msg) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (msg.extra != null) {
			for (Map.Entry<String, String> e : msg.extra.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		context.startActivity(intent);
	}
}
