package com.lanvofen.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the lanvofen app's screens. The app switches Umeng's automatic activity tracking off
 * (fragment.MainActivity), so each screen reports its session and itself as a page, named after its class,
 * while it is in front.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
