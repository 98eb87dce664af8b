/*
 * Shows the logged-in user's cart, loaded from the server with the shared session cookies, and
 * switches between an empty-cart hint and the list with its total price. The layout is inflated
 * and bound once in onCreate and reused by onCreateView, which also starts a load each time the
 * view is created; MainActivity calls getData again when the tab is reselected or a refresh
 * broadcast arrives. The list adapter receives this fragment, and setPrice and changeDataed are
 * public so the total and the empty state can be updated from outside. Checkout hands the
 * displayed total and the parsed cart list to the order screen.
 */
package com.lanvofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.lanvofen.DataVo.MyShoppingCartVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.activity.MuitiOrderActivity;
import com.lanvofen.adapter.ShoppingCartAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingCartFragment extends Fragment {

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.price)
	private TextView price;
	
	@ViewInject(R.id.hint_image)
	private ImageView hintImage;
	@ViewInject(R.id.context_layout)
	private RelativeLayout contextLayout;
	/**
	 * The cart layout is inflated once and kept here so every onCreateView returns the same view.
	 */
	private Map<Integer, View> views;
	private View shoppingView;
	/**
	 * 网络请求队列
	 */
	private RequestQueue queue;
	private Gson gson;
	/**
	 * Parsed cart items from the last successful load; checkout reads it and refuses when it is
	 * null or empty.
	 */
	private List<MyShoppingCartVo> cartVos;
	private ShoppingCartAdapter adapter;
	/**
	 * 网络链接监测
	 */
	private ConnectionDetector conDetector;
	private String TAG = "ShoppingCartFragment";
	/**
	 * 状态变量
	 */
	private VariableConfig mVariableConfig;
	/**
	 * 加载中
	 */
	private Loading loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates against the activity's content container only to get layout parameters (attach
		// is false), then xUtils binds the annotated fields and the click handler to that view.
		loading = new Loading(getActivity());
		shoppingView = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.fragment_shopping_cart,
						(ViewGroup) getActivity().findViewById(R.id.content),
						false);
		ViewUtils.inject(this, shoppingView);
		gson = new Gson();
		conDetector = new ConnectionDetector(getActivity());
		mVariableConfig = VariableConfig.getInstance(getActivity());
		queue = Volley.newRequestQueue(getActivity());
	}

	/**
	 * Looks up the status-bar height through reflection on the platform's internal dimension class
	 * and falls back to 60 pixels if any step throws.
	 */
	private int getStateBar() {
		int sbar = 60;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbar;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches the reused view from the parent it had in an earlier view creation, since a
		// view can have only one parent.
		ViewGroup p = (ViewGroup) shoppingView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		getData();
		return shoppingView;
	}

	public void getData() {
		// Does nothing without a network connection, so the loading indicator is shown only when a
		// request is actually sent and is dismissed in both callbacks.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			MyRequest request = new MyRequest(getActivity(), Method.GET,
					WebServiceConfig.BASE_URL_S + WebServiceConfig.MYSHOPPINGCART +"/withProduct",
					new Response.Listener<String>() {
						public void onResponse(String response) {
							LogTools.e(TAG,response);
							WebReturnVo vo = JsonExplain.getData(response);
							// The total is reset to "0.00" on each successful load, and a new
							// adapter is built from the freshly parsed list; an empty list shows
							// the hint image and hides the content.
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								contextLayout.setVisibility(View.VISIBLE);
								price.setText("0.00");
								Type type = new TypeToken<List<MyShoppingCartVo>>() {
								}.getType();
								cartVos = gson.fromJson(vo.getData(), type);
								if (cartVos.size() == 0) {
									hintImage.setVisibility(View.VISIBLE);
									contextLayout.setVisibility(View.GONE);
								}else {
									hintImage.setVisibility(View.GONE);
									contextLayout.setVisibility(View.VISIBLE);
									adapter = new ShoppingCartAdapter(
											getActivity(), cartVos,
											ShoppingCartFragment.this);
									listView.setAdapter(adapter);
									LogTools.e(TAG,vo.getData());
								}
							}else {
								// A non-CORRECT code hides the content area without showing the
								// empty hint.
								contextLayout.setVisibility(View.GONE);
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							// The fragment may already be detached when the error arrives, so the
							// toast is shown only while an activity is attached.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					});
			// Sends the shared session cookies so the server returns this user's cart.
			request.setCookies(mVariableConfig.getCookies());
			queue.add(request);
		}
	}

	/**
	 * Bound by xUtils to the confirm button through the annotation, so it may stay private.
	 */
	@OnClick(R.id.confirm)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if(cartVos==null||cartVos.size()==0){
				Toast.makeText(getActivity(), "购物车没有商品，快去添加吧",Toast.LENGTH_SHORT).show();
			}else{
				// checkData returning true means an item is expired or short of stock, so checkout
				// is refused until it is removed.
				if(!adapter.checkData()){
					Intent intent = new Intent(getActivity(),MuitiOrderActivity.class);
					intent.putExtra("totalPrices", price.getText().toString());
					intent.putExtra("data", (Serializable)cartVos);
					// Started from the activity with request code 100, so the result returns to
					// MainActivity rather than to this fragment.
					getActivity().startActivityForResult(intent, 100);
				}else{
					Toast.makeText(getActivity(), "购物车中存在过期或者库存不足的商品，请删除", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public void setPrice(Double total) {
		// Formats to two decimals with a currency sign; for example, 12.5 is shown as "￥12.50".
		DecimalFormat df = new DecimalFormat("0.00");
		price.setText("￥" + df.format(total));
		if(total==0){
			price.setText("￥0.00");
		}
	}

	/**
	 * Reads the adapter's current count, so it needs an adapter from a non-empty load; zero items
	 * shows the hint and hides the list area.
	 */
	public void changeDataed() {
		if (adapter.getCount() == 0) {
			hintImage.setVisibility(View.VISIBLE);
			contextLayout.setVisibility(View.GONE);
		} else{
			hintImage.setVisibility(View.GONE);
			contextLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A filter that returns true cancels every pending request, so no callback touches the
		// views after destruction, and the queue is then stopped.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}

}
