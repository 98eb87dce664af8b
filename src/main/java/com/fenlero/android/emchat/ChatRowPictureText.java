/*
 * Chat row that shows a goods or order card inside the message bubble. onInflatView builds the
 * widgets in code: a 64 dp picture beside a 180 dp column of title, price and description.
 * onSetUpView fills them from the message's track object, which it gets through CustomerHelper.
 * Clicks on the bubble do nothing.
 */
package com.fenlero.android.emchat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 聊天列表中的商品/订单图文卡片：左侧图片（img_url），右侧标题、价格和描述，内容取自消息扩展属性
 * "msgtype.track"（见 ChatFragment.sendPictureTxtMessage）。
 */
public class ChatRowPictureText extends EaseChatRow {

	private ImageView ivPicture;
	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvDesc;

	public ChatRowPictureText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.HORIZONTAL);

		int imageSize = UIUtil.dip2px(context, 64);
		ivPicture = new ImageView(context);
		ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		card.addView(ivPicture, new LinearLayout.LayoutParams(imageSize, imageSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(UIUtil.dip2px(context, 8), 0, 0, 0);
		// The title wraps to at most two lines; price and description have no line limit.
		tvTitle = newText(15, Color.BLACK);
		tvTitle.setMaxLines(2);
		texts.addView(tvTitle);
		tvPrice = newText(14, Color.RED);
		texts.addView(tvPrice);
		tvDesc = newText(12, Color.GRAY);
		texts.addView(tvDesc);
		card.addView(texts, new LinearLayout.LayoutParams(UIUtil.dip2px(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The card is appended to bubbleLayout, which comes from the base row, rather than
		// replacing its content.
		bubbleLayout.addView(card);
	}

	private TextView newText(int sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		return tv;
	}

	@Override
	protected void onSetUpView() {
		JSONObject track = CustomerHelper.getInstance().getTrack(message);
		if (track == null) {
			// With no track data, the empty object makes every optString return an empty string,
			// so the row shows blank text and no picture.
			track = new JSONObject();
		}
		tvTitle.setText(track.optString("title"));
		tvPrice.setText(track.optString("price"));
		tvDesc.setText(track.optString("desc"));
		String imgUrl = track.optString("img_url");
		// Visibility is set in both branches, so whatever an earlier setup left is overwritten; an
		// empty url hides the picture and the text column moves left.
		if (imgUrl.length() > 0) {
			ivPicture.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, ivPicture, ImageLoaderUtil.getOptionCustom(0));
		} else {
			ivPicture.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onBubbleClick() {
	}
}
