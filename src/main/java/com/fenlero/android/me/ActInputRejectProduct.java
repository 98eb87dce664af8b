/*
 * Shows and submits an after-sales request (refund, return or exchange) for one ordered item,
 * either as a new request from an OrderGoods passed in the intent or as an edit of an existing
 * RejectDetails whose order is first reloaded from the server. initUI decides whether the item is
 * eligible and, if so, calls initContentView, which binds the form, the count controls, the
 * pictures and the reason picker. Pictures live in two lists: server paths already stored with the
 * request (imgUrls, also joined into imgUrl) and new local paths (paths). refreshPic merges both
 * lists into three thumbnail slots. On submit, local pictures are compressed with Luban and
 * uploaded with the form by submitData once every compression has finished.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.RejectDetails;
import com.fenlero.util.FileUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ImageUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.StringUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ActionSheetDialog;
import com.fenlero.widget.FloatingDialog;
import com.fenlero.widget.MyCustomTitleBar;
import com.fenlero.widget.wheel.OnWheelChangedListener;
import com.fenlero.widget.wheel.OnWheelScrollListener;
import com.fenlero.widget.wheel.WheelView;
import com.fenlero.widget.wheel.adapter.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请售后
 * 
 */
public class ActInputRejectProduct extends ActBase implements OnWheelChangedListener, OnWheelScrollListener{
	private MyCustomTitleBar titleBar;
	private ImageView img_add,img1,img2,img3,img_del1,img_del2,img_del3;
	private FrameLayout layout_img1,layout_img2,layout_img3;
	/**
	 * Local file paths of pictures picked on this screen; they follow imgUrls in slot order and
	 * are compressed and uploaded on submit.
	 */
	private List<String> paths = new ArrayList<String>();
	private TextView refund,tv_reason;
	private RadioGroup radiogroup;
	private RadioButton rbtn1,rbtn2,rbtn3;
	private LinearLayout refund_layout,rejected_layout,
	rejectedLayout;
	private EditText etMembername,etMemberMobile,etxtNumber,etxtContent;
	/**
	 * Request type chosen in the radio group: 0 refund, 1 return, 2 exchange; it selects the
	 * submit endpoint and the reason list.
	 */
	private int rBtnIndex = 0;
	private ImageView ivSub,ivAdd;
	/**
	 * Path returned by takeCapture, checked when the capture result comes back.
	 */
	private String filePath;
	private OrderGoods goods;
	private RejectDetails rejectDetails;
	/**
	 * Comma-joined server paths of pictures kept from an existing request; rebuilt whenever one is
	 * deleted and sent as-is in the submit params.
	 */
	private String imgUrl = "";
	/**
	 * Display URIs built by refreshPic, with server images first and then local files.
	 */
	private List<String> imgsList = new ArrayList<String>();
	private List<String> imgUrls = new ArrayList<String>();
	/**
	 * Compressed files collected by the Luban callbacks; submitData uploads this list, so it is
	 * cleared before each submit.
	 */
	private List<File> files = new ArrayList<File>();
	private String memberTruename;
	private String memberMobile;
	private String reasonInfo;
	/**
	 * Per-unit refund amount; the shown total is this value times the chosen count.
	 */
	private double refundAmount;
	private String url;
	private Map<String, String> params = null;
	/**
	 * True when editing a request opened from the details screen; the type then comes from
	 * refundType and the radio group is hidden.
	 */
	private boolean isFromRejectDetials = false;
	/**
	 * "1" means refund and "2" return, as read from an existing request; for new requests
	 * rBtnIndex decides instead.
	 */
	private String refundType = "1";
	/**
	 * Upper bound for the item count, enforced by the text watcher and the add button.
	 */
	private int maxGoodsNum = 1;

