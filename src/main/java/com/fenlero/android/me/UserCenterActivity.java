/*
 * Hosts one UserCenterFragment in the window's content view.
 */
package com.fenlero.android.me;

import android.os.Bundle;

import com.fenlero.android.base.ActBase;

/**
 * 个人中心界面：整屏放一个 UserCenterFragment（主页头像进入）。
 */
public class UserCenterActivity extends ActBase {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new UserCenterFragment()).commit();
		}
	}
}
