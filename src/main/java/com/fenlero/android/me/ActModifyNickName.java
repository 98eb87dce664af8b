/*
 * Screen that inflates the nickname input layout and runs only the base class setup.
 */
package com.fenlero.android.me;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;

/**
 * @description 设置昵称
 */
public class ActModifyNickName extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.input_nickname;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
	}
}
