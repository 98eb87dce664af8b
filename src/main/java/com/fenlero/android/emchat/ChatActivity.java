package com.fenlero.android.emchat;

import com.fenlero.android.base.ActBase;

/**
 * 客服聊天界面：显示 ChatFragment，启动时的 extras（userId 客服账号、details 商品或订单、from 来源界面）
 * 作为它的参数。没有布局文件，ChatFragment 直接放在内容区。
 */
public class ChatActivity extends ActBase {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// After a recreation the fragment manager has already put the chat back.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			ChatFragment chatFragment = new ChatFragment();
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
		}
	}
}
