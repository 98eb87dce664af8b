/*
 * Collects a mobile number and an SMS code for registration, then passes them to the
 * password-entry screen once the server accepts them. Two text watchers enable the get-code and
 * next buttons only when their inputs allow it. A get-code click checks the number and requests a
 * code, and a successful request starts a chronometer countdown that blocks resending until it
 * runs out. A next click sends the number and code to a check call; result 1 opens
 * ActRegisterEnterPwd with both as extras and finishes this screen.
 */
package com.fenlero.android.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.me.ActRegisterEnterPwd;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ClearEditText;

import java.util.Map;

/**
 * 
 * @ClassName: ActRegister
 * @Description: 用户注册
 *
 */
public class ActRegister extends ActBase implements View.OnClickListener {
	private static final String TAG = ActRegister.class.getSimpleName();
	private static final int COUNTMAX = 60; // 获取验证码倒计时的时间，单位秒
	/**
	 * True from a successful code request until resetSendBtn runs. While it is set, the phone
	 * watcher will not re-enable btnGetCode, so editing the number cannot cut the countdown short.
	 */
	private boolean isWaitingComfir = false;
	private int countdownNum; // 点击短信验证码后的倒计时
	private TextView btnGetCode, btnNext;
	private ClearEditText etxtPhone;
	private EditText etxtCode;
	private Chronometer timer;
	/**
	 * Each flag mirrors whether its field is non-empty, so each watcher enables btnNext only when
	 * the other field is also filled.
	 */
	private boolean isHasMobile = false;
	private boolean isHasCode = false;

	@Override
	protected int getLayoutId() {
		return R.layout.find_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtPhone = (ClearEditText) this.findViewById(R.id.etxt_phone);
		etxtCode = (EditText) this.findViewById(R.id.etxt_code);
		btnNext = (TextView) this.findViewById(R.id.btn_next);
		btnGetCode = (TextView) this.findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		timer = (Chronometer) findViewById(R.id.chronometer);
		etxtCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					isHasCode = false;
					btnNext.setEnabled(false);
				} else {
					isHasCode = true;
					if (isHasMobile)
						btnNext.setEnabled(true);
				}
			}
		});

		etxtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					isHasMobile = false;
					btnGetCode.setEnabled(false);
					btnNext.setEnabled(false);
				} else {
					isHasMobile = true;
					if (!isWaitingComfir)
						btnGetCode.setEnabled(true);
					if (isHasCode)
						btnNext.setEnabled(true);
				}
			}
		});
		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer arg0) {
				// Each tick shows the current count, then decrements it. Starting from COUNTMAX =
				// 60, the label reads 60秒 down to 1秒; that last tick brings the count to 0, and
				// the next tick resets the button and stops the timer.
				if (countdownNum <= 0) {
					resetSendBtn();
				} else {
					btnGetCode.setText(countdownNum + "秒");
					countdownNum--;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
			} else // 发送验证码
				sendCodeToPhone();
			break;
		case R.id.btn_next: {
			final String mobile = getStringByUI(etxtPhone);
			final String code = getStringByUI(etxtCode);

			// Only the server check gates this step; unlike the get-code branch, the number is not
			// checked locally here.
			checkValidRegister(mobile, code);
			break;
		}
		}
	}

	private void checkValidRegister(final String mobile, final String code) {
		String url = "https://www.shop.example/memberapi/checkRegister";
		VolleyUtils.requestService(url, URL.getCheckRegisterParams(mobile, code), new LoadingDialogResultListenerImpl(this, "请稍候...") {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				ResultVo r = GsonUtil.deser(s, ResultVo.class);
				// A body that does not parse yields null and is dropped without any message to the
				// user.
				if (r == null) {
					return;
				}
				// On result 1 the code and phone go to ActRegisterEnterPwd under the keys "code"
				// and "phone", and finish removes this screen so back navigation does not return
				// to it. Any other result shows the server message.
				if (1 == r.getResult()) {
					Intent it = new Intent(ActRegister.this, ActRegisterEnterPwd.class);
					it.putExtra("code", code);
					it.putExtra("phone", mobile);
					startActivity(it);
					ActRegister.this.finish();
				} else {
					UIUtil.doToast(r.getMsg());
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	class Code {
		public String verifyCode;
	}

	// 发送短信验证码
	private void sendCodeToPhone() {
		String url = "https://www.shop.example/memberapi/getValidCode";
		// The first argument "2" goes into the request parameters together with the current phone
		// text.
		Map<String, String> params = URL.getValidCode("2", getStringByUI(etxtPhone));
		VolleyUtils.requestService(url, params, new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.sending)) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				CodeVO codeVO = GsonUtil.deser(s, CodeVO.class);
				if (codeVO == null) {
					return;
				}
				// Only result 1 starts the countdown; any other result leaves the button enabled,
				// so the user can retry at once.
				if (codeVO.result == 1) {
					doCountdown();
				} else {
					doToast(codeVO.msg);
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	class CodeVO {
		public String msg;
		public int result;
	}

	/** 重置发送按钮，使其回到初始状态 */
	protected void resetSendBtn() {
		// Enables the button even if the phone field is empty at that moment; the click handler's
		// mobile check still guards the request.
		isWaitingComfir = false;
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
		timer.stop();
	}

	// 倒计时
	private void doCountdown() {
		// countdownNum is set before timer.start, so the first tick already shows the full 60.
		isWaitingComfir = true;
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		timer.start();
	}
}
