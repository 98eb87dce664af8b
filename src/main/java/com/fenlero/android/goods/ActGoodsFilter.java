/*
 * Lists the filter specs for a search and collects one chosen value per spec. goodsFilter loads
 * the specs for the keyword and search type, and the right title button stays hidden until some
 * arrive. Tapping a row opens ActBrandList for spec ids starting with "0000", or ActGoodsSpecList
 * for the rest, both with request code 0. onActivityResult then stores the returned GoodsSpec on
 * the tapped row. The right button packs the chosen values into a comma-separated "searchFilter"
 * and a "brandId", saves them through SystemEnv.saveGoodsFilter and finishes with RESULT_OK.
 */
package com.fenlero.android.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.GoodsSpec;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.Spec;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 功能：商品列表过滤
 */
public class ActGoodsFilter extends ActBase{
	private ListView lv;
	private String classId;//分类id
	private String keyWord;//搜索关键字
	private String searchType;
	private GoodsFilterAdapter adapter;
	private String TAG = "ActGoodsFilter";
	/**
	 * Row tapped most recently; onActivityResult writes the returned spec to this index, so it
	 * must still point at the row that opened the child screen.
	 */
	private int currentIndex = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.goods_filter;
	}
	@Override
	protected void initUI() {
		super.initUI();
		// Hidden until goodsFilter finds at least one spec, so there is nothing to confirm before
		// then.
		mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
		classId = getIntent().getStringExtra("classId");
		keyWord = getIntent().getStringExtra("keyWord");
		searchType = getIntent().getStringExtra("searchType");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsFilterAdapter(this);
		lv.setAdapter(adapter);
		goodsFilter();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				Spec spec = (Spec) parent.getAdapter().getItem(position);
				if(spec!=null){
					//品牌跳转到品牌列表
					if(spec.getSpId().startsWith("0000")){
						// A spec id starting with "0000" marks the brand spec, which has its own
						// list screen; the same prefix test separates brands when the values are
						// collected.
						transfer(ActBrandList.class, spec.getSpId(), "spId", 0);
					}else{//其余跳转到规格列表
						transfer(ActGoodsSpecList.class, spec.getSpId(), "spId", 0);
					}
				}else{
					doToast("筛选条件不存在");
				}
			}
		});
		
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer buffer=new StringBuffer();
				String spIds=null;
				String brandId=null;
				HashMap<String,GoodsSpec> map=new HashMap<String,GoodsSpec>();
				if(adapter.getListData()!=null){
					for(int i = 0;i<adapter.getListData().size();i++){
						GoodsSpec gs=adapter.getListData().get(i).getGoodsSpec();
						// Non-brand values are appended with a trailing comma and keyed by their
						// spec id. A brand value goes into brandId and is keyed as "0000", so if
						// there were several brand rows the last one would win.
						if(!adapter.getListData().get(i).getSpId().startsWith("0000")){//当不是品牌
							if(gs!=null){
								buffer.append(gs.getSpValueId()+",");
								map.put(adapter.getListData().get(i).getSpId(), gs);
							}
						}else{
							if(gs!=null){
								brandId=gs.getSpValueId();
								map.put("0000", gs);
							}
						}
					}
					// The map is saved even when it is empty, which replaces any earlier saved
					// selection.
					SystemEnv.saveGoodsFilter(map);
					if(buffer.length()>0){
						// Drops the trailing comma; for example, "12,34," becomes "12,34". With no
						// value chosen, spIds stays null and is sent as null.
						spIds=buffer.substring(0, buffer.length()-1);
					}
					Intent intent = new Intent();
					intent.putExtra("searchFilter", spIds);
					intent.putExtra("brandId", brandId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode==RESULT_OK){
				// The spec may be null when the child returns its "all" choice, which clears this
				// row's selection.
				GoodsSpec spec = (GoodsSpec)data.getSerializableExtra("spec");
				adapter.getListData().get(currentIndex).setGoodsSpec(spec);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	/** 获取筛选条件 **/
	private void goodsFilter(){
		VolleyUtils.requestService("http://www.shop.example/goods/api/goodsfilter", URL.goodsFilter(keyWord, searchType), new LoadingDialogResultListenerImpl(this,getResources().getString(R.string.loading)){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e(TAG, response);
				GoodsFilterVO vo = GsonUtil.deser(response, GoodsFilterVO.class);
				if(vo!=null){
					if(vo.getResult()==1){
						if(vo.getList()!=null&&vo.getList().size()>0){
							// Only the first element's specList is used; any further elements are
							// ignored.
							List<Spec> specList = vo.getList().get(0).specList;
							SystemEnv.getGoodsFilter();
							if(specList!=null){
								if(specList!=null&&specList.size()>0){
									adapter.addListData(specList);
									adapter.notifyDataSetChanged();
									mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
								}else{
									doToast("暂无筛选条件");
									mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
								}
							}else{
								System.out.println("map is null");
								doToast("暂无筛选条件");
								mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
							}
						}else{
							doToast("暂无筛选条件");
							mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
						}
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
	
	class GoodsFilterVO extends ResultVo<GoodsFilter>{}
	
	/**
	 * Gson fills specList from the field of the same name in each list element of the response.
	 */
	class GoodsFilter{
		public List<Spec> specList;
	}
}
