/*
 * Collects feedback text and an optional phone number and posts them to the feedback endpoint.
 * Submitting with empty content only shows a prompt. Otherwise requestService sends both fields
 * through VolleyUtils behind a loading dialog, and the server's result decides whether the screen
 * closes.
 */
package com.fenlero.android.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

// 意见反馈类
public class ActFeedBack extends ActBase {

    private EditText mContent;
    private EditText mTelNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_back;
    }

    @Override
    protected void initUI() {
        super.initUI();

        mContent = (EditText) findViewById(R.id.etxt_content);
        mTelNumber = (EditText) findViewById(R.id.etxt_mobile);

        Button mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 点击提交
                if (!TextUtils.isEmpty(getStringByUI(mContent))) {
                    // Only the content is checked; the phone field may be empty and is sent as
                    // read.
                    requestService();
                } else {
                    doToast("说点什么吧");
                }
            }
        });
    }

    private void requestService() {
        // URL.feedback builds the request parameters from the phone first, then the content.
        VolleyUtils.requestService("https://www.storefront.example/feedbackApi/feeback", URL.feedback(getStringByUI(mTelNumber), getStringByUI(mContent)),
                new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.uploading)) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A result of 1 means the feedback was accepted: thank the user and close;
                        // any other result shows the server's message, and an unparseable response
                        // leaves the screen as it is.
                        ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                        if (vo != null) {
                            if (vo.getResult() == 1) {
                                doToast("反馈已收到，谢谢您的支持");
                                ActFeedBack.this.finish();
                            } else {
                                doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Network errors are left entirely to the base listener, and the screen
                        // stays open so the user can retry.
                        super.onError();
                    }
                });
    }
}
