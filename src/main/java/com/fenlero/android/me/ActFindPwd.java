/*
 * Verifies a phone number with an SMS code as the first step of password recovery. Two text
 * watchers keep the get-code and next buttons enabled only when their inputs are filled. They
 * share isHasMobile, isHasCode and isWaitingComfir, so a change in one field respects the other
 * field's state. A tap on get-code validates the number and requests a code; on success
 * doCountdown starts the Chronometer, whose tick listener counts countdownNum down and calls
 * resetSendBtn at zero. A tap on next checks the code with the server and, if it is accepted,
 * opens ActResetPwd with the code and phone and closes this screen.
 */
package com.fenlero.android.me;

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
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ClearEditText;

public class ActFindPwd extends ActBase implements View.OnClickListener {

    /**
     * Countdown length in Chronometer ticks, which arrive about once per second.
     */
    private static final int COUNTMAX = 60;
    private String           TAG      = "ActFindPwd";

    private ClearEditText    etxtPhone;
    private EditText         etxtCode;
    private TextView         btnGetCode;
    private TextView         btnNext;
    private Chronometer      timer;
    /**
     * Remaining ticks, set to COUNTMAX by doCountdown and lowered by one per tick.
     */
    private int              countdownNum;
    /**
     * True from a successful code send until resetSendBtn; while true the phone watcher will not
     * re-enable the get-code button.
     */
    private boolean          isWaitingComfir = false;
    private boolean          isHasMobile     = false;
    private boolean          isHasCode       = false;
    private String           memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.find_pwd;
    }

    @Override
    protected void initUI() {
        super.initUI();
        etxtPhone = (ClearEditText) findViewById(R.id.etxt_phone);
        etxtCode = (EditText) findViewById(R.id.etxt_code);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        timer = (Chronometer) findViewById(R.id.chronometer);
        btnNext = (TextView) findViewById(R.id.btn_next);
        etxtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty code disables next; a non-empty code enables it only if the phone is
                // also filled, so next is never enabled with either field empty.
                if (TextUtils.isEmpty(s)) {
                    isHasCode = false;
                    btnNext.setEnabled(false);
                } else {
                    isHasCode = true;
                    if (isHasMobile) {
                        btnNext.setEnabled(true);
                    }
                }
            }
        });
        etxtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone disables both buttons, even during a countdown; a filled phone
                // enables get-code only when no countdown is running.
                if (TextUtils.isEmpty(s)) {
                    isHasMobile = false;
                    btnGetCode.setEnabled(false);
                    btnNext.setEnabled(false);
                } else {
                    isHasMobile = true;
                    if (!isWaitingComfir) {
                        btnGetCode.setEnabled(true);
                    }
                    if (isHasCode) {
                        btnNext.setEnabled(true);
                    }
                }
            }
        });

        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Trace: from 60 the first tick shows "60秒" and stores 59; the tick showing "1秒"
                // stores 0, and the next tick resets, so 60 labelled ticks precede the reset.
                if (countdownNum <= 0) {
                    resetSendBtn();
                } else {
                    btnGetCode.setText(countdownNum + "秒");
                    countdownNum--;
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Phone format is checked first, then a non-empty code, and only then is the
                // server asked.
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                } else if ("".equals(getStringByUI(etxtCode))) {
                    doToast("请输入验证码");
                } else {
                    String code = getStringByUI(etxtCode);
                    String phone = getStringByUI(etxtPhone);
                    checkValidCode(code, phone);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the get-code button uses this listener; next has its own handler in initUI.
        switch (view.getId()) {
            case R.id.btn_get_code: // 获取验证码
                // An invalid number stops here, so no request is sent and no countdown starts.
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) { // 验证手机号码
                    doToast("手机号不合法");
                    return;
                }
                sendCodeToPhone(); // 发送验证码至手机
                break;
        }
    }

    // 验证验证码
    private void checkValidCode(final String code, final String phone) {
        // The server checks the code against the phone; URL.getCheckPwdParams takes phone first,
        // then code.
        VolleyUtils.requestService("https://www.storefront.example/memberapi/checkFindPassWord", URL.getCheckPwdParams(phone, code), new LoadingDialogResultListenerImpl(this,
                "请稍候...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                if (vo != null) {
                    // On acceptance the code and phone travel on to the reset screen, and finish
                    // removes this screen so Back does not return to it; any other result shows
                    // the server's message.
                    if (1 == vo.getResult()) {
                        Intent intent = new Intent();
                        intent.setClass(ActFindPwd.this, ActResetPwd.class);
                        intent.putExtra("code", code);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();

                    } else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    // 发送验证码至手机
    private void sendCodeToPhone() {
        // The countdown starts only when the server reports result 1, so a failed send leaves the
        // button usable at once.
        VolleyUtils.requestService("https://www.storefront.example/memberapi/getValidCode", URL.getValidCode("3", getStringByUI(etxtPhone)), new LoadingDialogResultListenerImpl(
                this, getResources().getString(R.string.sending)) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CodeVO vo = GsonUtil.deser(response, CodeVO.class);
                if (vo != null) {
                    if (vo.result == 1) {

                        LogUtil.e(TAG, "response = " + response + "--------memberId = " + memberId);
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

    /**
     * Called from the tick listener at zero; stopping the chronometer ends the ticks, and clearing
     * isWaitingComfir lets the phone watcher enable the button again.
     */
    protected void resetSendBtn() {
        isWaitingComfir = false;
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        timer.stop();
    }

    /**
     * countdownNum is set before timer.start so the first tick already shows the full count;
     * disabling the button blocks a second send during the wait.
     */
    private void doCountdown() {
        isWaitingComfir = true;
        countdownNum = COUNTMAX;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        timer.start();
    }

    // 发送验证码时返回的对象
    class CodeVO {
        /**
         * Filled by Gson from the send response: result 1 means the code was sent, and msg carries
         * the server's text otherwise.
         */
        public int    result;
        public String msg;
    }

    class Code {
        public String memberId;
        public String verifyCode;
    }
}
