/*
 * Stand-in for Umeng push's PushAgent (not served by any registry). register(callback) gives the device a
 * token made here (a random UUID, kept in the SharedPreferences file "umeng_push" so it stays the same) and
 * reports it to callback.onSuccess on the main thread; getRegistrationId() returns it ("" before
 * registering). The message handler and the notification click handler set here are kept and can be read
 * back (defaults: plain UmengMessageHandler / UmengNotificationClickHandler).
 *
 * No push arrives by itself. A tester or test hands one in:
 *   PushAgent.deliver(msg) - a message arrives: the message handler's handleMessage(context, msg) runs
 *                            (a notification is posted, or dealWithCustomMessage for display_type "custom");
 *   PushAgent.click(msg)   - the user taps that message's notification: the click handler's
 *                            handleMessage(context, msg) runs (launchApp / openUrl / openActivity /
 *                            dealWithCustomAction by msg.after_open).
 * Both run on the main thread (at once when called there) with the application context, and need
 * PushAgent.getInstance to have been called (App does so in onCreate). A posted notification has no tap
 * action of its own; click(msg) stands for the tap.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/** Push registration and the handlers for arriving and tapped messages. */
public class PushAgent {

	private static final String TAG = "PushAgent";
	private static final String PREFS = "umeng_push";
	private static final String KEY_TOKEN = "device_token";

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context;
	}

	/** The agent of this application. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	/** Makes (once) the device token and reports it to callback.onSuccess on the main thread. */
	public void register(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		final String deviceToken = token;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(deviceToken);
				}
			});
		}
	}

	/** Older name of register. */
	public void enable(IUmengRegisterCallback callback) {
		register(callback);
	}

	/** The device token, or "" before register. */
	public String getRegistrationId() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
	}

	/** Marks an app start (logged; there is no push service to count it). */
	public void onAppStart() {
		Log.i(TAG, "onAppStart, token=" + getRegistrationId());
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
		this.notificationClickHandler = notificationClickHandler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	/** A push message arrives (see the file comment). */
	public static void deliver(final UMessage msg) {
		final PushAgent agent = current();
		onMain(new Runnable() {
			@Override
			public void run() {
				agent.messageHandler.handleMessage(agent.context, msg);
			}
		});
	}

	/** The user taps a push message's notification (see the file comment). */
	public static void click(final UMessage msg) {
		final PushAgent agent = current();
		onMain(new Runnable() {
			@Override
			public void run() {
				agent.notificationClickHandler.handleMessage(agent.context, msg);
			}
		});
	}

	private static synchronized PushAgent current() {
		if (instance == null) {
			throw new IllegalStateException("PushAgent.getInstance was not called");
		}
		return instance;
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
