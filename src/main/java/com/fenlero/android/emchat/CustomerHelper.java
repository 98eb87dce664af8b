/*
 * Lazily created singleton that starts the chat SDK with the application context and recognises
 * card messages by a JSON string attribute. isPictureTxtMessage and ChatRowPictureText both go
 * through getTrack, so both agree on what counts as a card.
 */
package com.fenlero.android.emchat;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.fenlero.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服（环信）帮助类：在主界面启动时初始化聊天 SDK，并识别 ChatFragment 发出的商品/订单图文消息
 * （扩展属性 "msgtype" 中带 "track" 的文本消息）。
 */
public class CustomerHelper {

	private static final String TAG = "CustomerHelper";

	private static CustomerHelper instance;

	private CustomerHelper() {
	}

	public static synchronized CustomerHelper getInstance() {
		if (instance == null) {
			instance = new CustomerHelper();
		}
		return instance;
	}

	/**
	 * 初始化聊天 SDK（保持上次登录的客服账号）；重复调用无副作用
	 */
	public void init(Context context) {
		EMChat.getInstance().init(context.getApplicationContext());
	}

	/**
	 * 是否为图文混排消息（商品或订单卡片）
	 */
	public boolean isPictureTxtMessage(EMMessage message) {
		return getTrack(message) != null;
	}

	/**
	 * 图文消息的 "msgtype.track" 内容（title、price、desc、img_url、item_url），不是图文消息时为 null
	 */
	JSONObject getTrack(EMMessage message) {
		String msgType = message.getStringAttribute("msgtype", null);
		if (msgType == null) {
			return null;
		}
		try {
			// optJSONObject yields null when track is missing or is not an object, so a msgtype of
			// {} is not treated as a card.
			return new JSONObject(msgType).optJSONObject("track");
		} catch (JSONException e) {
			LogUtil.e(TAG, "msgtype is no JSON: " + msgType);
			return null;
		}
	}
}
