// Stand-in for the EaseMob chat SDK's com.easemob.chat.TextMessageBody (the SDK is not served).
package com.easemob.chat;

/**
 * Text of a TXT message.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
