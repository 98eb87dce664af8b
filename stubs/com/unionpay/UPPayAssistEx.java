// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (the SDK is not served): starts the SDK's payment
// screen for a transaction number; the screen answers the caller's onActivityResult with extra "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a UnionPay payment.
 */
public class UPPayAssistEx {

	/** Request code of the payment screen's result. */
	private static final int REQUEST_CODE = 10;
	/** Extra of the payment screen: the transaction number. */
	public static final String EXTRA_TN = "tn";
	/** Extra of the payment screen: "00" live, "01" test environment. */
	private static final String EXTRA_MODE = "mode";

	private UPPayAssistEx() {
	}

	/**
	 * Starts {@code payActivityClass} for the transaction {@code orderInfo} (the tn the shop server made) with
	 * {@code activity} waiting for its result.
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivityClass, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivityClass);
		intent.putExtra(EXTRA_TN, orderInfo);
		intent.putExtra(EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
