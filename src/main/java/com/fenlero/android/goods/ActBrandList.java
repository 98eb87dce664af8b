/*
 * Shows the brand values of one filter spec and returns the chosen one to the screen that opened
 * it. initUI reads the spec id from the "spId" extra, wires the list and starts requestService,
 * which fetches that spec's values and puts a synthetic "all" entry in front of them. Tapping a
 * row packs the brand into a GoodsSpec under the "spec" extra, sets RESULT_OK and finishes, so the
 * caller must have opened this screen for a result.
 */
package com.fenlero.android.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Brand;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：品牌列表
 */
public class ActBrandList extends ActBase{
	private ListView lv;
	/**
	 * Spec id from the "spId" extra; it is the only parameter passed to URL.specValue when the
	 * brand values are requested.
	 */
	private String spId;
	private BrandAdapter adapter;
	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}
	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("品牌");
		spId = getIntent().getStringExtra("spId");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new BrandAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Brand brand = (Brand) parent.getAdapter().getItem(position); 
				if(brand == null){
					doToast("品牌为空");
		       	    }else{
		       	    	Intent intent = new Intent();
		       	    	GoodsSpec spec = new GoodsSpec();
		       	    	spec.setSpValueId(brand.getBrandId());
		       	    	spec.setSpValueName(brand.getBrandName());
		       	    	// The synthetic "all" row returns a null spec, so the caller stores null
		       	    	// for this filter row and no brand is applied.
		       	    	if("all".equals(brand.getBrandId())){
		       	    		spec = null;
		       	    		intent.putExtra("spec", spec);
		       	    	}else{
		       	    		intent.putExtra("spec", spec);
		       	    	}
		       	    	setResult(RESULT_OK, intent);
		       	    	finish();
		       	    }
			}
		});
		requestService();
	}
	
/** 网络请求获取品牌列表 **/
	private void requestService() {
		VolleyUtils.requestService("http://www.shop.example/goods/api/specvalue", URL.specValue(spId), new LoadingDialogResultListenerImpl(this,getResources().getString(R.string.loading)){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				BrandVO vo = GsonUtil.deser(response, BrandVO.class);
				if(vo!=null){
					if(vo.getResult()==1){
						List<Brand> brandList = new ArrayList<Brand>();
						// Prepending the "all" row keeps it at position 0, ahead of whatever the
						// server returns.
						brandList.add(new Brand("all","全部"));
						brandList.addAll(vo.getList());
						adapter.addListData(brandList);
						adapter.notifyDataSetChanged();
					}else{
						doToast(vo.getMsg());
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
	 * Typed subclass so GsonUtil.deser can read the generic ResultVo list as Brand items.
	 */
	class BrandVO extends ResultVo<Brand>{}
}
