/*
 * Form for creating or editing a delivery address. A passed Address fills the fields and supplies
 * the ids, and otherwise addressId stays -1. initUI starts the area-list request, and only a
 * result of 1 with a non-empty list builds the province/city/district wheel dialog, so tapping the
 * district row before then does nothing. onChanged records wheel indexes, onScrollingFinished
 * rebuilds the dependent wheels, and the dialog's OK button copies the selected tags into the
 * three ids. Save validates the fields, posts them, and on result 1 returns RESULT_OK and closes.
 */
package com.fenlero.android.me;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Address;
import com.fenlero.entity.City;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.TextUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.FloatingDialog;
import com.fenlero.widget.wheel.OnWheelChangedListener;
import com.fenlero.widget.wheel.OnWheelScrollListener;
import com.fenlero.widget.wheel.WheelView;
import com.fenlero.widget.wheel.adapter.MyCityAdapter;

import java.util.List;

/**
 * @description 添加地址
 */
public class ActModifyAddress extends ActBase implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener{
	private EditText etxtUserName;
	private EditText etxtMobile;
	private EditText etxtTelPhone;
	private EditText etxtCode;
	private EditText etxtAddress;
	private TextView txtDistrict;
	private Address address; //传递的地址数据
	/**
	 * Sent as-is when saving, so a new address goes up with -1.
	 */
	private String addressId = "-1";
	//选择城市控件
	private String provinceId;
	/**
	 * Filled either from the passed address or from the picker's OK button, and checkIsRight
	 * refuses to save while any of the three is empty.
	 */
	private String cityId;
	private String areaId;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	private MyCityAdapter provinceAdapter = null;
	private MyCityAdapter cityAdapter = null;
	private MyCityAdapter districtAdapter = null;
	/**
	 * Written by onChanged and read by onScrollingFinished to pick the parent whose children fill
	 * the next wheel.
	 */
	private int cityIndex = 0;
	private int provinceIndex = 0;
	//城市选择弹出框
	private FloatingDialog cityDialog;
	//存放省市区数据
	private List<City> provinces;
	/**
	 * The selected province's children, which updateDistrictPicker indexes into, so they must be
	 * set before the district wheel is rebuilt.
	 */
	private List<City> citys;
	private List<City> districts;

