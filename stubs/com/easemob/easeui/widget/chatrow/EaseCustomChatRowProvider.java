// Stand-in for EaseUI's com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider (EaseUI is not served): lets a
// chat screen show its own rows for some messages.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * Custom rows of the message list.
 */
public interface EaseCustomChatRowProvider {

	/** How many custom row types {@link #getCustomChatRowType(EMMessage)} may return (1..count). */
	int getCustomChatRowTypeCount();

	/** The custom row type of {@code message}, from 1 up, or 0 for a built-in row. */
	int getCustomChatRowType(EMMessage message);

	/** A custom row for {@code message}, or null for a built-in row. */
	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
