/*
 * Shows the payment serial number and amount for the order named in the "orderCode" extra. initUI
 * turns the title bar's right button into a finish button and requests the order's payment record.
 * When the result is 1 with a non-empty list, the first record's paySn and payAmount are written
 * into the layout. Any other outcome shows a toast and leaves the fields as laid out.
 */
package com.fenlero.android.shopcar;

import android.view.View;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActPaySuccess extends ActBase {
    private String orderCode;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_success;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
        mTitleBar.mGetBtnRight().setText("完成");
        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderCode = getIntent().getStringExtra("orderCode");
        VolleyUtils.requestService("http://www.shop.example/orderapi/getOrderPay", URL.getOrderPay(orderCode), new LoadingDialogResultListenerImpl(ActPaySuccess.this, getResources().getString(R.string.waiting)) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("orderpay_response", response);
                OrderPayResult result = GsonUtil.deser(response, OrderPayResult.class);
                if (result != null && result.getResult() == 1 && result.getList() != null && result.getList().size() > 0) {
                    OrderPayVO vo = result.getList().get(0);
                    TextView txt_paySn = (TextView)findViewById(R.id.txt_paySn);
                    txt_paySn.setText(vo.paySn);
                    TextView txt_payAmount=(TextView)findViewById(R.id.txt_payAmount);
                    // The amount stays the server's string and gets the yuan suffix, so "12.50"
                    // displays as "12.50元".
                    txt_payAmount.setText(String.format("%s元",vo.payAmount));
                } else {
                    doToast("信息获取失败");
                }
            }
        });
    }

    class OrderPayResult extends ResultVo<OrderPayVO> {

    }

    /**
     * Fields mirror the items in the response list, read by GsonUtil.deser.
     */
    class OrderPayVO {
        public String paySn;
        public String payAmount;
    }
}
