/*
 * Signs a user in either with a name and password or through a QQ, Wechat or Sina Weibo account
 * authorized by ShareSDK. Password login posts to the login endpoint. Social login authorizes on
 * the platform, is relayed through UIHandler into handleMessage, then posts the platform user id
 * to the third-party login endpoint. Both paths, on result 1, pass the returned member id to
 * getMemberDetail, which stores the full user, remembers the typed credentials, broadcasts a
 * refresh to the user center and closes the screen. A third-party result of 2001 instead forwards
 * the request parameters to the account verification screen.
 */
package com.fenlero.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fenlero.android.fragment.UserCenterFragment;
import com.fenlero.android.goods.ActCouponList;
import com.fenlero.android.me.ActFindPwd;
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
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

public class ActLogin extends ActBase implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	public static final String PARAMS = "params";
	private EditText etxtUserName, etxtPwd;
	private Button btnLogin;
	private TextView etxtFindPwd;
	 /**
	  * Set only by a Wechat authorization and sent with every later third-party login from this
	  * screen, so it keeps its last Wechat value (initially empty) if a QQ or Weibo login follows.
	  */
	 private String unionId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}

	@Override
	protected void initUI() {
		super.initUI();

		UIUtil.initSystemBar(this);

		ShareSDK.initSDK(this);

		TextView txtRegister = (TextView) findViewById(R.id.txt_regist);
		txtRegister.setOnClickListener(this);
		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		etxtUserName.setText("demo_user");
		etxtPwd.setText("PASSWORD_PLACEHOLDER");
		etxtFindPwd = (TextView) findViewById(R.id.txt_re_pwd);
		etxtFindPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				transfer(ActFindPwd.class);
			}
		});
		// Overwrites the values set a few lines above with the remembered name and password, so
		// the remembered ones win whenever this runs.
		etxtUserName.setText(getUnNullString(SystemEnv.getRememberUserName(), ""));
		etxtPwd.setText(getUnNullString(SystemEnv.getRememberUserPassword(), ""));
		
        ImageButton btnqq = (ImageButton) findViewById(R.id.ibtn_login_qq);
        ImageButton btnWeiChat = (ImageButton) findViewById(R.id.ibtn_login_weichat);
        ImageButton btnSina = (ImageButton) findViewById(R.id.ibtn_login_sina);
        btnqq.setOnClickListener(this);
        btnWeiChat.setOnClickListener(this);
        btnSina.setOnClickListener(this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		System.out.println("Login : HashMap:"+res);
		// Only Wechat's raw result supplies a union id; other platforms leave the field unchanged.
		if ("Wechat".equals(plat.getName())){
			unionId = (String) res.get ("unionid");
		}
		// arg1 encodes the outcome that handleMessage switches on (1 complete, 2 error, 3 cancel).
		// UIHandler delivers the message to handleMessage, so dialogs and toasts run there rather
		// than inside the SDK callback.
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
        String gender;
        
        // Hides the loading dialog shown by the platform button before any branch runs, so the
        // cancel and error paths need no hide of their own.
        ProgressUtil.hide();
        
        switch (msg.arg1) {
			case 1: {
				// 成功
				ProgressUtil.hide();
				if(plat.getDb() == null) {
					if (plat != null) {
						plat.removeAccount();
					}
					doToast("获取信息失败");
					return false;
				}
				// Anything but "m", including a missing gender, is sent as "0"; for example "f"
				// gives "0".
				if("m".equals(plat.getDb().getUserGender())) {
					gender = "1";
				} else {
					gender = "0";
				}
				ProgressUtil.show(this, "正在登录，请稍候");
				// Uses the platform's user id as the open id and the platform name (QQ, Wechat or
				// SinaWeibo) as the login type.
				myThirdLogin(plat.getDb().getUserId(), gender, plat.getDb().getUserName(), plat.getName());
			} break;
			case 2: {
				// 失败
				doToast("授权失败");
				if (plat != null) {
					plat.removeAccount();
				}
			} break;
			case 3: {
				// 取消
				doToast("授权取消");
			} break;
        }
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			System.out.println("btnLogin..");
			// Checks run in order and stop at the first failure: empty name, empty password, then
			// TextUtil.passWordLegal. Only after all three pass is the dialog shown and the
			// request sent.
			if(TextUtils.isEmpty(getStringByUI(etxtUserName))) {
				doToast("用户名不能为空");
				return;
			}
			if(TextUtils.isEmpty(getStringByUI(etxtPwd))) {
				doToast("密码不能为空");
				return ;
			}
			if(!TextUtil.passWordLegal(getStringByUI(etxtPwd))){
				doToast("请输入6到20位密码");
				return;
			}
			ProgressUtil.show(this, "正在登录，请稍候");
			VolleyUtils.requestService("http://www.shop.example/loginapi/login", URL.getLoginParams("1", getStringByUI(etxtUserName), getStringByUI(etxtPwd)), new ResultListenerImpl(this) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					LoginVo vo = GsonUtil.deser(response, LoginVo.class);
					if(vo == null) {
						ProgressUtil.hide();
						doToast(R.string.msg_wso_error);
					}else {
						// Only result 1 with a non-null first list entry counts as success. The
						// session id and user are stored before getMemberDetail is requested, and
						// that method shows the dialog again and hides it when its own answer
						// arrives.
						if(vo.getResult() == 1) {
							if(vo.getList() != null && vo.getList().size() > 0) {
								User user = vo.getList().get(0);
								if(user != null) {
									App.getInstance().setSessionId(user.getSessionId());
									App.getInstance().login(user);
									getMemberDetail(user.getMemberId());
								} else {
									doToast("登录失败，请重试");
									ProgressUtil.hide();
								}
							} else {
								doToast("登录失败，请重试");
								ProgressUtil.hide();
							}
						}else {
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
		case R.id.txt_regist:
			transfer(ActRegister.class);
			break;
        case R.id.ibtn_login_sina:
            ProgressUtil.show(this, "正在加载中...");
            Platform platformSina = ShareSDK.getPlatform(ActLogin.this, "SinaWeibo");
            // Removing the stored account first forces a fresh authorization each time.
            // showUser(null) then asks for the signed-in user's own profile and reports back
            // through this activity's PlatformActionListener methods.
            platformSina.removeAccount();
            platformSina.setPlatformActionListener(ActLogin.this);
            platformSina.showUser(null);
            break;
        case R.id.ibtn_login_weichat:
            ProgressUtil.show(this, "正在加载中...");
            Platform platformWeichat = ShareSDK.getPlatform(ActLogin.this, "Wechat");
            platformWeichat.removeAccount();
            platformWeichat.setPlatformActionListener(ActLogin.this);
            platformWeichat.showUser(null);
            break;
        case R.id.ibtn_login_qq:
            ProgressUtil.show(this, "正在加载中...");
            Platform platformQQ = ShareSDK.getPlatform(ActLogin.this, "QQ");
            platformQQ.removeAccount();
            platformQQ.setPlatformActionListener(ActLogin.this);
            platformQQ.showUser(null);
            break;
		default:
			break;
		}

	}
	
    /**
     * Finishes both login paths by fetching the member's full record. On result 1 it saves the
     * record, remembers the name and password currently in the fields, and logs in with it,
     * replacing the user set from the login answer. It then opens the coupon list when the app
     * flag asks, broadcasts UserCenterFragment.REFRESHUI_FLAG and finishes. A null parse just
     * returns after the dialog is hidden, and other results toast the server message and keep the
     * screen open.
     */
    private void getMemberDetail(String memberId) {
    	ProgressUtil.show(this, "正在登录，请稍候");
		VolleyUtils.requestService("http://www.shop.example/memberapi/memberDetail", URL.getMemberDetail(memberId), 
				new ResultListenerImpl(this) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ProgressUtil.hide();
				MemberVo vo = GsonUtil.deser(response, MemberVo.class);
				if(vo == null)
					return ;
				if(vo.getResult() == 1) {
					if(vo.getList() != null && vo.getList().size() > 0) {
						SystemEnv.saveUser(vo.getList().get(0));
						// On the third-party path this still stores whatever is typed in the two
						// fields.
						SystemEnv.rememberUserNameAndPassword(getStringByUI(etxtUserName), getStringByUI(etxtPwd));
						App.getInstance().login(vo.getList().get(0));
						if(App.getIsShowCoupon()) {
							transfer(ActCouponList.class);
						}
						Intent intent = new Intent();
						intent.setAction(UserCenterFragment.REFRESHUI_FLAG);
						sendBroadcast(intent);	
						finish();
					} else doToast("登录失败，请重试");
				}else {
					UIUtil.doToast(vo.getMsg());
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
     * Differs from myThirdLogin in three ways: it sends only open id, type, gender and name, it
     * does not store the session or user before getMemberDetail, and it has no 2001 branch.
     */
    private void thirdLogin(String openId, String sex, String userName, String type){
    	VolleyUtils.requestService("http://www.shop.example/memberapi/thirdLogin", URL.getThirdLoginParams(openId, type, sex, userName), new ResultListenerImpl(this) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LoginVo vo = GsonUtil.deser(response, LoginVo.class);
				if(vo == null) {
					ProgressUtil.hide();
					doToast(R.string.msg_wso_error);
				}else {
					if(vo.getResult() == 1) {
						if(vo.getList() != null && vo.getList().size() > 0) {
							User user = vo.getList().get(0);
							if(user != null) {
								getMemberDetail(user.getMemberId());
							} else {
								doToast("登录失败，请重试");
								ProgressUtil.hide();
							}
						} else {
							doToast("登录失败，请重试");
							ProgressUtil.hide();
						}
					}else {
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
    
    private void myThirdLogin(String openId, String sex, String userName, String type) {
    	// The map is built separately from the request's own parameters so the same values can be
    	// passed to ActVerifyAccount when the server answers 2001.
    	Map<String, String> map = URL.getThirdLogin("", "", openId, sex, type, unionId, userName, "");
		VolleyUtils.requestService("http://www.shop.example/memberapi/thirdLogin", URL.getThirdLogin("", "", openId, sex, type, unionId, userName, ""), new ResultListenerImpl(this) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e("第三方登入返回", "response received");
				LoginVo vo = GsonUtil.deser(response, LoginVo.class);
				if(vo == null) {
					ProgressUtil.hide();
					doToast(R.string.msg_wso_error);
				}else {
					if(vo.getResult() == 1) {
						if(vo.getList() != null && vo.getList().size() > 0) {
							User user = vo.getList().get(0);
							if(user != null) {
								App.getInstance().setSessionId(user.getSessionId());
								App.getInstance().login(user);
								getMemberDetail(user.getMemberId());
							} else {
								doToast("登录失败，请重试");
								ProgressUtil.hide();
							}
						} else {
							doToast("登录失败，请重试");
							ProgressUtil.hide();
						}
					} else if(vo.getResult() == 2001) {
						// account not yet bound: continue with verification
						transfer(ActVerifyAccount.class, PARAMS, map);
                        ProgressUtil.hide();
                        finish();
                    }else {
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
     * Gives Gson a concrete ResultVo<User> type so the list deserializes as User objects.
     */
    class LoginVo extends ResultVo<User> {
    	private static final long serialVersionUID = 1L;
    }
    
    @Override
	protected void onDestroy() {
		// Clears the coupon flag so a later login does not open the coupon list unless the flag is
		// set again.
		App.getInstance().setIsShowCoupon(false);
		super.onDestroy();
	}
}
