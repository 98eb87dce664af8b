package com.fenlero.android.login;

import static com.fenlero.android.AppDriver.click;
import static com.fenlero.android.AppDriver.toast;
import static com.fenlero.android.AppDriver.waitFor;
import static com.fenlero.android.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlero.android.ActMains;
import com.fenlero.android.AppDriver;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.me.ActFindPwd;
import com.fenlero.android.me.ActRegisterEnterPwd;
import com.fenlero.android.me.ActResetPwd;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account jobs through the screens against the shop stand-in: password login, QQ/Weibo sign-in with phone binding,
 * register, forgotten password, and their input checks. Uses member sun_li (its own data rows), demo_user (QQ) and
 * phone numbers 1370880xxxx that only these tests register or bind.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * From the 我的 tab: a wrong password shows the server's message; the right one logs in, the tab shows the member,
	 * the login-gated cart tab opens with the member's cart (session kept) and the next login screen is filled in,
	 * with the password kept out of the stored preferences.
	 */
	@Test
	public void passwordLogin() throws Exception {
		ActMains main = AppDriver.mains();
		click(main.findViewById(R.id.layout_me_act_main));
		click(main.findViewById(R.id.iv_not_login));
		Activity login = waitFor(ActLogin.class, 15000);
		type(login, R.id.etxt_username, "sun_li");
		type(login, R.id.etxt_pwd, "sunli2025");
		submit(login, R.id.btn_login, "用户名或密码错误");
		assertNull(SystemEnv.getUser());
		type(login, R.id.etxt_pwd, "sunli2024");
		click(login.findViewById(R.id.btn_login));
		waitUntil(() -> login.isFinishing() && SystemEnv.getUser() != null, 15000);
		AppDriver.idle(200);
		assertEquals("sun_li", text(main, R.id.txt_loginname));
		assertEquals("孙丽", text(main, R.id.txt_username));
		click(main.findViewById(R.id.layout_shopcart_act_main));
		waitUntil(() -> AppDriver.withText(main.getWindow().getDecorView(), "云栖 每日坚果礼盒 750g") != null, 15000);
		assertNull(AppDriver.nextStarted());
		Activity again = AppDriver.start(new Intent(main, ActLogin.class));
		assertEquals("sun_li", text(again, R.id.etxt_username));
		assertEquals("sunli2024", text(again, R.id.etxt_pwd));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SystemEnv", 0).getAll()
				.containsValue("sunli2024"));
	}

	/** Weibo's identity is new: bind a phone on ActVerifyAccount (with its checks); QQ's is bound to demo_user. */
	@Test
	public void thirdPartyLogin() throws Exception {
		ActMains main = AppDriver.mains();
		Activity login = AppDriver.start(new Intent(main, ActLogin.class));
		click(login.findViewById(R.id.ibtn_login_sina));
		Activity verify = waitFor(ActVerifyAccount.class, 15000);
		assertTrue(login.isFinishing());
		String phone = "13708800001";
		type(verify, R.id.etxt_phone, "1370880");
		submit(verify, R.id.btn_get_code, "手机号不合法");
		type(verify, R.id.etxt_phone, phone);
		submit(verify, R.id.btn_next, "请输入验证码");
		click(verify.findViewById(R.id.btn_get_code));
		waitUntil(() -> !verify.findViewById(R.id.btn_get_code).isEnabled(), 15000);
		// editing the phone while the code counts down does not let a second code be asked for
		type(verify, R.id.etxt_phone, phone);
		assertFalse(verify.findViewById(R.id.btn_get_code).isEnabled());
		type(verify, R.id.etxt_code, code(phone, "1") + "0");
		submit(verify, R.id.btn_next, "验证码错误");
		type(verify, R.id.etxt_code, code(phone, "1"));
		click(verify.findViewById(R.id.btn_next));
		waitUntil(() -> SystemEnv.getUser() != null && phone.equals(SystemEnv.getUser().getMemberMobile()), 15000);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.affirm));
		assertTrue(verify.isFinishing());
		login = AppDriver.start(new Intent(main, ActLogin.class));
		click(login.findViewById(R.id.ibtn_login_qq));
		waitUntil(() -> AppDriver.current.isFinishing() && "demo_user".equals(SystemEnv.getUser().getMemberName()), 15000);
		assertNull(AppDriver.nextStarted());
		AppDriver.idle(200);
		assertEquals("demo_user", text(main, R.id.txt_loginname));
	}

	/** Register a new phone through ActRegister and ActRegisterEnterPwd; the new member then logs in. */
	@Test
	public void register() throws Exception {
		register("13708800002", "newpass1");
		AppDriver.login("13708800002", "newpass1");
		assertEquals("13708800002", SystemEnv.getUser().getMemberMobile());
	}

	/** A member registered here resets the password; the checks of ActResetPwd come first; the old password then fails. */
	@Test
	public void forgottenPassword() throws Exception {
		String phone = "13708800003";
		Activity login = register(phone, "oldpass1");
		click(login.findViewById(R.id.txt_re_pwd));
		Activity find = waitFor(ActFindPwd.class, 15000);
		type(find, R.id.etxt_phone, "13708800004");
		submit(find, R.id.btn_get_code, "该手机号未注册");
		type(find, R.id.etxt_phone, phone);
		click(find.findViewById(R.id.btn_get_code));
		waitUntil(() -> code(phone, "3") != null, 15000);
		type(find, R.id.etxt_code, code(phone, "3"));
		click(find.findViewById(R.id.btn_next));
		Activity reset = waitFor(ActResetPwd.class, 15000);
		submit(reset, R.id.btn_submit, "新密码不能为空");
		type(reset, R.id.etxt_new_pwd, "newpass2");
		type(reset, R.id.etxt_new_pwd_confirm, "newpass3");
		submit(reset, R.id.btn_submit, "两次输入的密码不一致");
		type(reset, R.id.etxt_new_pwd, "123456789012345678901");
		type(reset, R.id.etxt_new_pwd_confirm, "123456789012345678901");
		submit(reset, R.id.btn_submit, "请输入6到20位密码");
		type(reset, R.id.etxt_new_pwd, "newpass2");
		type(reset, R.id.etxt_new_pwd_confirm, "newpass2");
		submit(reset, R.id.btn_submit, "修改成功");
		assertTrue(reset.isFinishing());
		type(login, R.id.etxt_username, phone);
		type(login, R.id.etxt_pwd, "oldpass1");
		submit(login, R.id.btn_login, "用户名或密码错误");
		AppDriver.login(phone, "newpass2");
	}

	/** The login screen's own checks and enabled rule, and the register screen's phone and code checks. */
	@Test
	public void inputChecks() throws Exception {
		Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ActLogin.class));
		TextView button = login.findViewById(R.id.btn_login);
		type(login, R.id.etxt_pwd, "lily2024");
		assertFalse(button.isEnabled());
		submit(login, R.id.btn_login, "用户名不能为空");
		type(login, R.id.etxt_username, "lily_chen");
		type(login, R.id.etxt_pwd, "");
		submit(login, R.id.btn_login, "密码不能为空");
		type(login, R.id.etxt_pwd, "lily2");
		assertFalse(button.isEnabled());
		submit(login, R.id.btn_login, "请输入6到20位密码");
		type(login, R.id.etxt_pwd, "123456789012345678901");
		assertTrue(button.isEnabled());
		submit(login, R.id.btn_login, "请输入6到20位密码");
		AppDriver.idle(500);
		assertNull(SystemEnv.getUser());
		click(login.findViewById(R.id.txt_regist));
		Activity reg = waitFor(ActRegister.class, 15000);
		type(reg, R.id.etxt_phone, "2370880000");
		submit(reg, R.id.btn_get_code, "手机号不合法");
		type(reg, R.id.etxt_phone, "13900139000");
		submit(reg, R.id.btn_get_code, "该手机号已注册");
		type(reg, R.id.etxt_phone, "13708800005");
		type(reg, R.id.etxt_code, "123456");
		submit(reg, R.id.btn_next, "验证码错误");
	}

	/** Registers phone with password through the screens from the login screen; returns that login screen. */
	private static Activity register(String phone, String password) throws Exception {
		Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ActLogin.class));
		click(login.findViewById(R.id.txt_regist));
		// Robolectric marks windows hidden unless told otherwise, and a hidden Chronometer never ticks the countdown
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		Activity reg;
		try {
			reg = waitFor(ActRegister.class, 15000);
		} finally {
			System.clearProperty("robolectric.areWindowsMarkedVisible");
		}
		type(reg, R.id.etxt_phone, phone);
		TextView getCode = reg.findViewById(R.id.btn_get_code);
		click(getCode);
		waitUntil(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒"), 15000);
		type(reg, R.id.etxt_code, code(phone, "2"));
		click(reg.findViewById(R.id.btn_next));
		Activity pwd = waitFor(ActRegisterEnterPwd.class, 15000);
		assertTrue(reg.isFinishing());
		// showing the password keeps the field editable
		click(pwd.findViewById(R.id.iv_showpwd));
		assertTrue(pwd.findViewById(R.id.etxt_new_pwd).onCheckIsTextEditor());
		type(pwd, R.id.etxt_new_pwd, password);
		int logged = AppDriver.shopLog().length();
		submit(pwd, R.id.btn_submit, "注册成功");
		assertTrue(pwd.isFinishing());
		// the password and code go over TLS
		assertTrue(AppDriver.shopLog().substring(logged).contains("https://www.shop.example/memberapi/register"));
		return login;
	}

	/** Clicks the view and waits for the toast. */
	private static void submit(Activity act, int id, String expected) throws Exception {
		ShadowToast.reset();
		click(act.findViewById(id));
		waitUntil(() -> expected.equals(toast()), 15000);
	}

	private static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The latest SMS code the shop sent to phone for the code type, or null. */
	private static String code(String phone, String type) {
		try {
			List<String> lines = Files.readAllLines(Paths.get(System.getProperty("shop.dir", "target"), "sms-codes.txt"),
					StandardCharsets.UTF_8);
			String found = null;
			for (String line : lines) {
				if (line.startsWith(phone + " " + type + " ")) {
					found = line.substring(line.lastIndexOf(' ') + 1);
				}
			}
			return found;
		} catch (java.io.IOException e) {
			return null;
		}
	}
}
