/*
 * Edits invoice settings and returns the invoice the server saved. An Inv from the "inv" extra
 * pre-fills the title and radio choice: content "2" checks rb, and anything else checks rb_un.
 * doOK maps the radio state to content "1" or "2" and requires a title only for "2". On result 1
 * with a non-empty list, it returns the first Inv under "item" with RESULT_OK.
 */
package com.fenlero.android.shopcar;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Inv;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

public class ActInv extends ActBase {

	private RadioButton rb_un;
	private RadioButton rb;
	private EditText etxt;

	private Button btn_ok;

	private Inv inv;

	@Override
	protected int getLayoutId() {
		return R.layout.inv;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		inv = (Inv) getIntent().getSerializableExtra("inv");
		rb_un = (RadioButton) findViewById(R.id.rb_un);
		rb = (RadioButton) findViewById(R.id.rb);
		etxt = (EditText) findViewById(R.id.etxt);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doOK();
			}
		});
		if(inv!=null){
			etxt.setText(inv.getInvTitle());
			if("2".equals(inv.getInvContent()))
			{
				rb.setChecked(true);
			}else{
				rb_un.setChecked(true);
			}
		}
	}

	private void doOK() {
		String title = etxt.getText().toString().trim();
		// Content is "1" unless rb is checked, so with neither radio checked the request still
		// sends "1".
		String ivContent = "1";
		if (rb.isChecked()) {
			ivContent = "2";
		}
		// A blank title passes for content "1"; only "2" requires one.
		if (TextUtils.isEmpty(title) && "2".equals(ivContent)) {
			doToast("请填写发票抬头");
			return;
		}
		VolleyUtils.requestService("http://www.shop.example/invoiceapi/addInvoice", URL.getSaveInv(ivContent, title), new LoadingDialogResultListenerImpl(ActInv.this, getResources().getString(R.string.waiting)) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				InvResult result = GsonUtil.deser(response, InvResult.class);
				if (result == null) {
					ActInv.this.doToast("服务器错误");
				} else if (result.getResult() == 1 && result.getList() != null && result.getList().size() > 0) {
					Inv item = result.getList().get(0);
					Intent intent = new Intent();
					intent.putExtra("item", item);
					ActInv.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					ActInv.this.doToast("保存失败");
				}
			}
		});
	}

	class InvResult extends ResultVo<Inv> {
	}
}
