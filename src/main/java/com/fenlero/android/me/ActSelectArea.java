/*
 * Pull-to-refresh list filled with Classify entries by a background task. initUI turns off pull-up
 * and scroll loading, registers this activity as the refresh listener and starts a refresh at once
 * so the list loads on open. Each pull-down refresh runs a new MyAsyncTask. Its onPostExecute
 * replaces the adapter's contents, hides the no-data text and ends the refresh state.
 */
package com.fenlero.android.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Classify;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActSelectArea extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;

	private SelectAreaAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.select_area;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		// The list and the no-data text are looked up inside the refreshable view, not the
		// activity's own layout.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

		adapter = new SelectAreaAdapter(ActSelectArea.this);
		lv.setAdapter(adapter);
		// Triggers a refresh in code, so loading starts without a user gesture.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// A new task each time, because an AsyncTask instance can only be executed once.
		MyAsyncTask task = new MyAsyncTask();
		task.execute();
	}

	/**
	 * Pull-up loading is turned off in initUI, so nothing happens here.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// Busy loop standing in for a loading delay
			for (int i = 0; i < 100000; i++) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, which is why the adapter and views can be touched here.
			super.onPostExecute(result);
			// Builds nineteen default-constructed Classify entries.
			List<Classify> list = new ArrayList<Classify>();

			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());

			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());

			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());

			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());

			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());

			// Clearing first makes each refresh replace the rows instead of appending to them.
			adapter.clearListData();
			adapter.addListData(list);
			adapter.notifyDataSetChanged();
			txtNoData.setVisibility(View.GONE);
			// Both completion calls are made, so whichever refresh state is showing is ended.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

}
