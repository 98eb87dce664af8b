/*
 * Runs a product search screen in which the user picks a criterion from a popup guide, types a
 * value and builds up a set of removable tags, one per criterion. Each tag change rebuilds a query
 * string from those tags and sends a GET request through a Volley queue for the first page.
 * Pulling up asks for the next page with the same query. The tag map, the query string and the
 * page counter are shared by the click handlers, the search and the paging code, so a search must
 * run before paging can do anything.
 */
package com.lanvofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;
import com.lanvofen.DataVo.ProductsListItemVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.adapter.ProductsListAdapter;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity {

	private String TAG = SearchActivity.class.getSimpleName();
	private PopupWindow popupWindow;
	private Gson gson;
	/**
	 * Backing list for the grid adapter; clicked grid positions index into it.
	 */
	private List<ProductsListItemVo> datas;
	private ConnectionDetector mDetector;
	private Loading loading;

	private ProductsListAdapter adapter;
	private RequestQueue mQueue;

	/**
	 * One-based page number; reset to 1 by every new search and raised by one per pull-up.
	 */
	private int page = 1;
	/**
	 * Number of items asked for per page, sent as the length parameter.
	 */
	private int length = 12;

	/**
	 * Query built by search() and reused by moreData(). It starts with "?" and ends with "&" so
	 * "page=" can be appended directly; it stays null until the first search.
	 */
	private String searchCon;

	/**
	 * Index of the criterion chosen in the guide popup, 0 until one is picked. It is the key into
	 * labelTags and selects the query parameter in search().
	 */
	private int tagPosition;
	
	/**
	 * Holds at most one tag per criterion index, so a second search on the same criterion replaces
	 * the title of the existing tag.
	 */
	private HashMap<Integer, Tag> labelTags;
	
	@ViewInject(R.id.tagview)
	private TagListView mTagListView;
	
	@ViewInject(R.id.search_guide_text)
	private TextView tvSearchGuide;
	
	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView pullRefGrid;
	
	@ViewInject(R.id.hint)
	private TextView noDataHint; // 暂无数据提示

	@ViewInject(R.id.guide_layout)
	private LinearLayout guideLayout;
	
	@ViewInject(R.id.search_edit)
	private EditText editSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saearch);
		ViewUtils.inject(this);

		mQueue = Volley.newRequestQueue(this);
		labelTags = new HashMap<Integer, Tag>();
		loading = new Loading(this);
		mDetector = new ConnectionDetector(this);
		gson = new Gson();
		datas = new ArrayList<ProductsListItemVo>();
		adapter = new ProductsListAdapter(this, datas);
		pullRefGrid.setAdapter(adapter);

		mTagListView
				.setOnTagClickListener(new TagListView.OnTagClickListener() {

					@Override
					public void onTagClick(TagView tagView, Tag tag) {
						// Dropping the criterion and then searching again refreshes the results.
						// If this was the last tag, search() clears the grid and shows the
						// no-criteria hint.
						labelTags.remove(tag.getId());
						mTagListView.removeTag(tag);
						search();
					}
				});
		
		
		// 下拉更新时间，上拉加载更多
		pullRefGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down only stamps the current date and time on the refresh header; it sends
				// no request.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				moreData();
			}

		});
		
		pullRefGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						ProductsInfoActivity.class);
				// Opens the product page, passing the id of the item at the tapped grid position.
				intent.putExtra("productsId", datas.get(position).getId());
				startActivity(intent);
			}
		});

	}

	@OnClick({ R.id.back_layout, R.id.guide_layout, R.id.search_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// getCurrentFocus() can return null, so the catch keeps a missing focus from blocking
			// finish().
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			finish();
			break;
		case R.id.guide_layout: // 搜索指引
			showPopupWindow(guideLayout);
			break;
		case R.id.search_layout: // 搜索
			// Input is trimmed, then refused when empty or longer than 15 characters, before any
			// tag is touched.
			String searchStr = editSearch.getText().toString().trim();
			if(searchStr.equals("")){
				Toast.makeText(this, R.string.input_search_context, Toast.LENGTH_SHORT).show();
				break;
			} else if (searchStr.length()>15){
				Toast.makeText(this, "搜索内容过长，15个字符以内", Toast.LENGTH_SHORT).show();
				break;
			}
			// Stores the text under the currently chosen criterion, creating a checked tag with
			// that index as its id on first use. The tags are redrawn before the search runs.
			Tag tag = labelTags.get(tagPosition);
			if (tag==null) {
				tag = new Tag();
				tag.setId(tagPosition);
				tag.setChecked(true);
				tag.setTitle(searchStr);
			} else {
				tag.setTitle(searchStr);
			}
			labelTags.put(tagPosition, tag);
			addLabel();
			search();
			break;
		}
	}

	// 搜索指引选项
	private void showPopupWindow(View view) {
		// The popup is built only once and kept; later clicks just show it again below the guide
		// layout.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View itemView = inflater.inflate(
					R.layout.popupwin_searchguide, null);

			ListView guideListView = (ListView) itemView
					.findViewById(R.id.guide_listview);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.item_searchguide, getData());
			guideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Remembers the chosen list position as the criterion key and shows its label
					// in the guide text.
					tagPosition = position;
					tvSearchGuide.setText((String) parent.getAdapter().getItem(
							position));
					popupWindow.dismiss();
				}
			});
			guideListView.setAdapter(arrayAdapter);

			popupWindow = new PopupWindow(itemView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves every touch to the popup's normal handling.
					return false;
				}

			});

			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_001));

		}
		popupWindow.showAsDropDown(view);
	}

	/**
	 * The order of this list defines the criterion keys: positions 0 to 5 match the name, sery,
	 * producer, artist, type and role parameters in search().
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("产品名");
		data.add("作品系列");
		data.add("出品商");
		data.add("原画师");
		data.add("类型");
		data.add("角色名");
		return data;
	}
	
	// 添加搜索项
	private void addLabel(){
		// Copies every stored tag into a list and replaces the tag view's contents with it.
		List<Tag> tags = new ArrayList<Tag>();
		Collection<Tag> connection =  labelTags.values();
        for (Iterator<Tag> it = connection.iterator(); it.hasNext();) { 
           tags.add(it.next());
        } 
        LogTools.e(TAG, tags.size()+"");
	     
	     mTagListView.setTags(tags, false);
	}

	private void search() {
		// Without a connection nothing is sent and the current results stay as they are.
		if (mDetector.isConnectingToInternet()) {
			loading.show();
			page = 1;
			// The query is rebuilt from scratch on every search, because moreData() reuses
			// whatever it holds.
			searchCon = "?";
			Set<Map.Entry<Integer, Tag>> set=labelTags.entrySet();
	        Iterator<Map.Entry<Integer, Tag>> it=set.iterator();  
	        while(it.hasNext()){  
	        	Map.Entry<Integer, Tag> entry=it.next();  
	            System.out.println("键是："+entry.getKey()+"值是："+entry.getValue());  
	            // Each key adds its own parameter with a URL-encoded value. For example, key 1
	            // with the title "a b" adds "sery=a+b&", giving a URL ending in
	            // "?sery=a+b&page=1&length=12". Keys outside 0 to 5 add nothing, and a failed
	            // encoding silently skips that tag.
	            switch (entry.getKey()) {
				case 0:
					try {
						searchCon = searchCon + "name="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;
				case 1:
					try {
						searchCon = searchCon + "sery="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;
				case 2:
					try {
						searchCon = searchCon + "producer="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;
				case 3:
					try {
						searchCon = searchCon + "artist="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;
				case 4:
					try {
						searchCon = searchCon + "type="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;
				case 5:
					try {
						searchCon = searchCon + "role="
								+ URLEncoder.encode(entry.getValue().getTitle(), "UTF-8") + "&";
					} catch (Exception e) {
					}
					break;

				default:
					break;
				}
	        }
			// No criterion means no request: the list is emptied, the hint is set and the loading
			// dialog is closed.
			if (searchCon.equals("?")) {
				datas.clear();
				adapter.refresh(datas);
				noDataHint.setText("无搜索条件");
				loading.dismiss();
				return;
			}
			MyRequest myRequest = new MyRequest(Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.QUERYBYATTR
							+ searchCon + "page=" + page + "&length=" + length,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							noDataHint.setText("");
							loading.dismiss();
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<ProductsListItemVo>>() {
								}.getType();
								List<ProductsListItemVo> data = gson.fromJson(
										vo.getData(), type);
								// A fresh search replaces the old results instead of appending to
								// them.
								datas.clear();
								if (data != null) {
									datas.addAll(data);
									adapter.refresh(data);
								}
								// The hint is shown when the adapter holds no items after the
								// update.
								if(adapter.getCount()==0){
									noDataHint.setText("未搜索到结果，换个试试吧");
								}
							} else {
								Toast.makeText(SearchActivity.this, vo.getData(),
										Toast.LENGTH_SHORT).show();
								noDataHint.setText("未搜索到结果，换个试试吧");
							}
							pullRefGrid.onRefreshComplete();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loading.dismiss();
							Toast.makeText(SearchActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT)
									.show();
						}
					});
			mQueue.add(myRequest);
			LogTools.e(TAG, "搜索的 url = " + myRequest.getUrl());
		}
	}

	/**
	 * Loads the next page of the last search and appends it to the list.
	 */
	private void moreData() {
		// Nothing can be paged before the first search or after one with no criteria. The pull-up
		// indicator is still finished so it does not stay spinning.
		if (searchCon == null || searchCon.equals("?")) {
			pullRefGrid.onRefreshComplete();
			return;
		}
		if (mDetector.isConnectingToInternet()) {
			loading.show();
			// The page counter is raised before the request. Both failure paths lower it again, so
			// the next pull-up asks for the same page.
			page = page + 1;
			MyRequest myRequest = new MyRequest(Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.QUERYBYATTR
							+ searchCon + "page=" + page + "&length=" + length,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							loading.dismiss();
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<ProductsListItemVo>>() {
								}.getType();
								List<ProductsListItemVo> data = gson.fromJson(
										vo.getData(), type);
								if (data != null) {
									datas.addAll(data);
								}
								// The new items are appended to the shared list, and the adapter
								// is then told to update.
								adapter.updata();
							} else {
								Toast.makeText(SearchActivity.this, vo.getData(),
										Toast.LENGTH_SHORT).show();
								page = page - 1;
							}
							pullRefGrid.onRefreshComplete();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loading.dismiss();
							Toast.makeText(SearchActivity.this,
									R.string.getdata_fail, Toast.LENGTH_SHORT)
									.show();
							page = page - 1;
							pullRefGrid.onRefreshComplete();
						}
					});
			mQueue.add(myRequest);
			LogTools.e(TAG, "搜索的 url = " + myRequest.getUrl());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue's dispatchers when the screen is destroyed.
		mQueue.stop();
	}

}
