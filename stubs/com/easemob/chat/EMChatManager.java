// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager (the SDK is not served): log in and out with
// the member's IM account and keep the conversations of the logged-in user. There is no chat server behind it:
// a login needs a user name and a password, a sent message is kept on the device, and no peer ever answers.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat session of this device. The logged-in user is kept in preferences, so it is still logged in after a
 * restart; messages are kept per user and peer in memory and in {@link EMChatDB}. Results are reported through
 * the {@link EMCallBack} before the call returns, as no server has to be waited for.
 */
public class EMChatManager {

	/** Error code: {@link EMChat#init(Context)} has not run. */
	public static final int ERROR_NOT_INITIALIZED = 1;
	/** Error code: empty user name. */
	public static final int ERROR_INVALID_USER_NAME = 101;
	/** Error code: empty password. */
	public static final int ERROR_INVALID_PASSWORD = 102;
	/** Error code: a message was sent while nobody is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = 201;

	private static final String PREFS_NAME = "easemob_chat";
	private static final String KEY_CURRENT_USER = "current_user";

	private static final EMChatManager INSTANCE = new EMChatManager();

	private Context appContext;
	private SharedPreferences prefs;
	private EMChatDB db;
	private String currentUser;
	/** Conversations of {@link #currentUser} loaded so far, by peer. */
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the store of {@code appContext}'s application; again for the same application it keeps the state.
	 */
	synchronized void init(Context appContext) {
		if (appContext == this.appContext) {
			return;
		}
		if (db != null) {
			db.close();
		}
		this.appContext = appContext;
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		db = new EMChatDB(appContext);
		conversations.clear();
		currentUser = prefs.getString(KEY_CURRENT_USER, null);
	}

	/**
	 * Logs {@code username} in and keeps it as the logged-in user. Fails through the callback when the SDK is not
	 * initialised or the name or password is empty.
	 */
	public void login(String username, String password, EMCallBack callback) {
		int error = doLogin(username, password);
		if (error == 0) {
			callback.onSuccess();
		} else if (error == ERROR_NOT_INITIALIZED) {
			callback.onError(error, "EMChat is not initialized");
		} else if (error == ERROR_INVALID_USER_NAME) {
			callback.onError(error, "invalid user name");
		} else {
			callback.onError(error, "invalid password");
		}
	}

	private synchronized int doLogin(String username, String password) {
		if (db == null) {
			return ERROR_NOT_INITIALIZED;
		}
		if (TextUtils.isEmpty(username)) {
			return ERROR_INVALID_USER_NAME;
		}
		if (TextUtils.isEmpty(password)) {
			return ERROR_INVALID_PASSWORD;
		}
		if (!username.equals(currentUser)) {
			conversations.clear();
		}
		currentUser = username;
		prefs.edit().putString(KEY_CURRENT_USER, username).apply();
		return 0;
	}

	/**
	 * Logs the current user out; its messages stay in the store for its next login.
	 */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations.clear();
			if (prefs != null) {
				prefs.edit().remove(KEY_CURRENT_USER).apply();
			}
		}
		callback.onSuccess();
	}

	/** True while a user is logged in. */
	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	/** The logged-in user's IM name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * The conversation of the logged-in user with {@code username}, with the messages kept from earlier sessions.
	 * While nobody is logged in it is empty and kept nowhere.
	 */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null || db == null) {
			return new EMConversation(new ArrayList<EMMessage>());
		}
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(db.loadMessages(currentUser, username));
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Sends {@code message}: it is added to its conversation and kept in the store. Fails through the callback when
	 * nobody is logged in.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent;
		synchronized (this) {
			sent = currentUser != null && db != null;
			if (sent) {
				// Loaded before the message is stored, so the load does not hold it already.
				EMConversation conversation = getConversation(message.getPeer());
				db.saveMessage(currentUser, message);
				conversation.addMessage(message);
			}
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
		}
	}
}
