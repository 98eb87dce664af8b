/*
 * Shows the progress of one return request. It reads the "refundId" extra and fetches that request
 * while a loading dialog is shown. On success, the first returned record fills the buyer message,
 * the seller message and a list of log entries, each with time, operator and state text. Result 2
 * sends the user to login and other results show the server message. A response that cannot be
 * parsed, an empty list or a null record leaves the screen unchanged.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.RejectDetails;
import com.fenlero.entity.RejectLog;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;

/**
 * 退款详情
 */
public class ActRejectProgress extends ActBase {

	private TextView txtDesc, txtMessage;

	private ListViewInScrollView lv;

	@Override
	protected int getLayoutId() {
		return R.layout.reject_progress;
	}

	@Override
	protected void initUI() {
		super.initUI();
		lv = (ListViewInScrollView) findViewById(R.id.lv);
		txtDesc = (TextView) findViewById(R.id.txt_describe);
		txtMessage = (TextView) findViewById(R.id.txt_message);

		// A missing extra gives null, which is passed to the request as it is.
		String refunId = getIntent().getStringExtra("refundId");
		getRejectDetails(refunId);
	}

	private void getRejectDetails(String refunId) {
		VolleyUtils.requestService("https://www.shop.example/orderapi/returnDetail",
				URL.getRejectDetails(refunId),
				new LoadingDialogResultListenerImpl(this, getResources()
						.getString(R.string.loading)) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						RejectDetailsVo vo = GsonUtil.deser(response,
								RejectDetailsVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									// Only the first record is used, even if the server returns
									// more.
									RejectDetails reject = vo.getList().get(0);
									if (reject != null) {
										// A fresh adapter is set on every successful response, so
										// the log list shows only this record's entries.
										VerifyAdapter verifyAdapter = new VerifyAdapter(
												ActRejectProgress.this);
										verifyAdapter.addListData(reject
												.getReturnLogList());
										lv.setAdapter(verifyAdapter);
										// A null message shows as empty text instead of failing.
										txtDesc.setText(getUnNullString(reject.getBuyerMessage(), ""));
										txtMessage.setText(getUnNullString(reject.getSellerMessage(), ""));

									}
								}
							} else if (vo.getResult() == 2) {
								transfer(ActLogin.class);
							} else {
								doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * Gives GsonUtil.deser a concrete class whose superclass fixes the element type to
	 * RejectDetails.
	 */
	class RejectDetailsVo extends ResultVo<RejectDetails> {

	}

	class RejectLogHolder {
		public TextView txt_time, txt_verifier, txt_content;
	}

	class VerifyAdapter extends
			ViewHolderListAdapter<RejectLog, RejectLogHolder> {

		public VerifyAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, RejectLogHolder holder,
				RejectLog item) {
			holder.txt_time = convertView.findViewById(R.id.txt_time);
			holder.txt_verifier = convertView.findViewById(R.id.txt_verifier);
			holder.txt_content = convertView.findViewById(R.id.txt_content);
		}

		@Override
		protected View getConvertView(RejectLog item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(R.layout.verify_progress_list_item, null);
		}

		@Override
		protected RejectLogHolder getHolder() {
			return new RejectLogHolder();
		}

		@Override
		protected void refreshView(int position, RejectLog item,
				View convertView, RejectLogHolder holder) {
			// Each field falls back to empty text when null, so a partial log entry still renders.
			holder.txt_content.setText(getUnNullString(item.getStateInfo(), ""));
			holder.txt_time.setText(getUnNullString(item.getCreateTimeStr(), ""));
			holder.txt_verifier.setText(getUnNullString(item.getOperator(), ""));
		}
	}
}
