/*
 * Binds a phone number to a third-party account. The caller supplies the third-party identity as a
 * SerializableMap extra, and the user enters a phone number and an SMS code, with button enabling
 * and the resend countdown driven by watchers and a chronometer. A next click validates locally,
 * then calls the third-party login. On success it stores session and IM values in App, broadcasts
 * a web refresh and fetches member details, which are saved before a confirmation dialog whose two
 * buttons both close the screen. ProgressUtil spans the two requests, is hidden on the failure
 * paths and is hidden again on destroy.
 */
package com.fenlero.android.login;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.android.ActWeb;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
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
import com.fenlero.widget.ClearEditText;

import java.util.Map;

public class ActVerifyAccount extends ActBase implements View.OnClickListener {

    private static final String TAG = ActVerifyAccount.class.getSimpleName();
    private static final int COUNTMAX = 60; // 获取验证码倒计时的时间，单位秒
    /**
     * Set by a successful code request and cleared by resetSendBtn; while it is true, the phone
     * watcher leaves btnGetCode disabled.
     */
    private boolean isWaitingComfir = false;
    private int countdownNum; // 点击短信验证码后的倒计时

    private TextView btnGetCode, btnNext;
    private ClearEditText etxtPhone;
    private EditText etxtCode;
    private Chronometer timer;
    private boolean isHasMobile = false;
    private boolean isHasCode = false;
    /**
     * Third-party identity, read once in initUI. onClick reads the keys openId, sex, userName,
     * type and unionId from it as strings.
     */
    private Map<String, Object> paramsMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verifyaccount;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The "params" extra is required. Without it getSerializableExtra returns null and the
        // getMap call throws here, so callers must pass a SerializableMap.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("params");
        paramsMap = serializableMap.getMap();
        etxtPhone = (ClearEditText) this.findViewById(R.id.etxt_phone);
        etxtCode = (EditText) this.findViewById(R.id.etxt_code);
        btnGetCode = (TextView) this.findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnNext = (TextView) this.findViewById(R.id.btn_next);
        this.findViewById(R.id.btn_next).setOnClickListener(this);
        timer = (Chronometer) findViewById(R.id.chronometer);
        etxtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Together, the two watchers keep btnNext enabled exactly when the phone and code
                // fields are both non-empty.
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
                // Once the timer starts, ticks arrive roughly once a second. With countdownNum at
                // 60, the label steps from 60秒 to 1秒, the count reaches 0, and the next tick
                // restores the button and stops the timer.
                if (countdownNum <= 0) {
                    resetSendBtn();
                } else {
                    btnGetCode.setText(countdownNum + "秒");
                    countdownNum--;
                }
            }
        });
    }

    /**
     * 重置发送按钮，使其回到初始状态
     */
    protected void resetSendBtn() {
        isWaitingComfir = false;
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        timer.stop();
    }

    // 倒计时
    private void doCountdown() {
        // The count is reset before start, so each successful request begins a full 60-step
        // countdown.
        countdownNum = COUNTMAX;
        isWaitingComfir = true;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        timer.start();
    }

    // 发送短信验证码
    private void sendCodeToPhone() {
        String url = "https://www.shop.example/memberapi/getValidCode";
        // "1" and the current phone text go into the code request parameters; the registration
        // screen passes "2" in this position.
        Map<String, String> paramsVolley = URL.getValidCode("1", getStringByUI(etxtPhone));
        VolleyUtils.requestService(url, paramsVolley, new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.sending)) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResultVo codeVO = GsonUtil.deser(s, ResultVo.class);
                if (codeVO == null) {
                    return;
                }
                // Only result 1 starts the countdown; other results show the server message and
                // leave the button usable.
                if (codeVO.getResult() == 1) {
                    doCountdown();
                } else {
                    doToast(codeVO.getMsg());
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
                    // 发送验证码
                    sendCodeToPhone();
                }
                break;
            case R.id.btn_next:
                // The phone format and a non-empty code are checked again here, because the
                // watchers only track emptiness and never validate the number.
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                } else if ("".equals(getStringByUI(etxtCode))) {
                    doToast("请输入验证码");
                } else {
                    // The map's userName entry becomes the nickName argument, and the code field
                    // is read again as the verification code.
                    myThirdLogin((String)paramsMap.get("openId"),(String)paramsMap.get("sex"),(String)paramsMap.get("userName"),(String)paramsMap.get("type"),(String)paramsMap.get("unionId"),getStringByUI(etxtPhone), getStringByUI(etxtCode));
                }
                break;
        }
    }

    /**
     * 第三方账号登陆 返回LoginVo
     */
    private void myThirdLogin(String openId, String sex , String nickName,String memberType, String unionId, String userPhone, final String verifyCode) {
        final String url = "https://www.shop.example/memberapi/thirdLogin";
        // The first parameter is an empty string; the phone, the identity fields and the code fill
        // the remaining positions in this order.
        final Map<String, String> paramsVolley = URL.getThirdLogin("", userPhone, openId, sex, memberType, unionId, nickName, verifyCode);
        VolleyUtils.requestService(url, paramsVolley, new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LoginVo r = GsonUtil.deser(s, LoginVo.class);
                // A response that does not parse is reported as a service error. Each non-success
                // branch below hides the progress indicator so it does not stay on screen.
                if (r == null) {
                    ProgressUtil.hide();
                    doToast(R.string.msg_wso_error);
                } else if (r.getResult() == 1) {
                    if (r.getList() != null && r.getList().size() > 0) {
                        User user = r.getList().get(0);
                        if (user != null) {
                            // The session id, the logged-in user and the IM name and password are
                            // stored in App before getMemberDetail is called. This success path
                            // does not hide the progress indicator; getMemberDetail shows it and
                            // later hides it.
                            App.getInstance().setSessionId(user.getSessionId());
                            App.getInstance().login(user);
                            App.getInstance().setMemberNameCode(user.getMemberNameCode());
                            App.getInstance().setMemberIMPass(user.getMemberIMPass());
                            getMemberDetail(user.getMemberId());
                            Intent inten = new Intent();
                            // The broadcast with ActWeb.WEB_REFRESHUI_FLAG is sent right after the
                            // detail request is issued, not after that request completes.
                            inten.setAction(ActWeb.WEB_REFRESHUI_FLAG);
                            sendBroadcast(inten);// 发送广播刷新网页
                        } else {
                            doToast("登录失败，请重试");
                            ProgressUtil.hide();
                        }
                    } else {
                        doToast("登录失败，请重试");
                        ProgressUtil.hide();
                    }
                }else if(r.getResult() == 2001){
                    doToast("绑定失败，请重试");
                    ProgressUtil.hide();
                } else {
                    doToast(r.getMsg());
                    ProgressUtil.hide();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ProgressUtil.hide();
            }
        });
    }

    class LoginVo extends ResultVo<User> {
        private static final long serialVersionUID = 1L;
    }

    /**
     * 获取会员详情，返回 User
     */
    private void getMemberDetail(final String memberId) {
        // Shows the progress indicator for the detail request. Its onSuccess hides it before
        // parsing, so even a body that does not parse clears it.
        ProgressUtil.show(this, "正在登录，请稍候");
        final String url = "https://www.shop.example/memberapi/memberDetail";
        final Map<String, String> paramsVolley = URL.getMemberDetail(memberId);
        VolleyUtils.requestService(url, paramsVolley, new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ProgressUtil.hide();
                MemberVo r = GsonUtil.deser(s, MemberVo.class);
                if (r == null) {
                    return;
                }
                if (r.getResult() == 1) {
                    if (r.getList() != null && r.getList().size() > 0) {
                        // The first list entry from the detail call is saved through SystemEnv,
                        // the remembered credentials are overwritten with empty strings, and App
                        // logs that user in again before the confirmation dialog appears.
                        SystemEnv.saveUser(r.getList().get(0));
                        SystemEnv.rememberUserNameAndPassword("", "");
                        App.getInstance().login(r.getList().get(0));
                        showDialog();
                    } else {
                        doToast("登录失败，请重试");
                    }
                } else {
                    UIUtil.doToast(r.getMsg());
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
     * Builds a dialog that cannot be cancelled, so the back key cannot close it. Both of its
     * buttons dismiss it and finish the activity, so leaving requires a tap.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_verityaccount);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.img_transparency);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Hides any progress indicator still showing when the screen is destroyed, for example if
        // it closes while a request is pending.
        super.onDestroy();
        ProgressUtil.hide();
    }
}
