/*
 * Completes a third-party login by verifying a phone number. Account fields arrive in a serialized
 * map, a code is requested for the typed number, and the number, code and those fields go to the
 * thirdLogin endpoint. A returned member id drives a member-detail request, whose result is saved
 * as the logged-in user before a non-cancelable dialog closes the screen.
 */
package com.fenlero.android;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;

import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SerializableMap;
import com.fenlero.entity.User;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

import java.util.Map;

public class ActVerifyAccount extends ActBase implements OnClickListener {

	private String TAG = "ActVerifyAccount";
	/**
	 * Filled from the "params" extra; onClick reads openId, sex, userName, type and unionId from
	 * it as strings.
	 */
	private Map<String, Object> paramsMap;
	private EditText etxtPhone, etxtCode;
	private Button btnGetCode;
	/**
	 * Fixes the type argument to User so GsonUtil can build a list whose first entry is read as a
	 * User.
	 */
	class LoginVo extends ResultVo<User> {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * 验证码倒计时
	 */
	private Chronometer timer;
	private static final int COUNTMAX = 120;
	/**
	 * Seconds left on the code button; doCountdown sets it to COUNTMAX and each chronometer tick
	 * lowers it by one.
	 */
	private int countdownNum;

	protected int getLayoutId() {
		return R.layout.activity_verifyaccount;
	}

	@Override
	protected void initUI() {
		super.initUI();
		SerializableMap hashMap = (SerializableMap) getIntent()
				.getSerializableExtra("params");
		paramsMap = hashMap.getMap();
		etxtPhone = (EditText) findViewById(R.id.etxt_phone);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		timer = (Chronometer) findViewById(R.id.chronometer);
		// The chronometer's once-per-second tick drives the countdown. Starting at 120, the button
		// reads 120秒 down to 1秒; the next tick finds 0, restores the button and stops the timer,
		// so one send locks the button for about two minutes.
		timer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if(countdownNum <= 0){
					resetSendBtn();
				} else {
					btnGetCode.setText(countdownNum + "秒");
					countdownNum --;
				}
			}
		});
		
		// The right title button leaves the screen only once the phone field holds a valid mobile
		// number.
		mTitleBar.mSetOnRightButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))){
					doToast("手机号不合法");
				} else {
					finish();
				}
			}
		});
	}

	protected void resetSendBtn() {
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
		timer.stop();
	}
	
	private void doCountdown() {
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		timer.start();
	}

	private void sendCodeToPhone() {
		VolleyUtils.requestService("https://www.shop.example/memberapi/getValidCode",
				URL.getValidCode("1", getStringByUI(etxtPhone)),
				new LoadingDialogResultListenerImpl(this, "正在发送验证码") {
					@Override
					public void onSuccess(String responseObj) {
						super.onSuccess(responseObj);
						ResultVo vo = GsonUtil.deser(responseObj,
								ResultVo.class);
						// Only result 1 starts the countdown; any other result shows the server
						// message and leaves the button usable.
						if (vo != null) {
								if (vo.getResult() == 1) {
									doCountdown();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
			} else {
				sendCodeToPhone();
			}
			break;
		case R.id.btn_next:
			// The phone is checked before the code, and an empty code never reaches the server.
			if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				doToast("手机号不合法");
			} else if ("".equals(getStringByUI(etxtCode))) {
				doToast("请输入验证码");
			} else {
				myThirdLogin((String) paramsMap.get("openId"),
						(String) paramsMap.get("sex"),
						(String) paramsMap.get("userName"),
						(String) paramsMap.get("type"),
						(String) paramsMap.get("unionId"),
						getStringByUI(etxtPhone),
						getStringByUI(etxtCode));
			}
			break;
		}
	}

	/**
	 * 登陆
	 */
	private void myThirdLogin(String openId,String sex, String userName,String type,
			String unionId,String phone,String verify) {
		String url = "https://www.shop.example/memberapi/thirdLogin";
		String params = URL.getThirdLogin("", phone, openId, sex, 
				type, unionId, userName, verify);
		VolleyUtils.requestService(url, params, new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String responseObj) {
				super.onSuccess(responseObj);
				LoginVo vo = GsonUtil.deser(responseObj, LoginVo.class);
				// Each failure branch hides the progress indicator itself. Only result 1 with a
				// non-null first user moves on to getMemberDetail, which shows its own indicator.
				// Result 2001 reports a binding failure, and other results show the server
				// message.
				if (vo == null) {
					ProgressUtil.hide();
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							// 取得用户
							User user = vo.getList().get(0);
							if (user != null) {
								getMemberDetail(user.getMemberId());
							} else {
								ActBase.doToast("登录失败，请重试");
								ProgressUtil.hide();
							}
						} else {
							ActBase.doToast("登录失败，请重试");
							ProgressUtil.hide();
						}
					} else  if(vo.getResult() == 2001){
						ActBase.doToast("绑定失败，请重试");
						ProgressUtil.hide();
					} else {
						ActBase.doToast(vo.getMsg());
						ProgressUtil.hide();
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				ProgressUtil.hide();
			}
		});
	}
	
	/**
	 * 获取用户详情并保存登录状态
	 * 
	 */
	private void getMemberDetail(String memberId) {
		ProgressUtil.show(ActVerifyAccount.this, "正在登录，请稍候");
		String url = "https://www.shop.example/memberapi/memberDetail";
		String params = URL.getMemberDetail(memberId);
		VolleyUtils.requestService(url, params, new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String responseObj) {
				super.onSuccess(responseObj);
				// Hidden before parsing, so every outcome below, including an unparsable response,
				// leaves the indicator closed.
				ProgressUtil.hide();
				MemberVo vo = GsonUtil.deser(responseObj, MemberVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							SystemEnv.saveUser(vo.getList().get(0));
							// Remembered credentials are set to empty strings; this login path
							// collects no password.
							SystemEnv.rememberUserNameAndPassword("", "");
							App.getInstance().login(vo.getList().get(0));
							showDialog();
						} else {
							ActBase.doToast("登录失败，请重试");
						}
					} else {
						UIUtil.doToast(vo.getMsg());
					}
				}

			}

			@Override
			public void onError() {
				super.onError();
				ProgressUtil.hide();
			}
		});
	}
	
	private void showDialog() {
		// requestWindowFeature must come before setContentView, because Android requires window
		// features before content. The dialog is non-cancelable, so it closes only through its two
		// buttons; both dismiss it and finish the activity.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_verityaccount);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.img_transparency);
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActVerifyAccount.this.finish();
			}
		});
		dialog.findViewById(R.id.affirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActVerifyAccount.this.finish();
			}
		});
	}
}
