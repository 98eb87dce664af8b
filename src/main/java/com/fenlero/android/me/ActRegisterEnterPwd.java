/*
 * Collects a new password and sends it, with the phone number and verification code passed in
 * through the launching Intent, to the registration service. initUI wires the views, enables the
 * submit button by password length and reads both extras. onClick either flips password visibility
 * or starts the request. A server result of 1 shows a toast and closes the screen; any other
 * result shows the server message.
 */
package com.fenlero.android.me;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActRegisterEnterPwd extends ActBase implements OnClickListener {

	private EditText etSetPwd;
	private ImageView ivShowPwd;
	private TextView tvSubmit;
	/**
	 * False means the field is masked; onClick flips it before changePwdType reads it, so the
	 * field and icon always match the new value.
	 */
	private boolean isShowPwd = false;

	// 用户电话号码
	private String phone;
	// 验证码
	private String code;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();

		etSetPwd = (EditText) findViewById(R.id.etxt_new_pwd);
		ivShowPwd = (ImageView) findViewById(R.id.iv_showpwd);
		tvSubmit = (TextView) findViewById(R.id.btn_submit);

		ivShowPwd.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		// Runs after every edit, so the submit button tracks the length: "abc12" (5 characters)
		// leaves it disabled, and "abc123" (6) enables it.
		etSetPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s) && s.length() >= 6) {
					tvSubmit.setEnabled(true);
				} else {
					tvSubmit.setEnabled(false);
				}
			}
		});

		// getStringExtra returns null when an extra is absent; both values are sent unchanged in
		// the register parameters.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showpwd:
			// The flag is toggled before the call because changePwdType decides which input type
			// and icon to apply from its current value.
			isShowPwd = !isShowPwd;
			changePwdType();
			break;
		case R.id.btn_submit:
			checkRegisterPwd();
			break;
		}
	}

	// 切换密码值的显示方式
	private void changePwdType() {
		if (isShowPwd) {
			// setInputType replaces the whole type, so the text class must be combined with the
			// variation; the icon changes with it to show the current mode.
			etSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			ivShowPwd.setImageResource(R.drawable.light_on);
		} else {
			etSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ivShowPwd.setImageResource(R.drawable.light_off);
		}
	}

	// 注册
	private void checkRegisterPwd() {
		String password = getStringByUI(etSetPwd);
		// The password text is sent as entered, with no further check beyond the six-character
		// gate that enables this button.
		VolleyUtils.requestService("https://www.shop.example/memberapi/register", URL.getRegisterParams(phone, password, code), new LoadingDialogResultListenerImpl(ActRegisterEnterPwd.this,
				getResources().getString(R.string.waiting)) {
			@Override
			public void onSuccess(String response) {
				// The base listener's handling runs first; the reply is then parsed here as a
				// ResultVo.
				super.onSuccess(response);
				ResultVo<?> resultVo = GsonUtil.deser(response, ResultVo.class);
				if (resultVo != null) {
					// Only a result of 1 counts as success; if parsing yields null, nothing
					// further is shown.
					if (resultVo.getResult() == 1) {
						doToast("注册成功");
						finish();
					} else {
						doToast(resultVo.getMsg());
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
