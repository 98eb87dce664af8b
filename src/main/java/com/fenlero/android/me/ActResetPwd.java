/*
 * Sets a new password for the phone number, using the code that the previous screen passed in the
 * Intent. Two text watchers control the submit button: each sets its own flag when its field holds
 * at least 6 characters, and the button is enabled only when both flags are set. On click, the
 * inputs are checked for being non-empty, equal and legal before the request is sent. A successful
 * result shows a message and closes the screen.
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
import com.fenlero.util.TextUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ClearEditText;

/**
 * 重置密码
 */
public class ActResetPwd extends ActBase {

	private String TAG;

	private ClearEditText etxtNew, etxtNewConfirm;

	private TextView tvSubmit;

	private String code, phone;

	/**
	 * Each flag says whether its field has reached 6 characters. The two watchers read each
	 * other's flag to decide whether to enable the button.
	 */
	private boolean isPwdAllow = false;
	private boolean isConfirm = false;

	@Override
	protected int getLayoutId() {
		return R.layout.reset_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtNew = (ClearEditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (ClearEditText) findViewById(R.id.etxt_new_pwd_confirm);
		tvSubmit = (TextView) findViewById(R.id.btn_submit);

		// Both values come from the screen that verified the phone, and both are sent unchanged
		// with the new password.
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Check order matters: with "abc123" and "abc124", the mismatch message shows
				// before any length rule is applied.
				if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
					doToast("新密码不能为空");
				} else if (!getStringByUI(etxtNew).equals(
						getStringByUI(etxtNewConfirm))) {
					doToast("两次输入的密码不一致");
				} else if (!TextUtil
						.passWordLegal(getStringByUI(etxtNew))) {
					// The accepted range is decided by TextUtil.passWordLegal; the 6 to 20 only
					// appears in the message.
					doToast("请输入6到20位密码");
				} else {
					requestService();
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
				// The 6-character minimum only controls the button; the upper limit is checked on
				// click.
				if (!TextUtils.isEmpty(s) && 6 <= s.length()) {
					isPwdAllow = true;
					if (isConfirm) {
						tvSubmit.setEnabled(true);
					}
				} else {
					isPwdAllow = false;
					// Falling below 6 disables the button no matter what the other field holds.
					tvSubmit.setEnabled(false);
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
				if (!TextUtils.isEmpty(s) && 6 <= s.length()) {
					isConfirm = true;
					if (isPwdAllow) {
						tvSubmit.setEnabled(true);
					}
				} else {
					isConfirm = false;
					tvSubmit.setEnabled(false);
				}
			}
		});
	}

	private void requestService() {
		// Sends the confirmation field, which the click check has already required to equal the
		// new password.
		VolleyUtils.requestService("https://www.shop.example/memberapi/findPassWord",
				URL.getFindPassW(phone, getStringByUI(etxtNewConfirm), code),
				new LoadingDialogResultListenerImpl(this, "请稍候") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Parsed as a plain ResultVo because only the result code and the message
						// are read.
						ResultVo<?> vo = GsonUtil.deser(response,
								ResultVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								doToast("修改成功");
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
