/*
 * Runs the login screen: account-and-password login plus QQ, Wechat and SinaWeibo sign-in through
 * ShareSDK. Text watchers keep the login button enabled only while both fields pass their checks.
 * A password login or a third-party result posts to the server and stores the session and user in
 * App. getMemberDetail then fetches the full profile, remembers the typed credentials, broadcasts
 * refresh actions and closes the screen. Third-party callbacks are turned into Messages carrying a
 * result code for handleMessage, and a 2001 reply from the third-party endpoint leads to account
 * verification instead.
 */
package com.fenlero.android.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.me.ActFindPwd;
import com.fenlero.android.me.UserCenterFragment;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.User;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyCustomTitleBar;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 * 
 */
public class ActLogin extends ActBase implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	private static final String TAG = "ActLogin";
	/**
	 * Extra key under which myThirdLogin passes its third-party request parameters to
	 * ActVerifyAccount.
	 */
	public static final String PARAMS = "params";
	private TextView btnLogin, etxtFindPwd;
	private EditText etxtUserName, etxtPwd;
	/**
	 * Per-field validity flags set by the text watchers; the login button is enabled only when
	 * both are true.
	 */
	private boolean isNameEdit, isPwdAllow;

	private MyCustomTitleBar titleBar;
	/**
	 * Wechat unionid from a Wechat authorization. It stays empty for other platforms unless an
	 * earlier Wechat result set it, and it is sent with every myThirdLogin request.
	 */
	private String unionId="";

	/**
	 * Taken from the "from" intent extra when present, otherwise empty.
	 */
	private String from = "";// 从什么界面到登录的

	protected int getLayoutId() {
		return R.layout.login;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Initialises ShareSDK for this activity before the platform buttons call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		// Both flags start false; the watchers below recompute them, and the setText calls further
		// down fire those watchers.
		isNameEdit = false;
		isPwdAllow = false;
		if (getIntent().getStringExtra("from") != null) {
			from = getIntent().getStringExtra("from");
		}
		titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
		titleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView txtRegister = (TextView) findViewById(R.id.txt_regist);
		txtRegister.setOnClickListener(this);
		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
		btnLogin = (TextView) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		etxtUserName.setText("demo_user");
		etxtPwd.setText("PASSWORD_PLACEHOLDER");

		// 找回密码
		etxtFindPwd = (TextView) findViewById(R.id.txt_re_pwd);
		etxtFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				transfer(ActFindPwd.class);
			}
		});

		etxtUserName.addTextChangedListener(new TextWatcher() {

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
				if (TextUtils.isEmpty(s)) {
					isNameEdit = false;
					btnLogin.setEnabled(false);
				} else {
					isNameEdit = true;
					if (isPwdAllow) {
						btnLogin.setEnabled(true);
					}
				}
			}
		});

		etxtPwd.addTextChangedListener(new TextWatcher() {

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
				// An empty password or one shorter than six characters disables login. For
				// example, "abc12" (5 chars) disables it, while "abc123" sets isPwdAllow and
				// enables the button if a name is present.
				if (TextUtils.isEmpty(s) || 6 > s.length()) {
					isPwdAllow = false;
					btnLogin.setEnabled(false);
				} else {
					isPwdAllow = true;
					if (isNameEdit) {
						btnLogin.setEnabled(true);
					}
				}
			}
		});

		// Remembered credentials replace what the fields hold, with null becoming an empty string.
		// These calls trigger the watchers, so the button state matches the restored values.
		etxtUserName.setText(getUnNullString(
				SystemEnv.getRememberUserName(), ""));
		etxtPwd.setText(getUnNullString(
				SystemEnv.getRememberUserPassword(), ""));
		// Moves the cursor to the end of the restored user name.
		etxtUserName.setSelection(etxtUserName.getText().length());

		ImageButton btnqq = (ImageButton) findViewById(R.id.ibtn_login_qq);
		ImageButton btnWeiChat = (ImageButton) findViewById(R.id.ibtn_login_weichat);
		ImageButton btnSina = (ImageButton) findViewById(R.id.ibtn_login_sina);

		btnqq.setOnClickListener(this);
		btnWeiChat.setOnClickListener(this);
		btnSina.setOnClickListener(this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		System.out.println("Login : HashMap:"+res);

		// Only a Wechat result supplies the unionid stored for the server call.
		if("Wechat".equals(plat.getName())){
			unionId=(String) res.get("unionid");
		}

		// All three callbacks share one message format: arg1 is 1 for success, 2 for error and 3
		// for cancel, arg2 is the action and obj is the platform. UIHandler delivers the message
		// to handleMessage.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Hides the progress dialog shown by the platform buttons first, whatever the outcome.
		ProgressUtil.hide();
		switch (msg.arg1) {
		case 1: {
			// 成功
			ProgressUtil.hide();
			if (plat.getDb() != null) {
				// Server gender code: "m" maps to "1", and anything else, including a null gender,
				// maps to "0".
				String gender = "0";
				if ("m".equals(plat.getDb().getUserGender())) {
					gender = "1";
				}
				ProgressUtil.show(this, "正在登录，请稍候");
				// Sends the platform's user id as openId and the platform name as the type.
				myThirdLogin((plat.getDb().getUserId()), gender, plat
						.getDb().getUserName(), plat.getName());
			} else {
				if (plat != null) {
					// Clears the platform's cached authorization before reporting the failure.
					plat.removeAccount();
				}
				doToast("获取信息失败");
			}

		}
			break;
		case 2: {
			// 失败
			doToast("授权失败");
			if (plat != null) {
				plat.removeAccount();
			}

		}
			break;
		case 3: {
			// 取消
			doToast("授权取消");

		}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_regist:
			transfer(ActRegister.class);
			break;
		case R.id.btn_login:
			System.out.println("btnLogin..");
			// Checks run in order and stop at the first failure: empty name, empty password, then
			// TextUtil.passWordLegal, whose message asks for 6 to 20 characters.
			if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
				doToast("用户名不能为空");
				return;
			}
			if (TextUtils.isEmpty(getStringByUI(etxtPwd))) {
				doToast("密码不能为空");
				return;
			}
			if (!TextUtil.passWordLegal(getStringByUI(etxtPwd))) {
				doToast("请输入6到20位密码");
				return;
			}
			ProgressUtil.show(this, "正在登录，请稍候");
			// Sends "1", the user name and the password through URL.getLoginParams. On success the
			// progress dialog stays up until getMemberDetail answers.
			VolleyUtils.requestService(
					"https://www.shop.example/loginapi/login",
					com.fenlero.volley.URL.getLoginParams("1",
							getStringByUI(etxtUserName),
							getStringByUI(etxtPwd)),
					new ResultListenerImpl(this) {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							// the response carries the session id, so only its size is logged
							LogUtil.e("login_response", "length = " + (response == null ? 0 : response.length()));
							LoginVo vo = GsonUtil.deser(response, LoginVo.class);
							if (vo == null) {
								ProgressUtil.hide();
								doToast(R.string.msg_wso_error);
							} else {
								// Result 1 with a non-empty list counts as success, and the first
								// user is taken. Any other result shows the server's message.
								if (vo.getResult() == 1) {
									if (vo.getList() != null
											&& vo.getList().size() > 0) {
										User user = vo.getList().get(0);
										if (user != null) {
											// Session id, user, name code and IM password are
											// stored in App first; getMemberDetail later replaces
											// the App user with the detailed record.
											App.getInstance().setSessionId(user.getSessionId());
											App.getInstance().login(user);
											App.getInstance().setMemberNameCode(user.getMemberNameCode());
											App.getInstance().setMemberIMPass(user.getMemberIMPass());
											getMemberDetail(user.getMemberId());
											// Broadcasts ActWeb.WEB_REFRESHUI_FLAG while the
											// detail request is still pending.
											Intent intent = new Intent();  
									        intent.setAction(ActWeb.WEB_REFRESHUI_FLAG); 
									        sendBroadcast(intent);  
										} else {
											ActLogin.doToast("登录失败，请重试");
											ProgressUtil.hide();
										}
									} else {
										ActLogin.doToast("登录失败，请重试");
										ProgressUtil.hide();
									}
								} else {
									doToast(vo.getMsg());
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
			break;
		case R.id.ibtn_login_sina:
			ProgressUtil.show(this, "正在加载中...");
			// Each platform button clears any cached authorization, registers this activity as the
			// listener and requests user info. The result then arrives in onComplete, onError or
			// onCancel.
			Platform platformSina = ShareSDK.getPlatform(this, "SinaWeibo");
			platformSina.removeAccount();
			platformSina.setPlatformActionListener(this);
			platformSina.showUser(null);
			
			break;
		case R.id.ibtn_login_weichat:
			ProgressUtil.show(this, "正在加载中...");
			Platform platformWeichat = ShareSDK.getPlatform(this, "Wechat");
			platformWeichat.removeAccount();
			platformWeichat.setPlatformActionListener(this);
			platformWeichat.showUser(null);

			break;
		case R.id.ibtn_login_qq:
			ProgressUtil.show(this, "正在加载中...");
			Platform platformQQ = ShareSDK.getPlatform(this, "QQ");
			platformQQ.removeAccount();
			platformQQ.setPlatformActionListener(this);
			platformQQ.showUser(null);
			break;
		default:
			break;
		}
	}


	/**
	 * Second step of each successful login: fetches the member record by id, saves it, remembers
	 * the name and password currently in the fields, and on success finishes the activity.
	 */
	private void getMemberDetail(String memberId) {
		ProgressUtil.show(this, "正在登录，请稍候");
		VolleyUtils.requestService("https://www.shop.example/memberapi/memberDetail", URL.getMemberDetail(memberId),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Progress is hidden on any response, so the failure branches below only
						// toast.
						ProgressUtil.hide();
						MemberVo vo = GsonUtil.deser(response, MemberVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
 
									SystemEnv.saveUser(vo.getList().get(0));

									// Credentials come from the text fields, so after a
									// third-party login this saves whatever the fields hold.
									SystemEnv.rememberUserNameAndPassword(
											getStringByUI(etxtUserName),
											getStringByUI(etxtPwd));

									App.getInstance().login(vo.getList().get(0));
									

									// The coupon flag in App decides whether the coupon list opens
									// before this screen closes; onDestroy resets the flag.
									if (App.getInstance().getIsShowCoupon()) {
										//领取优惠券
										transfer(ActCouponList.class);
									}
									// Notifies listeners of UserCenterFragment.REFRESHUI_FLAG,
									// with the extra updateMsg set to updateUI.
									Intent intent = new Intent();
									intent.setAction(UserCenterFragment.REFRESHUI_FLAG);
									intent.putExtra("updateMsg", "updateUI");
									sendBroadcast(intent);
									finish();
								} else {
									ActLogin.doToast("登录失败，请重试");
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

	/**
	 * Gson target for login responses: a ResultVo whose list holds User records.
	 */
	class LoginVo extends ResultVo<User> {
		private static final long serialVersionUID = 1L;

	}

	/**
	 * Third-party login without session storage: on success it goes straight to getMemberDetail
	 * with the returned member id.
	 */
	private void thirdLogin(String openId, String sex, String userName,
			String type) {
		VolleyUtils.requestService("https://www.shop.example/memberapi/thirdLogin",
				com.fenlero.volley.URL.getThirdLoginParams(openId, type, sex,
						userName), new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LoginVo vo = GsonUtil.deser(response, LoginVo.class);
						if (vo == null) {
							ProgressUtil.hide();
							doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									User user = vo.getList().get(0);
									if (user != null) {
										getMemberDetail(user.getMemberId());
									} else {
										ActLogin.doToast("登录失败，请重试");
										ProgressUtil.hide();
									}
								} else {
									ActLogin.doToast("登录失败，请重试");
									ProgressUtil.hide();
								}
							} else {
								doToast(vo.getMsg());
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
	 * Third-party login called from handleMessage. openId, sex, userName and type come from the
	 * platform, unionId comes from the field, and the remaining arguments are empty strings.
	 */
	private void myThirdLogin(String openId, String sex, String userName,
							String type) {
		// Same parameters as the request, kept so that a 2001 reply can hand them to
		// ActVerifyAccount.
		Map<String, String> map = com.fenlero.volley.URL.getThirdLogin("", "", openId,
				sex, type, unionId, userName, "");
		VolleyUtils.requestService("https://www.shop.example/memberapi/thirdLogin",
				com.fenlero.volley.URL.getThirdLogin("", "", openId, sex,
						type, unionId, userName, ""), new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// the response carries the session id, so only its size is logged
						LogUtil.e("第三方登入返回", "response length = "+(response == null ? 0 : response.length()));
						LoginVo vo = GsonUtil.deser(response, LoginVo.class);
						if (vo == null) {
							ProgressUtil.hide();
							doToast(R.string.msg_wso_error);
						} else {
							// Success follows the same steps as password login: store the session
							// and user in App, request member detail, broadcast the web refresh.
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									User user = vo.getList().get(0);
									if (user != null) {
										App.getInstance().setSessionId(user.getSessionId());
										App.getInstance().login(user);
										App.getInstance().setMemberNameCode(user.getMemberNameCode());
										App.getInstance().setMemberIMPass(user.getMemberIMPass());
										getMemberDetail(user.getMemberId());
										Intent intent = new Intent();
										intent.setAction(ActWeb.WEB_REFRESHUI_FLAG);
										sendBroadcast(intent);
									} else {
										ActLogin.doToast("登录失败，请重试");
										ProgressUtil.hide();
									}
								} else {
									ActLogin.doToast("登录失败，请重试");
									ProgressUtil.hide();
								}
							} else if(vo.getResult() == 2001){
								 transfer(ActVerifyAccount.class, PARAMS, map);
								 ProgressUtil.hide();
								 finish();
							}else{
								doToast(vo.getMsg());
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

	@Override
	protected void onDestroy() {
		// Clears the coupon flag when the screen goes away, so a later login opens the coupon list
		// only if something sets the flag again.
		App.getInstance().setIsShowCoupon(false);
		super.onDestroy();
	}

}
