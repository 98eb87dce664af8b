/*
 * Shows a paged product grid taken from one of several server lists, chosen by the "type" extra.
 * onCreate and onNewIntent set the title, dataUrl and id for that type and then call getData,
 * which loads page 1 and replaces the list. Pull-down calls getData again, and pull-up calls
 * upData, which appends the next page. Type 1 instead sends a single search request through
 * search() and turns pulling off. Every request goes through the one Volley queue, and every
 * listener shares the datas list and the page counter. Tapping an item opens ProductsInfoActivity.
 */
package com.lanvofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.ProductsListDataVo;
import com.lanvofen.DataVo.ProductsListItemVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.ProductsListAdapter;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductsListActivity extends BaseActivity{
	private String TAG = "ProductsListActivity";
	@ViewInject(R.id.bar_text)	private TextView barText;//导航栏文字显示	
	@ViewInject(R.id.pull_refresh_grid) private PullToRefreshGridView  pullRefGrid;//上下拉刷新插件
	/**
	 * This list is passed to the adapter when the adapter is built. getData clears and refills it,
	 * upData and search append to it, and item clicks index into it by grid position.
	 */
	private List<ProductsListItemVo> datas;//数据绑定gridview
	private ProductsListAdapter adapter;//产品列表适配器
	private Gson gson;//json转成vo
	private ProductsListDataVo dataVo;//产品列表数据Vo
	/**
	 * The value -1 selects the query-string URL form in getData and upData. Types 7 and 8 always
	 * use -1, and the other types take the "id" extra, which also defaults to -1.
	 */
	private int id;//查询id
	/**
	 * Counts from 1. getData resets it to 1, upData raises it before each request, and upData
	 * lowers it again on an error code or a network error.
	 */
	private int page;//加载到第几页
	private ConnectionDetector conDetector;//检测网络连接情况
	private String dataUrl;//加载地址
	@ViewInject(R.id.hint) private TextView noDataHint;//搜索没有结果提示
	@ViewInject(R.id.hint_image) private ImageView hint_image;//没有更多数据提示
	private Loading loading;//加载提示
	private RequestQueue queue;//volley请求
	private int type;//0-系列;1-搜索;2-厂商;3-比例;4-角色;5-类型;6-艺术家;7-新品预售;8-特价商品
	private int size = 12;//每次加载的数据
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// A filter that returns true matches every queued request, so no response listener runs
		// after datas and loading are set to null below.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
		datas.clear();
		datas = null;
		adapter = null;
		dataVo = null;
		conDetector = null;
		loading = null;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productslist);
		ViewUtils.inject(this);
		loading = new Loading(this);
		page = 1;
		gson = new Gson();
		conDetector = new ConnectionDetector(this);
		queue = Volley.newRequestQueue(this);	
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss");
		// A missing extra gives 0, which is handled as the series list.
		type = getIntent().getIntExtra("type", 0);
		// For type 1 this turns off pulling in both directions, because search results are fetched
		// once.
		initIndicator(type);
		
		datas = new ArrayList<ProductsListItemVo>();
		adapter = new ProductsListAdapter(ProductsListActivity.this,datas);
		pullRefGrid.setAdapter(adapter);

		pullRefGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down reloads page 1 for the current id and dataUrl, replacing what is
				// shown.
				getData(id);			
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up asks for the next page and appends it to the list.
				upData(id);	
			}
		});
		
		pullRefGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(ProductsListActivity.this,ProductsInfoActivity.class);
				// The grid position indexes datas directly, and the product's id is passed as
				// "productsId".
				intent.putExtra("productsId", datas.get(position).getId());
				startActivity(intent);
			}
		});
		hint_image.setVisibility(View.GONE);
		// Types 0 and 2 to 6 differ only in dataUrl. Types 7 and 8 use a fixed title and id -1.
		// Any value outside 0 to 8 loads nothing and sets no title.
		switch(type){
		case 0: id = getIntent().getIntExtra("id", -1);
			String title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.SERY;
			getData(id);
			break;
		case 1: String searchStr = getIntent().getStringExtra("search");
			barText.setText(searchStr);
			search(searchStr);
			break;
		case 2:
			id = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.PRODUCER;
			getData(id);
			break;
		case 3:id = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.SCALE;
			getData(id);
			break;
		 case 4:
			id = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.ROLE;
			getData(id);
			break;
		 case 5:id = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.TYPE;
			getData(id);
			break;
		 case 6:id = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.ARTIST;
			getData(id);
			break;
		 case 7:id = -1;
			
			barText.setText("新品预售");
			dataUrl = WebServiceConfig.NEWPRODUCT;
			getData(id);
			break;
			 case 8:id = -1;
				
				barText.setText("特价商品");
				dataUrl = WebServiceConfig.SPECIALPRICE;
				getData(id);
				break;
		}
		
	}	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		hint_image.setVisibility(View.GONE);
		// The id is reset first so that search and types 7 and 8 never reuse the id from the
		// previous intent.
		id=-1;
		type = intent.getIntExtra("type", 0);
		// Pulling is switched back on for every type except search, because initIndicator only
		// ever turns it off.
		pullRefGrid.setPullToRefreshEnabled(type != 1);
		String title;
		switch(type){
		case 0: id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.SERY;
			getData(id);
			break;
		case 1: String searchStr = intent.getStringExtra("search");
			barText.setText(searchStr);
			search(searchStr);
			break;
		case 2:
			id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.PRODUCER;
			getData(id);
			break;
		case 3:id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.SCALE;
			getData(id);
			break;
		 case 4:
			id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.ROLE;
			getData(id);
			break;
		 case 5:id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.TYPE;
			getData(id);
			break;
		 case 6:id = intent.getIntExtra("id", -1);
			title = intent.getStringExtra("name");
			barText.setText(title);
			dataUrl = WebServiceConfig.ARTIST;
			getData(id);
			break;
		 case 7:id = -1;
				
				barText.setText("新品预售");
				dataUrl = WebServiceConfig.NEWPRODUCT;
				getData(id);
				break;
		 case 8:id = -1;
			
			barText.setText("特价商品");
			dataUrl = WebServiceConfig.SPECIALPRICE;
			getData(id);
			break;
		}
	}
	
	private void getData(int id){	
		hint_image.setVisibility(View.GONE);
		page = 1;
		// When offline, the refresh spinner is only stopped, no request is sent, and the current
		// items stay on screen.
		if(!conDetector.isConnectingToInternet()){
			pullRefGrid.onRefreshComplete();
		}
		if(conDetector.isConnectingToInternet()){
			loading.show();
			String Url;
			// For example, id -1 gives dataUrl + "?page=1&length=12", and id 5 gives dataUrl +
			// "5/1/12".
			if(id == -1){
				Url = dataUrl + "?page=" + page + "&length="+ size;
			}else{
				Url = dataUrl + id + "/" + page + "/"+ size;
			}						
			MyRequest myRequest = new MyRequest(Request.Method.GET, WebServiceConfig.BASE_URL+Url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {	
					WebReturnVo vo = JsonExplain.getData(response);
					if (vo.getCode() == WebServiceConfig.CORRECT) {
						Type type = new TypeToken<List<ProductsListItemVo>>() {}.getType();
						List<ProductsListItemVo> data = gson.fromJson(vo.getData(), type);
						// A null or empty page keeps the items already shown and only shows
						// hint_image, so a refresh that returns nothing does not clear the grid.
						if (data != null && data.size() != 0) {
							datas.clear();
							datas.addAll(data);
							adapter.refresh(data);
						} else {
							hint_image.setVisibility(View.VISIBLE);
						}
					} else {
						hint_image.setVisibility(View.VISIBLE);
						Toast.makeText(ProductsListActivity.this, vo.getData(),Toast.LENGTH_SHORT).show();
						
					}
					LogTools.e(TAG,response);
					// Both listeners dismiss the loading dialog and end the refresh, so the pull
					// header never stays stuck whichever way the request ends.
					loading.dismiss();
					pullRefGrid.onRefreshComplete();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
					Toast.makeText(ProductsListActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
					pullRefGrid.onRefreshComplete();
					loading.dismiss();	
				}
			});					
			LogTools.e(TAG,"url = "+ myRequest.getUrl());
			queue.add(myRequest);
		}			
	}
	
	private void upData(final int id){		
		if(!conDetector.isConnectingToInternet()){
			pullRefGrid.onRefreshComplete();
		}
		if(conDetector.isConnectingToInternet()){
			loading.show();		
			// page advances before the request is sent; it is decreased again on an error, but not
			// on an empty page.
			page ++;
			// For example, after getData with id 5, the first pull-up requests dataUrl + "5/2/12".
			String Url;
			if(id == -1){
				Url = dataUrl + "?page=" + page + "&length="+ size;
			}else{
				Url = dataUrl + id + "/" + page + "/"+ size;
			}
			MyRequest myRequest = new MyRequest(Request.Method.GET, WebServiceConfig.BASE_URL+Url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					noDataHint.setText("");
					WebReturnVo vo = JsonExplain.getData(response);
					if (vo.getCode() == WebServiceConfig.CORRECT) {
						Type type = new TypeToken<List<ProductsListItemVo>>() {}.getType();
						List<ProductsListItemVo> data = gson.fromJson(vo.getData(), type);
						// Null data appends nothing, but the adapter is still told to update. An
						// empty page leaves page raised, so the next pull-up asks for the page
						// after it.
						if(data != null){
							datas.addAll(data);
						}
						adapter.updata();
						// The count is 0 only when nothing at all has been loaded, not merely when
						// this page came back empty.
						if(adapter.getCount() == 0){
							noDataHint.setText("该项没有内容，换个试试吧");
						}
					} else {
						Toast.makeText(ProductsListActivity.this, vo.getData(),Toast.LENGTH_SHORT).show();
						noDataHint.setText("该项没有内容，换个试试吧");
						// Lowering page here makes the next pull-up request the same page again.
						page --;
					}
					LogTools.e(TAG,response);
					loading.dismiss();
					pullRefGrid.onRefreshComplete();					
				}			
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(ProductsListActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
					pullRefGrid.onRefreshComplete();
					noDataHint.setText("该项没有内容，换个试试吧");
					page --;
					loading.dismiss();
				}
			});
			LogTools.e(TAG,"url = "+ myRequest.getUrl());	
			queue.add(myRequest);
		}		
	}
	
	/*** 搜索 ***/
	private void search(String str){
		if(conDetector.isConnectingToInternet()){
			try {
				// The query is encoded as UTF-8 so that spaces and non-ASCII characters survive as
				// one path segment of the URL.
				str = URLEncoder.encode(str,"UTF-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}			
			// An empty query sends no request and does not show the loading dialog. When offline,
			// the method does nothing at all.
			if(str != null && !str.equals("")){
				loading.show();
				// The search always asks for page 1 with 10 results, not size, and nothing pages
				// further because pulling is off for this type.
				MyRequest myRequest = new MyRequest(Request.Method.GET,WebServiceConfig.BASE_URL+WebServiceConfig.SEARCH + str + "/1/10", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogTools.e(TAG,response);
						noDataHint.setText("");
						WebReturnVo vo = JsonExplain.getData(response);
						if (vo.getCode() == WebServiceConfig.CORRECT) {
							Type type = new TypeToken<List<ProductsListItemVo>>() {}.getType();
							List<ProductsListItemVo> data = gson.fromJson(vo.getData(), type);
							if(data != null){
								datas.addAll(data);
								adapter.refresh(data);
							}
							if(adapter.getCount() == 0){								
								noDataHint.setText("未搜索到结果，换个试试吧");
							}
						} else {
							Toast.makeText(ProductsListActivity.this, vo.getData(),Toast.LENGTH_SHORT).show();
							noDataHint.setText("未搜索到结果，换个试试吧");
						}
						// No call to onRefreshComplete is needed here, because a search is never
						// started by a pull.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ProductsListActivity.this, R.string.getdata_fail, Toast.LENGTH_SHORT).show();
						noDataHint.setText("未搜索到结果，换个试试吧");
						loading.dismiss();
					}
				});
				queue.add(myRequest);				
				LogTools.e(TAG,myRequest.getUrl());
			}	
		}	
	}
	
	
	/*** 上下拉刷新插件配置 ***/
	private void initIndicator(int type) {
		if(type == 1){
			pullRefGrid.setPullToRefreshEnabled(false);//不可上下拉
		}		
		// The arguments (true, false) select the header shown on pull-down, and (false, true)
		// below select the footer shown on pull-up.
		ILoadingLayout startLabels = pullRefGrid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("你可劲拉，拉...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("好嘞，正在刷新...");// 刷新时
		startLabels.setReleaseLabel("你敢放，我就敢刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullRefGrid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("你可劲拉...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("好嘞，正在刷新...");// 刷新时
		endLabels.setReleaseLabel("你敢放，我就敢刷新...");// 上拉达到一定距离时，显示的提示	
	}
	
	/*** 点击事件 ***/
	@OnClick({ R.id.back_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		}
	}
	
}
