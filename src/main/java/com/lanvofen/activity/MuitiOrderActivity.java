/*
 * Shows an order summary for several cart items, lets the user pick a delivery address, fetches
 * the domestic shipping fee and submits the order. onCreate reads the cart list and the display
 * total from the intent. getProData turns the cart into parallel product and quantity lists with a
 * total weight and count, and getData fetches the order's fees, express options and saved
 * addresses. Setting an address runs getExpressCost, and submit sends nothing until that fee
 * arrives. After a successful submit, each button of the result dialog and its link close the
 * screen with returnCode as the result.
 */
package com.lanvofen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.AddressDataVo;
import com.lanvofen.DataVo.MyShoppingCartVo;
import com.lanvofen.DataVo.OrderVo;
import com.lanvofen.DataVo.ProductsInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.SubmitOrderAdapter;
import com.lanvofen.config.AppConfig;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.view.UnfoldListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuitiOrderActivity extends BaseActivity {

	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.order_status)
	private TextView orderStatus; // 订单状态
	@ViewInject(R.id.delivery_person)
	private TextView deliveryPerson; // 收货人
	@ViewInject(R.id.delivery_phone)
	private TextView deliveryPhone; // 收货人电话
	@ViewInject(R.id.delivery_address)
	private TextView deliveryAddress; // 收货人收货地址
	@ViewInject(R.id.order_number)
	private TextView orderNumber;// 订单号
	@ViewInject(R.id.build_tiem)
	private TextView buildTiem; // 创建订单时间
	@ViewInject(R.id.subscription_layout)
	private RelativeLayout subscriptionLayout; // 物流预览界面
	@ViewInject(R.id.UnfoldListView)
	private UnfoldListView unfoldListView; // 产品列表
	@ViewInject(R.id.jpExpressFee)
	private TextView jpExpressFee; // 国际运费
	@ViewInject(R.id.cnExpressFee)
	private TextView cnExpressFee; // 国内运费
	@ViewInject(R.id.shipFee)
	private TextView shipFee; // 关税
	@ViewInject(R.id.price)
	private TextView price; // 商品总价
	@ViewInject(R.id.total_price)
	private TextView totalPrice; // 总价

	private SubmitOrderAdapter adapter;
	/**
	 * This is the display total passed in by the caller. getExpressCost drops its first character
	 * before parsing it as a number.
	 */
	private String totalPrices;
	/**
	 * datas and quantitys are parallel lists: index i of each comes from the same cart entry, and
	 * the adapter reads them together.
	 */
	private List<ProductsInfoVo> datas;
	private List<Integer> quantitys;
	private Loading loading;
	private Gson gson;
	private OrderVo orderVo;
	private RequestQueue queue; // 网络请求队列
	private ConnectionDetector conDetector;
	/**
	 * This result code (100) is handed back to the caller whenever the screen closes from the
	 * post-order dialog.
	 */
	public static int returnCode = 0x64;
	private Map<String, String> submitDatas;
	private AddressDataVo addressDataVo;
	/**
	 * Holds the domestic fee text from the server. It is null while a fee request is pending or
	 * after one fails, and that blocks submit.
	 */
	private String cnExprFee;
	private List<MyShoppingCartVo> cartVos;
	/**
	 * The sum of each product's weight times its quantity. It is built once in getProData and sent
	 * with every fee request.
	 */
	private double weight;
	/**
	 * The total item count over all cart entries. It is also sent with the fee request.
	 */
	private int quantity;
	private String TAG="MuitiOrderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muitiorder);
		loading = new Loading(this);
		ViewUtils.inject(this);
		datas = new ArrayList<ProductsInfoVo>();
		quantitys = new ArrayList<Integer>();
		totalPrices = getIntent().getStringExtra("totalPrices");
		// The cart arrives as a serialized list under "data". If the extra is missing, cartVos is
		// null and the product lists stay empty.
		cartVos = (List<MyShoppingCartVo>) getIntent().getSerializableExtra("data");
		gson = new Gson();
		submitDatas = new HashMap<String, String>();
		queue = Volley.newRequestQueue(this);
		conDetector = new ConnectionDetector(this);
		subscriptionLayout.setVisibility(View.GONE);
		getProData();
		getData();
	}

	/**
	 * 重组数据
	 */
	private void getProData() {
		if (cartVos != null) {
			
			LogTools.e(TAG, "MyShoppingCartVo 个数="+cartVos.size());
			for (MyShoppingCartVo vo : cartVos) {
				try {
					datas.add(vo.getProduct());
					quantitys.add(vo.getQuantity());
					// A weight that fails to parse is caught below. By then the product and
					// quantity are already in the lists, so that entry is shown but adds nothing
					// to the weight or count.
					weight +=Double.parseDouble(vo.getProduct().getWeight())*vo.getQuantity();
					quantity +=vo.getQuantity();
				} catch (Exception e) {
					LogTools.e(TAG, "数据异常 = "+vo.getId()+"产品ID = "+vo.getProduct().getId());
				}
			}
		}
	}

	private void getData() {
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest = new MyRequest(this, Request.Method.POST, WebServiceConfig.BASE_URL_S
					+ WebServiceConfig.MULTIPRDER, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					LogTools.e(TAG, response);
					loading.dismiss();
					WebReturnVo returnVo = JsonExplain.getData(response);
					// Only the success code yields an order. The address is filled in only when
					// the response lists at least one saved address.
					if (returnVo.getCode() == WebServiceConfig.CORRECT) {
						orderVo = gson.fromJson(returnVo.getData(), OrderVo.class);
						if (orderVo != null) {
							setDataInView(orderVo);
							if (orderVo.getReceiptss() != null && orderVo.getReceiptss().size() != 0) {
								// After filtrateData, index 0 is the default address if one
								// exists, otherwise the first address returned.
								addressDataVo = filtrateData(orderVo.getReceiptss()).get(0);
								setAddressData(addressDataVo);
							}
						}

					} else {
						Toast.makeText(MuitiOrderActivity.this, returnVo.getData(), Toast.LENGTH_SHORT).show();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(MuitiOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			});
			myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(myRequest);
		}
	}

	/**
	 * 过滤数据
	 */
	private List<AddressDataVo> filtrateData(List<AddressDataVo> data) {
		// 将默认地址放到第一条
		List<AddressDataVo> dataVos = new ArrayList<AddressDataVo>();
		// Moves the first entry whose isDefault is "y", in either case, to the front. The loop
		// breaks right after removing it, because continuing a for-each over a list it just
		// changed could throw ConcurrentModificationException. The given list is changed too: the
		// default entry is taken out of it. Example: [A, B(default), C] returns [B, A, C].
		for (AddressDataVo vo : data) {
			if (vo.getIsDefault().equalsIgnoreCase("y")) {
				dataVos.add(vo);
				data.remove(vo);
				break;
			}
		}
		dataVos.addAll(data);
		return dataVos;
	}

	/**
	 * 设置View数据
	 */
	private void setDataInView(OrderVo dataVo) {
		barText.setText(getResources().getString(R.string.order_info));
		if (dataVo != null) {
			// The notice dialog is shown each time order data is set, before the fields are
			// filled.
			hintDialog();
			orderStatus.setText(R.string.shenhezhong);
			// The goods price shown is the caller's total, not a value from the response.
			price.setText(totalPrices);
			jpExpressFee.setText(dataVo.getJpExpressFee() + "");
			shipFee.setText(dataVo.getShipFee() + "");
			adapter = new SubmitOrderAdapter(this, datas, quantitys);
			unfoldListView.setAdapter(adapter);
		}
	}

	/**
	 * 弹出提示
	 */
	protected void hintDialog() {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setText(R.string.place_order_hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(MuitiOrderActivity.this);
		// The dialog is not cancelable, so only the confirm button closes it.
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setView(textView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();

	}

	/**
	 * 地址信息
	 * 
	 * @param dataVo
	 */
	private void setAddressData(AddressDataVo dataVo) {
		if (dataVo != null) {
			deliveryPerson.setText(getResources().getString(R.string.delivery_person) + dataVo.getName());
			deliveryPhone.setText(getResources().getString(R.string.delivery_phone) + dataVo.getPhone());
			deliveryAddress.setText(getResources().getString(R.string.delivery_address) + dataVo.getSheng()
					+ dataVo.getShi() + "," + dataVo.getDetail());
			// Every address change requests a fresh domestic fee, using the cart's total weight
			// and item count.
			getExpressCost(dataVo.getSheng(), dataVo.getShi(), weight+"", quantity+"");
		}
	}

	@OnClick({ R.id.back_layout, R.id.submit_order, R.id.address_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.submit_order:
			// Submit does nothing until the order has loaded. After that it needs an address and a
			// fetched fee, and it sends the id of the first express option.
			if (orderVo != null) {
				if (addressDataVo == null) {
					Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();

				} else {
					if (cnExprFee == null||cnExprFee.equals("")) {
						Toast.makeText(this, "运费计算失败", Toast.LENGTH_SHORT).show();
					} else {
						submitData(orderVo.getJpExpressFee(), orderVo.getShipFee(), cnExprFee, addressDataVo.getId(),
								orderVo.getExpresss().get(0).getId());
					}	

				}

			}
			break;

		case R.id.address_layout:
			Intent intent = new Intent(MuitiOrderActivity.this, MyAddressActivity.class);
			intent.putExtra("type", 2);
			// The address screen is opened with request code 101. The result is matched on its
			// result code in onActivityResult.
			startActivityForResult(intent, 101);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取运费
	 */
	private void getExpressCost(final String sheng, final String shi, final String weight, final String quantity) {
		// Cleared first, so submit is refused until this request returns a fee.
		cnExprFee = null;
		if (conDetector.isConnectingToInternet()) {
			String query = null;
			try {
				// Province, city and weight are URL-encoded. Quantity is a plain integer string.
				query = "?sheng=" + URLEncoder.encode(sheng, "UTF-8") + "&shi=" + URLEncoder.encode(shi, "UTF-8")
						+ "&weight=" + URLEncoder.encode(weight, "UTF-8") + "&quantity=" + quantity;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = WebServiceConfig.BASE_URL_S + WebServiceConfig.EXPRESS;
			MyRequest request = new MyRequest(this, Request.Method.GET, url + query, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					WebReturnVo webReturnVo = JsonExplain.getData(response);
					if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
						cnExprFee = webReturnVo.getData();
						cnExpressFee.setText(webReturnVo.getData());
						try {
							// The total is the goods total without its first character, plus the
							// international fee, the duty (shipFee) and the domestic fee. For
							// example, "￥100" with 20, 5 and 12 gives 137.0. If any part fails to
							// parse, the total label keeps its previous text.
							double totalPri = Double.parseDouble(totalPrices.substring(1))
									+ Double.parseDouble(orderVo.getJpExpressFee())
									+ Double.parseDouble(orderVo.getShipFee()) + Double.parseDouble(cnExprFee);
							totalPrice.setText("￥：" + totalPri);
						} catch (Exception e) {

						}

					} else {
						Toast.makeText(MuitiOrderActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT).show();
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(MuitiOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
				}
			});
			request.setCookies(VariableConfig.getInstance(this).getCookies());
			LogTools.e(TAG, "运费地址  = "+request.getUrl());
			queue.add(request);
		}
	}

	/**
	 * 提交数据
	 */
	private void submitData(String jpExpressFee, String shipFee, String cnExpressFee, String receiptId, String expressId) {
		// These keys are sent as form parameters of the POST: the three fees as strings, the
		// chosen address id and the express option id.
		submitDatas.clear();
		submitDatas.put("jpExpressFee", jpExpressFee);
		submitDatas.put("shipFee", shipFee);
		submitDatas.put("cnExpressFee", cnExpressFee);
		submitDatas.put("receiptId", receiptId);
		submitDatas.put("expressId", expressId);
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest = new MyRequest(this, Request.Method.POST, WebServiceConfig.BASE_URL_S
					+ WebServiceConfig.MULTIPRDERSUBMIT, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// A response carrying the success code is treated as a placed order. The
					// broadcast tells the cart screen to reload.
					loading.dismiss();
					WebReturnVo returnVo = JsonExplain.getData(response);
					if (returnVo.getCode() != WebServiceConfig.CORRECT) {
						Toast.makeText(MuitiOrderActivity.this, returnVo.getData(), Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(MuitiOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction(AppConfig.REFRESH_SHOPCART);
					sendBroadcast(intent);
					show1();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(MuitiOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			});
			// The map is attached as the POST parameters, and the session cookies from
			// VariableConfig go with it, as with every request on this screen.
			myRequest.setParams(submitDatas);
			myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(myRequest);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 101 is treated as a chosen address. The returned AddressDataVo
		// replaces the current one, and its fee is fetched again.
		if (resultCode == 101) {
			addressDataVo = (AddressDataVo) data.getSerializableExtra("data");
			setAddressData(addressDataVo);
		}
	}

	/**
	 * 弹出提示
	 */
	private void show1() {
		AlertDialog.Builder alert = new AlertDialog.Builder(MuitiOrderActivity.this);
		// The custom layout is set after show(), because an AlertDialog builds its own content
		// when first shown and would replace a layout set earlier.
		final AlertDialog dialog = alert.create();
		dialog.show();
		// Not cancelable, so it closes only through one of the three buttons or the link in its
		// text.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_layout);
		TextView hintText = (TextView) dialog.findViewById(R.id.hint_text);
		hintText.setText(getClickableSpan());
		hintText.setMovementMethod(LinkMovementMethod.getInstance());
		// 取消
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
		// Cancel, confirm and close all do the same thing: dismiss, report returnCode and finish.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(returnCode);
				finish();
			}

		});
		// 确认
		Button confirm = (Button) dialog.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(returnCode);
				finish();
			}

		});
		// 关闭
		ImageView cose = (ImageView) dialog.findViewById(R.id.cose);
		cose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(returnCode);
				finish();
			}

		});

	}

	/**
	 * 
	 * 设置可点击文字
	 */
	private SpannableString getClickableSpan() {
		// Tapping the link opens the order list filtered to new orders, then closes this screen
		// with returnCode.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MuitiOrderActivity.this, MyOrderActivity.class);
				intent.putExtra("sige", OrderStatus.NEW);
				startActivity(intent);
				setResult(returnCode);
				finish();
			}
		};
		SpannableString spanableInfo = new SpannableString("您的订单已提交成功，后台将尽快审核，详情请查看我的订单");
		// The clickable range is the last four characters of the message, its closing words 我的订单.
		// Changing the text means changing this offset.
		int start = spanableInfo.length() - 4;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(l), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue's dispatchers once the screen is gone.
		queue.stop();
	}
}
