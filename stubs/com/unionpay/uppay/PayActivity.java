// Stand-in for the UnionPay SDK's payment screen com.unionpay.uppay.PayActivity (the SDK is not served). There is
// no UnionPay service to pay with here, so it pays nothing: it finishes at once and answers "pay_result" "cancel"
// (payment not made), or "fail" when it was started without a transaction number.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

/**
 * UnionPay payment screen: answers its caller's onActivityResult with the extra "pay_result" ("success", "fail" or
 * "cancel"); this stand-in never answers "success".
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN);
		Intent data = new Intent();
		data.putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
