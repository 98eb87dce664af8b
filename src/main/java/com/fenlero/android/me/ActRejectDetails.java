/*
 * Shows one refund or return request, identified by the "refundId" extra, and offers the action
 * that fits its state. onResume fetches the details each time. A successful load stores them in
 * rejectGoods and calls refreshLayout, which fills the common fields and then shows or hides
 * sections for states 1 to 6. State 1 offers cancel, and state 5 opens an edit screen. State 2
 * shows the seller's return address and a shipping form, where a bottom wheel dialog picks the
 * courier. A successful cancel or shipping submission requests the details again, so the screen
 * redraws from the server's new state.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.RejectDetails;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.DialogUtil.DialogAlertListener;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.FloatingDialog;
import com.fenlero.widget.MyCustomTitleBar;
import com.fenlero.widget.wheel.OnWheelChangedListener;
import com.fenlero.widget.wheel.OnWheelScrollListener;
import com.fenlero.widget.wheel.WheelView;
import com.fenlero.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.Map;

public class ActRejectDetails extends ActBase implements OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
	private static final String TAG = "ActRejectDetails";

	// 1：店家审核中 2：店家同意退款，待买家退货 3：买家退货，待卖家确认收货 4：审核成功
	// 5：审核失败 6：取消退货
	private static final int STATE_CHECKING = 0x1;
	private static final int STATE_WAIT_REV = 0x2;
	private static final int STATE_REVED = 0x3;
	private static final int STATE_SUCCESS = 0x4;
	private static final int STATE_FAILED = 0x5;
	private static final int STATE_CANCEL = 0x6;

	private MyCustomTitleBar titleBar;
	/**
	 * Read from the Intent before any request; used to load the details and handed to the progress
	 * screen.
	 */
	private String refundId;

	/**
	 * Null until the first successful load. The render methods and the cancel and submit handlers
	 * dereference it, so they may run only after requestRejectDetails has filled it.
	 */
	private RejectDetails rejectGoods;

	// 最顶部的状态信息
	private TextView tv_status;
	private TextView tv_des_store;
	private LinearLayout layout_topbtn;
	private TextView btn_reject_top;
	// 退货到的位置
	private LinearLayout layout_logistics_to;
	private EditText ed_logist_no;
	private EditText ed_logist_type;
	private TextView tv_submit_logist;
	// 退款编号，退回
	private TextView tv_refund_no;
	private TextView tv_refund_time;
	private TextView tv_order_no;
	private TextView tv_refund_type;
	private TextView tv_refund_amount;
	// 退货原因，退货说明，买家姓名，买家电话
	private TextView tv_resean;
	private TextView tv_refund_des;
	private TextView tv_buyer_name;
	private TextView tv_buyer_phone;
	private LinearLayout layout_store_msg;
	private TextView tv_store_name;
	private TextView tv_phone_store;
	private TextView tv_addr_store;
	private TextView tv_msg_store;
	private TextView tv_more;
	// 退货物流信息
	private LinearLayout layout_logistics_back;
	private TextView tv_logist_no;
	private TextView tv_logist_type;
	/**
	 * Replaced by updateDistrictPicker; getWheelText reads the selected courier name from
	 * whichever adapter is current.
	 */
	private ArrayWheelAdapter reasonAdapter = null;
	private int reasonIndex = 0;
	/**
	 * Built anew by initPickerView each time the courier field is tapped, just before it is shown.
	 */
	private FloatingDialog logisticsDialog;
	private WheelView logisticsWheel;
	private String[] logistics;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rejectdetails;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initDatas();
		initFindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once in initUI means the screen reloads whenever it returns to
		// the foreground, for example after the edit screen started from state 5 closes.
		requestRejectDetails();

	}

	private void initDatas() {
		this.refundId = getIntent().getStringExtra("refundId");
	}

	private void initFindView() {
		titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
		titleBar.mSetOnLeftButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 最顶部的状态信息
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_des_store = (TextView) findViewById(R.id.tv_des_store);
		layout_topbtn = (LinearLayout) findViewById(R.id.layout_topbtn);
		btn_reject_top = (TextView) findViewById(R.id.btn_reject_top);
		// 退货行程编号,退货到哪
		layout_logistics_to = (LinearLayout) findViewById(R.id.layout_logistics_to);
		ed_logist_no = (EditText) findViewById(R.id.ed_logist_no);
		ed_logist_type = (EditText) findViewById(R.id.ed_logist_type);
		tv_submit_logist = (TextView) findViewById(R.id.tv_submit_logist);
		// 退款编号，退回到哪
		tv_refund_no = (TextView) findViewById(R.id.tv_refund_no);
		tv_refund_time = (TextView) findViewById(R.id.tv_refund_time);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
		tv_refund_amount = (TextView) findViewById(R.id.tv_refund_amount);
		tv_resean = (TextView) findViewById(R.id.tv_resean);
		tv_refund_des = (TextView) findViewById(R.id.tv_refund_des);
		tv_buyer_name = (TextView) findViewById(R.id.tv_buyer_name);
		tv_buyer_phone = (TextView) findViewById(R.id.tv_buyer_phone);
		// 退货到的位置
		layout_store_msg = (LinearLayout) findViewById(R.id.layout_store_msg);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_phone_store = (TextView) findViewById(R.id.tv_phone_store);
		tv_addr_store = (TextView) findViewById(R.id.tv_addr_store);
		tv_msg_store = (TextView) findViewById(R.id.tv_msg_store);
		// layout_logistics_to
		layout_logistics_to = (LinearLayout) findViewById(R.id.layout_logistics_to);
		tv_submit_logist = (TextView) findViewById(R.id.tv_submit_logist);
		// layout_logistics_back
		layout_logistics_back = (LinearLayout) findViewById(R.id.layout_logistics_back);
		tv_logist_no = (TextView) findViewById(R.id.tv_logist_no);
		tv_logist_type = (TextView) findViewById(R.id.tv_logist_type);
		tv_more = (TextView) findViewById(R.id.tv_more);
		// Only the "more" link is wired at setup; the submit button and courier field get their
		// listeners in showLogistEditLayout, which runs only for state 2.
		tv_more.setOnClickListener(this);
	}

	private void refreshLayout(int state) {
		// The order, refund and buyer fields are filled for every state before the switch; each
		// case then hides the sections that do not apply, so state 3, for example, shows only the
		// submitted tracking block below the status.
		showBottom1layout();
		showBottom2layout();
		switch (state) {
		case STATE_CHECKING:
			tv_status.setText("待审核");
			tv_des_store.setText("申请已提交，等待审核，一般需要1-2个工作日");
			hideView(layout_store_msg);
			hideView(layout_logistics_to);
			hideView(layout_logistics_back);
			// Only states 1 and 5 reach showTopBottom, and those are the two branches that make
			// the top button visible.
			showTopBottom(STATE_CHECKING);
			break;
		case STATE_WAIT_REV:
			tv_status.setText("已通过，请退货");
			tv_des_store.setText("卖家已同意， 请在7天内寄回商品并提交寄货单，过期系统将自动取消申请");
			hideView(layout_topbtn);
			hideView(layout_logistics_back);
			showRecvLayout();
			showLogistEditLayout();
			break;
		case STATE_REVED:
			tv_status.setText("待卖家收货");
			tv_des_store.setText("已提交寄货单，卖家确认收到货后将处理退款");
			hideView(layout_topbtn);
			hideView(layout_store_msg);
			hideView(layout_logistics_to);
			showLogistMsgLayout();
			break;
		case STATE_SUCCESS:
			tv_status.setText("退款成功");
			// The amount is concatenated exactly as the model returns it.
			tv_des_store.setText("已确认收货，退款总额：" + rejectGoods.getRefundAmount() + "。\n退款将按原支付方式返回，预计1-5个工作日到账");
			hideView(layout_topbtn);
			hideView(layout_store_msg);
			hideView(layout_logistics_to);
			hideView(layout_logistics_back);
			break;
		case STATE_FAILED:
			String sellerMsg = rejectGoods.getSellerMessage();
			tv_status.setText("未通过");
			// A missing seller message leaves an empty reason after the label.
			tv_des_store.setText("卖家拒绝了你的申请，拒绝理由：" + getUnNullString(sellerMsg, "") + "。\n请重新修改退款申请或联系客服协商");
			hideView(layout_store_msg);
			hideView(layout_logistics_to);
			hideView(layout_logistics_back);
			showTopBottom(STATE_FAILED);
			break;
		case STATE_CANCEL:
			tv_status.setText("已取消");
			tv_des_store.setText("退款申请已取消");
			hideView(layout_topbtn);
			hideView(layout_store_msg);
			hideView(layout_logistics_to);
			hideView(layout_logistics_back);
			break;
		}
	}

	private void showTopBottom(int state) {
		switch (state) {
		case STATE_CHECKING:
			layout_topbtn.setVisibility(View.VISIBLE);
			btn_reject_top.setText("取消申请");
			// The listener is replaced on every refresh; confirming the dialog cancels using the
			// refund id from the loaded details, not the Intent extra.
			btn_reject_top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.alertIosDialog(ActRejectDetails.this, "提示", "确认取消本次申请？", new DialogAlertListener() {
						@Override
						public void yes() {
							cancelReject(rejectGoods.getRefundId());
						}
					});
				}
			});
			break;
		case STATE_WAIT_REV:
			break;
		case STATE_REVED:
			break;
		case STATE_SUCCESS:
			break;
		case STATE_FAILED:
			layout_topbtn.setVisibility(View.VISIBLE);
			btn_reject_top.setText("修改申请");
			btn_reject_top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActRejectDetails.this, ActInputRejectProduct.class);
					intent.putExtra("from", "ActRejectDetails");
					// The whole loaded model is passed so the edit screen can prefill the form;
					// putExtra accepts it only because RejectDetails is Serializable or
					// Parcelable. The "from" extra names this screen as the caller.
					intent.putExtra("rejectGoods", rejectGoods);
					startActivity(intent);
				}
			});
			break;
		case STATE_CANCEL:
			break;
		}
	}

	// 退货到的地址信息
	private void showRecvLayout() {
		String company = "";
		String phone = "";
		String address = "";
		String sellerMsg = "";
		// When there is no return address, all four values, including the seller message, stay
		// empty, so only the labels appear.
		if (rejectGoods.getOrderDaddress() != null) {
			company = rejectGoods.getOrderDaddress().getCompany();
			phone = rejectGoods.getOrderDaddress().getMobPhone();
			// Area and street address are joined with one space, e.g. area "A" and address "B"
			// give "A B".
			address = rejectGoods.getOrderDaddress().getAreaInfo() + " " + rejectGoods.getOrderDaddress().getAddress();
			sellerMsg = rejectGoods.getSellerMessage();
		}
		tv_store_name.setText("收件人：" + getUnNullString(company, ""));
		tv_phone_store.setText("联系方式：" + getUnNullString(phone, ""));
		tv_addr_store.setText(getUnNullString(address, ""));
		tv_msg_store.setText(getUnNullString(sellerMsg, ""));
	}

	// 退货物流的信息
	private void showLogistMsgLayout() {
		layout_logistics_back.setVisibility(View.VISIBLE);
		String expressName = rejectGoods.getExpressName();
		String invoiceNo = rejectGoods.getInvoiceNo();
		tv_logist_no.setText("快递单号：" + getUnNullString(invoiceNo, ""));
		tv_logist_type.setText("快递公司：" + getUnNullString(expressName, ""));
	}

	// 显示填写通过物流信息
	private void showLogistEditLayout() {
		// Makes the store block and the shipping form visible; their listeners are reattached on
		// each refresh in state 2.
		layout_store_msg.setVisibility(View.VISIBLE);
		layout_logistics_to.setVisibility(View.VISIBLE);
		ed_logist_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the picker dialog first, because logisticsDialog is created only inside
				// initPickerView.
				getLogisticsTypee();
				logisticsDialog.show();
			}
		});
		tv_submit_logist.setOnClickListener(this);
	}

	// 显示button1下边的从状态
	private void showBottom1layout() {
		tv_refund_no.setText(getUnNullString(rejectGoods.getRefundSn(), ""));
		tv_refund_time.setText(getUnNullString(rejectGoods.getCreateTimeStr(), ""));
		tv_order_no.setText(getUnNullString(rejectGoods.getOrderSn(), ""));
	}

	// 显示button2下边的布局
	private void showBottom2layout() {
		// "1" is shown as refund and "2" as return; any other value leaves the text from the
		// layout or an earlier refresh.
		if ("1".equals(rejectGoods.getRefundType())) {
			tv_refund_type.setText("退款");
		} else if ("2".equals(rejectGoods.getRefundType())) {
			tv_refund_type.setText("退货");
		}
		// The yuan sign is prefixed to the raw amount with no formatting.
		tv_refund_amount.setText("￥" + rejectGoods.getRefundAmount());
		tv_resean.setText(getUnNullString(rejectGoods.getReasonInfo(), ""));
		tv_refund_des.setText(getUnNullString(rejectGoods.getBuyerMessage(), ""));
		tv_buyer_name.setText(getUnNullString(rejectGoods.getMemberTruename(), ""));
		tv_buyer_phone.setText(getUnNullString(rejectGoods.getMemberMobile(), ""));
	}

	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	private void requestRejectDetails() {
		VolleyUtils.requestService("http://www.shop.example/orderapi/returnDetail", URL.getRejectDetails(this.refundId), new LoadingDialogResultListenerImpl(this, "加载中..") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e("reject_details_response", response);
				// RejectDetailsVo fixes ResultVo's type argument to RejectDetails in a concrete
				// class, so the class given to the parser carries the list's element type.
				RejectDetailsVo rejectDetailsVo = GsonUtil.deser(response, RejectDetailsVo.class);
				if (rejectDetailsVo != null) {
					if (1 != rejectDetailsVo.getResult()) {
						UIUtil.doToast(rejectDetailsVo.getMsg());
					} else {
						// Only the first entry of the returned list is shown.
						rejectGoods = rejectDetailsVo.getList().get(0);
						ActRejectDetails.this.refreshLayout(rejectGoods.getState());
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	private void cancelReject(String refundId) {
		VolleyUtils.requestService("http://www.shop.example/orderapi/cancelRefundOrder", URL.getCancelReject(refundId), new LoadingDialogResultListenerImpl(this, "请稍候...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo resultVo = GsonUtil.deser(response, ResultVo.class);
				// If the reply cannot be parsed, the screen is left as it is.
				if (resultVo == null) {
					return;
				}
				if (1 == resultVo.getResult()) {
					// On success, the details are reloaded instead of the state being changed
					// locally, so the layout follows whatever state the server now reports.
					requestRejectDetails();
				} else {
					UIUtil.doToast(resultVo.getMsg());
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	// 提交退货物流单号
	private void requestLogisticsService(String url, Map<String, String> params) {
		VolleyUtils.requestService(url, params, new LoadingDialogResultListenerImpl(ActRejectDetails.this, getResources().getString(R.string.uploading)) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> resultVo = GsonUtil.deser(response, ResultVo.class);
				if (resultVo != null) {
					if (resultVo.getResult() == 1) {
						requestRejectDetails();
						// RESULT_OK tells a caller that started this screen for a result that
						// tracking information was submitted.
						setResult(RESULT_OK);
					} else {
						UIUtil.doToast(resultVo.getMsg());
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
		switch (v.getId()) {
		case R.id.tv_submit_logist:
			// The courier is checked before the tracking number, so at most one toast appears per
			// tap.
			if (TextUtils.isEmpty(getStringByUI(ed_logist_type))) {
				doToast("配送公司不能为空");
			} else if (TextUtils.isEmpty(getStringByUI(ed_logist_no))) {
				doToast("快递单号不能为空");
			} else {
				String url = "http://www.shop.example/orderapi/returnDelivery";
				// Parameters are the tracking number, the courier name and the refund id from the
				// loaded details.
				Map<String, String> params = URL.getRejectDelivery(getStringByUI(ed_logist_no), getStringByUI(ed_logist_type), rejectGoods.getRefundId());
				requestLogisticsService(url, params);
			}
			break;
		case R.id.tv_more:
			// Opens the progress screen with the Intent's refundId under the same key.
			transfer(ActRejectProgress.class, refundId, "refundId");
			break;
		}
	}

	private void initPickerView() {
		// Courier names come from a string-array resource and fill the single picker wheel.
		logistics = getResources().getStringArray(R.array.logistics);
		logisticsDialog = new FloatingDialog(this, R.style.dialogAnim_Wheel, Gravity.BOTTOM);
		logisticsDialog.setContentView(R.layout.common_single_picker);
		Button btnCancel = (Button) logisticsDialog.findViewById(R.id.btn_picker_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logisticsDialog.dismiss();
			}
		});
		Button btnOK = (Button) logisticsDialog.findViewById(R.id.btn_picker_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logisticsDialog.dismiss();
				// The dialog is dismissed, and the wheel's current item is copied into the courier
				// field for the submit check.
				ed_logist_type.setText(getWheelText());
			}
		});

		// 初始化物流公司选择控件
		logisticsWheel = (WheelView) logisticsDialog.findViewById(R.id.picker_single);

		reasonAdapter = new ArrayWheelAdapter<String>(this, logistics);
		logisticsWheel.setViewAdapter(reasonAdapter);

		// Installs a fresh adapter over the courier array and selects the first entry, so the
		// picker always opens at index 0.
		updateDistrictPicker(logisticsWheel, 0);
	}

	private void updateDistrictPicker(WheelView wheel, int position) {
		try {
			reasonAdapter = new ArrayWheelAdapter<String>(this, logistics);
			logisticsWheel.setViewAdapter(reasonAdapter);
			logisticsWheel.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.picker_single:
			// Records the index the single picker wheel has moved to.
			reasonIndex = newValue;
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.picker_single:
			updateDistrictPicker(logisticsWheel, reasonIndex);
			break;
		}
	}

	private String getWheelText() {
		// Text of the item at the wheel's current index in the adapter last installed.
		return reasonAdapter.getItemText(logisticsWheel.getCurrentItem()).toString();
	}

	private void getLogisticsTypee() {
		initPickerView();
	}

	/** 退货单详情 */
	class RejectDetailsVo extends ResultVo<RejectDetails> {

	}
}
