/*
 * Loads the full category list with one GET request when the screen is created and shows it in a
 * grid. JsonExplain splits the response into a code and a data string, and on the success code
 * Gson turns the data string into a list of ClassifyInfo that is handed to the adapter, which is
 * then attached to the grid. A server error shows the returned message, a network failure shows a
 * toast, and without a connection no request is sent.
 */
package com.lanvofen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanvofen.DataVo.ClassifyInfo;
import com.lanvofen.DataVo.ResultVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.ClassifyAdapter;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.LogTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 显示所有分类
 * 
 */
public class ClassifyActivity extends Activity {
	private String TAG = "ClassifyActivity";
	@ViewInject(R.id.GridView)
	private GridView gridView;//分类网格
	@ViewInject(R.id.bar_text)    //头部标题
	private TextView barText;
	private Gson gson;//Json解析
	private ResultVo vo;
	private ClassifyAdapter adapter;
	private ConnectionDetector conDetector;
	private List<ClassifyInfo> datas; //所有分类
	private RequestQueue queue;
	private MyRequest request;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		ViewUtils.inject(this);	
		gson = new Gson();
		conDetector = new ConnectionDetector(this);
		adapter = new ClassifyAdapter(this, ImageLoader.getInstance());
		queue = Volley.newRequestQueue(this);
		getData();
	}
	
	/**
	 * 获得数据
	 */
	private void getData() {
		if (conDetector.isConnectingToInternet()) {
			request = new MyRequest(Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.CLASSIFY,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							LogTools.e(TAG, arg0);
							WebReturnVo vo = JsonExplain.getData(arg0);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								// TypeToken captures the generic List<ClassifyInfo> type, which a
								// plain class literal cannot express for Gson.
								Type type = new TypeToken<List<ClassifyInfo>>() {
								}.getType();
								datas = gson.fromJson(vo.getData(), type);
								// Gson returns null for a null or empty data string, and in that
								// case the grid is left without an adapter.
								if (datas != null) {
									// The data reaches the adapter before the adapter is attached,
									// so the grid's first layout already sees the list.
									adapter.upData(datas);
									gridView.setAdapter(adapter);
								}
							} else {
								Toast.makeText(ClassifyActivity.this,
										vo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(ClassifyActivity.this, "数据获取失败",
									Toast.LENGTH_SHORT).show();

						}
					});
			queue.add(request);
		}
	}	
}
