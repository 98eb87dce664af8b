// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMConversation (the SDK is not served): the messages
// exchanged with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of the logged-in user with one peer, oldest message first. Obtained from
 * {@link EMChatManager#getConversation(String)}, which loads the kept messages.
 */
public class EMConversation {

	private final List<EMMessage> messages;

	EMConversation(List<EMMessage> messages) {
		this.messages = new ArrayList<EMMessage>(messages);
	}

	/** The messages in the order they were sent, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}
}
