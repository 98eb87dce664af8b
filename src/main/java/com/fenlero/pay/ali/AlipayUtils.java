/*
 * Runs one Alipay payment per call to pay on a new thread, then turns the SDK's result status into
 * an app-only broadcast, plus a toast for every status except "9000".
 */
package com.fenlero.pay.ali;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.fenlero.android.shopcar.ActPayType;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;

/**
 * 支付宝支付工具类：把服务器签好的订单串交给支付宝 SDK（在子线程中调用），支付结束后通过广播
 * ActPayType.PAYCODE_CHANGE_ACTION 送出结果码（extra "paycode"，"9000" 为支付成功）。
 */
public class AlipayUtils {

	private static final String TAG = "AlipayUtils";

	/**
	 * Used to build the PayTask and to send the broadcast, so it is held until the pay thread
	 * ends.
	 */
	private Activity activity;

	public AlipayUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 支付宝支付请求
	 */
	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, so it must not run on the main thread.
				PayTask payTask = new PayTask(activity);
				String rawResult = payTask.pay(orderInfo, true);
				LogUtil.e(TAG, rawResult);
				String resultStatus = new PayResult(rawResult).getResultStatus();
				// A null status becomes "" so the extra is never null; "" then matches no known
				// code and is toasted as a failure.
				if (resultStatus == null) {
					resultStatus = "";
				}
				Intent intent = new Intent(ActPayType.PAYCODE_CHANGE_ACTION);
				// Limits delivery to this app's own receivers.
				intent.setPackage(activity.getPackageName());
				intent.putExtra("paycode", resultStatus);
				activity.sendBroadcast(intent);
				if (TextUtils.equals(resultStatus, "8000")) {
					UIUtil.doToast("支付结果确认中");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					UIUtil.doToast("支付已取消！");
				} else if (!TextUtils.equals(resultStatus, "9000")) {
					UIUtil.doToast("支付失败！");
				}
			}
		}).start();
	}
}
