/*
 * Shows the user's saved shipping addresses fetched from the server and, depending on the "type"
 * extra, either opens one for editing or hands the chosen one back to the caller. onCreate wires
 * the list, adapter and request queue, then getData sends a GET carrying the stored cookies. On
 * success the JSON array is parsed, reordered by filtrateData so the default address comes first,
 * and given to the adapter. Taps and the add button launch AddAddressActivity or finish with
 * result 101, and onActivityResult either reloads the list or forwards the new address.
 */
package com.lanvofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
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
import com.lanvofen.DataVo.AddressDataVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.MyAddressAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址
 * @describe  type = 1 我的地址,2选择地址传进AddressData
 */
public class MyAddressActivity extends BaseActivity {
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.listview)
	private ListView listView;
	/**
	 * Screen mode: 2 returns the tapped address to the caller, and any other value opens it in
	 * AddAddressActivity; it defaults to 1 when the extra is missing.
	 */
	private int type;
	private String TAG = "MyAddressActivity";
	private MyAddressAdapter adapter;
	/**
	 * Replaced on each successful load; the click listener indexes into it by list position, so it
	 * must stay in the same order as the adapter's data.
	 */
	private List<AddressDataVo> dataVos;
	private Gson gson;
	private RequestQueue queue;
	private Loading loading;
	private ConnectionDetector conDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		ViewUtils.inject(this);
		loading = new Loading(MyAddressActivity.this);
		type = getIntent().getIntExtra("type", 1);
		barText.setText(R.string.my_address);
		gson = new Gson();
		queue = Volley.newRequestQueue(this);
		conDetector = new ConnectionDetector(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Pick mode returns the tapped address under "data" with result code 101 and
				// closes this screen.
				if (type == 2) {
					Intent mIntent = new Intent();  
			        mIntent.putExtra("data", (Serializable)dataVos.get(arg2));  
			        setResult(101, mIntent);  
			        finish();
				} else {
					// Edit mode opens the editor with type 1 and the tapped address; a result of
					// 101 from it triggers a reload in onActivityResult.
					Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("address_data", (Serializable)dataVos.get(arg2));
					startActivityForResult(intent, 101);
				}
			}
		});
		// The list starts empty and is filled only when getData's response arrives.
		dataVos = new ArrayList<AddressDataVo>();
		adapter = new MyAddressAdapter(this, dataVos);
		listView.setAdapter(adapter);
		getData();
	}
	
	private void getData () {
		// When offline, nothing is requested and no message is shown, so the list keeps its
		// current contents.
		if (conDetector.isConnectingToInternet()) {
			if (loading != null ) {
				loading.show();
			}
			MyRequest request = 
					new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.RECEIPT,
							new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo webReturnVo = JsonExplain.getData(response);
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<AddressDataVo>>(){}.getType();
								List<AddressDataVo> dataVo = gson.fromJson(webReturnVo.getData(), type);
								// The reordered list is stored back in the field so that tap
								// positions match what the adapter shows.
								dataVos = filtrateData(dataVo);
								adapter.upData(dataVos);
							} else {
								// On a non-success code, the server's data text is shown as the
								// message.
								Toast.makeText(MyAddressActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT).show();
							}
							// The loading dialog is dismissed on both the success path and the
							// error path, so it never stays open after a reply.
							if (loading != null ) {
								loading.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(MyAddressActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							if (loading != null ) {
								loading.dismiss();
							}
						}
					});
			// Cookies saved in VariableConfig are attached so the server can tie the request to
			// the logged-in session.
			request.setCookies(VariableConfig.getInstance(this).getCookies());
			queue.add(request);
		}
	}
	
	/**
	 * Builds a new list with the first address whose isDefault is "y" (in any case) at the front
	 * and the rest in their original order; for example, [A, B(default), C] becomes [B, A, C]. The
	 * default is removed from the input list itself. The loop breaks right after that removal,
	 * because continuing a for-each after a structural change would throw
	 * ConcurrentModificationException. Only the first default found is moved.
	 */
	private List<AddressDataVo> filtrateData (List<AddressDataVo> data) {
		List<AddressDataVo> dataVos = new ArrayList<AddressDataVo>();
		for (AddressDataVo vo:data) { 
			//把默认地址取到放在第一个
            if (vo.getIsDefault().equalsIgnoreCase("y")) {
            	dataVos.add(vo);
            	data.remove(vo);
            	break;
            }
		}
		dataVos.addAll(data);
		return dataVos;
	}
	
	@OnClick(
	{R.id.back_layout,R.id.add_address}
	)
	private void onClick (View v )
	{
		switch (v.getId() )
		{
			case R.id.back_layout:
				finish();
				break;
			// Adding opens the editor with type 2 under the same request code 101 that editing
			// uses.
			case R.id.add_address:
				Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 101);
				break;
		}
	}

	/**
	 * Only result code 101 is handled, whatever the request code. In mode 1 the list is reloaded.
	 * In mode 2 the "addressData" extra is forwarded as "data", so a newly added address is picked
	 * at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//新增收货地址成功
		if (resultCode == 101) {
			if (type == 1) {
				getData();
			}
			//如果是2为选择地址
			if (type == 2 && data != null) {
				AddressDataVo addressDataVo = (AddressDataVo)data.getSerializableExtra("addressData");
				Intent mIntent = new Intent();  
		        mIntent.putExtra("data", (Serializable)addressDataVo);  
		        setResult(101, mIntent);  
		        finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue created in onCreate.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}
}