	@Override
	protected int getLayoutId() {
		return R.layout.modify_address;
	}
	@Override
	protected boolean isShouldHideInput() {
		return false;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		address = (Address)getIntent().getSerializableExtra("address");
		txtDistrict = (TextView) findViewById(R.id.txt_district);
		LinearLayout layoutDistrict = (LinearLayout) findViewById(R.id.layout_district);
		layoutDistrict.setOnClickListener(this);
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		etxtMobile = (EditText) findViewById(R.id.etxt_mobile);
		etxtTelPhone = (EditText) findViewById(R.id.etxt_tel);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		etxtAddress = (EditText) findViewById(R.id.etxt_address);
		//获取城市数据列表
		getCity();
		if (address != null) {
			addressId = address.getAddressId();
			provinceId = address.getProvinceId();
			cityId = address.getCityId();
			areaId = address.getAreaId();
			txtDistrict.setText(getUnNullString(address.getAreaInfo(), ""));
			etxtAddress.setText(getUnNullString(address.getAddress(), ""));
			// Each setSelection places the cursor after the prefilled text.
			etxtAddress.setSelection(etxtAddress.getText().length());
			etxtMobile.setText(getUnNullString(address.getMobPhone(), ""));
			etxtMobile.setSelection(etxtMobile.getText().length());
			etxtTelPhone.setText(getUnNullString(address.getTelPhone(), ""));
			etxtTelPhone.setSelection(etxtTelPhone.getText().length());
			etxtCode.setText(getUnNullString(address.getZipCode(), ""));
			etxtCode.setSelection(etxtCode.getText().length());
			etxtUserName.setText(getUnNullString(address.getTrueName(), ""));
			etxtUserName.setSelection(etxtUserName.getText().length());
		}
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
		layout.getViewTreeObserver().addOnGlobalLayoutListener(  
		        new ViewTreeObserver.OnGlobalLayoutListener() {  
		            	@Override  
		            	public void onGlobalLayout() {
		            		// The difference between root height and layout height is taken as the
		            		// keyboard height. For example, with a root of 1920 and a layout of
		            		// 1100 the difference is 820, which is over 100, so the save button
		            		// hides.
		            		int keyboardHeight = layout.getRootView().getHeight()- layout.getHeight();
		                    if(keyboardHeight > 100) {//软件盘弹起
		                        btnSave.setVisibility(View.GONE);
		                    }else {// 软键盘收起
		                    		btnSave.setVisibility(View.VISIBLE);
		                    }
		            } 
		       });
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_district:
			// Stays null until the area list has loaded.
			if (null != cityDialog) {
				cityDialog.show();
			}
			break;
		case R.id.btn_save:
			if (checkIsRight()) {
				submitAddress();
			}
			break;
		}
	}
	
	/**
	 * Checks run in order and only the first failure is toasted. For example, the name and mobile
	 * pass but zip "12345" has 5 characters, so only the invalid-zip message appears and false is
	 * returned.
	 */
	private boolean checkIsRight(){
		boolean flag = false;
		if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
			doToast("收货人姓名不能为空");
		} else if (!TextUtil.isMobileNumber(getStringByUI(etxtMobile))) {
			doToast("手机号不合法");
		} else if (TextUtils.isEmpty(getStringByUI(etxtCode))) {
			doToast("邮编不能为为空");
		} else if (!(6 == getStringByUI(etxtCode).length())) {
			doToast("邮编不合法");
		} else if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId)){
			doToast("所在地区不能为空");
		} else if (TextUtils.isEmpty(getStringByUI(etxtAddress))) {
			doToast("地址不能为空");
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void initPickerView(){
		cityDialog = new FloatingDialog(this, R.style.dialogAnim_Wheel, Gravity.BOTTOM);
		cityDialog.setContentView(R.layout.comm_city_picker);
		//自定义关闭按钮点击监听
		Button btnCancel = (Button) cityDialog.findViewById(R.id.btn_picker_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});
		//自定义完成按钮点击监听
		Button btnOK = (Button) cityDialog.findViewById(R.id.btn_picker_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
				// Item tags are cast to String and used as ids, while item text is used only for
				// display.
				provinceId = (String) provinceAdapter.getItemTag(provinceWheel.getCurrentItem());
				cityId = (String) cityAdapter.getItemTag(cityWheel.getCurrentItem());
				areaId = (String) districtAdapter.getItemTag(districtWheel.getCurrentItem());
				// Names are joined with commas, and submitAddress sends this text as the area
				// info.
				txtDistrict.setText(getWheelText(11) + "," + getWheelText(12) + "," + getWheelText(13));
			}
		});
		
		//初始化省市区选择器
		provinceWheel = (WheelView) cityDialog.findViewById(R.id.picker_province);
		cityWheel = (WheelView) cityDialog.findViewById(R.id.picker_city);
		districtWheel = (WheelView) cityDialog.findViewById(R.id.picker_district);
		
		//设置滚动和变更事件监听
		provinceWheel.addChangingListener(this);
		provinceWheel.addScrollingListener(this);
		cityWheel.addChangingListener(this);
		cityWheel.addScrollingListener(this);
		
		provinceAdapter = new MyCityAdapter(this, provinces);
		// updateCityPicker below replaces this adapter with the first province's children.
		cityAdapter = new MyCityAdapter(this, provinces);
		districtAdapter = new MyCityAdapter(this, districts);
		
		provinceWheel.setViewAdapter(provinceAdapter);
		cityWheel.setViewAdapter(cityAdapter);
		districtWheel.setViewAdapter(districtAdapter);
		updateCityPicker(cityWheel, 0);
		updateDistrictPicker(districtWheel, 0);
	}
	
	private void updateCityPicker(WheelView wheel, int index) {
		try {
			// Any exception, such as an index out of range, is caught and printed, and whatever
			// was already assigned stays.
			citys = provinces.get(index).getChildern();
			cityAdapter = new MyCityAdapter(this, citys);
			cityWheel.setViewAdapter(cityAdapter);
			// Resetting to the first city keeps the district wheel consistent with index 0 below.
			cityWheel.setCurrentItem(0);
			if (citys.size() > 0) {
				updateDistrictPicker(districtWheel, 0);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateDistrictPicker(WheelView wheel, int index) {
		try {
			districts = citys.get(index).getChildern();
			districtAdapter = new MyCityAdapter(this, districts);
			districtWheel.setViewAdapter(districtAdapter);
			districtWheel.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.picker_province:
			provinceIndex = newValue;
			break;
		case R.id.picker_city:
			cityIndex = newValue;
			break;
		}
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Listeners are registered only on the province and city wheels, so scrolling the district
		// wheel triggers nothing here.
		switch (wheel.getId()) {
		case R.id.picker_province:
			updateCityPicker(cityWheel, provinceIndex);
			break;
		case R.id.picker_city:
			updateDistrictPicker(districtWheel, cityIndex);
			break;
		}
	}
	
	/**
	 * 11 reads the province wheel, 12 the city wheel and 13 the district wheel. Any other value
	 * returns "".
	 */
	private String getWheelText(int type) {
		String text = "";
		switch (type) {
		case 11:
			text = provinceAdapter.getItemText(provinceWheel.getCurrentItem()).toString();
			break;
		case 12:
			text = cityAdapter.getItemText(cityWheel.getCurrentItem()).toString();
			break;
		case 13:
			text = districtAdapter.getItemText(districtWheel.getCurrentItem()).toString();
			break;
		}
		return text;
	}
	class CityVO extends ResultVo<City> {
	}
	private void getCity() {
		VolleyUtils.requestGetService("http://www.shop.example/area/api/arealist", new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.loading)) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// A null parse result is ignored silently, and a result other than 1 shows the
				// server message.
				CityVO vo = GsonUtil.deser(response, CityVO.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if(vo.getList() != null && vo.getList().size() > 0){
							provinces = vo.getList();
							initPickerView();
						}
					} else{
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
	
	private void submitAddress() {
		//保存地址
		VolleyUtils.requestService("http://www.shop.example/address/api/saveAddress", URL.saveAddress(addressId, getStringByUI(etxtMobile), getStringByUI(etxtTelPhone), getStringByUI(etxtAddress),
				getStringByUI(txtDistrict), cityId, areaId, getStringByUI(etxtUserName), getLoginUserId(), getStringByUI(etxtCode), provinceId), new LoadingDialogResultListenerImpl(this, getResources().getString(R.string.uploading)) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Parsed as a plain ResultVo because only the result code and message are needed.
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						doToast(vo.getMsg());
						// RESULT_OK lets the address list reload for request code 0.
						setResult(Activity.RESULT_OK);
						finish();
					} else{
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
	
}
