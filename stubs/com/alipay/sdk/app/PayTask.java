// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served). There is no Alipay service to
// pay with here, so no order is ever paid: a payment ends as if the user left the cashier ("resultStatus" 6001),
// or as failed (4000) for an empty order string.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Alipay payment. {@link #pay(String, boolean)} blocks until the payment ends, so it is called off the main thread.
 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Pays the signed order string {@code orderInfo} and returns the result as
	 * {@code resultStatus={..};memo={..};result={..}}; resultStatus 9000 means paid.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (TextUtils.isEmpty(orderInfo)) {
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
