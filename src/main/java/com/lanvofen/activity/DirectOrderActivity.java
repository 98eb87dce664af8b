/*
 * Shows the order screen for one product passed in the launching Intent: it asks the server to
 * prepare the order, then lets the user pick an address and submit. onCreate reads the pid,
 * quantity and product extras, then calls getData. The reply to getData fills the price and fee
 * views through setDataInView and picks a starting address for setAddressData. For delegate "y"
 * products, setAddressData shows a subscription total at once; otherwise it calls getExpressCost,
 * whose reply stores cnExprFee and shows the full total. onClick then sends the order through
 * submitDelegateData or submitData, and the screen closes when the order succeeds.
 */
package com.lanvofen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.lanvofen.DataVo.ExpressVoa;
import com.lanvofen.DataVo.MyShoppingCartVo;
import com.lanvofen.DataVo.OrderVo;
import com.lanvofen.DataVo.ProductsInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.SubmitOrderAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.AlgorithmTool;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.lanvofen.view.UnfoldListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectOrderActivity extends BaseActivity {

	/**
	 * Every view field below is bound by ViewUtils.inject in onCreate, so none may be used before
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.UnfoldListView)
	private UnfoldListView unfoldListView;
	@ViewInject(R.id.delivery_person)
	private TextView deliveryPerson;
	@ViewInject(R.id.delivery_phone)
	private TextView deliveryPhone;
	@ViewInject(R.id.delivery_address)
	private TextView deliveryAddress;
	@ViewInject(R.id.jpExpressFee)
	private TextView jpExpressFee;
	@ViewInject(R.id.shipFee)
	private TextView shipFee;
	@ViewInject(R.id.order_status)
	private TextView orderStatus;
	@ViewInject(R.id.total_price)
	private TextView totalPrice;
	@ViewInject(R.id.build_tiem)
	private TextView buildTiem;
	@ViewInject(R.id.order_number)
	private TextView orderNumber;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.subscription)
	private TextView subscription;
	@ViewInject(R.id.subscription_layout)
	private RelativeLayout subscriptionLayout;
	@ViewInject(R.id.cnExpressFee)
	private TextView cnExpressFee;

	private Loading loading;
	private ConnectionDetector conDetector;
	private Gson gson;
	private RequestQueue aQueue;
	private Map<String, String> postData;
	private List<MyShoppingCartVo> cartVos;
	private SubmitOrderAdapter adapter;
	private List<ProductsInfoVo> datas;
	/**
	 * Shared by both submit methods and cleared before each fill, so keys from a regular submit do
	 * not carry into a delegate one.
	 */
	private Map<String, String> submitDatas;
	
	private String pid;
	/**
	 * Item count from the Intent, or -1 when the extra is missing; it multiplies every price and
	 * weight below.
	 */
	private int quantity;
	private AddressDataVo addressDataVo;
	/**
	 * Fee text from the express lookup; null means no fee is known yet, and onClick refuses a
	 * non-delegate submit until it holds text.
	 */
	private String cnExprFee;
	/**
	 * Order data from getData's reply; submit does nothing while it is null, and getExpressCost
	 * reads its fees.
	 */
	private OrderVo vo;
	/**
	 * Product from the Intent's "data" extra; most methods below read its prices, weight and
	 * delegate flag.
	 */
	private ProductsInfoVo infoVo;
	
	private String TAG = "OrderActivity";

	/**
	 * Two decimals with a leading zero: 1234.5 shows as "1234.50", 0.5 as "0.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muitiorder);
		ViewUtils.inject(this);
		loading = new Loading(this);
		conDetector = new ConnectionDetector(this);
		gson = new Gson();
		aQueue = Volley.newRequestQueue(this);
		submitDatas = new HashMap<>();
		postData = new HashMap<>();
		pid = getIntent().getStringExtra("pid");
		quantity = getIntent().getIntExtra("quantity", -1);
		infoVo = (ProductsInfoVo)getIntent().getSerializableExtra("data");
		datas = new ArrayList<>();
		List<Integer> quantitys = new ArrayList<>();
		// The adapter starts with empty lists and is given the product through upData only when
		// the "data" extra exists.
		adapter = new SubmitOrderAdapter(this, datas, quantitys);

		unfoldListView.setAdapter(adapter);
		if(infoVo != null){
			adapter.upData(infoVo, quantity);
		}
		// getData reads infoVo's delegate flag, so the "data" extra must be present when the
		// screen opens.
		getData(pid, quantity);
	}

	private void getData(String pid, int quantity) {
		postData.clear();
		postData.put("pid", pid);
		postData.put("quantity", quantity + "");
		postData.put("delegate", infoVo.getDelegate());
		// Without a connection nothing is sent and no message is shown, so the views keep their
		// layout defaults.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest myRequest = new MyRequest(
					this,
					Request.Method.POST,
					WebServiceConfig.BASE_URL_S
							+ WebServiceConfig.SINGLEORDER,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							WebReturnVo webReturnVo = JsonExplain
									.getData(response);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								LogTools.e(TAG, webReturnVo.getData());
								// Any exception while parsing or filling the views is only logged,
								// and control still reaches loading.dismiss below.
								try {
									vo = gson.fromJson(
											webReturnVo.getData(),
											OrderVo.class);
									if(vo == null){
										loading.dismiss();
										return;
									}
									setDataInView(vo);
									// Only a non-empty receipt list with a non-null first entry
									// selects an address; otherwise addressDataVo stays null and
									// submit asks the user to choose one.
									if(vo.getReceiptss().size() != 0 && vo.getReceiptss().get(0) != null){
										// After filtrateData, index 0 is the default address when
										// one exists, and otherwise the server's first entry.
										addressDataVo = filtrateData(vo.getReceiptss()).get(0);
										setAddressData(addressDataVo);
									}
								} catch (Exception e) {
									LogTools.e(TAG, "异常了 === "+e.toString());
								}
							} else {
								Toast.makeText(DirectOrderActivity.this,
										webReturnVo.getData(), Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loading.dismiss();
							Toast.makeText(DirectOrderActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT).show();
						}
					});
			myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			myRequest.setParams(postData);
			aQueue.add(myRequest);
		}
	}
	protected void hintDialog() {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setText(R.string.place_order_hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only the confirm button closes the dialog, and it is built again each time order data
		// arrives.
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
	 * 过滤地址数据，默认地址排在最前
	 * 
	 * @param data
	 *            全部数据
	 */
	private List<AddressDataVo> filtrateData(List<AddressDataVo> data) {
		// Example: flags n, y, y on A, B, C give [B, A, C]. Only the first "y" moves, and it is
		// also removed from the caller's list, here vo.getReceiptss().
		List<AddressDataVo> dataVos = new ArrayList<>();
		for (AddressDataVo vo : data) {
			if (vo.getIsDefault().equalsIgnoreCase("y")) {
				dataVos.add(vo);
				data.remove(vo);
				// The loop has to stop right after remove, because continuing a for-each over a
				// list changed this way can throw ConcurrentModificationException.
				break;
			}
		}
		dataVos.addAll(data);
		return dataVos;
	}
	private void setDataInView(OrderVo dataVo) {
		barText.setText(getResources().getString(R.string.order_info));
		if(dataVo != null){
			hintDialog();
			orderStatus.setText(R.string.shenhezhong);
			
			// The subtotal uses getsPrice when it is non-zero, else getPrice; e.g. getsPrice 0,
			// getPrice 30 and quantity 2 give 60, shown as "60.00".
			double productPrice = 0;
			if(infoVo != null){
				if (infoVo.getsPrice() != 0) {
					productPrice = infoVo.getsPrice()*quantity;
				}else{
					productPrice = infoVo.getPrice()*quantity;
				}
				price.setText(df.format(productPrice)+"");
			}
			// A fee missing from the reply leaves its view unchanged rather than showing 0.
			if(dataVo.getJpExpressFee() != null){
				jpExpressFee.setText(dataVo.getJpExpressFee()+"");
			}
			if(dataVo.getShipFee() != null){
				shipFee.setText(dataVo.getShipFee()+"");
			}
			// Only delegate "y" shows the subscription figure, computed from the subtotal alone
			// with no fees; any other flag hides the whole row.
			if(infoVo.getDelegate() != null && infoVo.getDelegate().equalsIgnoreCase("y")){
				subscription.setText((AlgorithmTool.getSubscription(productPrice))+"");
			}else{
				subscriptionLayout.setVisibility(View.GONE);
			}
		}
		
	}
	private void setAddressData(AddressDataVo dataVo) {
		if(dataVo != null){
			deliveryPerson.setText(getResources().getString(R.string.delivery_person)+dataVo.getName());
			deliveryPhone.setText(getResources().getString(R.string.delivery_phone)+dataVo.getPhone());
			// getSheng and getShi are joined with no separator, and a comma comes before the
			// detail.
			deliveryAddress.setText(getResources().getString(R.string.delivery_address)+dataVo.getSheng()+dataVo.getShi()+","+dataVo.getDetail());
			// Delegate orders need no shipping lookup: the total is set at once as the
			// subscription of the product subtotal.
			if("y".equalsIgnoreCase(infoVo.getDelegate())){
				double  totalPri = 0;
				if (infoVo.getsPrice() != 0) {
					totalPri = infoVo.getsPrice()*quantity;
				}else{
					totalPri = infoVo.getPrice()*quantity;
				}
				totalPrice.setText("￥："+AlgorithmTool.getSubscription(totalPri));
			}else{
				// With no weight no fee request is made, so cnExprFee keeps whatever
				// getExpressCost last left in it.
				if(infoVo.getWeight() != null){
					// Total weight is the per-item weight times quantity, e.g. "0.5" and 3 send
					// "1.5"; a non-numeric weight throws NumberFormatException here.
					double weight = Double.parseDouble(infoVo.getWeight())*quantity;
					getExpressCost(dataVo.getSheng(), dataVo.getShi(), weight+"");
				}
			}
			
		}
		
	}
	/**
	 * Lets an absent fee count as 0 in the totals instead of throwing.
	 */
	private double parseFee(String fee) {
		return fee == null ? 0 : Double.parseDouble(fee);
	}
	/**
	 * 获取运费
	 */
	private void getExpressCost(String sheng,String shi,String weight) {
		// Cleared before the lookup, so a submit made while waiting, or after a failed lookup, is
		// refused rather than sending a fee worked out for an earlier address.
		cnExprFee = null;
		if(conDetector.isConnectingToInternet()){
			String query = null;
			try {
				// Parameters go in the URL of this GET rather than through setParams; UTF-8 is
				// always supported, so the catch is not expected to run.
				query = "?sheng="+URLEncoder.encode(sheng,"UTF-8")+"&shi="+URLEncoder.encode(shi,"UTF-8")+"&weight="+URLEncoder.encode(weight,"UTF-8")+"&quantity="+quantity;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = WebServiceConfig.BASE_URL_S+WebServiceConfig.EXPRESS;
			// No loading indicator is shown for this request, so the screen stays usable while the
			// fee is fetched.
			MyRequest expressRequest = new MyRequest(this,Request.Method.GET,url+query,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					WebReturnVo webReturnVo = JsonExplain.getData(response);
					LogTools.e(TAG, response);
					if(webReturnVo.getCode() == WebServiceConfig.CORRECT){
						// The fee is kept as the server's text, and submitData later sends that
						// text back unchanged.
						cnExprFee = webReturnVo.getData();
						cnExpressFee.setText(webReturnVo.getData());
						double totalPri = 0;
						if (infoVo.getsPrice() != 0) {
							// Each non-null fee string must parse as a double or parseDouble throws;
							// a missing fee counts as 0. For
							// example, price 12.5 × 2 plus fees 10, 5 and 8 gives 48.0. The
							// non-delegate total is shown unformatted, not through df.
							totalPri = infoVo.getsPrice()*quantity+parseFee(vo.getJpExpressFee())+parseFee(vo.getShipFee())+Double.parseDouble(cnExprFee);
						}else{
							totalPri = infoVo.getPrice()*quantity+parseFee(vo.getJpExpressFee())+parseFee(vo.getShipFee())+Double.parseDouble(cnExprFee);
						}
						
						if("y".equalsIgnoreCase(infoVo.getDelegate())){
							totalPrice.setText("￥："+AlgorithmTool.getSubscription(totalPri));
						}else{
							totalPrice.setText("￥："+totalPri);
						}
					}else{
						Toast.makeText(DirectOrderActivity.this,webReturnVo.getData(),Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure cnExprFee stays null, so submit shows the fee-failure toast until
					// a new address starts another lookup.
					Toast.makeText(DirectOrderActivity.this, R.string.getdata_fail,Toast.LENGTH_SHORT).show();
				}
			});
			expressRequest.setCookies(VariableConfig.getInstance(this).getCookies());
			LogTools.e(TAG, "运费地址  = "+expressRequest.getUrl());
			aQueue.add(expressRequest);
		}
	}
	
	@OnClick({R.id.submit_order,R.id.back_layout,R.id.address_layout})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_order:
			// Submit is silently ignored until getData has stored vo.
			if(vo != null){
				if(addressDataVo == null){
					Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
					return;
				}
				if(infoVo.getDelegate() != null && infoVo.getDelegate().equalsIgnoreCase("y")){
					submitDelegateData(pid, quantity+"", addressDataVo.getId());
				}else{
					if(cnExprFee != null && !cnExprFee.equals("")){
						// The express id comes from the first entry of vo.getExpresss(), cast to
						// ExpressVoa. The two order fees come from the loaded order, not from the
						// views.
						submitData(pid, quantity+"", vo.getJpExpressFee(), vo.getShipFee(), cnExprFee,addressDataVo.getId(), ((ExpressVoa)vo.getExpresss().get(0)).getId());
					}else{
						Toast.makeText(this,"运费计算失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.address_layout:
			// Opens the address list with type 2 and request code 101; the choice comes back
			// through onActivityResult.
			Intent intent = new Intent(this,MyAddressActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 101);
			break;
		}
	}

	private void submitData(String pid, String quantity, String jpExpressFee,
			String shipFee, String cnExpressFee,String receiptId,String expressId) {
		// Every value goes as a POST form parameter, together with the stored session cookies.
		submitDatas.clear();
		submitDatas.put("pid", pid);
		submitDatas.put("quantity", quantity);
		submitDatas.put("jpExpressFee", jpExpressFee);
		submitDatas.put("shipFee", shipFee);
		submitDatas.put("cnExpressFee", cnExpressFee);
		submitDatas.put("receiptId", receiptId);
		submitDatas.put("cnExpressId", expressId);
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest submitRequest = new MyRequest(
					this,
					Request.Method.POST,
					WebServiceConfig.BASE_URL_S
							+ WebServiceConfig.SINGLEORDERSUBMIT,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain
									.getData(response);
							if(vo.getCode() == WebServiceConfig.CORRECT){
								Toast.makeText(DirectOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
								// On success the screen closes; loading.dismiss below still runs
								// after finish().
								finish();
							}else{
								Toast.makeText(DirectOrderActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(DirectOrderActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT)
									.show();
							loading.dismiss();
						}
					});
			submitRequest.setParams(submitDatas);
			submitRequest.setCookies(VariableConfig.getInstance(this)
					.getCookies());
			aQueue.add(submitRequest);
		}
	}
	private void submitDelegateData(String pid, String quantity, String receiptId) {
		// Delegate orders send only pid, quantity and receipt id to the DELEGATE endpoint, with no
		// fee or express id.
		submitDatas.clear();
		submitDatas.put("pid", pid);
		submitDatas.put("quantity", quantity);
		submitDatas.put("receiptId", receiptId);
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest submitRequest = new MyRequest(
					this,
					Request.Method.POST,WebServiceConfig.BASE_URL_S+WebServiceConfig.DELEGATE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain
									.getData(response);
							if(vo.getCode() == WebServiceConfig.CORRECT){
								Toast.makeText(DirectOrderActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(DirectOrderActivity.this, vo.getData(), Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(DirectOrderActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT)
									.show();
							loading.dismiss();
						}
					});
			submitRequest.setParams(submitDatas);
			submitRequest.setCookies(VariableConfig.getInstance(this)
					.getCookies());
			aQueue.add(submitRequest);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 101 is handled and requestCode is not checked. A new address replaces
		// addressDataVo, and for non-delegate products it starts a fresh fee lookup through
		// setAddressData.
		if(resultCode == 101){
			addressDataVo = (AddressDataVo)data.getSerializableExtra("data");
			setAddressData(addressDataVo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still waiting are not processed
		// after the activity is gone.
		aQueue.stop();
	}
}
