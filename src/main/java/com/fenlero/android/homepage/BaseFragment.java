package com.fenlero.android.homepage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类（可放进 NavigationFragment 的栈）：onCreateView 交给子类的 onCreateContentView；
 * 记录自己在导航栈里的 key，回到栈顶时经 onNewArguments 收到新参数，按键先交给 onKeyDown。
 */
public abstract class BaseFragment extends com.fenlero.android.base.BaseFragment {

	/** 日志标签：子类的类名 */
	protected final String TAG = getClass().getSimpleName();

	/** 在 NavigationFragment 栈中的 key */
	private String keyForNavigate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	/**
	 * 创建本 Fragment 的内容视图
	 */
	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void setKeyForNavigate(String key) {
		this.keyForNavigate = key;
	}

	/**
	 * 导航栈退回到本 Fragment 时带来的参数，并入 getArguments()
	 */
	public void onNewArguments(Bundle bundle) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			arguments.putAll(bundle);
		}
	}

	/**
	 * 按键事件，返回 true 表示已处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
