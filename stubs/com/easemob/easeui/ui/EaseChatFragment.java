// Stand-in for EaseUI's com.easemob.easeui.ui.EaseChatFragment (EaseUI is not served): the chat screen with one
// peer, built in code.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * Chat with the peer named by the argument "userId": a title bar, the list of the conversation's messages, and an
 * input field with a send button. Sending adds the message to the conversation and to the list. A
 * {@link EaseChatFragmentHelper} set before {@link #setUpView()} customises attributes, clicks and rows.
 */
public class EaseChatFragment extends Fragment {

	private static final String TAG = "EaseChatFragment";

	/**
	 * Hooks of the screen that uses this fragment.
	 */
	public interface EaseChatFragmentHelper {
		/** Sets extension attributes on a message about to be sent. */
		void onSetMessageAttributes(EMMessage message);

		/** The title bar's right area was clicked. */
		void onEnterToChatDetails();

		void onAvatarClick(String username);

		/** @return true when handled, so the row does not handle it. */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		/** @return true when handled. */
		boolean onExtendMenuItemClick(int itemId, View view);

		/** Custom rows for the message list, or null. */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected EaseTitleBar titleBar;
	protected EaseChatMessageList messageList;
	protected EditText inputText;
	protected Button sendButton;
	/** The peer, from the argument "userId". */
	protected String toChatUsername;
	protected EaseChatFragmentHelper chatFragmentHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		titleBar = new EaseTitleBar(getActivity());
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		messageList = new EaseChatMessageList(getActivity());
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(getActivity());
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		inputText = new EditText(getActivity());
		inputBar.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(getActivity());
		sendButton.setText("发送");
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(inputBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		toChatUsername = args == null ? null : args.getString("userId");
		setUpView();
	}

	public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	/**
	 * Fills the views: title, back and right-area clicks, the conversation's messages and the send button.
	 */
	protected void setUpView() {
		titleBar.setTitle(toChatUsername);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onEnterToChatDetails();
				}
			}
		});

		EaseCustomChatRowProvider provider = chatFragmentHelper == null ? null
				: chatFragmentHelper.onSetCustomChatRowProvider();
		messageList.init(toChatUsername, provider);
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarClick(username);
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					inputText.setText("");
					sendTextMessage(content);
				}
			}
		});
	}

	protected void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	/**
	 * Lets the helper set its attributes, sends the message and shows it as the list's last row.
	 */
	protected void sendMessage(EMMessage message) {
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "send failed: " + code + " " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		messageList.refreshSelectLast();
	}
}
