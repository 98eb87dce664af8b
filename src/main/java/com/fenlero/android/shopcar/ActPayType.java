/*
 * Lets the user choose UnionPay, Alipay or WeChat Pay for an order and starts that payment.
 * Confirm goes through payForType to one of three requests, each fetching server-signed parameters
 * for orderCode and passing them to the matching helper. Results arrive two ways: onActivityResult
 * reads a "pay_result" extra, and a receiver registered in initUI for PAYCODE_CHANGE_ACTION reads
 * a "paycode" extra. A success through either path opens ActPaySuccess and finishes. Leaving by
 * back or the title arrow goes through tranferToOrder, which opens the order list unless this
 * screen was reached from ActOrder.
 */
package com.fenlero.android.shopcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.me.ActOrder;
import com.fenlero.pay.ali.AlipayUtils;
import com.fenlero.pay.union.UnionPayUtils;
import com.fenlero.pay.weichat.Constants;
import com.fenlero.pay.weichat.WeiChatPayUtils;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

public class ActPayType extends ActBase implements View.OnClickListener {


    private static final String TAG = "ActPayType";

    /**
     * Payment method codes stored in payType; payForType treats 0 as no method chosen.
     */
    private static final int UNION_PAYTYPE = 1;

    private static final int ALI_PAYTYPE = 2;

    private static final int WECHAT_PAYTYPE = 3;

    public static int PAY_CODE = -999;

    /**
     * Action the PayCodeMsgReceiver listens for; it reads the result code from the "paycode"
     * extra.
     */
    public static final String PAYCODE_CHANGE_ACTION = "com.fenlero.paycodeChange";

    /**
     * Starts at Alipay, matching the checkbox state set in initUI.
     */
    private int payType = ALI_PAYTYPE;

    private ImageView ivBack;
    private Button btnConfirm;

    private CheckBox cbUnionPay;
    private CheckBox cbAlipay;
    private CheckBox cbWeichatPay;

    private PayCodeMsgReceiver paycodeReceiver;

    private IntentFilter filter;

    /**
     * Simple class name of the launching screen, compared with ActOrder in tranferToOrder.
     */
    private String tranferFrom;

    private String orderCode;

    /**
     * Set only by a success in onActivityResult; it makes tranferToOrder pass status "20" instead
     * of "10".
     */
    private boolean isPaySuccess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_type;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();

        tranferFrom = getIntent().getStringExtra("from");

        orderCode = getIntent().getStringExtra("orderCode");

        ivBack = (ImageView) findViewById(R.id.iv_paytype_titlebar_left);
        ivBack.setOnClickListener(this);

        btnConfirm = (Button) findViewById(R.id.btn_paytype_confirm);
        btnConfirm.setOnClickListener(this);

        LinearLayout layoutUnionPay = (LinearLayout) findViewById(R.id.layout_union_pay);
        LinearLayout layoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
        LinearLayout layoutWeichatPay = (LinearLayout) findViewById(R.id.layout_weichat_pay);

        layoutUnionPay.setOnClickListener(this);
        layoutAliPay.setOnClickListener(this);
        layoutWeichatPay.setOnClickListener(this);

        cbUnionPay = (CheckBox) findViewById(R.id.checkbox_union_pay);
        cbAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        cbWeichatPay = (CheckBox) findViewById(R.id.checkbox_weichat_pay);

        // The checkboxes only display the choice; taps on the surrounding layouts change the
        // selection in onClick.
        cbUnionPay.setEnabled(false);
        cbAlipay.setEnabled(false);
        cbWeichatPay.setEnabled(false);

        cbUnionPay.setChecked(false);
        cbAlipay.setChecked(true);
        cbWeichatPay.setChecked(false);

        filter = new IntentFilter();
        filter.addAction(PAYCODE_CHANGE_ACTION);

