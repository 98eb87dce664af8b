/*
 * Lists the user's orders under a selected status tab and, for some delegated orders, fetches
 * deposit amounts before showing the list. clearStatus highlights one tab and calls getData for
 * all orders or getDataForStatus for a comma-joined set of status codes; both parse the reply into
 * pendingDataVos and pass it to getFinalPayOrder. That method collects the ids of delegated orders
 * whose status is PAYSURPLUS or SUBSED. With no such ids it shows the list at once; otherwise
 * getDeposit requests deposits for them and only then sets dataVos and refreshes the adapter with
 * an id-to-deposit map. Tapping an order opens OrderInfoActivity, and a result of 101 reloads the
 * starting tab.
 */
package com.lanvofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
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
import com.lanvofen.DataVo.OrderDataVo;
import com.lanvofen.DataVo.OrderitemsVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.OrderListViewAdapter;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class MyOrderActivity extends BaseActivity {
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.all)
	private TextView allText;
	@ViewInject(R.id.new_text)
	private TextView newText;
	@ViewInject(R.id.delived)
	private TextView delivedText;
	@ViewInject(R.id.pay)
	private TextView payText;
	@ViewInject(R.id.audot)
	private TextView audotText;
	@ViewInject(R.id.noaudit)
	private TextView noauditText;

	@ViewInject(R.id.all_line)
	private View allLine;
	@ViewInject(R.id.new_line)
	private View newLine;
	@ViewInject(R.id.delived_line)
	private View delivedLine;
	@ViewInject(R.id.pay_line)
	private View payLine;
	@ViewInject(R.id.audot_line)
	private View audotLine;
	@ViewInject(R.id.noaudit_line)
	private View noauditLine;

	@ViewInject(R.id.order_listview)
	private ListView listView;
	
	private String TAG = "MyOrderActivity";
	private OrderListViewAdapter adapter;
	private List<OrderDataVo> dataVos;
	// Latest parsed order list, held until getFinalPayOrder or getDeposit decides it is ready to
	// display.
	private List<OrderDataVo> pendingDataVos;
	private List<OrderitemsVo> itemss;
	private Gson gson;
	private Loading loading;
	private RequestQueue queue;
	private ConnectionDetector conDetector;
	// Static handle to the most recently created instance, set in onCreate.
	public static Activity mActivity;
	// Tab number taken from the "sige" extra (0, meaning all orders, when missing). onClick never
	// updates it, so onActivityResult reloads this starting tab rather than the one last clicked.
	private int sige;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The filter accepts every request, so all pending requests are cancelled; their
		// listeners, which use the fields cleared below, are then not delivered.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
		dataVos.clear();
		dataVos = null;
		adapter = null;
		// itemss is only created and cleared in the shown code; it is never filled here.
		itemss.clear();
		itemss = null;
		conDetector = null;
		loading = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		queue = Volley.newRequestQueue(this);
		mActivity = this;
		loading = new Loading(MyOrderActivity.this);
		ViewUtils.inject(this);
		barText.setText(R.string.my_order);
		gson = new Gson();
		conDetector = new ConnectionDetector(this);
		dataVos = new ArrayList<OrderDataVo>();
		itemss = new ArrayList<OrderitemsVo>();
		// Passes the tapped order as the "orderData" extra under request code 100; the handler
		// reacts only to result 101.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				OrderDataVo dataVo = dataVos.get(arg2);
				Intent intent = new Intent(MyOrderActivity.this, OrderInfoActivity.class);
				intent.putExtra("orderData", dataVo);
				startActivityForResult(intent, 100);
			} });
		adapter = new OrderListViewAdapter(this, dataVos);
		listView.setAdapter(adapter);
		sige = getIntent().getIntExtra("sige", 0);
		// Highlights the starting tab and starts its first load; without this call the list stays
		// empty.
		clearStatus(sige);
	}
	
	private void getData() {
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest =
					new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL_S+WebServiceConfig.MULTIPRDER,
							new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<OrderDataVo>>(){}.getType();
								// The new list is held aside; dataVos and the adapter are only updated
								// in getFinalPayOrder(), after any deposit lookup.
								pendingDataVos = gson.fromJson(vo.getData(), type);
								getFinalPayOrder(pendingDataVos);
							} else {
								Toast.makeText(MyOrderActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
							}
							// The dialog closes here even if getDeposit is still running, since
							// the deposit request shows no loading of its own.
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(MyOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(myRequest);
		}
	}
	
	// Joins the codes with commas and appends them to the URL; for example, codes 3 and 5 give
	// "3,5," and then "3,5" after the trailing comma is cut. Every caller passes at least one
	// code.
	private void getDataForStatus(int ... status) {
		String statusStr = "";
		for (int s :status) {
			statusStr += s+",";
		}
		statusStr = statusStr.substring(0, statusStr.length()-1);
		// When offline, no request is made and the list is left unchanged.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest = 
					new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL_S+WebServiceConfig.GETORDERFORSTATUS+statusStr,
							new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<OrderDataVo>>(){}.getType();
								pendingDataVos = gson.fromJson(vo.getData(), type);
								getFinalPayOrder(pendingDataVos);
							} else {
								Toast.makeText(MyOrderActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(MyOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			LogTools.e(TAG, myRequest.getUrl());
			myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(myRequest);
		}
	}
	
	// Maps each tab layout to a clearStatus number: 0 to 4, and 6 for the no-audit tab; no tab
	// uses 5.
	@OnClick( { R.id.back_layout, R.id.all_layout, R.id.new_layout,
			R.id.audot_layout, R.id.payed_layout, R.id.delived_layout,
			R.id.noaudit_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.all_layout:
			clearStatus(0);
			break;
		case R.id.new_layout:
			clearStatus(1);
			break;
		case R.id.audot_layout:
			clearStatus(2);
			break;
		case R.id.payed_layout:
			clearStatus(3);
			break;
		case R.id.delived_layout:
			clearStatus(4);
			break;
		case R.id.noaudit_layout:
			clearStatus(6);
			break;
		}
	}
	
	// First resets all six tab labels to the normal colour and removes every underline, then
	// highlights the chosen tab and loads its orders. An unmatched number only resets the tabs.
	private void clearStatus(int order_status) {
		allText.setTextColor(getResources().getColor(R.color.bar_text_color));// 设置字体颜色
		allLine.setBackground(null);
		newText.setTextColor(getResources().getColor(R.color.bar_text_color));
		newLine.setBackground(null);
		delivedText.setTextColor(getResources().getColor(R.color.bar_text_color));
		delivedLine.setBackground(null);
		payText.setTextColor(getResources().getColor(R.color.bar_text_color));
		payLine.setBackground(null);
		audotText.setTextColor(getResources().getColor(R.color.bar_text_color));
		audotLine.setBackground(null);
		noauditText.setTextColor(getResources().getColor(R.color.bar_text_color));
		noauditLine.setBackground(null);

		switch (order_status) {
		case 0:
			allText.setTextColor(getResources().getColor(R.color.yellow));
			allLine.setBackgroundResource(R.color.yellow);
			getData();
			break;
		case 1:
			newText.setTextColor(getResources().getColor(R.color.yellow));
			newLine.setBackgroundResource(R.color.yellow);
			getDataForStatus(OrderStatus.NEW);
			break;
		case 2:
			audotText.setTextColor(getResources().getColor(R.color.yellow));
			audotLine.setBackgroundResource(R.color.yellow);
			// This one tab merges three statuses into a single request.
			getDataForStatus(OrderStatus.AUDIT, OrderStatus.PAYSUBS, OrderStatus.PAYSURPLUS);
			break;
		case 3:
			payText.setTextColor(getResources().getColor(R.color.yellow));
			payLine.setBackgroundResource(R.color.yellow);
			getDataForStatus(OrderStatus.PAYED);
			break;
		case 4:
			delivedText.setTextColor(getResources().getColor(R.color.yellow));
			delivedLine.setBackgroundResource(R.color.yellow);
			getDataForStatus(OrderStatus.DELIVED);
			break;
		case 6:
			noauditText.setTextColor(getResources().getColor(R.color.yellow));
			noauditLine.setBackgroundResource(R.color.yellow);
			getDataForStatus(OrderStatus.NOAUDIT);
			break;
		}
	}
	
	// Selects orders whose delegate flag is "y" (in any case) and whose status is PAYSURPLUS or
	// SUBSED. For example, orders 7 (y, PAYSURPLUS), 8 (n) and 9 (Y, SUBSED) give the ids "7,9".
	// An exception on one order is swallowed, so that order is simply left out of the ids.
	private List<String> getFinalPayOrder(List<OrderDataVo> orderDataVos) {
		String ids = "";
		List<String> orderIds = new ArrayList<String>();
		for (OrderDataVo vo:orderDataVos) {
			try {
				if (vo.getDelegate() != null && vo.getDelegate().equalsIgnoreCase("y")) {
                	if (vo.getStatus() == OrderStatus.PAYSURPLUS || vo.getStatus() == OrderStatus.SUBSED) {
                		orderIds.add(vo.getId());
                		ids += vo.getId()+",";
                    }
				} 
			} catch (Exception e) {
			}
		}
		
		// With no qualifying ids, no deposit lookup is needed, so the list is shown directly
		// without a deposit map.
		if (ids.length() == 0) {
			dataVos = orderDataVos;
			if (dataVos != null) {
				adapter.UpData(dataVos, null);
			}
		} else {
			// Strips the trailing comma before the ids are appended to the deposit URL.
			ids = ids.substring(0, ids.length()-1);
			getDeposit(ids);
		}
		
		return orderIds;
	}
	
	// Runs only after a successful list load. The list becomes visible only if this lookup
	// succeeds; on a failure code or network error, dataVos and the adapter keep the previous
	// list.
	private void getDeposit (String ids) {
		if (conDetector.isConnectingToInternet()) {
			MyRequest getDeposit = 
					new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.DEPOSIT+ids, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							WebReturnVo webReturnVo = JsonExplain.getData(response);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								LogTools.e(TAG, "订金 = "+response);
								// Parses a flat JSON object by hand: it strips the braces, splits
								// on commas, then on colons, removes quotes from the keys and
								// spaces from the values. So {"7": 120, "9": 80} gives 7→120 and
								// 9→80. This assumes no key or value contains a comma, colon or
								// brace.
								String[] deposits = webReturnVo.getData().replace("{", "").replace("}", "").split(",");
								HashMap<String, String> depositData = new HashMap<String, String>();
								for (int i = 0; i < deposits.length; i++) {
									String[] cutOut = deposits[i].split(":");
									depositData.put(cutOut[0].replaceAll("\"", ""), cutOut[1].replaceAll(" ", ""));
								}
								// The orders are published together with their deposits, so the
								// adapter never shows these orders without the map.
								dataVos = pendingDataVos;
								if (dataVos != null) {
									adapter.UpData(dataVos, depositData);
								}
							} else {
								Toast.makeText(MyOrderActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(MyOrderActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							LogTools.e(TAG, "获取订金出错订金"+ error.getMessage());
						}
					});
			queue.add(getDeposit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with result 101 reloads the starting tab; for example, an order changed
		// in OrderInfoActivity.
		if (resultCode == 101) {
			clearStatus(sige);
		}
	}
}
