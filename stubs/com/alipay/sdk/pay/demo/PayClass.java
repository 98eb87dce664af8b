// Stand-in for com.alipay.sdk.pay.demo.PayClass of the Alipay SDK's sample code (not served): builds the order
// string of a payment and runs PayTask off the main thread, handing the result to the caller's Handler.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through {@link PayTask}. The raw result string reaches {@code handler} as a message with
 * {@code what} {@link #SDK_PAY_FLAG} and {@code obj} the string (parse it with {@link PayResult}).
 */
public class PayClass {

	public static final int SDK_PAY_FLAG = 1;

	private final Activity activity;
	private final Handler handler;

	public PayClass(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Pays {@code price} (yuan, e.g. "12.00") for the order {@code outTradeNo} described by {@code body}.
	 */
	public void pay(String outTradeNo, String body, String price) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + body + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				handler.sendMessage(Message.obtain(handler, SDK_PAY_FLAG, result));
			}
		}).start();
	}
}
