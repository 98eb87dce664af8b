/*
 * Shows the user's reviews in a pull-to-refresh list, loaded five per page from the server.
 * getReview(false) resets to page 1 and replaces the adapter's content, while getReview(true)
 * advances the page and appends. A failed append moves the page back so the next pull-up asks for
 * the same page again. A SUCCEED result from WriteCommentActivty reloads the first page.
 */
package com.lanvofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlero.android.R;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.ReviewsInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.MyReviewAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.LogTools;

import java.lang.reflect.Type;
import java.util.List;

public class MyReviewsActivity extends BaseActivity {
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView listView;
	@ViewInject(R.id.bar_text)
	private TextView tvBarText;
	private MyReviewAdapter adapter;
	private RequestQueue queue;
	/**
	 * Current page number: 0 before the first load, then 1-based; it is shared between getReview
	 * and its callbacks.
	 */
	private int page;
	/**
	 * Page size sent in the URL after the page number.
	 */
	private int length = 5;
	private String TAG = "MyReviewsActivity";
	private Gson gson;
	
	public static int TYPE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreviews);
		ViewUtils.inject(this);
		gson = new Gson();
		adapter = new MyReviewAdapter(this);
		listView.setAdapter(adapter);
		new Volley();
		queue = Volley.newRequestQueue(this);
		tvBarText.setText("我的评论");

		// Pulling down reloads from page 1; pulling up fetches the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getReview(false);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getReview(true);
			}
		});
		getReview(false);
	}
	
	/**
	 * Example: after pages 1 and 2 have loaded, page is 2; a pull-up makes it 3 and requests
	 * ".../3/5"; if that fails, page returns to 2.
	 */
	private void getReview (boolean moreData) {
		if (moreData) {
			page++;
		} else {
			page = 1;
		}
		// No connectivity check is made here, so the request is always queued and an offline
		// failure goes to the error listener.
		MyRequest myRequest = 
				new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.GETMYREVIEW+page+"/"+length,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogTools.e(TAG, response);
						// The refresh indicator is stopped before parsing, so it ends whatever the
						// outcome.
						listView.onRefreshComplete();
						WebReturnVo webReturnVo = JsonExplain.getData(response);
						if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
							Type type = new TypeToken<List<ReviewsInfoVo>>(){}.getType();
							List<ReviewsInfoVo> infoVos = gson.fromJson(webReturnVo.getData(), type);
							if(moreData){
								adapter.moreData(infoVos);
							} else {
								adapter.upData(infoVos);
							}
						} else if (moreData) {
							page--;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listView.onRefreshComplete();
						if (moreData) {
							page--;
						}
					}
				});
		myRequest.setCookies(VariableConfig.getInstance(this).getCookies());
		LogTools.e(TAG, myRequest.getUrl());
		queue.add(myRequest);
	}

	@OnClick( { R.id.back_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 so that a newly written review appears; the base class still
		// receives the result afterwards.
		if (resultCode == WriteCommentActivty.SUCCEED) {
			getReview(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in onCreate.
		queue.stop();
	}
}
