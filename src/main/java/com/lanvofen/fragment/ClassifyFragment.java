/*
 * Shows a category list next to a pull-to-refresh grid of series, loaded page by page. onCreate
 * inflates the view once, injects the widgets, wires the listeners and calls getCategory.
 * getCategory loads the categories and opens the first one through getData. Choosing a category
 * also calls getData, which starts again at page 1 and replaces the grid. Pulling up calls
 * getMoreData, which appends the next page of the category kept in categoryId. allDatas mirrors
 * the adapter's rows, so grid clicks use it to find the tapped item. All requests go through one
 * Volley queue, which is cancelled and stopped in onDestroy.
 */
package com.lanvofen.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanvofen.DataVo.CategoryVo;
import com.lanvofen.DataVo.ClassifyInfo;
import com.lanvofen.DataVo.ResultVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.activity.ProductsListActivity;
import com.lanvofen.activity.SearchActivity;
import com.lanvofen.adapter.CategoryAdapter;
import com.lanvofen.adapter.ClassifyAdapter;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 * 
 * 类名：ClassifyFragment
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class ClassifyFragment extends Fragment {
	private ImageLoader mImageLoader;
	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView gridView;
	private List<ClassifyInfo> classifyData;
	/**
	 * Holds the rows shown in the grid, in grid order; the grid click handler indexes into it by
	 * position.
	 */
	private List<ClassifyInfo> allDatas;
	private ClassifyAdapter adapter;
	@ViewInject(R.id.image_totop)
	private ImageView imTotop;
	private RequestQueue queue;
	private Gson gson;
	private View classifyView;
	private ResultVo vo;
	private String TAG = "ClassifyFragment";
	private CategoryAdapter cAdapter;
	@ViewInject(R.id.category_listview)
	private ListView lvCategory;
	/**
	 * page is the 1-based number of the last page requested, and length is the number of items
	 * asked for per page.
	 */
	private int page = 1;
	private int length = 10;
	// 是否加载过数据
	private boolean getDataed = false;
	private ConnectionDetector conDetector;
	private Loading loading;
	private MyRequest request;

	/**
	 * The category whose series are shown; it is set from the first loaded category or from a list
	 * click and is reused for paging, staying 0 until one of those happens.
	 */
	private int categoryId;

	@ViewInject(R.id.search_edit)
	private TextView searchEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = new Loading(getActivity());
		getDataed = false;
		// Inflated here rather than in onCreateView, so the same view and the adapter state it
		// holds are reused when the view is created again; the parent only supplies layout params
		// and the view is not attached.
		classifyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_classify,
				(ViewGroup) getActivity().findViewById(R.id.content), false);
		// Thread policy logs disk and network access on this thread; the VM policy logs leaked
		// SQLite objects and then ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
				.detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode
				.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.penaltyDeath().build());
		// The injected fields gridView, lvCategory, imTotop and searchEdit are null until this
		// runs, so it has to come before the listeners below.
		ViewUtils.inject(this, classifyView);
		allDatas = new ArrayList<ClassifyInfo>();
		classifyData = new ArrayList<ClassifyInfo>();
		conDetector = new ConnectionDetector(getActivity());
		queue = Volley.newRequestQueue(getActivity());
		mImageLoader = ImageLoader.getInstance();
		adapter = new ClassifyAdapter(getActivity(), mImageLoader);
		gridView.setAdapter(adapter);
		gson = new Gson();
		// Asynchronous: the grid stays empty until the category response arrives and getData's
		// response follows it.
		getCategory();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						ProductsListActivity.class);
				intent.putExtra("type", 0);
				// position is used directly as an index into allDatas, which holds the same rows
				// as the adapter.
				intent.putExtra("name", allDatas.get(position).getName());
				intent.putExtra("id", allDatas.get(position).getId());
				startActivity(intent);

			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down only updates the "last updated" label with the current date and time;
				// it sends no request.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Uses the stored categoryId, so paging continues in whichever category was opened
				// last.
				getMoreData(categoryId);
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动后显示回到顶部按钮
				if (firstVisibleItem > 1) {
					if (imTotop.getVisibility() == View.GONE)
						imTotop.setVisibility(View.VISIBLE);
				} else {
					if (imTotop.getVisibility() == View.VISIBLE)
						imTotop.setVisibility(View.GONE);
				}
			}
		});
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// categoryId is stored before getData, so later pull-ups page through this
				// category.
				cAdapter.chanageBackground(position);
				CategoryVo vo = (CategoryVo) parent.getAdapter()
						.getItem(position);
				categoryId = vo.getId();
				getData(vo.getId());
			}
		});

	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	private int getStateBar() {
		// Reads the system status bar dimension by reflection; if any step throws, the default of
		// 60 pixels is returned.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 60;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same cached view is returned on every call, so it is first taken out of any earlier
		// parent; otherwise adding it again fails with Android's "child already has a parent"
		// error.
		ViewGroup p = (ViewGroup) classifyView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return classifyView;
	}

	/**
	 * 获取商品分类
	 * */
	public void getCategory() {
		// With no connection nothing is sent and no message is shown.
		if (conDetector.isConnectingToInternet()) {

			MyRequest myRequest = new MyRequest(
					Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.SERIESPRODUCTS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							// Code CORRECT (0) means success; any other code shows the response's
							// data text as a toast.
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								// The category array is read from the "cats" key inside the data
								// field.
								String category = JsonExplain.getKeyData(
										vo.getData(), "cats");
								Type type = new TypeToken<List<CategoryVo>>() {
								}.getType();
								LogTools.e(TAG, category);
								List<CategoryVo> data = gson.fromJson(category,
										type);
								cAdapter = new CategoryAdapter(getActivity(),
										data);
								lvCategory.setAdapter(cAdapter);
								// The first category is selected by default; with none, the grid
								// stays empty.
								if (!data.isEmpty()) {
									categoryId = data.get(0).getId();
									getData(data.get(0).getId());
								}
							} else {
								Toast.makeText(getActivity(), vo.getData(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getActivity(), R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
			queue.add(myRequest);
		}
	}

	/**
	 * 获取数据
	 * */
	private void getData(int id) {
		// Reset even when offline, so a later pull-up asks for page 2.
		page = 1;
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			// For category 5 the URL is BASE_URL + "/category/5/series?page=1&length=10".
			request = new MyRequest(
					Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.SERIESPRODUCTS
							+ "/" + id + "/series" + "?page=" + page
							+ "&length=" + length, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<ClassifyInfo>>() {
								}.getType();
								// Cleared before adding, so switching categories replaces the rows
								// instead of appending; if the data is null the grid ends up
								// empty.
								allDatas.clear();
								List<ClassifyInfo> data = gson.fromJson(
										vo.getData(), type);
								if (null != data) {
									allDatas.addAll(data);
								}
								// getDataed becomes true only after a successful first-page load
								// and is reported by getSign.
								adapter.upData(allDatas);
								getDataed = true;
							} else {
								Toast.makeText(getActivity(), vo.getData(),
										Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getActivity(), R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					});
			LogTools.e(TAG, request.getUrl());
			queue.add(request);
		}
	}

	public boolean getSign() {
		return getDataed;
	}

	/**
	 * 获取更多
	 * */
	private void getMoreData(int id) {
		// Advanced before the connection check, and moved back when no request is sent or the
		// request fails.
		page++;
		// Example: after getData page is 1, so this request asks for page=2; on an error it
		// returns to 1 and the same page is requested again on the next pull.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			request = new MyRequest(
					Request.Method.GET,
					WebServiceConfig.BASE_URL + WebServiceConfig.SERIESPRODUCTS
							+ "/" + id + "/series" + "?page=" + page
							+ "&length=" + length, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							// Called first in both callbacks, so the pull indicator is reset
							// whether or not parsing succeeds.
							gridView.onRefreshComplete();
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<ClassifyInfo>>() {
								}.getType();
								List<ClassifyInfo> data = gson.fromJson(
										vo.getData(), type);
								if (null != data) {
									// Rows are added to both allDatas and the adapter so grid
									// positions keep matching the allDatas indexes.
									allDatas.addAll(data);
									adapter.moreData(data);
								}
							} else {
								Toast.makeText(getActivity(), vo.getData(),
										Toast.LENGTH_SHORT).show();
								page--;
							}
							loading.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							gridView.onRefreshComplete();
							Toast.makeText(getActivity(), R.string.getdata_fail,
									Toast.LENGTH_SHORT).show();
							page--;
							loading.dismiss();
						}
					});
			LogTools.e(TAG, request.getUrl());
			queue.add(request);
		} else {
			// Offline: the pull indicator is also reset so the grid does not stay in its
			// refreshing state.
			page--;
			gridView.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The filter returns true for every request, so all pending requests are cancelled and
		// their listeners are not called after the fragment is gone; stop then shuts the queue
		// down.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}

	@OnClick({ R.id.image_totop, R.id.search, R.id.search_edit })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_totop:
			// 重新设置adapter以回到顶部
			gridView.setAdapter(adapter);
			break;
		case R.id.search:
			// The search button and the search field both open SearchActivity.
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);

			break;
		case R.id.search_edit:
			Intent it = new Intent(getActivity(), SearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}


    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and end calls are paired across onResume and onPause under the
        // same page name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen"); //统计页面

    }
}
