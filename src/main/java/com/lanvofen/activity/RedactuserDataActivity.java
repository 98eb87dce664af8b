/*
 * Shows the signed-in user's profile, loaded from the local database by the user id kept in
 * preferences, and lets the user edit nickname, mobile, QQ, email and gender. Saving sends a
 * Volley PUT with the SMS code and the changed values as query parameters, using the session
 * cookies from VariableConfig. A successful request for an SMS code starts a 120-second countdown
 * on the code label. A dialog changes the password: it fetches a captcha image on worker threads
 * through HttpClient and hands the bitmap to mHandler, which shows it in the dialog. The shared
 * userInfoVo is loaded in onCreate, changed by redactData and written back to the database only
 * after the server accepts a change.
 */
package com.lanvofen.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.UserInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.AppConfig;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.DataFormatVerify;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.LogTools;
import com.lanvofen.tools.Md5;
import com.lanvofen.tools.SharedPreferencesTools;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RedactuserDataActivity extends BaseActivity {
	private String TAG="RedactuserDataActivity";
	@ViewInject(R.id.bar_right_text)
	private TextView tvBarRightT;//顶部gone控件
	@ViewInject(R.id.bar_text)
	private TextView tvBatText;//标题
	@ViewInject(R.id.username)
	private EditText editUserN;
	@ViewInject(R.id.phone_number)
	private EditText editPhoneN;
	@ViewInject(R.id.edit_qq)
	private EditText editQQ;
	@ViewInject(R.id.radio_man)
	private RadioButton radioM;
	@ViewInject(R.id.invisibility)
	private TextView tvGetCode;//获取验证码
	@ViewInject(R.id.input_valcode)
	private EditText editValcode;
	@ViewInject(R.id.email)
	private EditText editEmail;
	@ViewInject(R.id.radio_woman)
	private RadioButton radioW;
	//其他布局
	private EditText editOldPassW;//旧密码
	private EditText editNewPassW1;//新密码1
	private EditText editNewPassW2;//新密码2
	private EditText editPassWValcode;//验证码
	/**
	 * Started only after the server accepts an SMS code request; cancelled in onDestroy so its
	 * ticks stop writing to tvGetCode.
	 */
	private MyCount myCount;
	private VariableConfig mVariableConfig;
	private RequestQueue mQueue;
	private SharedPreferencesTools preferencesTools;
	private UserInfoVo userInfoVo;
	/**
	 * Read from preferences in onCreate; it is the only key used to find the local user record.
	 */
	private int userId;
	/**
	 * Reassigned each time the password dialog opens, so mHandler always draws into the most
	 * recently opened dialog.
	 */
	private ImageView validateCodeIamge;//验证码图
	private HttpClient httpClient;
	private HttpGet getMethod;
	/**
	 * Built lazily on the first getValidateCode call and kept afterwards; only its Cookie entry is
	 * refreshed on later calls.
	 */
	private HashMap<String, String> headers;
	/**
	 * Most recent captcha decoded on a worker thread, passed to the main thread as the Message
	 * object.
	 */
	private Bitmap bitmap;//验证码图片数据
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views;
	 * what 0 carries a bitmap, what -1 means failure.
	 */
	private Handler mHandler;
	/**
	 * Placeholder decoded once and shown each time the dialog opens until a fetched captcha
	 * replaces it.
	 */
	private Bitmap initialBit;
	//定义倒计时类
	class MyCount extends CountDownTimer {
		
		/**
		 * onCreate passes 120000 and 1000, giving one tick per second for two minutes.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		//倒计时完成后要做的动作
		@Override
		public void onFinish() {
			// Restores the label and makes it clickable again, so a new code can be requested.
			tvGetCode.setText("获取验证码");
			tvGetCode.setClickable(true);
		}
		//每间隔1秒要做的操作
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 119999 ms left shows "119", and 65000 ms shows "65".
			tvGetCode.setText(millisUntilFinished / 1000+"");
		}
	}
	@Override
	protected void onDestroy() {
		// Stopping the queue keeps pending requests from being dispatched and their callbacks from
		// reaching a destroyed screen.
		myCount.cancel();
		mQueue.stop();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redactuserdata);
		ViewUtils.inject(this);
		preferencesTools = new SharedPreferencesTools(RedactuserDataActivity.this, AppConfig.USERSET);
		userId = preferencesTools.getIntData(AppConfig.USER_ID);
		tvBarRightT.setText("修改密码");
		tvBatText.setText("个人信息");
		mVariableConfig = VariableConfig.getInstance(RedactuserDataActivity.this);
		mQueue = Volley.newRequestQueue(RedactuserDataActivity.this);
		// 120000 ms total, one tick every 1000 ms.
		myCount = new MyCount(120000, 1000);
		initialBit = BitmapFactory.decodeResource(getResources(), R.drawable.validatecode_001);
		try {
			// findFirst yields null when no row matches; setDataInView then does nothing, and both
			// redactData and changePasssW refuse to send.
			userInfoVo = mVariableConfig.getDbUtils().findFirst(Selector.from(UserInfoVo.class).where("userid", "=", userId));
			setDataInView(userInfoVo);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					validateCodeIamge.setImageBitmap((Bitmap) msg.obj);
					break;

				case -1:
					Toast.makeText(RedactuserDataActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * @Title: setDataInView
	 * @Description: TODO(填充本地用户信息到界面中)
	 * @param @param infoVo    UserInfoVo
	 */
	private void setDataInView(UserInfoVo infoVo){
		// With no record, the fields keep their layout defaults.
		if (infoVo !=null) {
			editUserN.setText(infoVo.getNickname());
			editPhoneN.setText(infoVo.getMobile());
			editQQ.setText(infoVo.getQq());
			// The email box is filled from username, and redactData writes an entered email back
			// with setUsername, so the two stay paired.
			editEmail.setText(infoVo.getUsername());
			// Gender is matched case-insensitively as "m" or "f"; any other value leaves both
			// radios as the layout set them.
			if (infoVo.getGender()!=null && infoVo.getGender().equalsIgnoreCase("m")) {
				radioM.setChecked(true);
			}
			if (infoVo.getGender()!=null && infoVo.getGender().equalsIgnoreCase("f")) {
				radioW.setChecked(true);
			}
		}
	}
	/**
	 * @Title: onClick
	 * @Description: TODO(点击事件处理)
	 * @param @param v    View
	 */
	@OnClick(value={R.id.bar_right_text,R.id.invisibility,R.id.redact,R.id.back_layout})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout://返回
			this.finish();
			break;
		case R.id.bar_right_text://修改密码
			showChangePassW();
			break;
		case R.id.invisibility://获取验证码
			// Only emptiness and a length of exactly 11 characters are checked before the request
			// is sent.
			String phoneN = editPhoneN.getText().toString();
			if (phoneN.equals("")) {
				Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
			} else {
				if (phoneN.length()!=11) {
					Toast.makeText(RedactuserDataActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
				} else {
					getValcode(phoneN);
				}
			}
			break;
		case R.id.redact://保存信息
			String userN = editUserN.getText().toString();
			String phoneN1 = editPhoneN.getText().toString();
			String qqStr = editQQ.getText().toString();
			String valcodeStr = editValcode.getText().toString();
			String email = editEmail.getText().toString();
			String gender = "";
			// Checks run in order: nickname, phone, SMS code, phone length, then email format only
			// when an email was typed; the first failure shows a toast and nothing is sent.
			if (userN.equals("")) {
				Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.input_username), Toast.LENGTH_SHORT).show();
			} else if (phoneN1.equals("")) {
				Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
			} else if (valcodeStr.equals("")) {
				Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.input_valcode), Toast.LENGTH_SHORT).show();
			}else if (phoneN1.length()!=11) {
				Toast.makeText(RedactuserDataActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
			} else if (!email.equals("") && !DataFormatVerify.checkEmail(email, false)) {
				Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
			} else {
				// If neither radio is checked, gender stays empty and redactData leaves the gender
				// parameter out.
				if (radioM.isChecked()) {
					gender = "m";
				}
				if (radioW.isChecked()) {
					gender = "f";
				}
				redactData(valcodeStr, phoneN1, email, gender, userN, qqStr);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * @Title: getValcode
	 * @Description: TODO(请求验证码)
	 * @param @param phoneStr    void
	 */
	private void getValcode(String phoneStr){
		// The phone number is appended directly to the code endpoint path.
		MyRequest myRequest = new MyRequest(RedactuserDataActivity.this, Request.Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.VALIDATACODEFORSMS+phoneStr, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				WebReturnVo vo = JsonExplain.getData(response);
				// On CORRECT the label is locked and the countdown starts; onFinish unlocks it
				// after 120 s.
				if (vo.getCode()==WebServiceConfig.CORRECT) {
					tvGetCode.setClickable(false);
					myCount.start();
				} else {
					Toast.makeText(RedactuserDataActivity.this, vo.getCode(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RedactuserDataActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		LogTools.e(TAG, myRequest.getUrl());
		myRequest.setCookies(mVariableConfig.getCookies());
		mQueue.add(myRequest);
	}
	/**
	 * @Title: redactData
	 * @Description: TODO(修改数据)
	 * @param @param code
	 * @param @param mobile
	 * @param @param email
	 * @param @param gender
	 * @param @param nickname
	 * @param @param qq    void
	 */
	private void redactData(String code,String mobile,String email,String gender,String nickname,String qq){
		// code always opens the query and each other value is appended only when non-empty; for
		// example, nickname "Li" and mobile "13800000000" with code "1234" give
		// "?code=1234&nickname=Li&mobile=13800000000".
		String urlStr="?code="+code;
		String utfUserN;
		// Each field also updates the in-memory userInfoVo before the request, so those edits stay
		// in memory even if the server later rejects them; the database is written only on
		// success.
		if (!nickname.equals("")) {
			if (userInfoVo!=null) {
				userInfoVo.setNickname(nickname);
			}
			try {
				// Nickname and email are URL-encoded as UTF-8; mobile, gender and qq are appended
				// as typed.
				utfUserN = URLEncoder.encode(nickname, "UTF-8");
				urlStr += "&nickname="+utfUserN;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!mobile.equals("")) {
			if (userInfoVo!=null) {
				userInfoVo.setMobile(mobile);
			}
			urlStr += "&mobile="+mobile;
		}
		if (!email.equals("")) {
			if (userInfoVo!=null) {
				userInfoVo.setUsername(email);
			}
			try {
				urlStr += "&email="+URLEncoder.encode(email, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!gender.equals("")) {
			if (userInfoVo!=null) {
				userInfoVo.setGender(gender);
			}
			urlStr += "&gender="+gender;
		}
		if (!qq.equals("")) {
			if (userInfoVo!=null) {
				userInfoVo.setQq(qq);
			}
			urlStr += "&qq="+qq;
		}
		// Checked after the query is built, so no request is sent when there is no local record.
		if (userInfoVo==null) {
			Toast.makeText(RedactuserDataActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The target is BASE_URL + "/user/" + the stored userid + the query, for example
		// ".../user/42?code=1234&qq=10001".
		MyRequest myRequest = new MyRequest(RedactuserDataActivity.this, Request.Method.PUT, WebServiceConfig.BASE_URL+"/user/"+userInfoVo.getUserid() + urlStr, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				WebReturnVo vo = JsonExplain.getData(response);
				LogTools.e(TAG, response);
				if (vo.getCode()==WebServiceConfig.CORRECT) {
					Toast.makeText(RedactuserDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					try {
						// Only the named columns of the row matching userInfoVo are rewritten; the
						// screen closes afterwards even if this local save fails.
						mVariableConfig.getDbUtils().update(userInfoVo, "mobile","nickname","gender","qq","username","password");
					} catch (DbException e) {
						e.printStackTrace();
						Toast.makeText(RedactuserDataActivity.this, "本地数据保存失败", Toast.LENGTH_SHORT).show();
					}
					finish();
				} else {
					// On rejection the server's data field is shown as the message.
					Toast.makeText(RedactuserDataActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RedactuserDataActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
		LogTools.e(TAG, myRequest.getUrl());
		myRequest.setCookies(mVariableConfig.getCookies());
		mQueue.add(myRequest);
	}
	/**
	 * @Title: changePasssW
	 * @Description: TODO(修改密码)
	 * @param @param code
	 * @param @param oldPassW
	 * @param @param newPassW    void
	 */
	private void changePasssW(String code,String oldPassW,String newPassW){
		// Without a local record there is no userid for the URL, so nothing is sent.
		if (userInfoVo==null) {
			Toast.makeText(RedactuserDataActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// oldPassW and newPassW are already MD5 hashes from the dialog handler and go into the
		// query with the captcha code.
		MyRequest myRequest = new MyRequest(RedactuserDataActivity.this, Request.Method.PUT, WebServiceConfig.BASE_URL+WebServiceConfig.CHANGEPASSWORK+userInfoVo.getUserid() + "?code="+code+"&oldPwd="+oldPassW+"&newPwd="+newPassW, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				WebReturnVo vo = JsonExplain.getData(response);
				LogTools.e(TAG, response);
				if (vo.getCode()==WebServiceConfig.CORRECT) {
					Toast.makeText(RedactuserDataActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					
					try {
						// Writes the same column set as the profile save; this method does not
						// change userInfoVo itself.
						mVariableConfig.getDbUtils().update(userInfoVo, "mobile","nickname","gender","qq","username","password");
					} catch (DbException e) {
						e.printStackTrace();
					}

					finish();
				} else {
					Toast.makeText(RedactuserDataActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
					// After a rejection a fresh captcha is fetched on a worker thread, so the user
					// can retry with a new image.
					new Thread(new Runnable() {
						@Override
						public void run() {
							getValidateCode();
						}
					}).start();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RedactuserDataActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
				// Network failures refresh the captcha the same way as a server rejection.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getValidateCode();
					}
				}).start();
			}
		});
		myRequest.setCookies(mVariableConfig.getCookies());
		mQueue.add(myRequest);
	}
	/**
	 * @Title: showChangePassW
	 * @Description: TODO(显示修改密码界面)
	 * @param     void
	 */
	private void showChangePassW(){
		// Each opening builds a new dialog and rebinds the password fields and image view, so the
		// handlers below read whichever dialog is showing.
		final Dialog dialog = new Dialog(RedactuserDataActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		dialog.show();
		dialog.setCancelable(false);//不可以点击布局隐藏弹窗 
		dialog.setContentView(R.layout.dialog_change_passwork);
		editOldPassW = (EditText) dialog.findViewById(R.id.old_password);//旧密码
		editNewPassW1 = (EditText) dialog.findViewById(R.id.new_password1);//新密码
		editNewPassW2 = (EditText) dialog.findViewById(R.id.new_password2);//新密码
		editPassWValcode = (EditText) dialog.findViewById(R.id.input_passw_valcode);//输入验证码
		validateCodeIamge = (ImageView) dialog.findViewById(R.id.validateCode_iamge);//验证码图
		if (initialBit!=null) {
			validateCodeIamge.setImageBitmap(initialBit);
		}
		//修改密码
		Button changeButton = (Button) dialog.findViewById(R.id.change_button);
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassW = editOldPassW.getText().toString();
				String newPassW1 = editNewPassW1.getText().toString();
				String newPassW2 = editNewPassW2.getText().toString();
				String valcode = editPassWValcode.getText().toString();
				// Order: all four fields non-empty, the new password passes passWork, both new
				// entries match; only then are the old and new passwords hashed and sent.
				if (!oldPassW.equals("") && !newPassW1.equals("") && !newPassW2.equals("") && !valcode.equals("")) {
					if (DataFormatVerify.passWork(newPassW1, true)) {
						if (newPassW1.equals(newPassW2)) {
							changePasssW(valcode, Md5.md5(oldPassW), Md5.md5(newPassW1));
						} else {
							Toast.makeText(RedactuserDataActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RedactuserDataActivity.this, R.string.password_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RedactuserDataActivity.this, getResources().getString(R.string.data_deficiency), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//关闭Dialog
		ImageView closeImage = (ImageView) dialog.findViewById(R.id.cose);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//验证码图
		ImageView codeIamge = (ImageView) dialog.findViewById(R.id.validateCode_iamge);
		// Looks up the same view as validateCodeIamge; tapping it fetches a new captcha off the
		// main thread.
		codeIamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getValidateCode();
					}
				}).start();
			}
		});
		// First fetch as the dialog opens; the placeholder stays until mHandler receives a result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getValidateCode();
			}
		}).start();
	}
	/**
	 * @Title: getValidateCode
	 * @Description: TODO(请求验证码)
	 * @param     void
	 */
	private synchronized void getValidateCode(){
		if (headers==null) {
			String response = String.format("application/x-www-form-urlencoded; charset=%s","utf-8");  
	        headers=new HashMap<String, String>();  
	        headers.put("Content-Type", response);  
	        headers.put("accept-language","zh-Hans-CN,zh-Hans;q=0.5");  
	        headers.put("accept-encoding","gzip, deflate");  
		}
		//对连接设置cookie
		headers.put("Cookie", mVariableConfig.getCookies());
        getMethod = new HttpGet(WebServiceConfig.BASE_URL+WebServiceConfig.VALIDATACODE);
        // Sends the same session cookies that MyRequest sends with the password PUT.
        getMethod.setHeader("Cookie", mVariableConfig.getCookies());
        //执行get方法，获取响应的HttpResponse对象  
        httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			LogTools.e(TAG, "resCode = " + response.getStatusLine().getStatusCode());  
			InputStream inputStream = response.getEntity().getContent();
			// decodeStream returns null when the body is not a decodable image, which is reported
			// as what -1 and shown as a failure toast.
			bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap != null) {
				Message message = mHandler.obtainMessage();
				message.what = 0;
				message.obj = bitmap;
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				mHandler.sendMessage(message);
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "获取验证码异常"+e.toString());
			// Any exception during execution or decoding is also reported to the main thread as
			// what -1.
			Message message = mHandler.obtainMessage();
			message.what = -1;
			mHandler.sendMessage(message);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
