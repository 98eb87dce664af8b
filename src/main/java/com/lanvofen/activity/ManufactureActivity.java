/*
 * Shows a paged grid of brands fetched from the web service and opens a product list for the brand
 * tapped. onCreate wires up the grid, its pull listeners and its item clicks, then loads the first
 * page through getData. Pulling down reloads page 1 and replaces what is shown. Pulling up
 * requests the next page and appends it. getData keeps the page counter and mVos in step with the
 * adapter, so a tapped position indexes the same entry in mVos.
 */
package com.lanvofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.ManufactureVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.ManufactureAdapter;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManufactureActivity extends BaseActivity {

	private String TAG = "ManufactureActivity";
	@ViewInject(R.id.bar_text)
	private TextView barText;
	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView mGridView;
	private Loading mLoading;
	private ConnectionDetector mDetector;
	private RequestQueue mQueue;
	private List<ManufactureVo> mVos;
	private Gson gson;
	/**
	 * length is the page size sent with every request. page is the last page requested; it stays
	 * at 0 until the first load sets it to 1.
	 */
	private int length = 15, page;
	private ManufactureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manufactur);
		ViewUtils.inject(this);
		barText.setText("品牌分类");
		mLoading = new Loading(this);
		mDetector = new ConnectionDetector(this);
		mQueue = Volley.newRequestQueue(this);
		mVos = new ArrayList<ManufactureVo>();
		gson = new Gson();
		adapter = new ManufactureAdapter(this);
		mGridView.setAdapter(adapter);
		// Pull-down stamps the current date and time as the last-updated label before reloading.
		// Pull-up only loads more.
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData(true);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is read from mVos, which holds the same entries as the adapter
				// after each successful load.
				Intent intent = new Intent(ManufactureActivity.this, ProductsListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("id", mVos.get(position).getId());
				intent.putExtra("name", mVos.get(position).getName());
				startActivity(intent);
			}
		});
		getData(false);

	}

	/**
	 * The page counter moves before the request so the URL carries the new page, and a failed
	 * load-more moves it back. Example: after page 2 has loaded, a pull-up asks for page 3. An
	 * error or a non-success code returns page to 2, so the next pull-up asks for page 3 again.
	 * Without a connection no request is sent and only the refresh indicator is stopped.
	 */
	private void getData(final boolean isMoreData) {
		if (mDetector.isConnectingToInternet()) {
			mLoading.show();
			if (isMoreData) {
				page++;
			} else {
				page = 1;
			}
			MyRequest myRequest = new MyRequest(Request.Method.GET, WebServiceConfig.BASE_URL
					+ WebServiceConfig.ALLBYPAGE + "?page=" + page + "&length=" + length, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mLoading.dismiss();
					LogTools.e(TAG, response);
					WebReturnVo webReturnVo = JsonExplain.getData(response);
					// Only the success code leads to parsing. Any other code shows the server's
					// data text as a toast.
					if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
						Type type = new TypeToken<List<ManufactureVo>>() {
						}.getType();
						List<ManufactureVo> manufactureVos = gson.fromJson(webReturnVo.getData(), type);
						if (isMoreData) {
							mVos.addAll(manufactureVos);
							adapter.moreData(manufactureVos);
						} else {
							// A reload clears mVos before adding, so the list and the adapter both
							// hold just the new page.
							mVos.clear();
							mVos.addAll(manufactureVos);
							adapter.upData(manufactureVos);
						}
					} else {
						if (isMoreData) {
							page--;
						}
						Toast.makeText(ManufactureActivity.this, webReturnVo.getData(), Toast.LENGTH_SHORT).show();
					}
					// Ends the pull animation on every response, whether or not the code was a
					// success.
					mGridView.onRefreshComplete();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (isMoreData) {
						page--;
					}
					mLoading.dismiss();
					mGridView.onRefreshComplete();
					Toast.makeText(ManufactureActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
				}
			});
			LogTools.e(TAG, myRequest.getUrl());
			mQueue.add(myRequest);
		} else {
			mGridView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so no further queued requests are sent once the screen is
		// destroyed.
		mQueue.stop();
		super.onDestroy();
	}

	@OnClick({ R.id.back_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}
	}
}
