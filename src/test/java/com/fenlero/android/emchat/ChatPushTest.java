/*
 * Tests of the customer-service chat and of push handling, driven through AppDriver. The chat is
 * opened from the member centre's 客服 item, with or without a logged-in member. Messages are pushed
 * straight to the push library's PushAgent, and the notification and click handling that follow
 * are checked. editText finds the chat's input by walking the view tree.
 */
package com.fenlero.android.emchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.ActWelcome;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.login.ActLogin;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Customer-service chat from the member centre, and push messages handed to App's handlers. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

	@Test
	public void chatFromMeTabKeepsSentMessages() throws Exception {
		AppDriver.login("wang_wei", "wangwei88");
		ActMains mains = AppDriver.mains();
		AppDriver.click(mains.findViewById(R.id.layout_me_act_main));
		AppDriver.click(mains.findViewById(R.id.layout_kefu_fgm_me));
		ChatActivity chat = AppDriver.waitFor(ChatActivity.class, 15000);
		View decor = chat.getWindow().getDecorView();
		editText(decor).setText("请问什么时候发货？");
		// The send control is found by its 发送 text, not by id.
		AppDriver.click(AppDriver.withText(decor, "发送"));
		assertTrue(AppDriver.texts(decor).contains("请问什么时候发货？"));

		// Finishing and reopening from the same tab checks that the history outlives the activity.
		chat.finish();
		AppDriver.click(mains.findViewById(R.id.layout_kefu_fgm_me));
		ChatActivity again = AppDriver.waitFor(ChatActivity.class, 15000);
		// The short idle gives the reopened chat time to load its history before its texts are
		// read.
		AppDriver.idle(200);
		assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("请问什么时候发货？"));
	}

	@Test
	public void chatWithoutMemberOpensLogin() throws Exception {
		ActMains mains = AppDriver.mains();
		AppDriver.click(mains.findViewById(R.id.layout_me_act_main));
		AppDriver.click(mains.findViewById(R.id.layout_kefu_fgm_me));
		assertEquals(ActLogin.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void pushBuildsTheCustomNotificationAndClicksOpenAppOrUrl() throws Exception {
		AppDriver.mains();
		Context app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		msg.builder_id = 1;
		msg.title = "上新提醒";
		msg.text = "春季新品已上架";
		PushAgent.deliver(msg);
		AppDriver.idle(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is taken, and its custom content view is checked.
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertNotNull(shown.getSmallIcon());
		// The RemoteViews are inflated against a FrameLayout parent so that their title and text
		// views can be looked up by id.
		View content = shown.contentView.apply(app, new android.widget.FrameLayout(app));
		assertEquals("上新提醒", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("春季新品已上架", ((TextView) content.findViewById(R.id.notification_text)).getText().toString());

		// With after_open left unset, a click starts ActWelcome.
		PushAgent.click(msg);
		AppDriver.idle(100);
		assertEquals(ActWelcome.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

		// Set to go to a URL, the same message's click starts ACTION_VIEW with its url as the
		// data.
		msg.after_open = UMessage.NOTIFICATION_GO_URL;
		msg.url = "http://www.shop.example/m/news.html";
		PushAgent.click(msg);
		AppDriver.idle(100);
		Intent view = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(msg.url, view.getDataString());
	}

	/**
	 * The search is depth first in child order and returns the first EditText found, or null when
	 * there is none.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
