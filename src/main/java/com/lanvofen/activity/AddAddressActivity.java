/*
 * Form screen for creating or editing a delivery address, and for deleting an existing one, chosen
 * by the integer "type" extra: 1 preloads the passed AddressDataVo and shows a delete icon, 2
 * starts empty. Region data is built on a worker thread, and a Handler message 101 then wires and
 * fills the province and city wheels on the main thread. The picker writes its choice into the
 * shared GetRegionData fields, and save copies that choice into mCurrentProviceName,
 * mCurrentCityName and the region label. Submitting validates input into addressData and sends a
 * Volley request with the stored cookies. On success the screen returns result code 101 and
 * finishes.
 */
package com.lanvofen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.AddressDataVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.DataFormatVerify;
import com.lanvofen.tools.GetRegionData;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.fenlero.widget.wheel.OnWheelChangedListener;
import com.fenlero.widget.wheel.WheelView;
import com.fenlero.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * 添加地址界面
 * 
 */
public class AddAddressActivity extends BaseActivity implements OnWheelChangedListener {
	private String TAG = "AddAddressActivity";
	@ViewInject(R.id.bar_right_iamge)
	private ImageView barRightIamge;//右边头部按钮
	@ViewInject(R.id.name)
	private EditText nameEdit;//用户名 
	@ViewInject(R.id.phone)
	private EditText phoneEdit;//手机号码
	@ViewInject(R.id.region)
	private TextView regiom;//地区
	@ViewInject(R.id.postal_number)
	private EditText postalNumberEdit;//邮编
	@ViewInject(R.id.address)
	private EditText addressEdit;//地址
	@ViewInject(R.id.default_chebox)
	private CheckBox defaChebox;//默认地址复选框
	@ViewInject(R.id.region_layout)
	private RelativeLayout choiceRegion;
	@ViewInject(R.id.id_province)
	private WheelView mViewProvince;// 省的滚轮
	@ViewInject(R.id.id_city)
	private WheelView mViewCity;  // 市的滚轮
	private String mCurrentProviceName;// 省份
	private String mCurrentCityName;// 市
	@ViewInject(R.id.bar_text)
	private TextView barText;//中间头部
	private ConnectionDetector comDetector;//网络连接检测
	private RequestQueue queue ;//队列
	/**
	 * Filled only by getInputData once validation passes, so an empty map tells the callers that
	 * the input was invalid.
	 */
	private Map<String, String> addressData ;//地址详情
	private GetRegionData data;//获得区域数据
	private Handler mHandler;//handler消息
	private Loading loading ;//加载图标
	private AddressDataVo addressDataVo;
	/**
	 * Stays -1 when the extra is absent, and then save submits nothing.
	 */
	private int type;//1 为修改地址，2为添加地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		loading = new Loading(this);
		ViewUtils.inject(this);
		comDetector = new ConnectionDetector(this);
		queue = Volley.newRequestQueue(this);
		barText.setText(R.string.my_address);
		addressData = new HashMap<String, String>();
		type = getIntent().getIntExtra("type", -1);	
		// A fresh object for the add case, which the passed extra replaces when editing.
		addressDataVo=new AddressDataVo();
		if(type==1){
			addressDataVo = (AddressDataVo) getIntent().getSerializableExtra("address_data");
			setDataIntView(addressDataVo);
			barRightIamge.setBackgroundResource(R.drawable.delete_bg);
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 101) {
					setUpListener();
					setUpData();
				}
			}
		};
		// GetRegionData is built off the UI thread, and the wheels can only be filled once data is
		// set, so the handler does that only after message 101 arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				data = new GetRegionData(AddAddressActivity.this);
				Message message = mHandler.obtainMessage();
				message.what = 101;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in onCreate.
		queue.stop();
	}
	
	/**
	 * 设置数据到控件 
	 * @param addressDataVo
	 */
	private void setDataIntView(AddressDataVo addressDataVo) {
		if (addressDataVo!=null) {
			// Only an explicit "n", in any case, unchecks the box; any other value leaves the
			// checkbox as the layout sets it.
			if (addressDataVo.getIsDefault().equalsIgnoreCase("n")) {
				defaChebox.setChecked(false);
			}
			// Seeds the chosen province and city so that an edit saved without reopening the
			// picker keeps the stored region.
			mCurrentProviceName=addressDataVo.getSheng();
			mCurrentCityName=addressDataVo.getShi();
			nameEdit.setText(addressDataVo.getName());
			phoneEdit.setText(addressDataVo.getPhone());
			regiom.setText(addressDataVo.getSheng()+","+addressDataVo.getShi());
			postalNumberEdit.setText(addressDataVo.getZip());
			addressEdit.setText(addressDataVo.getDetail());
		}
	}
	
	/**
	 * 添加地址
	 */
	private void addAddress() {
		getInputData();
		// getInputData leaves addressData empty when validation fails, so a failed check or a
		// missing connection sends nothing; for bad input the user has already seen a toast.
		if (addressData.size() != 0 && comDetector.isConnectingToInternet()) {
			loading.show();			
			MyRequest request = new MyRequest(this, Request.Method.POST,
					WebServiceConfig.BASE_URL + WebServiceConfig.RECEIPT,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								// The data field of the response holds the new address id, and it
								// is stored so the caller gets a complete AddressDataVo under
								// result code 101.
								addressDataVo.setId(webReturnVo.getData());
								Intent intent=new Intent();
								intent.putExtra("addressData",addressDataVo);
								setResult(101,intent);
								finish();
							} else {
								Toast.makeText(AddAddressActivity.this,
										webReturnVo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
							// Runs after both the success and the server-error branches, so the
							// indicator never stays up after a response.
							loading.dismiss();
						}
					}, new Response.ErrorListener() {							
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(AddAddressActivity.this, R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			request.setCookies(VariableConfig.getInstance(this).getCookies());
			request.setParams(addressData);
			queue.add(request);
		}

	}
	/**
	 * Flips the soft keyboard state when the input method is active, and ignores any exception
	 * that occurs.
	 */
	private void toggleInput(Context context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive())
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	/**
	 * 删除地址
	 * @param id
	 */
	private void deleteAddress(String id) {
		// Issues a DELETE to the receipt path with the id appended; on success it returns result
		// 101 without data, and no loading indicator is shown for this request.
		if (comDetector.isConnectingToInternet()) {
			MyRequest request = new MyRequest(Request.Method.DELETE,
					WebServiceConfig.BASE_URL + WebServiceConfig.RECEIPT + "/"+id,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {								
								setResult(101);
								finish();
							} else {
								Toast.makeText(AddAddressActivity.this,
										webReturnVo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
							LogTools.e(TAG, arg0);
						}
					}, new Response.ErrorListener() {							
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(AddAddressActivity.this, R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
			request.setCookies(VariableConfig.getInstance(this).getCookies());
			request.setParams(addressData);
			queue.add(request);
		}

	}
	
	/**
	 * 获得输入的数据
	 */
	private void getInputData() {
		// Cleared first so that values from an earlier valid submission cannot remain when this
		// validation fails.
		addressData.clear();
		String name = nameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String region = regiom.getText().toString();
		String postalCode = postalNumberEdit.getText().toString();
		String address = addressEdit.getText().toString();

		// The region counts as missing while the label still shows the unpicked placeholder text.
		if (name.equals("") || phone.equals("") || region.equals("省，市")
				|| address.equals("")) {
			Toast.makeText(this, R.string.data_deficiency,
					Toast.LENGTH_SHORT).show();
		} else {
			// DataFormatVerify.checkPhone decides which phone formats are accepted, and a failure
			// leaves addressData empty.
			if (!DataFormatVerify.checkPhone(phone)) {
				Toast.makeText(this, R.string.phone_error,
						Toast.LENGTH_SHORT).show();
			}else{				
				addressData.clear();
				addressData.put("name", name);
				addressData.put("phone", phone);
				// Province and city come from the confirmed picker selection, not from the label
				// text.
				addressData.put("sheng", mCurrentProviceName);
				addressData.put("shi", mCurrentCityName);
				addressData.put("detail", address);
				addressData.put("zip", postalCode);
				// Mirrors the same values into addressDataVo, which addAddress hands back to the
				// caller.
				addressDataVo.setDetail(address);
				addressDataVo.setSheng(mCurrentProviceName);
				addressDataVo.setShi(mCurrentCityName);
				addressDataVo.setPhone(phone);
				addressDataVo.setName(name);
				addressDataVo.setZip(postalCode);
				// The server receives y or n for the default flag.
				if (defaChebox.isChecked()) {
					addressData.put("isDefault", "y");
				} else {
					addressData.put("isDefault", "n");
				}
			}
		}
	}
	
	/**
	 * 修改地址
	 */
	private void amendAddress() {
		getInputData();
		if (addressData.size() != 0 && comDetector.isConnectingToInternet()) {
			String params=null;
			try {
				// Sends every field as a URL-encoded query string on a PUT instead of as request
				// params, together with the id of the address object passed in for editing.
				params = "?id="+addressDataVo.getId()+"&name="+URLEncoder.encode(addressData.get("name"),"UTF-8")
						+"&phone="+addressData.get("phone")+"&sheng="+URLEncoder.encode(mCurrentProviceName,"UTF-8")
						+"&shi="+URLEncoder.encode(mCurrentCityName,"UTF-8")+"&detail="
						+ URLEncoder.encode(addressData.get("detail"),"UTF-8")+"&zip="
						+URLEncoder.encode(addressData.get("zip"),"UTF-8")+"&isDefault="
						+URLEncoder.encode(addressData.get("isDefault"),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = WebServiceConfig.BASE_URL + WebServiceConfig.RECEIPT;
			MyRequest request = new MyRequest(Request.Method.PUT,
					url+params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							
							WebReturnVo webReturnVo = JsonExplain.getData(arg0);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {								
								setResult(101);
								finish();
							} else {
								Toast.makeText(AddAddressActivity.this,
										webReturnVo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
							LogTools.e(TAG, arg0);
						}
					}, new Response.ErrorListener() {							
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(AddAddressActivity.this, R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
			request.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(request);
		}
	}
	
	/**
	 * Both wheels report their scroll changes to onChanged on this activity.
	 */
	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
	}

	/**
	 * 设置初始数据
	 */
	private void setUpData() {
		// initProvinceDatas fills mProvinceDatas and mCitisDatasMap, which the province adapter
		// and updateCities read, so it has to run before them.
		data.initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, data.mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		// updateCities picks the city list for the province at the wheel's current position, which
		// is 0 at start, and refreshes the city name through updateAreas.
		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city wheel, while a city change only updates the selected
		// city name.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前市滚轮的位置更新选中的市
	 */
	private void updateAreas() {
		// Picks the city name at the city wheel's index, or an empty string when the current
		// province has no city list; for example, cities [A, B] with the wheel at 1 give B.
		int pCurrent = mViewCity.getCurrentItem();
		String[] cities = data.mCitisDatasMap.get(data.mCurrentProviceName);
		data.mCurrentCityName = cities == null ? "" : cities[pCurrent];
	}
	
	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// For example, the province wheel at index 3 selects mProvinceDatas[3], then loads that
		// province's cities and resets the city wheel to its first entry.
		data.mCurrentProviceName = data.mProvinceDatas[pCurrent];
		String[] cities = data.mCitisDatasMap.get(data.mCurrentProviceName);
		if (cities == null) {
			// A single empty entry keeps the city wheel non-empty when a province has no cities.
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	/**
	 * 显示选择的结果
	 */
	private void showSelectedResult() {
		// Copies the picker's working selection into this activity's fields, so wheel movement
		// changes nothing that is submitted until save confirms it.
		mCurrentProviceName = data.mCurrentProviceName;
		mCurrentCityName = data.mCurrentCityName;
		regiom.setText(data.mCurrentProviceName + "," + data.mCurrentCityName);
	}
	
	@OnClick({ R.id.bar_right_layout, R.id.save, R.id.region,R.id.back_layout})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.region:
			// Shows the region picker overlay and hides the keyboard; any exception while hiding
			// it, for instance when nothing has focus, is ignored.
			choiceRegion.setVisibility(View.VISIBLE);
			try{   
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
			}catch(Exception e){
			}
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.save:
			// Save has two roles: while the picker is open it confirms the region and closes the
			// picker, and otherwise it submits by type, 2 to add and 1 to edit, while any other
			// type does nothing.
			if (choiceRegion.getVisibility() == View.VISIBLE) {
				choiceRegion.setVisibility(View.GONE);
				showSelectedResult();
			} else {
				if (type == 2) {
					addAddress();	
				}else if(type == 1){
					amendAddress();
				}
			}
			break;
		case R.id.bar_right_layout:
			show1("确认删除吗");
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a non-cancelable dialog from a custom layout that is set after show and whose views
	 * are looked up on the dialog; cancel and the close icon only dismiss it, while confirm
	 * deletes the address by its id and then dismisses.
	 */
	private void show1(String hint) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final AlertDialog a = alert.create();
		a.show();
		a.setCancelable(false);
		a.setContentView(R.layout.dialog_layout);
		TextView textView = (TextView) a.findViewById(R.id.hint_text);
		textView.setText(hint);
		Button bt = (Button) a.findViewById(R.id.cancel);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				a.dismiss();
			}
		});
		bt = (Button) a.findViewById(R.id.confirm);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (addressDataVo!=null) {
					deleteAddress(addressDataVo.getId());
				}
				a.dismiss();
			}
		});
		ImageView iv=(ImageView) a.findViewById(R.id.cose);
		iv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				a.dismiss();
			}
		});
		
	}
}