	private String[] reasons;
	private FloatingDialog reasonDialog;
	private WheelView reasonWheel;
    private ArrayWheelAdapter reasonAdapter = null;
    /**
     * Last wheel position reported through onChanged.
     */
    private int reasonIndex = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.input_reject_order;
	}

	@Override
	protected void initUI() {
		super.initUI();
		if("ActRejectDetails".equals(getIntent().getStringExtra("from"))){
			isFromRejectDetials = true;
			rejectDetails = (RejectDetails) getIntent().getSerializableExtra("rejectGoods");
			refundType = rejectDetails.getRefundType();
			imgUrl = rejectDetails.getPicInfo();
			// imgUrls is split only from a non-empty string, so a request without pictures keeps
			// an empty list.
			if(!TextUtils.isEmpty(imgUrl)){
				imgUrls = StringUtil.stringToArrayList(",", imgUrl);
			}
			// The edit flow needs the current OrderGoods (counts, price, recId), which
			// RejectDetails does not hold, so the form is built only inside this callback.
			VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail",URL.getOrderDetail(rejectDetails.getOrderId()), new LoadingDialogResultListenerImpl(this,"加载中...") {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					LogUtil.e("order",response);
					OrderResult orderResult = GsonUtil.deser(response, OrderResult.class);
					if(orderResult != null) {
						// A result other than 1 only shows the server message and leaves the
						// screen unbuilt.
						if(orderResult.getResult() != 1) {
							UIUtil.doToast(orderResult.getMsg());
						}else {
							if(orderResult.getList() != null && orderResult.getList().size()>0) {
								List<OrderGoods> orderGoodses = orderResult.getList().get(0).getOrderGoodsList();
								if(orderGoodses != null && orderGoodses.size()>0) {
									// Matches the detail's goodsId string against each item's id
									// turned into a string; if several items match, the last one
									// is kept.
									for (int i = 0; i < orderGoodses.size(); i++) {
										LogUtil.e("rejectgoodid",rejectDetails.getGoodsId());
										if(rejectDetails.getGoodsId().equals(orderGoodses.get(i).getGoodsId() + "")) {
											goods = orderGoodses.get(i);
										}
									}
									titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
									// Here codes 0 and 3 both open the form, while the new-request
									// branch opens it only for 0; code 1 asks the user to confirm
									// receipt first and code 2 reports that the request window has
									// expired.
									if(goods.getIsCustomer() == 0 || goods.getIsCustomer() == 3) {
										initContentView();
									}else if(goods.getIsCustomer() == 1) {
										titleBar.mGetBtnRight().setVisibility(View.GONE);
										initNoDataLayout("请确认收货后再申请售后~");
									}else if(goods.getIsCustomer() == 2) {
										titleBar.mGetBtnRight().setVisibility(View.GONE);
										initNoDataLayout("该商品的售后申请已过期");
									}
								}
							}
						}
					}
				}

				@Override
				public void onError() {
					super.onError();

				}
			});

		}else{
			isFromRejectDetials = false;
			goods = (OrderGoods) getIntent().getSerializableExtra("order");
			titleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
			// In the new-request flow any code other than 0, 1 or 2 shows the not-supported
			// message.
			if(goods.getIsCustomer() == 0) {
				initContentView();
			}else if(goods.getIsCustomer() == 1) {
				titleBar.mGetBtnRight().setVisibility(View.GONE);
				initNoDataLayout("请确认收货后再申请售后");
			}else if(goods.getIsCustomer() == 2) {
				titleBar.mGetBtnRight().setVisibility(View.GONE);
				initNoDataLayout("该商品的售后申请已过期");
			}else {
				titleBar.mGetBtnRight().setVisibility(View.GONE);
				initNoDataLayout("该商品不支持售后");
			}
		}
	}

	/**
	 * Hides the form container and shows the message container with msg.
	 */
	private void initNoDataLayout(String msg) {
		findViewById(R.id.layout_content).setVisibility(View.GONE);
		findViewById(R.id.layout_unaccept).setVisibility(View.VISIBLE);
		TextView tvUnacceptMsg = (TextView) findViewById(R.id.tv_accept_msg);
		tvUnacceptMsg.setText(msg);
	}

	private void initContentView() {
		// Submit validates in this order: a reason is chosen (the prompt depends on rBtnIndex),
		// the description has at least ten characters, and both contact fields are filled. Params
		// are built only after all three checks pass.
		titleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tv_reason.getText().toString())) {
					if (rBtnIndex == 0) {
						UIUtil.doToast("请选择退款原因");
					} else {
						UIUtil.doToast("请选择退货原因");
					}
				} else if (10 > etxtContent.getText().toString().length()) {
					UIUtil.doToast("问题描述至少输入十个字");
				}else if(TextUtils.isEmpty(etMembername.getText().toString()) || TextUtils.isEmpty(etMemberMobile.getText().toString())){
					UIUtil.doToast("请完善联系人信息");
				} else {
					memberTruename = ActBase.getUnNullString(etMembername.getText().toString(),"");
					memberMobile = ActBase.getUnNullString(etMemberMobile.getText().toString(),"");
					reasonInfo = ActBase.getUnNullString(tv_reason.getText().toString(),"");
					// When editing, the endpoint follows the stored refundType and the existing
					// refund id is passed; new requests below pass an empty id.
					if(isFromRejectDetials) {
						if ("1".equals(refundType)) {
							url = "http://www.shop.example/orderapi/refundOrder";
							params = URL.getSubmitRefund(getStringByUI(etxtNumber),
									getStringByUI(etxtContent), goods.getRecId() + "", goods.getOrderId() + "", imgUrl, rejectDetails.getRefundId(),memberTruename,memberMobile,reasonInfo);
						} else if ("2".equals(refundType)) {
							url = "http://www.shop.example/orderapi/returnOrder";
							params = URL.getSubmitRejectGoods(getStringByUI(etxtNumber), goods.getRecId() + "",
									getStringByUI(etxtContent), goods.getOrderId() + "", imgUrl, rejectDetails.getRefundId(),memberTruename,memberMobile,reasonInfo);

						}
					}else {

							// New requests send rBtnIndex 0 to the refund endpoint, and 1 and 2 to
							// the return and barter endpoints; return and barter share the same
							// parameter builder.
							if (rBtnIndex == 0) {
								url = "http://www.shop.example/orderapi/refundOrder";
								params = URL.getSubmitRefund(getStringByUI(etxtNumber),
										getStringByUI(etxtContent), goods.getRecId() + "", goods.getOrderId() + "", imgUrl, "",memberTruename,memberMobile,reasonInfo);
							} else if (rBtnIndex == 1 || rBtnIndex == 2) {
								url = rBtnIndex == 1 ? "http://www.shop.example/orderapi/returnOrder" : "http://www.shop.example/orderapi/barterOrder";
								params = URL.getSubmitRejectGoods(getStringByUI(etxtNumber), goods.getRecId() + "",
										getStringByUI(etxtContent), goods.getOrderId() + "", imgUrl, "",memberTruename,memberMobile,reasonInfo);
							}
					}
					// Each local picture is compressed asynchronously, and the upload starts only
					// when the compressed count equals paths.size(). For example, with 3 pictures
					// the third onSuccess calls submitData. files is cleared first so a retry does
					// not count files from an earlier attempt.
					if(paths != null && paths.size() > 0) {
						files.clear();
						for (String path : paths) {
							Luban.get(ActInputRejectProduct.this)
									.load(new File(path))                     //传人要压缩的图片
									.setCompressListener(new OnCompressListener() {
										@Override
										public void onStart() {
											// onStart runs once per picture, so the progress
											// dialog is requested once for each compression.
											ProgressUtil.show(ActInputRejectProduct.this,"正在提交申请...");
										}
										@Override
										public void onSuccess(File file) {
											files.add(file);
											if(files.size() == paths.size()) {
												LogUtil.e("filesize",files.size()+"==="+paths.size());
												submitData(url, params);
											}
										}
										@Override
										public void onError(Throwable e) {
											// After one failure the count can never reach
											// paths.size(), so nothing is submitted in that
											// attempt.
											ProgressUtil.hide();
											UIUtil.doToast("提交失败");
										}
									}).launch();    //启动压缩
						}
					}else {
						// Without local pictures files is emptied, and submitData sends only the
						// params, which include imgUrl.
						files.clear();
						submitData(url, params);
					}

				}
			}
		});

		etMembername = (EditText) findViewById(R.id.et_membername);
		etMemberMobile = (EditText) findViewById(R.id.et_membermobile);
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		etxtContent = (EditText) findViewById(R.id.etxt_content);
		TextView tvRefundType = (TextView) findViewById(R.id.tv_type_refund);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rbtn1 = (RadioButton) findViewById(R.id.radiobutton1);
		rbtn2 = (RadioButton) findViewById(R.id.radiobutton2);
		rbtn3 = (RadioButton) findViewById(R.id.radiobutton3);
		refund_layout = (LinearLayout) findViewById(R.id.refund_layout);
		rejected_layout = (LinearLayout) findViewById(R.id.rejected_layout);
		refund = (TextView) findViewById(R.id.refund);

		img_add = (ImageView) findViewById(R.id.img_add);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img_del1 = (ImageView) findViewById(R.id.img_del1);
		img_del2 = (ImageView) findViewById(R.id.img_del2);
		img_del3 = (ImageView) findViewById(R.id.img_del3);
		layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
		layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
		layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);


		ivSub = (ImageView) findViewById(R.id.iv_sub);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		tv_reason = (TextView) findViewById(R.id.tv_reason);

		// maxGoodsNum is the count that can still be requested; when editing, this request's own
		// items are added back. For example, 5 bought, 3 already returned and 2 in this request
		// gives 5 - 3 + 2 = 4.
		if(isFromRejectDetials) {
			maxGoodsNum = goods.getGoodsNum()-goods.getGoodsReturnNum()+Integer.parseInt(rejectDetails.getGoodsNum());
			tvRefundType.setVisibility(View.VISIBLE);
			if ("1".equals(refundType)) {
				tvRefundType.setText("退款类型：退款");
			} else if ("2".equals(refundType)) {
				tvRefundType.setText("退款类型：退货");
			}
			radiogroup.setVisibility(View.GONE);
			etMembername.setText(getUnNullString(rejectDetails.getMemberTruename(),""));
			etMemberMobile.setText(getUnNullString(rejectDetails.getMemberMobile(),""));
			etxtContent.setText(getUnNullString(rejectDetails.getBuyerMessage(), ""));
			// The total is the requested share of the paid price, and refundAmount divides it back
			// to a per-unit value. For example, 90 paid for 3 items with 2 requested gives 2/3*90
			// = 60 shown, and 60/2 = 30 per unit.
			double refundAmountTotal = Double.parseDouble(rejectDetails.getGoodsNum())/goods.getGoodsNum()*Double.parseDouble(goods.getGoodsPayPrice());
			refundAmount = refundAmountTotal/Double.parseDouble(rejectDetails.getGoodsNum());
			refund.setText(String.format("%.2f",refundAmountTotal));
			etxtNumber.setText(getUnNullString(rejectDetails.getGoodsNum(),""));
			tv_reason.setText(getUnNullString(rejectDetails.getReasonInfo(),""));
			// Shows the pictures already stored with the request.
			refreshPic();
		}else {
			maxGoodsNum = goods.getGoodsNum()-goods.getGoodsReturnNum();
			etMembername.setText(getUnNullString(App.getInstance().getLoginUser().getMemberTruename(),""));
			etMemberMobile.setText(getUnNullString(App.getInstance().getLoginUser().getMemberMobile(),""));
			// The shown amount is the per-unit price, which matches a count of one; for example,
			// 90 paid for 3 items shows 30.00.
			refundAmount = Double.parseDouble(goods.getGoodsPayPrice()) / goods.getGoodsNum();
			refund.setText(String.format("%.2f",refundAmount));
		}

		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Server and local pictures are counted together against the limit of three.
				if(imgUrls.size()+paths.size() >= 3){
					doToast("最多上传三张图片~");
				}
				else {
					selectHeadImg();
				}
			}
		});

		// Slot order follows refreshPic, with server pictures first. If slot 1 holds a server
		// picture, it is removed and imgUrl is re-joined with commas. Otherwise slot 1 is the
		// first local path, at index 1 - 0 - 1 = 0.
		img_del1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imgUrls.size()>=1){
					imgUrls.remove(0);
					imgUrl = "";
					for (int i = 0; i < imgUrls.size(); i++) {
						if(i == 0) {
							imgUrl = imgUrl+imgUrls.get(i);
						}else {
							imgUrl = imgUrl+","+imgUrls.get(i);
						}
					}
				}else {
					paths.remove(1-imgUrls.size()-1);
				}
				refreshPic();
			}
		});

		// Slot 2 is a server picture when at least two exist. Otherwise the local index is 2 -
		// imgUrls.size() - 1, which is 1 with no server pictures and 0 with one.
		img_del2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imgUrls.size()>=2){
					imgUrls.remove(1);
					imgUrl = "";
					for (int i = 0; i < imgUrls.size(); i++) {
						if(i == 0) {
							imgUrl = imgUrl+imgUrls.get(i);
						}else {
							imgUrl = imgUrl+","+imgUrls.get(i);
						}
					}
				}else {
					paths.remove(2-imgUrls.size()-1);
				}
				refreshPic();
			}
		});
		// Same mapping for slot 3; for example, with one server picture the local index is 3 - 1 -
		// 1 = 1.
		img_del3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imgUrls.size()>=3){
					imgUrls.remove(2);
					imgUrl = "";
					for (int i = 0; i < imgUrls.size(); i++) {
						if(i == 0) {
							imgUrl = imgUrl+imgUrls.get(i);
						}else {
							imgUrl = imgUrl+","+imgUrls.get(i);
						}
					}
				}else {
					paths.remove(3-imgUrls.size()-1);
				}
				refreshPic();
			}
		});

		// Clamps typed counts into 1..maxGoodsNum, and an empty field becomes "1". Each setText
		// re-enters this watcher, but the new value is in range, so it stops after one pass. The
		// refund total is not recomputed here.
		etxtNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(getStringByUI(etxtNumber))) {
					etxtNumber.setText("1");
				}else if(Integer.parseInt(getStringByUI(etxtNumber)) < 1){
					etxtNumber.setText("1");
				}else if(Integer.parseInt(getStringByUI(etxtNumber)) > maxGoodsNum) {
					etxtNumber.setText(maxGoodsNum+"");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ivSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decrements while the count is above 1 and redraws the total as refundAmount
				// times the new count; for example, 30 per unit going from 3 to 2 shows 60.00.
				if (Integer.parseInt(getStringByUI(etxtNumber)) > 1) {
					String result = String.valueOf(Integer.parseInt(getStringByUI(etxtNumber)) - 1);
					etxtNumber.setText(result);
					refund.setText(String.format("%.2f",refundAmount*Integer.parseInt(result)));
				} else {
					doToast("最少选择一件商品");
				}
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Increments up to maxGoodsNum, using the same total calculation.
				if (Integer.parseInt(getStringByUI(etxtNumber)) < maxGoodsNum) {
					String result = String.valueOf(Integer.parseInt(getStringByUI(etxtNumber)) + 1);
					etxtNumber.setText(result);
					refund.setText(String.format("%.2f",refundAmount*Integer.valueOf(result)));
				} else {
					doToast("退款数量不应大于购买数量");
				}
			}
		});

		// Changing the type clears the chosen reason, because refund and return reasons come from
		// different string arrays in initPickerView.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbtn1.getId() == checkedId) {
					tv_reason.setText("");
					rBtnIndex = 0;
				} else if (rbtn2.getId() == checkedId) {
					tv_reason.setText("");
					rBtnIndex = 1;
				} else if (rbtn3.getId() == checkedId) {
					tv_reason.setText("");
					rBtnIndex = 2;
				}
			}
		});

		tv_reason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is rebuilt on every tap, so its reason list matches the current
				// rBtnIndex.
				getReason();
				reasonDialog.show();
			}
		});

	}

	/**
	 * Uploads params with the compressed files under the "images" field. Result 1 closes the
	 * screen; for a new request it first reports RESULT_OK and opens the details screen with data
	 * as "refundId". Result 2 opens login, and any other result shows the message.
	 */
	private void submitData(String url,Map<String, String> params) {
		VolleyUtils.requestServiceWithFile(url, params,"images",files,new ResultListenerImpl(ActInputRejectProduct.this){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e("reject_submit",response);
				ProgressUtil.hide();
				ResultVo result = GsonUtil.deser(response, ResultVo.class);
				if(result == null) {
					ActBase.doToast("提交失败");
				}else {
					if(!TextUtils.isEmpty(result.getMsg())){
						ActBase.doToast(result.getMsg());
					}
					if(result.getResult() == 1){
						if(!isFromRejectDetials) {
							setResult(RESULT_OK);
							transfer(ActRejectDetails.class,result.getData(),"refundId");
						}
						finish();
					}else if(result.getResult() == 2){
						transfer(ActLogin.class);
					}else{
						ActBase.doToast(result.getMsg());
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				// The progress dialog opened during compression is hidden on both success and
				// error.
				ProgressUtil.hide();
			}
		});
	}

	/**
	 * Offers camera or gallery in an action sheet; the chosen picture comes back through
	 * onActivityResult.
	 */
	private void selectHeadImg() {
		final ActionSheetDialog photoDialog= new ActionSheetDialog(ActInputRejectProduct.this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				takeCapture();
			}
		});
		photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				fromLocal();
			}
		});
		photoDialog.show();
	}

	/** 拍照 **/
	private void takeCapture() {
		filePath = ImageUtil.getPicture(this);
	}

	/** 从本地获取相册 **/
	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String uriOrPath;
			switch (requestCode) {
			case 99:
				if (FileUtil.isExist(filePath)) {
					ImageUtil.resetImageOrientation(filePath);
					paths.add(filePath);
					refreshPic();
					String path = ImageUtil.bitmapToath(filePath);
					Log.e("XM", path+";mmmmmm");
				}
				break;
			case 98:
				uriOrPath = data.getDataString();
				if (uriOrPath != null && uriOrPath.contains("file://")) {
					uriOrPath = uriOrPath.replace("file://", "");
					paths.add(uriOrPath);
					refreshPic();
				} else {
					Uri uri = data.getData();
					if (uri != null) {
						Log.i("uri", uri.toString());
						String[] filePathColumns={MediaStore.Images.Media.DATA};
						Cursor c=getContentResolver().query(uri,filePathColumns,null,null,null);
						if (c != null) {
							c.moveToFirst();
							int columnIndex=c.getColumnIndex(filePathColumns[0]);
							String picturePath=c.getString(columnIndex);
							c.close();
							if (!TextUtils.isEmpty(picturePath)) {

								paths.add(picturePath);
								refreshPic();
							}
						}
					} 
				}
				break;
			default:
				break;
			}
		}
	}
	private void refreshPic() {
		layout_img1.setVisibility(View.INVISIBLE);
		layout_img2.setVisibility(View.INVISIBLE);
		layout_img3.setVisibility(View.INVISIBLE);
		imgsList.clear();
		for (String url : imgUrls) {
			imgsList.add("http://image.shop.example"+url);
		}
		for (String url : paths) {
			if(!url.contains("file://")) {
				url = "file://"+url;
			}
			imgsList.add(url);
		}
		String path;
		if (imgsList.size() >= 1) {
			 path = imgsList.get(0);
			layout_img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img1,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(imgsList.size() >= 2) {
			path = imgsList.get(1);
			layout_img2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img2,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(imgsList.size() >= 3) {
			path = imgsList.get(2);
			layout_img3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img3,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
	}


	/**
	 * Gson target for the submit response: result is the status checked in submitData, msg is
	 * shown to the user, and data carries the new refund id.
	 */
	class ResultVo {
		private int result;
		private String msg;
		private String data;

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}

	/**弹出选择框
	 */
	private void initPickerView() {
		if(rBtnIndex == 0) {
			reasons = getResources().getStringArray(R.array.reason_refund);
		}else {
			reasons = getResources().getStringArray(R.array.reason_reject);
		}

		reasonDialog = new FloatingDialog(this, R.style.dialogAnim_Wheel, Gravity.BOTTOM);
		reasonDialog.setContentView(R.layout.common_single_picker);
		Button btnCancel = (Button) reasonDialog.findViewById(R.id.btn_picker_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reasonDialog.dismiss();
			}
		});
		Button btnOK = (Button) reasonDialog.findViewById(R.id.btn_picker_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reasonDialog.dismiss();
				tv_reason.setText(getWheelText());
			}
		});
		reasonWheel = (WheelView) reasonDialog.findViewById(R.id.picker_single);
		reasonAdapter = new ArrayWheelAdapter<String>(this, reasons);
		reasonWheel.setViewAdapter(reasonAdapter);
		updateDistrictPicker(reasonWheel, 0);
	}

	/**
	 * 重置原因选择区，选中第一项
	 */
	private void updateDistrictPicker(WheelView wheel, int index) {
		try {
			reasonAdapter = new ArrayWheelAdapter<String>(this, reasons);
			reasonWheel.setViewAdapter(reasonAdapter);
			reasonWheel.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {

		case R.id.picker_single:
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
			updateDistrictPicker(reasonWheel, reasonIndex);
			break;
		}
	}
	/**
	 * 获取wheel选择区的值
	 */
	private String getWheelText() {
		return reasonAdapter.getItemText(reasonWheel.getCurrentItem()).toString();
	}

	/**
	 * Delegates to initPickerView; the caller shows reasonDialog afterwards.
	 */
	private void getReason(){
		initPickerView();
	}

	/**
	 * Gives Gson a concrete class with the Order type argument fixed, since a class literal cannot
	 * carry type arguments; initUI reads the first list entry as the order.
	 */
	class OrderResult extends com.fenlero.entity.ResultVo<Order> {
	}
}