        paycodeReceiver = new PayCodeMsgReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(paycodeReceiver, filter);

    }

    @Override
    public void onBackPressed() {
        // Opens the order list if needed and finishes before the default back handling runs.
        tranferToOrder();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_paytype_titlebar_left:
                tranferToOrder();
                break;

            case R.id.layout_alipay:
                // Each row sets all three boxes so only one shows as checked, then records its
                // code in payType.
                cbUnionPay.setChecked(false);
                cbAlipay.setChecked(true);
                cbWeichatPay.setChecked(false);

                payType = ALI_PAYTYPE;

                break;

            case R.id.layout_weichat_pay:
                cbUnionPay.setChecked(false);
                cbAlipay.setChecked(false);
                cbWeichatPay.setChecked(true);

                payType = WECHAT_PAYTYPE;

                break;

            case R.id.layout_union_pay:
                cbUnionPay.setChecked(true);
                cbAlipay.setChecked(false);
                cbWeichatPay.setChecked(false);

                payType = UNION_PAYTYPE;
                break;

            case R.id.btn_paytype_confirm:
                payForType();
                break;
        }

    }

    private void payForType() {
        if (payType == 0) {
            UIUtil.doToast("请选择支付方式");
            return;
        } else if (payType == UNION_PAYTYPE) {
            getUnionPayTn();
        } else if (payType == ALI_PAYTYPE) {
           getAlipayParams();
        } else if (payType == WECHAT_PAYTYPE) {
          getWeiChatParams();
        }
    }

    private void tranferToOrder() {

        LogUtil.e("from", tranferFrom);
        // Coming from ActOrder just finishes, which returns to that screen. Otherwise the order
        // list opens with "10", or "20" once isPaySuccess is set, passed under the key "status".
        if (!tranferFrom.equals(ActOrder.class.getSimpleName())) {
            if (!isPaySuccess) {
                transfer(ActOrder.class, "10", "status", 0);
            } else {
                transfer(ActOrder.class, "20", "status", 0);
            }

        }

        finish();
    }

    /**
     * Alipay sign response; payment starts only with result 1 and non-empty data.
     */
    class GetAlipaySign {
       public String data;
       public int result;
    }

    public void getAlipayParams() {
        VolleyUtils.requestService("http://www.shop.example/alipay/api/alipaySignOrderInfo", URL.getPay(orderCode), new LoadingDialogResultListenerImpl( ActPayType.this, getResources().getString(R.string.waiting)) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                GetAlipaySign result = GsonUtil.deser(response, GetAlipaySign.class);
                if (result!=null && !TextUtils.isEmpty(result.data) && result.result == 1) {
                    AlipayUtils alipayUtils = new AlipayUtils( ActPayType.this);
                    alipayUtils.pay(result.data);
                } else {
                    UIUtil.doToast("支付失败");
                }
            }
        });
    }

    /**
     * Each field is copied into the SDK's PayReq in getWeiChatParams.
     */
    class WeiChatPayInfo {
        public String appid;
        public String partnerid;
        public String noncestr;
        public String prepayid;
        public String packageValue;
        public String timestamp;
        public String sign;
    }

    class GetWeiChatSign {
        public int result;
        public WeiChatPayInfo data;
    }

    public void getWeiChatParams() {
        VolleyUtils.requestService("http://www.shop.example/wxpay/api/towxpayInfo", URL.getPay(orderCode), new LoadingDialogResultListenerImpl( ActPayType.this, getResources().getString(R.string.waiting)) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                final GetWeiChatSign result = GsonUtil.deser(response, GetWeiChatSign.class);
                if (result != null && result.data!=null && result.result == 1) {
                    WeiChatPayUtils weiChatPayUtils = new WeiChatPayUtils( ActPayType.this);
                    PayReq req = new PayReq();
                    req.appId = result.data.appid;
                    // Stores the app id this order was signed for in the shared Constants.APP_ID
                    // before sending, so other code that reads it sees the same id.
                    Constants.APP_ID = req.appId;
                    req.partnerId = result.data.partnerid;
                    req.prepayId = result.data.prepayid;
                    req.packageValue = result.data.packageValue;
                    req.nonceStr = result.data.noncestr;
                    req.timeStamp = result.data.timestamp;
                    req.sign = result.data.sign;
                    weiChatPayUtils.sendPayReq(req);
                } else {
                    UIUtil.doToast("支付失败");
                }
            }
        });

    }

    /**
     * UnionPay response; tn must be non-empty and result must be 1 before requestUnionPay is
     * called.
     */
    class PayResult {
        public String tn;
        public int result;
    }

    public void getUnionPayTn() {
        VolleyUtils.requestService("http://www.shop.example/unionpay/api/tounionpay", URL.getPay(orderCode), new LoadingDialogResultListenerImpl( ActPayType.this, getResources().getString(R.string.waiting)) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                PayResult result = GsonUtil.deser(response, PayResult.class);
                if (result!=null && !TextUtils.isEmpty(result.tn) && result.result == 1) {
                    UnionPayUtils.requestUnionPay(ActPayType.this, result.tn);
                } else {
                    UIUtil.doToast("支付失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads "pay_result" from any returning activity without checking requestCode. Only
        // "success", "fail" and "cancel", in any letter case, are handled; other values are
        // ignored.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                isPaySuccess = true;
                // Opens ActPaySuccess with the order code under "orderCode" and closes this
                // screen.
                transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                finish();
            } else if (payResult.equalsIgnoreCase("fail")) {
                doToast("支付失败！");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                doToast("支付已取消！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initUI.
        unregisterReceiver(paycodeReceiver);
    }

    class PayCodeMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The current payType decides how paycode is read: "9000" means Alipay success and
                // "0" means WeChat success. Other codes, or a UnionPay selection, leave the screen
                // open.
                if (ALI_PAYTYPE == payType) {
                    if(intent.getStringExtra("paycode").equals("9000")){
                        transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                        finish();
                    }
                } else if (WECHAT_PAYTYPE == payType) {
                    if(intent.getStringExtra("paycode").equals("0")){
                        transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                        finish();
                    }
                }
            }
        }
    }
}
