/*
 * Registers a new account from a phone number, an SMS verification code and a password. Tapping
 * the get-code view checks the phone number, locks that view behind a two-minute countdown and
 * fetches the SMS code on a worker thread with Apache HttpClient. That worker keeps the Set-Cookie
 * value and reports back through mHandler on the UI thread. The register button checks the fields
 * and posts them through a Volley queue with the stored cookie, so the code request must come
 * first for a cookie to be sent.
 */
package com.lanvofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.DataFormatVerify;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.tools.Md5;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.input_valcode)
	private EditText inputValcode;
	@ViewInject(R.id.phone_number)
	private EditText phoneNumber;
	@ViewInject(R.id.password1)
	private EditText passWorsEdi1;
	@ViewInject(R.id.protocol)
	private CheckBox protocol;
	private RequestQueue queue;
	/**
	 * Shared by the two HTTP methods below and reassigned on each SMS request.
	 */
	private HttpGet getMethod;
	private HttpClient httpClient;
	private Bitmap bitmap;
	/**
	 * Session cookie from the last Set-Cookie header, attached to the register request.
	 */
	private String cookie;
	private Handler mHandler;
	/**
	 * Data field of the last successful SMS-code response.
	 */
	private String codeStr;
	private Loading loading;
	private MyCount myCount;
	/**
	 * One map reused by every register call and cleared first each time.
	 */
	private Map<String, String> params;
	private ConnectionDetector conDetector;
	private String TAG = "RegisterActivity";
	@ViewInject(R.id.validateCode_iamge)
	private ImageView validateCodeIamge;
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.invisibility)
	private TextView tvGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		ViewUtils.inject(this);
		this.loading = new Loading(this);
		barText.setText(getResources().getString(R.string.register));
		queue = Volley.newRequestQueue(this);
		params = new HashMap<String, String>();
		conDetector = new ConnectionDetector(this);
		// 2 * 60 * 1000 = 120000 ms with a 1000 ms tick, so onTick fires about once a second until
		// onFinish.
		myCount = new MyCount(2 * 60 * 1000, 1000);

		// Created on the main thread, so messages sent from worker threads are handled on the UI
		// thread: -1 means the server rejected the code request, -2 means it threw, and 100 means
		// a captcha bitmap is ready.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(RegisterActivity.this, "发送验证码失败",
							Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(RegisterActivity.this, "发送验证码异常",
							Toast.LENGTH_SHORT).show();
					break;
				case 100:
					// bitmap is assigned by getValidateCode on the worker thread before message
					// 100 is sent.
					validateCodeIamge.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
			}
		};

	}

	@OnClick(value = { R.id.register, R.id.user_protocol, R.id.invisibility,
			R.id.back_layout })
	private void onClici(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.register:
			String passW1 = passWorsEdi1.getText().toString();
			String phoneNum = phoneNumber.getText().toString();
			String code = inputValcode.getText().toString();
			// Checks run in this order and only the first failure is shown, so an empty field is
			// reported before a bad length.
			if (passW1.equals("") || code.equals("") || phoneNum.equals("")) {
				Toast.makeText(RegisterActivity.this, R.string.data_deficiency,
						Toast.LENGTH_SHORT).show();
			} else if (phoneNum.length() != 11) {
				Toast.makeText(RegisterActivity.this, "手机号码格式错误",
						Toast.LENGTH_SHORT).show();
			} else if (protocol.isChecked() == false) {
				Toast.makeText(RegisterActivity.this, R.string.protocol,
						Toast.LENGTH_SHORT).show();
			} else if (DataFormatVerify.passWork(passW1, true) == false) {
				Toast.makeText(RegisterActivity.this, R.string.password_error,
						Toast.LENGTH_SHORT).show();
			} else {
				register(passW1, code, phoneNum);
			}
			break;
		// 注册协议
		case R.id.user_protocol:
			// Opens the agreement page in whatever app handles ACTION_VIEW.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://www.storefront.example/help/contract.htm");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.invisibility:
			// 获取验证码
			final String phoneNumStr;
			
			phoneNumStr = phoneNumber.getText().toString();

			if (phoneNumStr.equals("")) {
				Toast.makeText(this, R.string.input_phone, Toast.LENGTH_SHORT)
						.show();
			} else if (phoneNumStr.length() != 11) {
				Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else {
				// Made unclickable before the countdown starts, so no second request can be sent
				// until onFinish makes it clickable again.
				this.tvGetCode.setClickable(false);
				myCount.start();
				// execute blocks, so the request runs off the UI thread and reports back only
				// through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getValidateSMSCode(phoneNumStr);
					}
				}).start();
			}
			break;
		case R.id.back_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 获取短信验证码
	private void getValidateSMSCode(String phone) {
		// Get请求 后面拼上参数
		getMethod = new HttpGet(WebServiceConfig.BASE_URL
				+ WebServiceConfig.VALIDATACODEFORSMS + phone);
		// A fresh client on every call; the finally block shuts it down.
		httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			int resCode = response.getStatusLine().getStatusCode();

			// The body is read as text and parsed by JsonExplain; success is judged by the code
			// field, not by resCode.
			String result = EntityUtils.toString(response.getEntity());
			LogTools.e(TAG, "resCode = " + resCode + "result=" + result);
			Header firstHeader = response.getFirstHeader("Set-Cookie");

			WebReturnVo vo = JsonExplain.getData(result);
			if (vo.getCode() == WebServiceConfig.CORRECT) {
				codeStr = vo.getData();

				// The cookie is replaced only when the header is present, so a response without
				// one keeps the earlier value.
				if (firstHeader != null) {
					cookie = firstHeader.getValue();
				}
				Message message = mHandler.obtainMessage();
				// The handler has no case for 0, so success changes nothing on screen and the
				// running countdown stays the only feedback.
				message.what = 0;
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				mHandler.sendMessage(message);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Message message = mHandler.obtainMessage();
			message.what = -2;
			mHandler.sendMessage(message);
		} catch (IOException e) {
			Message message = mHandler.obtainMessage();
			message.what = -2;
			mHandler.sendMessage(message);
			e.printStackTrace();
		} finally {
			// Runs on success and on failure and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	// 获取验证码
	private void getValidateCode() {
		// Each object is created only when still null; otherwise the existing one is reused.
		if (getMethod == null) {
			getMethod = new HttpGet(WebServiceConfig.BASE_URL
					+ WebServiceConfig.VALIDATACODE);
		}
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
		try {
			HttpResponse response = httpClient.execute(getMethod);
			int resCode = response.getStatusLine().getStatusCode();
			LogTools.e(TAG, "resCode = " + resCode);
			Header firstHeader = response.getFirstHeader("Set-Cookie");
			if (firstHeader != null) {
				cookie = firstHeader.getValue();
			}

			InputStream inputStream = response.getEntity().getContent();
			// decodeStream yields null for data it cannot decode, and then no message is sent.
			bitmap = BitmapFactory.decodeStream(inputStream);

			if (bitmap != null) {
				LogTools.e(TAG, "获取到bitmap");
				Message message = mHandler.obtainMessage();
				message.what = 100;
				mHandler.sendMessage(message);
			}
		} catch (ClientProtocolException e) {
			// Failures here are only logged, so the screen gets no message.
			LogTools.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			LogTools.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	// 注册
	private void register(String passW, String code, String mobile) {
		// With no connection the method returns without any toast.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			params.clear();
			String username = "user";
			// "user" plus the first 10 characters of a random UUID. The UUID's hyphen sits at
			// index 8, so the result looks like "user3f2a9c1b-7", 14 characters in all.
			username = username + UUID.randomUUID().toString().substring(0, 10);
			LogTools.e(TAG, "username = " + username);
			params.put("userName", username);
			// Only the MD5 of the password is sent.
			params.put("password", Md5.md5(passW));
			params.put("code", code);
			params.put("mobile", mobile);
			MyRequest myRequest = new MyRequest(
					Method.POST,
					WebServiceConfig.BASE_URL + WebServiceConfig.REGISTER,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The loading dialog is dismissed on both the success and the error
							// path.
							loading.dismiss();
							LogTools.e(TAG, response);
							WebReturnVo webReturnVo = JsonExplain
									.getData(response);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								Toast.makeText(RegisterActivity.this, "注册成功",
										Toast.LENGTH_SHORT).show();
								RegisterActivity.this.finish();
							} else {
								// On a non-CORRECT code, the data field is shown as the error
								// text.
								Toast.makeText(RegisterActivity.this,
										webReturnVo.getData(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(RegisterActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT)
									.show();
							loading.dismiss();
						}
					});
			// Sends the cookie from the SMS request so the server can match the code to that
			// session; it is null if no code was requested.
			myRequest.setCookies(cookie);
			myRequest.setParams(params);
			queue.add(myRequest);
		}
	}

	/**
	 * Drives the get-code label: it shows the seconds left, then restores the text and
	 * clickability when time runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			tvGetCode.setText("获取验证码");
			tvGetCode.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division truncates, for example 119500 ms shows "119".
			tvGetCode.setText(millisUntilFinished / 1000 + "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue so no further queued requests are dispatched after the activity
		// is gone.
		queue.stop();
	}
}
