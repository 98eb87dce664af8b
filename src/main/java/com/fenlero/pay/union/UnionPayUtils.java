package com.fenlero.pay.union;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付工具类
 */
public class UnionPayUtils {

	/**
	 * 银联环境模式，传给银联SDK
	 */
	public static final String mMode = "00";
	
	/**
	 * 银联支付请求
	 */
	public static void requestUnionPay(Activity activity, String tn) {
		//以jar包的形式调用银联SDK
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mMode);
	}

}
