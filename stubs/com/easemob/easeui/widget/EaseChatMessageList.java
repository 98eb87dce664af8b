// Stand-in for EaseUI's com.easemob.easeui.widget.EaseChatMessageList (EaseUI is not served): the list of a
// conversation's messages, built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * A ListView over the conversation with one peer. Each row comes from the custom row provider when it gives one,
 * else it is a built-in text row.
 */
public class EaseChatMessageList extends RelativeLayout {

	/**
	 * Clicks on a row.
	 */
	public interface MessageListItemClickListener {
		/** @return true when the click was handled, so the row does not handle it. */
		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);
	}

	private final ListView listView;
	private MessageAdapter adapter;
	private boolean showUserNick;
	private MessageListItemClickListener itemClickListener;

	public EaseChatMessageList(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the conversation of the logged-in user with {@code toChatUsername}.
	 */
	public void init(String toChatUsername, EaseCustomChatRowProvider customChatRowProvider) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter(conversation, customChatRowProvider);
		listView.setAdapter(adapter);
		refreshSelectLast();
	}

	/** Shows the conversation's messages as they are now. */
	public void refresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	/** Shows the conversation's messages as they are now and scrolls to the last one. */
	public void refreshSelectLast() {
		if (adapter != null) {
			adapter.refresh();
			if (adapter.getCount() > 0) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setShowUserNick(boolean showUserNick) {
		this.showUserNick = showUserNick;
	}

	public boolean isShowUserNick() {
		return showUserNick;
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SENT_TXT = 0;
		private static final int TYPE_RECV_TXT = 1;
		private static final int BUILT_IN_TYPE_COUNT = 2;

		private final EMConversation conversation;
		private final EaseCustomChatRowProvider provider;
		private EMMessage[] messages = new EMMessage[0];

		MessageAdapter(EMConversation conversation, EaseCustomChatRowProvider provider) {
			this.conversation = conversation;
			this.provider = provider;
		}

		void refresh() {
			messages = conversation.getAllMessages().toArray(new EMMessage[0]);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public EMMessage getItem(int position) {
			return messages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return BUILT_IN_TYPE_COUNT + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			if (provider != null) {
				int customType = provider.getCustomChatRowType(message);
				if (customType > 0) {
					return BUILT_IN_TYPE_COUNT + customType - 1;
				}
			}
			return message.direct == EMMessage.Direct.SEND ? TYPE_SENT_TXT : TYPE_RECV_TXT;
		}

		/** A row is made anew for each position shown, so the provider is asked for every row. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			EaseChatRow row = null;
			if (provider != null) {
				row = provider.getCustomChatRow(message, position, this);
			}
			if (row == null) {
				row = new EaseChatRowText(getContext(), message, position, this);
			}
			row.setUpView(message, position, showUserNick, itemClickListener);
			return row;
		}
	}
}
