/*
 * Registers a new account with a phone number, an SMS code and a password typed twice. The code
 * button validates the phone, asks getValidCode with type "2", and on result 1 starts a countdown.
 * That countdown is driven by the Chronometer's tick callback and keeps the button disabled until
 * it runs out. Submit checks the phone, then that both passwords match, then that a code was
 * entered, and posts register. Result 1 toasts and closes the screen; any other result shows the
 * server message.
 */
package com.fenlero.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActRegister extends ActBase implements View.OnClickListener {
    private Chronometer timer;
    /**
     * Seconds left before the code button is re-enabled; 0 means no countdown is running.
     */
    private int countdownNum = 0;
    /**
     * Countdown length in ticks; the Chronometer ticks about once a second.
     */
    private static final int COUNTMAX = 120;
    private EditText etxtPhone, etxtCode,etxtPwd,etxtPwdConfirm;
    private Button btnGetCode,btnSubmit;
    private TextView txtPwdMismatch;
    
	@Override
	protected int getLayoutId() {
		return R.layout.register;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		txtPwdMismatch = (TextView) findViewById(R.id.txt_pwd_mismatch);
		etxtPhone = (EditText) findViewById(R.id.etxt_phone);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
		etxtPwdConfirm = (EditText) findViewById(R.id.etxt_pwd_confirm);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		etxtPwdConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etxtPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer arg0) {
				// Each tick shows the current count and then decrements it. From 120 the button
				// reads 120秒, 119秒 … 1秒, and the tick after the one showing 1秒 finds 0, resets the
				// button and stops the timer.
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
		switch(v.getId()) {
		case R.id.btn_get_code:
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
				break;
			}
			sendCodeToPhone();
			break;
		case R.id.btn_submit:
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
				break;
			}
			// The mismatch label is shown or hidden on every submit, and the code is checked only
			// once the passwords agree.
			if(getStringByUI(etxtPwdConfirm).equals(getStringByUI(etxtPwd))){
				txtPwdMismatch.setVisibility(View.GONE);
				if("".equals(getStringByUI(etxtCode))) {
					doToast("请输入验证码");
					break;
				}
				register();
			} else {
				txtPwdMismatch.setVisibility(View.VISIBLE);
				doToast("您输入的密码不一致");
			}
			
			break;
		}
	}
	
	private void sendCodeToPhone() {
		VolleyUtils.requestService("http://www.shop.example/memberapi/getValidCode", URL.getValidCode("2", getStringByUI(etxtPhone)), new LoadingDialogResultListenerImpl(this, "正在发送验证码") {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
                CodeVO vo = GsonUtil.deser(response, CodeVO.class);
                if (vo != null) {
                    // Only result 1 starts the countdown; a null parse does nothing, so the button
                    // stays available.
                    if (vo.result == 1) {
                        doCountdown();
                    } else {
                        doToast(vo.msg);
                    }
                }
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	
	private void register() {
		// The confirm field is sent as the password; it equals the first field here because submit
		// calls register only after they match.
		VolleyUtils.requestService("http://www.shop.example/memberapi/register", URL.getRegisterParams(getStringByUI(etxtPhone), getStringByUI(etxtPwdConfirm), getStringByUI(etxtCode)), new LoadingDialogResultListenerImpl(this, "正在注册") {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo vo = GsonUtil.deser(response, ResultVo.class);
				if(vo != null) {
					if(vo.getResult() == 1) {
						doToast("注册成功");
						finish();
					}else {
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
	
	/**
	 * Called from the tick that finds zero; stopping the timer ends further ticks until
	 * doCountdown starts it again.
	 */
	protected void resetSendBtn() {
		btnGetCode.setText(("获取验证码"));
		btnGetCode.setEnabled(true);
		timer.stop();
	}

	private void doCountdown() {
		// The count is set before start so the first tick shows 120秒 instead of resetting the
		// button.
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		timer.start();
	}
	
	class Code{
		public String verifyCode;
	}
	
	/**
	 * Gson fills only these two fields from the code response and ignores other keys.
	 */
	class CodeVO {
	    public String msg;

	    public int result;
    }

}
