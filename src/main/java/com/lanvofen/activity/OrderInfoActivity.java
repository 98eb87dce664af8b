/*
 * Shows one order passed in the intent extra "orderData" and lets the user cancel it, pay for it
 * through the payment SDK, or drop out-of-stock items before paying. onCreate reads the order, and
 * setDataInView fills the header, item list, fees, status text and address while computing the
 * shared prices and totalPrices fields. The pay button does not trust the local status:
 * getOrderStatus asks the server, then either opens show1 (delete items or cancel) or calls
 * payMoney, which charges the current totalPrices. sige is the result code handed back to the
 * caller: 100 by default, 101 once payment, cancellation or item deletion has changed the order.
 */
package com.lanvofen.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.alipay.sdk.pay.demo.PayClass;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.DeliveryVo;
import com.lanvofen.DataVo.OrderDataVo;
import com.lanvofen.DataVo.OrderPaymethodVo;
import com.lanvofen.DataVo.OrderReceipt;
import com.lanvofen.DataVo.OrderitemsVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.OrderItiensAdapter;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.fragment.MainActivity;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.AlgorithmTool;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.view.UnfoldListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {
	@ViewInject(R.id.build_tiem)
	private TextView buildTiem;
	@ViewInject(R.id.order_number)
	private TextView orderNumber;
	@ViewInject(R.id.UnfoldListView)
	private UnfoldListView unfoldListView;
	@ViewInject(R.id.jpExpressFee)
	private TextView jpExpressFee;
	@ViewInject(R.id.shipFee)
	private TextView shipFee;
	@ViewInject(R.id.cnExpressFee)
	private TextView cnExpressFee;
	@ViewInject(R.id.total_price)
	private TextView totalPrice;
	@ViewInject(R.id.delivery_person)
	private TextView deliveryPerson;
	@ViewInject(R.id.delivery_phone)
	private TextView deliveryPhone;
	@ViewInject(R.id.delivery_address)
	private TextView deliveryAddress;
	/**
	 * Rebuilt whenever the item list changes; getOrderStatus also asks it for the positions of
	 * out-of-stock items.
	 */
	private OrderItiensAdapter adapter;
	@ViewInject(R.id.order_status)
	private TextView orderStatus;
	@ViewInject(R.id.cancel_order)
	private TextView cancelOrder;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.pay_way)
	private TextView tvPayWay;
	@ViewInject(R.id.operation_layout)
	private LinearLayout operationLayout;
	@ViewInject(R.id.subscription)
	private TextView subscription;
	/**
	 * Read once in onCreate from the "orderData" extra; setDataInView fills nothing when it is
	 * null.
	 */
	private OrderDataVo dataVo;
	private Loading loading;
	private RequestQueue queue;
	private ConnectionDetector conDetector;
	private Gson gson;
	private String TAG = "OrderInfoActivity";
	/**
	 * Assigned from dataVo.getItems(), so it is the same list the order holds, and removals in
	 * deleteOrderItme also change what payMoney iterates.
	 */
	private List<OrderitemsVo> orderitemsVos;
	/**
	 * Positions in orderitemsVos reported out of stock, set by getOrderStatus and consumed when
	 * the show1 confirm button triggers deleteOrderItme.
	 */
	private List<Integer> ids;
	private List<OrderPaymethodVo> payMethods;
	/**
	 * prices is the goods subtotal; totalPrices is the amount shown as the total and passed to
	 * payment, overwritten by the fee sum, the deposit computation and the deposit subtraction.
	 */
	private double prices, totalPrices;
	@ViewInject(R.id.pay_order)
	private TextView payOrder;
	/**
	 * Result code for setResult: 100 means unchanged, 101 means the order was paid, cancelled or
	 * had items removed.
	 */
	private int sige = 100;
	/**
	 * The what values mHandler recognises; for SDK_PAY_FLAG, msg.obj must be the raw result
	 * String.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@ViewInject(R.id.subscriptionLayout)
	private RelativeLayout subscriptionLayout;
	/**
	 * Appended after ":" to the order id in the payment subject: 1 is used for server status "9",
	 * 2 for "10" and 3 for "2".
	 */
	private int PAYTYPE1 = 1;
	private int PAYTYPE2 = 2;// 尾款
	private int PAYTYPE3 = 3;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The filter accepts every request, so any pending callback is dropped rather than run
		// against the fields cleared below.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
		conDetector = null;
		dataVo = null;
		adapter = null;
		if (orderitemsVos != null) {
			orderitemsVos.clear();
		}
		orderitemsVos = null;
		loading = null;
	}

	/**
	 * Handed to PayClass in payMoney; runs on the main thread, so it can show toasts and start
	 * activities directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the order list screen is closed via its static instance and
					// MainActivity is opened with extra "sige" set to 4, replacing this screen.
					sige = 101;
					MyOrderActivity.mActivity.finish();
					Intent intent = new Intent(OrderInfoActivity.this, MainActivity.class);
					intent.putExtra("sige", 4);
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代码支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(OrderInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderInfoActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		ViewUtils.inject(this);
		loading = new Loading(this);
		conDetector = new ConnectionDetector(this);
		queue = Volley.newRequestQueue(this);
		gson = new Gson();
		// Must be a serializable OrderDataVo; the listener below and onClick dereference it
		// without a null check.
		dataVo = (OrderDataVo) getIntent().getSerializableExtra("orderData");
		unfoldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an item opens the comment screen only for delivering, delivered or
				// finished orders; position indexes orderitemsVos directly.
				if (dataVo.getStatus() == OrderStatus.DELIVED || dataVo.getStatus() == OrderStatus.DELIVERING
						|| dataVo.getStatus() == OrderStatus.OVER) {
					Intent intent = new Intent(OrderInfoActivity.this, WriteCommentActivty.class);
					intent.putExtra("pid", orderitemsVos.get(position).getProduct().getId());
					startActivity(intent);
				}
			}
		});
		// Fills views first; the payment-method request runs independently and does not affect the
		// displayed amounts.
		setDataInView(dataVo);
		getPayModelData();
	}

	private void setDataInView(OrderDataVo dataVo) {
		// The switch shows the status label and hides the deposit or action rows that do not
		// apply; a status outside 1 to 11 leaves the layout as inflated.
		barText.setText(getResources().getString(R.string.order_info));
		if (dataVo != null) {
			buildTiem.setText(getResources().getString(R.string.order_time) + dataVo.getOrdertime());
			orderNumber.setText(getResources().getString(R.string.order_number) + dataVo.getId());
			orderitemsVos = dataVo.getItems();
			// Must run before the switch: it sets prices and totalPrices, and cases 1 and 9 then
			// replace the fee-inclusive total with the deposit AlgorithmTool derives from prices.
			setDataInView(dataVo.getDelivery(), dataVo.getItems());
			switch (dataVo.getStatus()) {
			case 1:// 新建
				orderStatus.setText("待审核");
				// Only a delegate value of "y" (any case) keeps the deposit row for a new order;
				// otherwise the deposit shows as 0.0 and only the fee-inclusive total is
				// displayed.
				if (dataVo.getDelegate() == null || !dataVo.getDelegate().equalsIgnoreCase("y")) {
					subscriptionLayout.setVisibility(View.GONE);
					subscription.setText("0.0");
				} else {
					totalPrices = AlgorithmTool.getSubscription(prices);
					subscription.setText("￥：" + totalPrices);
					totalPrice.setText("￥：" + totalPrices);
				}
				payOrder.setVisibility(View.GONE);
				cancelOrder.setBackgroundResource(R.drawable.bule_circular_bg);
				break;
			case 2:// 审核通过
				subscriptionLayout.setVisibility(View.GONE);
				orderStatus.setText("可支付全款");
				subscription.setText("0.0");
				break;
			case 3:// 待发货
				orderStatus.setText("待发货");
				operationLayout.setVisibility(View.GONE);
				break;
			case 4:// 已发货
				subscriptionLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
				orderStatus.setText("已发货");
				break;
			case 5:// 用户已收货
				subscriptionLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
				orderStatus.setText("已收货");
				break;
			case 6:// 审核
				subscriptionLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
				orderStatus.setText("审核不通过");
				break;
			case 7:// 取消
				subscriptionLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
				orderStatus.setText("已取消");
				break;
			case 8:// 完成
				subscriptionLayout.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);
				orderStatus.setText("订单结束");
				break;
			case 9:// 可支付订金
				totalPrices = AlgorithmTool.getSubscription(prices);
				subscription.setText(totalPrices + "");
				totalPrice.setText("￥：" + totalPrices);
				orderStatus.setText("可支付订金");
				break;
			case 10:// 可支付尾款
				subscription.setText(AlgorithmTool.getSubscription(prices) + "");
				orderStatus.setText("可支付尾款");
				break;
			case 11:// 已支付订金
				subscription.setText(AlgorithmTool.getSubscription(prices) + "");
				orderStatus.setText("已支付订金");
				break;
			}
			adapter = new OrderItiensAdapter(this, orderitemsVos, dataVo.getStatus());
			unfoldListView.setAdapter(adapter);
			// getDelivery() must be non-null here; unlike the fee method, this call is not inside
			// a try block.
			setAddressData(dataVo.getDelivery().getOrderReceipt());
		}
	}

	/**
	 * Shows the three fees and recomputes the subtotal and total; it is called at first display
	 * and again after deletion with fees returned by the server.
	 */
	private void setDataInView(DeliveryVo deliveryVo, List<OrderitemsVo> datas) {
		try {
			jpExpressFee.setText(deliveryVo.getJpExpressFee() + "");
			shipFee.setText(deliveryVo.getShipFee() + "");
			cnExpressFee.setText(deliveryVo.getCnExpressFee() + "");
			// Reset so a second call after deletion sums only the remaining items instead of
			// adding to the old subtotal.
			prices = 0;
			if (datas != null) {
				for (OrderitemsVo data : datas) {
					// For statuses from PAYED up to but not including PAYSUBS the item's recorded
					// price is used; otherwise the product's sPrice if nonzero, else its price,
					// e.g. quantity 3 at sPrice 10 adds 30.
					if (dataVo.getStatus() >= OrderStatus.PAYED && dataVo.getStatus() < OrderStatus.PAYSUBS) {
						prices += data.getPrice() * data.getQuantity();
						continue;
					}
					if (data.getProduct().getsPrice() != 0) {
						prices += data.getProduct().getsPrice() * data.getQuantity();
					} else {
						prices += data.getProduct().getPrice() * data.getQuantity();
					}
				}
				DecimalFormat df = new DecimalFormat("0.00");

				price.setText("￥:" + df.format(prices));
				// Example: subtotal 100 with fees 10, 5 and 15 gives a total of 130.
				totalPrices = prices + deliveryVo.getJpExpressFee() + deliveryVo.getShipFee()
						+ deliveryVo.getCnExpressFee();
				// For these statuses the total text is written only by getDeposit, after the paid
				// deposit is subtracted from totalPrices.
				if (dataVo.getStatus() == OrderStatus.PAYSURPLUS || dataVo.getStatus() == OrderStatus.SUBSED) {
					getDeposit(dataVo.getId());
				} else {
					totalPrice.setText("￥：" + df.format(totalPrices));
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Does nothing without a connection; with one, the loading indicator is dismissed on both
	 * success and error.
	 */
	private void getPayModelData() {
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest request = new MyRequest(OrderInfoActivity.this, Method.GET,
					WebServiceConfig.BASE_URL_S + WebServiceConfig.PAYMODEL, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							LogTools.e(TAG, arg0);
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<OrderPaymethodVo>>() {
								}.getType();
								// The data field is a JSON array parsed into payMethods; a
								// non-CORRECT code leaves the previous value.
								payMethods = gson.fromJson(webReturnVo.getData(), type);
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			request.setCookies(VariableConfig.getInstance(OrderInfoActivity.this).getCookies());
			queue.add(request);
		}
	}

	private void setAddressData(OrderReceipt dataVo) {
		if (dataVo != null) {
			deliveryPerson.setText(getResources().getString(R.string.delivery_person) + dataVo.getName());
			deliveryPhone.setText(getResources().getString(R.string.delivery_phone) + dataVo.getPhone());
			// Address reads province, city, a comma, then detail; a null receipt leaves the three
			// fields as inflated.
			deliveryAddress.setText(getResources().getString(R.string.delivery_address) + dataVo.getSheng()
					+ dataVo.getShi() + "," + dataVo.getDetail());
		}
	}

	/**
	 * Fetches the deposit already paid for order ids and subtracts it from totalPrices; unlike the
	 * other requests it shows no loading indicator.
	 */
	private void getDeposit(String ids) {
		if (conDetector.isConnectingToInternet()) {
			MyRequest getDeposit = new MyRequest(OrderInfoActivity.this, Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.DEPOSIT + ids, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								try {
									// Data is treated as brace-wrapped "key:value" pairs, e.g.
									// "{a:30}" with totalPrices 130 shows deposit 30 and total
									// 100.00; with several pairs each value is subtracted and the
									// last one is shown.
									String[] deposits = webReturnVo.getData().replace("{", "").replace("}", "")
											.split(",");
									for (int i = 0; i < deposits.length; i++) {
										String[] cutOut = deposits[i].split(":");
										DecimalFormat df = new DecimalFormat("0.00");
										// A pair without a colon or with a non-numeric value
										// throws here and ends in the catch, so only pairs before
										// it are applied.
										totalPrices = totalPrices - Double.parseDouble(cutOut[1]);
										subscription.setText(cutOut[1]);
										totalPrice.setText("￥：" + df.format(totalPrices) + "");
									}
								} catch (Exception e) {
									LogTools.e(TAG, "获取订金出错" + e.toString());
									Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(OrderInfoActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
						}
					});
			LogTools.e(TAG, "获取订金出错订金" + getDeposit.getUrl());
			queue.add(getDeposit);
		}
	}

	@OnClick({ R.id.cancel_order, R.id.pay_order, R.id.back_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_order:
			// Cancellation is offered only for new, in-audit, deposit-payable, balance-payable and
			// deposit-paid orders; confirming calls alterOrder.
			if (dataVo.getStatus() == OrderStatus.NEW || dataVo.getStatus() == OrderStatus.AUDIT
					|| dataVo.getStatus() == OrderStatus.PAYSUBS || dataVo.getStatus() == OrderStatus.PAYSURPLUS
					|| dataVo.getStatus() == OrderStatus.SUBSED) {
				show1("是否确认取消当前订单？", false);
			} else {
				Toast.makeText(OrderInfoActivity.this, "该订单不可取消", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pay_order:
			if (conDetector.isConnectingToInternet()) {
				try {
					// A null or empty item list blocks payment before any request; otherwise the
					// status is re-read from the server.
					if (orderitemsVos == null || orderitemsVos.size() == 0) {
						Toast.makeText(OrderInfoActivity.this, "该订单不支付", Toast.LENGTH_SHORT).show();
					} else {
						getOrderStatus(dataVo.getId());
					}
				} catch (Exception e) {

				}

			}
			break;
		case R.id.back_layout:
			// Back button and system back both return sige so the caller learns whether the order
			// changed.
			setResult(sige);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(sige);
		finish();
	}

	/**
	 * Posts the new status as form field "status" to the order-change endpoint; show1 calls it
	 * only with USECANCEL.
	 */
	private void alterOrder(String id, int status) {
		Map<String, String> data = new HashMap<>();

		data.put("status", status + "");
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest deMyRequest = new MyRequest(OrderInfoActivity.this, Method.POST,
					WebServiceConfig.BASE_URL_S + WebServiceConfig.CHANGEORDER + "/" + id,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								orderStatus.setText(R.string.yonghuquxiao);
								Toast.makeText(OrderInfoActivity.this, "已取消", Toast.LENGTH_SHORT).show();
								// On success the local order is marked cancelled and the screen
								// closes with result 101.
								dataVo.setStatus(OrderStatus.USECANCEL);
								sige = 101;
								setResult(sige);
								finish();
							} else {
								Toast.makeText(OrderInfoActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			deMyRequest.setCookies(VariableConfig.getInstance(OrderInfoActivity.this).getCookies());
			deMyRequest.setParams(data);
			queue.add(deMyRequest);
		}

	}

	/**
	 * Builds the comma-separated item ids for the given positions, e.g. positions [0, 2] holding
	 * ids 11 and 13 give "11,13"; it sends no connectivity check.
	 */
	private void deleteOrderItme(List<Integer> indexs) {
		String items = "";
		for (int index : indexs) {
			items += orderitemsVos.get(index).getId() + ",";
		}
		loading.show();
		// Removes the trailing comma; a non-empty list is required, which show1 guarantees since
		// it passes true only when ids has entries.
		items = items.substring(0, items.length() - 1);
		MyRequest myRequest = new MyRequest(OrderInfoActivity.this, Method.DELETE,
				WebServiceConfig.BASE_URL_S + WebServiceConfig.DELITEORDER + "?itemIds=" + items,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						LogTools.e(TAG + "删除订单项", arg0);
						WebReturnVo vo = JsonExplain.getData(arg0);
						if (vo.getCode() == WebServiceConfig.CORRECT) {
							// Positions are removed highest first so earlier removals do not shift
							// the later ones, e.g. [0, 2] removes 2 then 0.
							List<Integer> sortedIds = new ArrayList<Integer>(ids);
							Collections.sort(sortedIds, Collections.reverseOrder());
							for (int index : sortedIds) {
								orderitemsVos.remove(index);
							}
							LogTools.e(TAG, "删除后订单长度=" + orderitemsVos.size());
							adapter = new OrderItiensAdapter(OrderInfoActivity.this, orderitemsVos, dataVo.getStatus());
							unfoldListView.setAdapter(adapter);
							sige = 101;
							JSONObject jsonObject;
							try {
								// The response carries the recalculated fees, so the fee method
								// recomputes subtotal and total for the remaining items.
								jsonObject = new JSONObject(vo.getData());
								DeliveryVo deliveryVo = new DeliveryVo();
								deliveryVo.setCnExpressFee(jsonObject.getDouble("cnExpressFee"));
								deliveryVo.setJpExpressFee(jsonObject.getDouble("jpExpressFee"));
								deliveryVo.setShipFee(jsonObject.getDouble("shipFee"));
								setDataInView(deliveryVo, orderitemsVos);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(OrderInfoActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
						loading.dismiss();
					}
				});

		myRequest.setCookies(VariableConfig.getInstance(OrderInfoActivity.this).getCookies());
		LogTools.e(TAG, myRequest.getUrl());
		queue.add(myRequest);
	}

	/**
	 * Server status "2" means full payment, "9" deposit, "10" balance; the first two check stock
	 * first, while balance payment goes straight to payMoney.
	 */
	private void getOrderStatus(String id) {
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest = new MyRequest(OrderInfoActivity.this, Method.GET,
					WebServiceConfig.BASE_URL_S + WebServiceConfig.OEDERSTATUS + id, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							LogTools.e(TAG, arg0);
							loading.dismiss();
							WebReturnVo vo = JsonExplain.getData(arg0);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								if (vo.getData().equals("2" + "")) {
									ids = adapter.getTimeOutData();
									// All items out of stock offers cancelling the order, some
									// offers deleting them, none proceeds to payment.
									if (ids != null && ids.size() == orderitemsVos.size()) {
										show1("全部商品已无库存，将订单取消吗？", false);
									} else if (ids != null && ids.size() > 0) {
										show1("您的订单中部分商品已无库存，点击确定进行删除", true);
									} else {
										payMoney(PAYTYPE3);
									}
								} else if (vo.getData().equals("9" + "")) {// 可支付订金
									ids = adapter.getTimeOutData();
									if (ids != null && ids.size() == orderitemsVos.size()) {
										show1("全部商品已无库存，将订单取消吗？", false);
									} else if (ids != null && ids.size() > 0) {
										show1("您的订单中部分商品已无库存，点击确定进行删除", true);
									} else {
										payMoney(PAYTYPE1);
									}
								} else if (vo.getData().equals("10" + "")) {// 可支付尾款
									payMoney(PAYTYPE2);
								} else {
									Toast.makeText(OrderInfoActivity.this, "该订单不可支付", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(OrderInfoActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(OrderInfoActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			myRequest.setCookies(VariableConfig.getInstance(OrderInfoActivity.this).getCookies());
			LogTools.e(TAG, myRequest.getUrl());
			queue.add(myRequest);
		}
	}

	/**
	 * Charges whatever totalPrices currently holds, so the displayed total, deposit or balance is
	 * the amount sent.
	 */
	private void payMoney(int type) {
		try {
			String orderBody = "";
			if (dataVo.getItems() != null) {
				for (OrderitemsVo data : dataVo.getItems()) {
					if (data != null && data.getProduct() != null) {
						// Each item adds "{productId:price}", e.g. products 5 at 12.0 and 7 at 3.5
						// give "{5:12.0},{7:3.5}" after the trailing comma is cut.
						orderBody += "{" + data.getProduct().getId() + ":" + data.getProduct().getPrice() + "}" + ",";
					}
				}
				// When no item has a product the body is empty and this substring throws, ending
				// in the pay_fail toast.
				orderBody = orderBody.substring(0, orderBody.length() - 1);
				PayClass payClass = new PayClass(OrderInfoActivity.this, mHandler);
				// Pattern ".00" keeps two decimals without a forced leading zero, e.g. 99.5
				// becomes "99.50" and 0.5 becomes ".50".
				DecimalFormat df = new DecimalFormat(".00");
				switch (type) {
				case 1:
					payClass.pay(dataVo.getId() + ":" + PAYTYPE1, orderBody, df.format(totalPrices) + "");
					break;
				case 2:// 尾款
					payClass.pay(dataVo.getId() + ":" + PAYTYPE2, orderBody, df.format(totalPrices) + "");
					break;
				case 3:
					payClass.pay(dataVo.getId() + ":" + PAYTYPE3, orderBody, df.format(totalPrices) + "");
					break;
				}
			}
		} catch (Exception e) {
			Toast.makeText(OrderInfoActivity.this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * sign true deletes the items in ids, false cancels the whole order; the cancel button and
	 * close icon only dismiss.
	 */
	private void show1(String hint, final boolean sign) {
		AlertDialog.Builder alert = new AlertDialog.Builder(OrderInfoActivity.this);
		final AlertDialog dialog = alert.create();
		// Shown before setContentView so the custom layout replaces the content AlertDialog
		// installs when first shown; back and outside taps cannot dismiss it.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_layout);
		((TextView) dialog.findViewById(R.id.hint_text)).setText(hint);
		((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sign) {
					deleteOrderItme(ids);
				} else {
					alterOrder(dataVo.getId(), OrderStatus.USECANCEL);
				}
				dialog.dismiss();
			}
		});

		((ImageView) dialog.findViewById(R.id.cose)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
}
