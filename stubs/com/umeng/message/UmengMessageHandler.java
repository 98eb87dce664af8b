/*
 * Stand-in for Umeng push's UmengMessageHandler (not served by any registry): what happens when a push
 * message arrives (PushAgent.deliver). handleMessage passes a display_type "custom" message to
 * dealWithCustomMessage (default: logged), and otherwise posts the Notification that getNotification builds
 * (default: a plain one with the message's title, text and ticker and the app's icon, on the channel
 * "umeng_push"); a null notification posts nothing.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

/** Shows arriving push messages; apps override its methods. */
public class UmengMessageHandler {

	private static final String TAG = "UmengMessageHandler";
	private static final String CHANNEL_ID = "umeng_push";
	private static final AtomicInteger nextId = new AtomicInteger(1);

	/** Shows msg: custom messages go to dealWithCustomMessage, the others become a notification. */
	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
			return;
		}
		Notification notification = getNotification(context, msg);
		if (notification != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(nextId.getAndIncrement(), notification);
		}
	}

	/** A message with display_type "custom" arrived; the default only logs it. */
	public void dealWithCustomMessage(Context context, UMessage msg) {
		Log.i(TAG, "custom message: " + msg.custom);
	}

	/** The notification for msg; the default is a plain one with title, text and ticker. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.ticker)
				.setAutoCancel(true);
		return builder.build();
	}
}
