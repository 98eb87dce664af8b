// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMMessage (the SDK is not served): one chat message with its
// sender, receiver, direction, text body and extension attributes.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A chat message. Only text messages exist in this stand-in. Extension attributes travel with the message and are
 * kept with it in the store.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** SEND for messages of the logged-in user, RECEIVE for messages of the peer. */
	public Direct direct;

	private final Type type;
	private final String msgId;
	private final String from;
	private final String to;
	private final long msgTime;
	private final MessageBody body;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	EMMessage(Type type, String msgId, String from, String to, Direct direct, long msgTime, MessageBody body) {
		this.type = type;
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.direct = direct;
		this.msgTime = msgTime;
		this.body = body;
	}

	/**
	 * A text message from the logged-in user to {@code username}; it is not sent until it is passed to
	 * {@link EMChatManager#sendMessage(EMMessage, com.easemob.EMCallBack)}.
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(Type.TXT, UUID.randomUUID().toString(), EMChatManager.getInstance().getCurrentUser(),
				username, Direct.SEND, System.currentTimeMillis(), new TextMessageBody(content));
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String attr, JSONObject value) {
		attributes.put(attr, value);
	}

	/**
	 * The attribute as a string (a JSON attribute as its JSON text), or {@code defaultValue} when it is absent.
	 */
	public String getStringAttribute(String attr, String defaultValue) {
		Object value = attributes.get(attr);
		return value == null ? defaultValue : value.toString();
	}

	/** The peer of the conversation this message belongs to. */
	String getPeer() {
		return direct == Direct.RECEIVE ? from : to;
	}

	String attributesToJson() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : attributes.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	void attributesFromJson(String text) throws JSONException {
		if (text == null || text.length() == 0) {
			return;
		}
		JSONObject json = new JSONObject(text);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			attributes.put(key, json.get(key));
		}
	}
}
