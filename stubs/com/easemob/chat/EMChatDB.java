// Part of the stand-in for the EaseMob chat SDK (the SDK is not served): the SDK keeps each user's messages on the
// device; this stand-in keeps them in a small SQLite database.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Message store: one row per message, keyed by the logged-in user (owner) and the peer.
 */
class EMChatDB extends SQLiteOpenHelper {

	private static final String TAG = "EMChatDB";
	private static final String DB_NAME = "easemob_chat.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "message";

	EMChatDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT NOT NULL,"
				+ " peer TEXT NOT NULL, msg_id TEXT NOT NULL, sender TEXT, receiver TEXT, direct TEXT NOT NULL,"
				+ " type TEXT NOT NULL, body TEXT, attrs TEXT, msg_time INTEGER NOT NULL)");
		db.execSQL("CREATE INDEX message_owner_peer ON " + TABLE + " (owner, peer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void saveMessage(String owner, EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		values.put("peer", message.getPeer());
		values.put("msg_id", message.getMsgId());
		values.put("sender", message.getFrom());
		values.put("receiver", message.getTo());
		values.put("direct", message.direct.name());
		values.put("type", message.getType().name());
		values.put("body", ((TextMessageBody) message.getBody()).getMessage());
		values.put("attrs", message.attributesToJson());
		values.put("msg_time", message.getMsgTime());
		getWritableDatabase().insertOrThrow(TABLE, null, values);
	}

	List<EMMessage> loadMessages(String owner, String peer) {
		List<EMMessage> messages = new ArrayList<EMMessage>();
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "msg_id", "sender", "receiver", "direct", "type", "body", "attrs", "msg_time" },
				"owner = ? AND peer = ?", new String[] { owner, peer }, null, null, "msg_time, _id");
		try {
			while (cursor.moveToNext()) {
				EMMessage message = new EMMessage(EMMessage.Type.valueOf(cursor.getString(4)), cursor.getString(0),
						cursor.getString(1), cursor.getString(2), EMMessage.Direct.valueOf(cursor.getString(3)),
						cursor.getLong(7), new TextMessageBody(cursor.getString(5)));
				try {
					message.attributesFromJson(cursor.getString(6));
				} catch (JSONException e) {
					Log.e(TAG, "bad attributes of message " + cursor.getString(0), e);
				}
				messages.add(message);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}
}
