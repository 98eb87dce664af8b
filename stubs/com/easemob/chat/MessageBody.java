// Stand-in for the EaseMob chat SDK's com.easemob.chat.MessageBody (the SDK is not served).
package com.easemob.chat;

/**
 * Body of a chat message; this stand-in has text bodies only ({@link TextMessageBody}).
 */
public abstract class MessageBody {
}
