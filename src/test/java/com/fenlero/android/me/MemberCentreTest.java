/*
 * Exercises the member centre's screens the way a member would, under Robolectric. Each test logs
 * in through AppDriver, opens the 我的 tab with meTab, and follows the screen an entry starts with
 * open. It then acts on that screen and waits for the toast, list row or field the app updates.
 * The helpers keep no state of their own and read Robolectric's latest dialog, latest toast and
 * next started intent, so every check has to come right after the tap that caused it. Screens
 * started for a result are tied back to their caller by result, which passes over the finished
 * screen's code and intent. The tests change server data such as sex, birthday, picture, password,
 * addresses, favourites and history, and the password test sets the password back at the end.
 */
package com.fenlero.android.me;

import static com.fenlero.android.AppDriver.click;
import static com.fenlero.android.AppDriver.waitFor;
import static com.fenlero.android.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.App;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.imagecrop.ActClipImage;
import com.fenlero.android.login.ActLogin;
import com.fenlero.widget.MyCustomTitleBar;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member centre's jobs (我的 tab), driven as a member would against the shop stand-in. Member lily_chen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberCentreTest {

	@Test
	public void memberCentreShowsTheMemberAndSendsGuestsToLogin() throws Exception {
		// As a guest, the not-logged-in picture shows and the login name stays hidden.
		ActMains main = meTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_not_login).getVisibility());
		assertFalse(main.findViewById(R.id.txt_loginname).isShown());
		// Each of these five entries needs a member, so every tap starts the login screen instead;
		// nextStarted takes the next started intent off Robolectric's queue.
		for (int entry : new int[] { R.id.layout_goods_collect_me, R.id.layout_address_fgm_me, R.id.layout_coup_fgm_me,
				R.id.layout_ticket_fgm_me, R.id.txt_order_all }) {
			click(main.findViewById(entry));
			assertEquals(ActLogin.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		}
		// Browsing history does not need a login, so it starts its own screen even for a guest.
		click(main.findViewById(R.id.layout_scanhis_me));
		assertEquals(ActLookHistory.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

		AppDriver.login("lily_chen", "lily2024");
		// Records the request log's current length so the substring check below looks only at
		// requests made after logging in.
		int logged = AppDriver.shopLog().length();
		main = meTab();
		TextView loginName = (TextView) main.findViewById(R.id.txt_loginname);
		// The name is filled in after the member detail request returns, so the test polls for up
		// to 15 seconds.
		waitUntil(() -> "lily_chen".equals(loginName.getText().toString()), 15000);
		assertTrue(AppDriver.shopLog().substring(logged).contains("https://www.mall.example/memberapi/memberDetail"));
		// The expected values are read from the server's own member record, so the assertions hold
		// whatever the account data holds.
		JsonObject lily = server("http://www.mall.example/memberapi/memberDetail?memberId=2").getAsJsonArray("list").get(0)
				.getAsJsonObject();
		assertEquals(lily.get("memberTruename").getAsString(), text(main, R.id.txt_username));
		assertEquals(View.GONE, main.findViewById(R.id.iv_not_login).getVisibility());
		assertEquals(lily.get("noReceiveOrder").getAsString(), text(main, R.id.txt_order_30));
		assertEquals(lily.get("finishOrder").getAsString(), text(main, R.id.txt_order_40));
	}

	@Test
	public void profileSavesSexBirthdayAndACroppedPicture() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		String avatar = SystemEnv.getUser().getMemberAvatar();
		ActCompleteInfo info = open(meTab(), R.id.layout_login, ActCompleteInfo.class);
		// Chooses the opposite of the sex shown now, so saving is always a change, whatever an
		// earlier run left behind.
		String sex = "男".equals(text(info, R.id.txt_sex)) ? "女" : "男";
		ActModifySex modifySex = open(info, R.id.layout_sex, ActModifySex.class);
		click(modifySex.findViewById("男".equals(sex) ? R.id.txt_man : R.id.txt_woman));
		click(modifySex.findViewById(R.id.btn_ok));
		// ActModifySex only sets its result, so the result is handed to the info screen by hand
		// before the sex text is read.
		result(modifySex, info);
		assertEquals(sex, text(info, R.id.txt_sex));
		// The month is counted from 0, so month 2 shows as 03 in the birthday text.
		pickDate(info, 1995, 2, 8);
		assertEquals("1995-03-08", text(info, R.id.txt_birthday));

		// Writes a 400×300 solid blue PNG into the cache directory, which the gallery pick below
		// hands back to the app.
		File photo = new File(info.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(info.findViewById(R.id.layout_set_photo));
		// The photo dialog offers a choice of sources, and the gallery choice must start an
		// ACTION_PICK intent.
		click(AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));
		Intent pick = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick as the gallery would, with the file's URI; the app then opens its crop
		// screen.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ActClipImage clip = waitFor(ActClipImage.class, 15000);
		click(clip.findViewById(R.id.txt_ok));
		result(clip, info);

		// The save action is the right-hand button of the custom title bar, not a view in the
		// layout.
		TextView save = ((MyCustomTitleBar) info.findViewById(R.id.title_bar)).mGetBtnRight();
		assertEquals("保存", save.getText().toString());
		assertEquals(View.VISIBLE, save.getVisibility());
		clickFor(save, "修改成功");
		assertTrue(info.isFinishing());

		ActMains main = meTab();
		// The avatar held by SystemEnv changes only once the uploaded picture is saved, so
		// comparing it with the value read before the change proves the upload.
		waitUntil(() -> !avatar.equals(SystemEnv.getUser().getMemberAvatar()), 15000);
		info = open(main, R.id.layout_login, ActCompleteInfo.class);
		assertEquals(sex, text(info, R.id.txt_sex));
		assertEquals("1995-03-08", text(info, R.id.txt_birthday));
		// A date one year ahead is refused with a toast, and the birthday keeps the saved value.
		pickDate(info, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("出生日期不能大于当前日期", AppDriver.toast());
		assertEquals("1995-03-08", text(info, R.id.txt_birthday));
	}

	@Test
	public void passwordIsChangedAndPutBack() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		// Changes the password and then changes it back, so the account keeps its known password
		// for the other tests; the login in between proves the new password works.
		changePassword("lily2024", "lily2025");
		AppDriver.login("lily_chen", "lily2025");
		changePassword("lily2025", "lily2024");
	}

	@Test
	public void passwordChangeRefusesBadInput() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActModifyPwd pwd = open(open(meTab(), R.id.layout_login, ActCompleteInfo.class), R.id.layout_change_pass,
				ActModifyPwd.class);
		assertTrue(pwd.findViewById(R.id.etxt_old_pwd).isShown());
		View ok = pwd.findViewById(R.id.btn_ok);
		// With every field empty, the first rule checked is the empty old password.
		click(ok);
		assertEquals("旧密码不能为空", AppDriver.toast());
		// A five-character new password keeps the OK button disabled.
		fillPassword(pwd, "lily2024", "abc12", "abc12");
		assertFalse(ok.isEnabled());
		// Each case gives old, new and confirm values and the toast expected: a 3-character old
		// password, a 21-character new one, a confirm that differs, and a wrong old password. For
		// all of these the button is enabled.
		String[][] cases = { { "abc", "lily2025", "lily2025", "旧密码应该为6-20位" },
				{ "lily2024", "abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu", "新密码应该为6-20位" },
				{ "lily2024", "lily2025", "lily2026", "两次输入的密码不一致" }, { "lily2023", "lily2025", "lily2025", "原密码错误" } };
		for (String[] c : cases) {
			fillPassword(pwd, c[0], c[1], c[2]);
			assertTrue(ok.isEnabled());
			clickFor(ok, c[3]);
		}
		// None of the refused inputs closes the screen.
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActManagerAddress list = open(meTab(), R.id.layout_address_fgm_me, ActManagerAddress.class);
		// The list loads from the server, so wait until the address already on the account shows.
		waitUntil(() -> row(list, "文三路259号") != null, 15000);
		ActModifyAddress add = open(list, R.id.btn_add, ActModifyAddress.class);
		fillAddress(add, "陈丽丽", "13900139001", "310052", "江南大道588号");
		Dialog picker = openRegion(add);
		// Moving the province wheel 3 rows and the district wheel 1 row lands on the region that
		// the next assertion expects.
		drag(picker.findViewById(R.id.picker_province), 3);
		drag(picker.findViewById(R.id.picker_district), 1);
		click(picker.findViewById(R.id.btn_picker_ok));
		assertEquals("浙江省,杭州市,滨江区", text(add, R.id.txt_district));
		assertEquals(View.VISIBLE, add.findViewById(R.id.btn_save).getVisibility());
		clickFor(add.findViewById(R.id.btn_save), "保存成功");
		result(add, list);
		// The list shows the region text joined straight to the street.
		waitUntil(() -> row(list, "浙江省,杭州市,滨江区江南大道588号") != null, 15000);

		// Making the new address the default selects its flag and clears the flag of the old
		// default.
		clickFor(row(list, "江南大道588号").findViewById(R.id.txt_is_default), "设置成功");
		waitUntil(() -> row(list, "江南大道588号").findViewById(R.id.txt_is_default).isSelected()
				&& !row(list, "文三路259号").findViewById(R.id.txt_is_default).isSelected(), 15000);

		click(row(list, "江南大道588号").findViewById(R.id.txt_edit));
		ActModifyAddress edit = waitFor(ActModifyAddress.class, 15000);
		assertEquals("310052", text(edit, R.id.etxt_code));
		((EditText) edit.findViewById(R.id.etxt_address)).setText("江南大道600号");
		clickFor(edit.findViewById(R.id.btn_save), "保存成功");
		result(edit, list);
		// The edited street replaces the old one in the same row, so the old text must be gone.
		waitUntil(() -> row(list, "滨江区江南大道600号") != null && row(list, "江南大道588号") == null, 15000);

		// After the delete, the address that remains is the default again.
		clickFor(row(list, "江南大道600号").findViewById(R.id.txt_delete), "删除成功");
		waitUntil(() -> row(list, "江南大道600号") == null
				&& row(list, "文三路259号").findViewById(R.id.txt_is_default).isSelected(), 15000);
	}

	@Test
	public void addressFormRefusesIncompleteInput() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActModifyAddress add = open(open(meTab(), R.id.layout_address_fgm_me, ActManagerAddress.class), R.id.btn_add,
				ActModifyAddress.class);
		// Each case breaks one field and keeps the earlier ones valid: an empty name, a 10-digit
		// mobile, an empty postcode, a 5-digit postcode, and finally no region picked.
		String[][] cases = { { "", "13900139001", "310052", "收货人姓名不能为空" }, { "陈丽丽", "1390013900", "310052", "手机号不合法" },
				{ "陈丽丽", "13900139001", "", "邮编不能为为空" }, { "陈丽丽", "13900139001", "31005", "邮编不合法" },
				{ "陈丽丽", "13900139001", "310052", "所在地区不能为空" } };
		for (String[] c : cases) {
			fillAddress(add, c[0], c[1], c[2], "江南大道588号");
			click(add.findViewById(R.id.btn_save));
			assertEquals(c[3], AppDriver.toast());
		}
		// Confirming the picker at its first rows sets a region, so the next rule to fail is the
		// empty street.
		click(openRegion(add).findViewById(R.id.btn_picker_ok));
		fillAddress(add, "陈丽丽", "13900139001", "310052", "");
		click(add.findViewById(R.id.btn_save));
		assertEquals("地址不能为空", AppDriver.toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void favouriteGoodsAndStoresAreListedAndGoodsRemoved() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActMains main = meTab();
		ActMyCollect goods = open(main, R.id.layout_goods_collect_me, ActMyCollect.class);
		waitUntil(() -> row(goods, "云栖 纯棉四件套") != null, 15000);
		// itemClick returns the started intent, which carries the goods id as a string extra.
		assertEquals("304", itemClick(goods, "云栖 纯棉四件套").getStringExtra("goodsId"));
		// The row's delete icon removes the favourite straight away, and the row leaves the list.
		clickFor(row(goods, "云栖 纯棉四件套").findViewById(R.id.iv_del), "已取消收藏");
		waitUntil(() -> row(goods, "云栖 纯棉四件套") == null, 15000);

		ActMyCollectStore stores = open(main, R.id.layout_shops_collect_me, ActMyCollectStore.class);
		waitUntil(() -> row(stores, "云栖生活馆") != null, 15000);
		click(row(stores, "云栖生活馆").findViewById(R.id.btn_enter_shop));
		Intent store = AppDriver.nextStarted();
		assertEquals(ActStoreDetails.class.getName(), store.getComponent().getClassName());
		// The store id also travels as a string extra.
		assertEquals("3", store.getStringExtra("storeId"));
	}

	@Test
	public void historyListsViewedGoodsAndIsClearedAfterConfirming() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActLookHistory history = open(meTab(), R.id.layout_scanhis_me, ActLookHistory.class);
		waitUntil(() -> row(history, "山野 户外徒步鞋") != null && row(history, "云栖 每日坚果礼盒 750g") != null, 15000);
		assertEquals("203", itemClick(history, "山野 户外徒步鞋").getStringExtra("goodsId"));
		TextView clear = ((MyCustomTitleBar) history.findViewById(R.id.title_bar)).mGetBtnRight();
		assertEquals("清空", clear.getText().toString());
		assertEquals(View.VISIBLE, clear.getVisibility());
		click(clear);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认清空所有浏览记录？", shadowOf(confirm).getMessage().toString());
		clickFor(confirm.getButton(DialogInterface.BUTTON_POSITIVE), "删除成功");
		waitUntil(() -> row(history, "山野") == null && history.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE,
				5000);
	}

	@Test
	public void eTicketsShowOfflineAndATicketIsSavedAsAPicture() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActMains main = meTab();
		ActMyEntranceTicket tickets = open(main, R.id.layout_ticket_fgm_me, ActMyEntranceTicket.class);
		waitUntil(() -> row(tickets, "北辰 海洋公园成人票") != null, 15000);
		// Keeps the JVM proxy port so the finally block can restore it even if the wait fails.
		String port = System.getProperty("http.proxyPort");
		try {
			// Reaches the request queue's OkHttp client by reflection and empties its connection
			// pool, so no open connection can skip the changed proxy setting.
			Object network = field(App.getInstance().getRequestQueue(), "mNetwork");
			((OkHttpClient) field(field(network, "mBaseHttpStack"), "client")).connectionPool().evictAll();
			// Port 1 makes every new proxied connection fail, so the reopened screen must show the
			// network error toast and still list the ticket.
			System.setProperty("http.proxyPort", "1");
			ShadowToast.reset();
			ActMyEntranceTicket offline = open(main, R.id.layout_ticket_fgm_me, ActMyEntranceTicket.class);
			waitUntil(() -> "网络连接失败，请检查网络设置".equals(AppDriver.toast()) && row(offline, "北辰 海洋公园成人票") != null, 15000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The ticket is opened from the first, online screen's list.
		ActEntTicketInfo info = (ActEntTicketInfo) AppDriver.start(itemClick(tickets, "北辰 海洋公园成人票"));
		assertEquals("TK202406020031", text(info, R.id.txt_ticket_number));
		assertEquals("未使用", text(info, R.id.txt_status));
		assertFalse(info.findViewById(R.id.txt_ticket_spec).isShown());
		// The saved picture is named after the ticket number under the screen's photo path, and
		// the toast reports that path.
		File shot = new File(info.photoPath(), "TK202406020031.png");
		clickFor(info.findViewById(R.id.screenshot), "已保存至：" + shot.getPath());
		// A non-empty file proves the picture was written, not just announced.
		assertTrue(shot.length() > 0);
	}

	@Test
	public void couponsOfTheMemberAreListed() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActCoupon coupons = open(meTab(), R.id.layout_coup_fgm_me, ActCoupon.class);
		waitUntil(() -> row(coupons, "山野服饰满199减20") != null, 15000);
		// The coupon row's texts must include the amount 20 shown on its own.
		assertTrue(AppDriver.texts(row(coupons, "山野服饰满199减20")).contains("20"));
	}

	@Test
	public void feedbackIsSentButNotEmpty() throws Exception {
		// Feedback is reachable without a login.
		ActFeedBack feedback = open(meTab(), R.id.layout_feed_fgm_me, ActFeedBack.class);
		click(feedback.findViewById(R.id.btn_submit));
		assertEquals("说点什么吧", AppDriver.toast());
		((EditText) feedback.findViewById(R.id.etxt_content)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.etxt_mobile)).setText("13900139000");
		clickFor(feedback.findViewById(R.id.btn_submit), "反馈已收到，谢谢您的支持");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void settingsClearTheCacheCheckTheVersionShowAboutRateAndLogOut() throws Exception {
		AppDriver.login("lily_chen", "lily2024");
		ActMains main = meTab();
		// Opening customer service connects the chat client; waiting for that lets the logout step
		// show that logout disconnects it.
		click(main.findViewById(R.id.layout_kefu_fgm_me));
		waitUntil(() -> EMChatManager.getInstance().isConnected(), 15000);
		SettingActivity settings = open(main, R.id.layout_setting_fgm_me, SettingActivity.class);
		click(settings.findViewById(R.id.layout_clear_cache_act_set));
		clickFor(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "清理成功");
		// After clearing, the cache size reads 0B.
		assertEquals("0B", text(settings, R.id.tv_cache_act_set));
		clickFor(settings.findViewById(R.id.layout_check_update_act_set), "当前已经是最新版本");

		ActAbout about = open(settings, R.id.layout_about_act_set, ActAbout.class);
		assertEquals("For Android V1.0", text(about, R.id.tv_about_version));
		// Both images load asynchronously; 96 and 128 are the pixel widths of the loaded bitmaps.
		waitUntil(() -> width(about, R.id.iv_about_fenlero_logo) == 96 && width(about, R.id.iv_about_download_qrcode) == 128, 15000);

		click(settings.findViewById(R.id.layout_evaluate_act_set));
		// Rating starts an intent whose data is the market details URI for the app's package.
		assertEquals("market://details?id=com.fenlero.android", AppDriver.nextStarted().getDataString());

		click(settings.findViewById(R.id.layout_logout_act_set));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		clickFor(confirm.getButton(DialogInterface.BUTTON_POSITIVE), "退出成功");
		assertTrue(settings.isFinishing());
		// Logout clears the stored user, so the 我的 tab shows the guest picture again.
		assertNull(SystemEnv.getUser());
		assertFalse(EMChatManager.getInstance().isConnected());
		assertEquals(View.VISIBLE, meTab().findViewById(R.id.iv_not_login).getVisibility());
	}

	/** Width of the picture the screen's image view shows, or 0. */
	private static int width(Activity screen, int id) {
		// A missing or non-bitmap drawable counts as 0, so a waitUntil on the width keeps polling
		// until the loaded bitmap is set.
		Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/** Taps the list row holding the text and returns the screen it starts. */
	private static Intent itemClick(Activity screen, String text) throws InterruptedException {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		View row = row(screen, text);
		// performItemClick with the row's list position runs the list's item listener; the idle
		// gives it time to start its screen before the intent is taken.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		AppDriver.idle(100);
		return AppDriver.nextStarted();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, and throws
		// NoSuchFieldException when the name is absent there.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void changePassword(String old, String changed) throws Exception {
		// The password screen is reached through the profile screen, as the member would reach it.
		ActModifyPwd pwd = open(open(meTab(), R.id.layout_login, ActCompleteInfo.class), R.id.layout_change_pass,
				ActModifyPwd.class);
		fillPassword(pwd, old, changed, changed);
		clickFor(pwd.findViewById(R.id.btn_ok), "修改成功");
		assertTrue(pwd.isFinishing());
	}

	private static void fillPassword(Activity pwd, String old, String changed, String confirm) {
		((EditText) pwd.findViewById(R.id.etxt_old_pwd)).setText(old);
		((EditText) pwd.findViewById(R.id.etxt_new_pwd)).setText(changed);
		((EditText) pwd.findViewById(R.id.etxt_new_pwd_confirm)).setText(confirm);
	}

	private static void fillAddress(Activity add, String name, String mobile, String code, String address) {
		((EditText) add.findViewById(R.id.etxt_username)).setText(name);
		((EditText) add.findViewById(R.id.etxt_mobile)).setText(mobile);
		((EditText) add.findViewById(R.id.etxt_code)).setText(code);
		((EditText) add.findViewById(R.id.etxt_address)).setText(address);
	}

	/** Taps the region row once the area list has come, and returns the region picker it shows. */
	private static Dialog openRegion(Activity add) throws Exception {
		// The tap is repeated on every poll because the area list may not have arrived at the
		// first tap; it stops once the latest dialog is showing and holds the province wheel.
		waitUntil(() -> {
			add.findViewById(R.id.layout_district).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.picker_province) != null;
		}, 5000);
		return ShadowDialog.getLatestDialog();
	}

	/** Drags the wheel up by the given number of its rows (it shows five) and lets it come to rest. */
	private static void drag(View wheel, int rows) throws InterruptedException {
		waitUntil(() -> wheel.getHeight() > 0, 15000);
		// Worked example: a 500-pixel wheel gives 100-pixel rows and a start at y 400; for 3 rows
		// the finger ends at 400 − 300 − 25 = 75, a quarter row past the exact count.
		float row = wheel.getHeight() / 5f, y = row * 4;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row - row / 4, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - rows * row - row / 4, 0));
		// The 500 ms idle lets the wheel settle on a row before its value is read.
		AppDriver.idle(500);
	}

	/** The shown row of the screen's list with a text that holds part, or null. */
	private static View row(Activity screen, String part) {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// Only rows currently laid out as children are searched, so a row scrolled off screen
		// yields null.
		for (int i = 0; i < lv.getChildCount(); i++) {
			for (String t : AppDriver.texts(lv.getChildAt(i))) {
				if (t.contains(part)) {
					return lv.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** Picks the date (month from 0) in the birthday row's date picker. */
	private static void pickDate(Activity info, int year, int month, int day) throws InterruptedException {
		click(info.findViewById(R.id.layout_birthday));
		// Assumes the dialog the birthday tap opened is the latest one.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Starts the main shell and opens its 我的 tab. */
	private static ActMains meTab() throws Exception {
		ActMains main = AppDriver.mains();
		click(main.findViewById(R.id.layout_me_act_main));
		return main;
	}

	/** Opens the entry of the 我的 tab and follows the screen it starts. */
	private static <T extends Activity> T open(Activity main, int entry, Class<T> screen) throws Exception {
		click(main.findViewById(entry));
		return waitFor(screen, 15000);
	}

	/** Hands the result of the finished screen back to the screen that started it for a result. */
	private static void result(Activity finished, Activity caller) throws Exception {
		// The finished screen's own intent is passed as the request, so the caller can match the
		// result to the request it made.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		AppDriver.idle(100);
	}

	/** Clicks the view and waits for the toast it leads to. */
	private static void clickFor(View view, String toast) throws InterruptedException {
		// Resets first so an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		click(view);
		waitUntil(() -> toast.equals(AppDriver.toast()), 15000);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Asks the shop stand-in directly (through the JVM's proxy settings). */
	private static JsonObject server(String url) throws Exception {
		// Reads the whole body as UTF-8 and parses it as one JSON object; only the stream is
		// closed, not the connection.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
