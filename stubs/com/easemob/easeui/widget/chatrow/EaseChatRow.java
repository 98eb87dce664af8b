// Stand-in for EaseUI's com.easemob.easeui.widget.chatrow.EaseChatRow (EaseUI is not served): one row of the
// message list, built in code.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;

/**
 * A message row: the sender's name (shown when the list shows nicks) above a bubble, on the right for sent
 * messages and on the left for received ones. Subclasses fill the bubble.
 */
public abstract class EaseChatRow extends LinearLayout {

	protected final Context context;
	protected final BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected final TextView userNickView;
	/** The bubble that {@link #onInflatView()} fills. */
	protected final LinearLayout bubbleLayout;

	protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;

		setOrientation(VERTICAL);
		int padding = dp(8);
		setPadding(padding, padding / 2, padding, padding / 2);

		userNickView = new TextView(context);
		userNickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		userNickView.setTextColor(Color.GRAY);
		addView(userNickView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		bubbleLayout = new LinearLayout(context);
		bubbleLayout.setOrientation(VERTICAL);
		bubbleLayout.setPadding(padding, padding, padding, padding);
		addView(bubbleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		onInflatView();
	}

	/**
	 * Shows {@code message} in this row and wires the clicks to {@code itemClickListener}.
	 */
	public void setUpView(EMMessage message, int position, boolean showUserNick,
			EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;

		boolean sent = message.direct == EMMessage.Direct.SEND;
		setGravity(sent ? Gravity.END : Gravity.START);
		bubbleLayout.setBackgroundColor(sent ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.WHITE);

		userNickView.setText(message.getFrom());
		userNickView.setVisibility(showUserNick ? View.VISIBLE : View.GONE);
		userNickView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EaseChatRow.this.itemClickListener != null) {
					EaseChatRow.this.itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
				}
			}
		});
		bubbleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EaseChatRow.this.itemClickListener == null
						|| !EaseChatRow.this.itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
					onBubbleClick();
				}
			}
		});
		bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (EaseChatRow.this.itemClickListener != null) {
					EaseChatRow.this.itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
				}
				return true;
			}
		});

		onSetUpView();
	}

	protected int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Adds this row's views to {@link #bubbleLayout}; runs once, from the constructor. */
	protected abstract void onInflatView();

	/** Shows {@link #message} in the views made by {@link #onInflatView()}. */
	protected abstract void onSetUpView();

	/** A click on the bubble that the screen did not handle. */
	protected abstract void onBubbleClick();
}
