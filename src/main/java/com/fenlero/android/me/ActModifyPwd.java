/*
 * Lets a user change a password or, when the launching intent sets the "setPassW" extra, set one
 * without giving an old password. Three text watchers keep the isPwd, isPwdAllow and isConfirm
 * flags in step with the fields, and the OK button is enabled only when all three hold. The
 * button's click handler then checks lengths and that both new entries match before requestService
 * posts the new and old values with the login user id. A result of 1 shows a toast, updates the
 * login user and closes the screen; any other result shows the server's message.
 */
package com.fenlero.android.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ClearEditText;
import com.fenlero.widget.MyCustomTitleBar;

import java.util.Map;

public class ActModifyPwd extends ActBase {

	private ClearEditText etxtOld, etxtNew, etxtNewConfirm;
	private TextView btnOk;
	private MyCustomTitleBar titleBar;

	/**
	 * True when the screen sets a first password; it is read once in initUI and used both to hide
	 * the old-password row and to send an empty old password.
	 */
	private boolean setPassW;

	/**
	 * One of three readiness flags the watchers combine; the OK button is enabled only when the
	 * watcher that fires last sees all three true.
	 */
	private boolean isPwd = false;
	private boolean isPwdAllow = false;
	private boolean isConfirm = false;

	@Override
	protected int getLayoutId() {
		return R.layout.modify_pwd;
	}

	@Override
	protected void initUI() {

		super.initUI();

		// Defaults to false, so a launch without the extra opens the change-password form.
		setPassW = getIntent().getBooleanExtra("setPassW", false);

		etxtOld = (ClearEditText) findViewById(R.id.etxt_old_pwd);
		etxtNew = (ClearEditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (ClearEditText) findViewById(R.id.etxt_new_pwd_confirm);

		titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);

		// Set mode preloads isPwd because the old-password field is hidden and its watcher would
		// never fire to raise the flag.
		if (setPassW) {
			// no old password is asked for when setting a password
			isPwd = true;
			findViewById(R.id.txt_hint).setVisibility(View.VISIBLE);
			titleBar.mSetTitle("设置密码");
			findViewById(R.id.layout_old_pwd).setVisibility(View.GONE);
			((TextView) findViewById(R.id.edit_pwd1)).setText("输入新密码");
		}

		btnOk = (TextView) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only change mode checks the old password: empty fails first, then anything
				// outside 6 to 20 characters, for example 5 or 21.
				if (!setPassW) {// 修改密码的时候需要验证旧密码

					if (TextUtils.isEmpty(getStringByUI(etxtOld))) {

						doToast("旧密码不能为空");
						return;

					} else if (getStringByUI(etxtOld).length() < 6
							|| getStringByUI(etxtOld).length() > 20) {

						doToast("旧密码应该为6-20位");
						return;
					}
				}

				// Bounds are inclusive, so 6 and 20 characters pass while 5 or 21 stop here with a
				// toast.
				if (getStringByUI(etxtNew).length() < 6
						|| getStringByUI(etxtNew).length() > 20) {

					doToast("新密码应该为6-20位");
					return;
				}

				if (TextUtils.isEmpty(getStringByUI(etxtNew))) {

					doToast("新密码不能为空");

				} else if (!getStringByUI(etxtNew).equals(
						getStringByUI(etxtNewConfirm))) {

					// The confirm field must equal the new one exactly; only then is the request
					// sent.
					doToast("两次输入的密码不一致");

				} else {

					requestService();
				}
			}
		});

		etxtOld.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty old password raises isPwd; its length is left to the click
				// handler.
				if (TextUtils.isEmpty(s)) {

					isPwd = false;
					btnOk.setEnabled(false);
				} else {

					isPwd = true;
					if (isConfirm && isPwdAllow) {
						btnOk.setEnabled(true);

					} else {
						btnOk.setEnabled(false);
					}

				}
			}
		});
		etxtNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 6 characters clears the flag and disables the button at once; the
				// upper bound of 20 is enforced only on click.
				if (TextUtils.isEmpty(s) || 6 > s.length()) {
					isPwdAllow = false;
					btnOk.setEnabled(false);
				} else {
					isPwdAllow = true;
					if (isPwd && isConfirm) {
						btnOk.setEnabled(true);
					} else {
						btnOk.setEnabled(false);
					}
				}
			}
		});
		etxtNewConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the same 6-character minimum as the new-password watcher; whether both
				// entries match is left to the click handler.
				if (TextUtils.isEmpty(s) || 6 > s.length()) {
					isConfirm = false;
					btnOk.setEnabled(false);
				} else {
					isConfirm = true;
					if (isPwd && isPwdAllow) {
						btnOk.setEnabled(true);
					} else {
						btnOk.setEnabled(false);
					}
				}
			}
		});
	}

	private void requestService() {

		// An empty login user id stops the request with a re-login toast.
		if ("".equals(getLoginUserId())) {

			this.doToast("身份失效，请重新登入");

		} else {

			Map<String, String> params = null;

			// In set mode the old password goes out as an empty string; the new value is read from
			// the confirm field, which the click handler has already matched to the new field.
			if (setPassW) {
				params = URL.modifyPwd(this.getStringByUI(etxtNewConfirm), "",
						getLoginUserId());
			} else {
				params = URL.modifyPwd(this.getStringByUI(etxtNewConfirm),
						this.getStringByUI(etxtOld), getLoginUserId());
			}

			VolleyUtils.requestService(
					"https://www.shop.example/memberapi/updatePassword",
					params, new LoadingDialogResultListenerImpl(ActModifyPwd.this, getResources().getString(R.string.waiting)) {

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);

							ResultVo<?> vo = GsonUtil.deser(response,
									ResultVo.class);

							// When deser yields null, nothing is shown and the screen stays open.
							if (vo != null) {

								if (vo.getResult() == 1) {

									doToast("修改成功");
									getLoginUser().setHasPass(0);
									finish();

								} else {

									doToast(vo.getMsg());
								}
							}
						}

						@Override
						public void onError() {
							super.onError();
						}

					});
		}
	}
}
