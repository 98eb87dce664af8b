/*
 * Lists the values of one specification so the user can pick one, and returns that choice to the
 * calling screen. initUI reads the spec id from the spId extra, binds an empty adapter and sends a
 * single request; the callback puts a local 全部 entry with id "all" ahead of the fetched values.
 * Tapping a row returns it as the spec extra with RESULT_OK and closes the screen.
 */
package com.fenlero.android.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格列表页面
 * 
 */
public class ActGoodsSpecList extends ActBase {

	private ListView lv;
	private GoodsSpecAdapter adapter;
	private String specId;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}

	@Override
	protected void initUI() {
		super.initUI();
		specId = getIntent().getStringExtra("spId");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsSpecAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				GoodsSpec spec = (GoodsSpec) adapterView.getAdapter()
						.getItem(position);
				Intent intent = new Intent();
				// The "all" entry means no restriction, so the caller gets a null spec instead of
				// the placeholder object.
				if (spec != null && "all".equals(spec.getSpValueId())) {
					spec = null;
					intent.putExtra("spec", spec);
				} else {
					intent.putExtra("spec", spec);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		requestService();
	}

	private void requestService() {
		VolleyUtils.requestService("http://www.shop.example/goods/api/specvalue", URL.specValue(specId),
				new LoadingDialogResultListenerImpl(this, getResources()
						.getString(R.string.loading)) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GoodsSpecVO vo = GsonUtil
								.deser(response, GoodsSpecVO.class);
						// A response that does not parse is ignored; result 1 shows 全部 followed by
						// the values, and any other result shows the server message.
						if (vo != null) {
							if (vo.getResult() == 1) {
								List<GoodsSpec> specList = new ArrayList<GoodsSpec>();
								GoodsSpec gs = new GoodsSpec();
								gs.setSpValueName("全部");
								gs.setSpValueId("all");
								specList.add(gs);
								specList.addAll(vo.getList());
								adapter.addListData(specList);
								adapter.notifyDataSetChanged();
							} else { // 请求失败
								ActBase.doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * 规格列表vo
	 * 
	 */
	class GoodsSpecVO extends ResultVo<GoodsSpec> {

	}
}
