/*
 * Base activity: onCreate registers the activity with App, then either redirects to the login
 * screen or sets the layout and runs initStatusBar followed by initUI. Subclasses pick the layout
 * through getLayoutId, login gating through isNeedLogin and keyboard dismissal through
 * isShouldHideInput. The other methods wrap Intent creation with extras, toasts, the current user
 * from SystemEnv and string helpers.
 */
package com.fenlero.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.SerializableMap;
import com.fenlero.entity.User;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.widget.MyCustomTitleBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面（ActXxx）的基类：onCreate 中加入 App 的界面列表，需要登录而未登录时转到登录界面，
 * 否则设置 getLayoutId() 的布局并调用 initUI()；提供界面跳转、提示、登录用户等常用方法。
 */
public abstract class ActBase extends FragmentActivity {

	/** 布局中 id 为 title_bar 的标题栏，没有时为 null */
	protected MyCustomTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the login check, so an activity that finishes at once to go to login
		// has still been added to App's list.
		App.getInstance().addActivity(this);
		if (isNeedLogin() && getLoginUser() == null) {
			transfer(ActLogin.class);
			// Returning here skips setContentView and initUI, so a subclass that needs login never
			// runs initUI without a user.
			finish();
			return;
		}
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// Runs after setContentView, and initUI comes last because it calls findViewById on the
		// inflated layout.
		initStatusBar();
		initUI();
	}

	/**
	 * 设置状态栏。默认保持系统状态栏不变，子类可覆盖（如改为透明状态栏）
	 */
	protected void initStatusBar() {
	}

	/**
	 * 点击输入框以外的地方时是否收起软键盘，默认收起
	 */
	protected boolean isShouldHideInput() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked once per gesture, on ACTION_DOWN, and only when an EditText currently has focus.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideInput()) {
			View focus = getCurrentFocus();
			if (focus instanceof EditText) {
				int[] location = new int[2];
				focus.getLocationOnScreen(location);
				// Raw screen coordinates are compared with the focused field's on-screen box: for
				// a field at (100, 400) sized 300x60, a touch at (250, 430) is inside, and one at
				// (250, 500) hides the keyboard.
				boolean inside = ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + focus.getWidth()
						&& ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + focus.getHeight();
				if (!inside) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
				}
			}
		}
		// The event is always passed on, so hiding the keyboard never swallows the touch.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 界面布局 id，0 表示不设置布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化界面：找到标题栏并让它的返回按钮关闭本界面。子类先调用 super.initUI()
	 */
	protected void initUI() {
		View titleBar = findViewById(R.id.title_bar);
		// Also covers layouts without a title_bar view: findViewById then returns null and
		// mTitleBar stays null.
		if (titleBar instanceof MyCustomTitleBar) {
			mTitleBar = (MyCustomTitleBar) titleBar;
			if (mTitleBar.mGetBtnLeft() != null) {
				mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	/**
	 * 本界面是否需要登录；返回 true 时未登录用户被转到登录界面
	 */
	protected boolean isNeedLogin() {
		return false;
	}

	public void transfer(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void transfer(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void transfer(Class<?> cls, Serializable value, String key) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void transfer(Class<?> cls, Serializable value, String key, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivityForResult(intent, requestCode);
	}

	public void transfer(Class<?> cls, int requestCode, Serializable value, String key) {
		transfer(cls, value, key, requestCode);
	}

	public void transfer(Class<?> cls, Serializable value1, String key1, Serializable value2, String key2) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		startActivity(intent);
	}

	/**
	 * 把参数表包成 SerializableMap 放在 key 下传给下一个界面
	 */
	public void transfer(Class<?> cls, String key, Map<String, ?> map) {
		SerializableMap serializableMap = new SerializableMap();
		// The map is copied into a new HashMap, so changes the caller makes afterwards don't reach
		// the extra.
		serializableMap.setMap(new HashMap<String, Object>(map));
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, serializableMap);
		startActivity(intent);
	}

	public static void doToast(String msg) {
		UIUtil.doToast(msg);
	}

	public static void doToast(int resId) {
		UIUtil.doToast(App.getInstance().getString(resId));
	}

	/**
	 * 当前登录用户，未登录时为 null
	 */
	public User getLoginUser() {
		return SystemEnv.getUser();
	}

	/**
	 * 当前登录用户的会员 id，未登录时为 null
	 */
	public String getLoginUserId() {
		User user = getLoginUser();
		// Returns an empty string when nobody is logged in.
		return user == null ? "" : user.getMemberId();
	}

	/**
	 * str 为 null、空串或文字 "null" 时返回 defaultStr
	 */
	public static String getUnNullString(String str, String defaultStr) {
		return TextUtil.getUnNullString(str, defaultStr);
	}

	/**
	 * 控件上的文字（去掉首尾空白）
	 */
	public String getStringByUI(TextView view) {
		return view.getText().toString().trim();
	}
}
