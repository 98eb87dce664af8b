// Stand-in for EaseUI's com.easemob.easeui.widget.chatrow.EaseChatRowText (EaseUI is not served): the built-in
// row of a text message.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Shows the text of a TXT message in the bubble.
 */
public class EaseChatRowText extends EaseChatRow {

	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setTextColor(Color.BLACK);
		bubbleLayout.addView(contentView);
	}

	@Override
	protected void onSetUpView() {
		contentView.setText(((TextMessageBody) message.getBody()).getMessage());
	}

	@Override
	protected void onBubbleClick() {
	}
}
