/*
 * Lets the user enter a delivery company and tracking number for a returned or exchanged order and
 * submit them. A barterId extra selects the exchange path and title; without one, the refundId
 * extra is used for a return. onClick validates both fields and builds the matching URL and
 * parameters. requestService then posts them, and on success it sets RESULT_OK and closes the
 * screen.
 */
package com.fenlero.android.me;

import android.app.Activity;
import android.content.Intent;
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

import java.util.Map;

public class ActInputExpress extends ActBase implements View.OnClickListener {

	private EditText	etxtName;
	private EditText	etxtNo;
	private Button		btnSubmit;
	private Intent		intent;
	private String		barterId;

	@Override
	protected int getLayoutId() {
		return R.layout.input_express;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtName = (EditText) findViewById(R.id.etxt_name);
		etxtNo = (EditText) findViewById(R.id.etxt_no);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		intent = getIntent();
		barterId = intent.getStringExtra("barterId");
		// Only the exchange path changes the title; a return keeps the title from the layout.
		if (!TextUtils.isEmpty(barterId)) {
			this.mTitleBar.mSetTitle("填写换货快递单号");
		}
	}

	private void requestService(String url, Map<String, String> params) {
		VolleyUtils.requestService(url, params, new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.uploading)) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if (vo != null) {
					// The server message is shown whether or not it succeeded; only result 1 sets
					// RESULT_OK, so the caller can tell a submitted delivery from a screen closed
					// without one.
					doToast(vo.getMsg());
					if (vo.getResult() == 1) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String url = "";
		Map<String, String> params = null;
		// The company is checked before the number; the first empty one shows its prompt and
		// nothing is sent.
		if (TextUtils.isEmpty(getStringByUI(etxtName))) {
			doToast("配送公司不能为空");
		} else if (TextUtils.isEmpty(getStringByUI(etxtNo))) {
			doToast("快递单号不能为空");
		} else {
			if (!TextUtils.isEmpty(barterId)) {
				//换货
				url = "http://www.storefront.example/orderapi/barterDelivery";
				// URL.getBarterDelivery takes the tracking number, then the company, then the
				// exchange id.
				params = URL.getBarterDelivery(getStringByUI(etxtNo), getStringByUI(etxtName), barterId);
			} else {
				//退货
				String refundId = getIntent().getStringExtra("refundId");
				url = "http://www.storefront.example/orderapi/returnDelivery";
				params = URL.getRejectDelivery(getStringByUI(etxtNo), getStringByUI(etxtName), refundId);
			}
			this.requestService(url, params);
		}
	}
}
