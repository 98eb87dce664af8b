/*
 * Search screen with a text field and a button whose label reads cancel while the field is empty
 * and search once it has text. The button closes the screen when the field is empty; otherwise it
 * opens the goods list with a keyword search for the typed text. Both result lists show the same
 * fixed set of seven suggested terms through one shared adapter.
 */
package com.fenlero.android.classify;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActGoodsList;
import com.fenlero.entity.Search;
import com.fenlero.util.UIUtil;
import com.fenlero.widget.ClearEditText;
import com.fenlero.widget.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class ActSearch extends ActBase {

	private TextView txtSearch;
	private ClearEditText etxtSearch;
	private ListViewInScrollView lvGoods;
	private ListViewInScrollView lvShops;
	private SearchAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.search;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// etxtSearch is assigned in initUI, which must already have run for the focus request and
		// the UIUtil.showPan call to have a view.
		etxtSearch.requestFocus();  
		etxtSearch.setFocusableInTouchMode(true);
		UIUtil.showPan(etxtSearch);
	}

	@Override
	protected void initUI() {
		super.initUI();

		lvGoods = (ListViewInScrollView) findViewById(R.id.lv_goods);
		lvShops = (ListViewInScrollView) findViewById(R.id.lv_shops);
		txtSearch = (TextView) findViewById(R.id.txt_search);
		
		txtSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The field is read at click time, so this listener can be set before etxtSearch
				// is looked up further down.
				if(TextUtils.isEmpty(getStringByUI(etxtSearch)))
					finish();
				else{
					Intent intent = new Intent(ActSearch.this,
							ActGoodsList.class);

					intent.putExtra("searchType",
							"keywordSearch");
					intent.putExtra("keyWord",
							getStringByUI(etxtSearch));
					startActivity(intent);
				}
				
			}
			
		});
		etxtSearch = (ClearEditText) findViewById(R.id.etxt_search);
		etxtSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The label is chosen from the field's current text after each change: empty gives
				// cancel, anything else gives search.
				if(TextUtils.isEmpty(getStringByUI(etxtSearch)))
					txtSearch.setText("取消");
				else
					txtSearch.setText("搜索");
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});

		adapter = new SearchAdapter(this);
		List<Search> searchList = new ArrayList<Search>();

		searchList.add(new Search("充电宝"));
		searchList.add(new Search("内衣"));
		searchList.add(new Search("iPhone 6"));
		searchList.add(new Search("MackBook"));
		searchList.add(new Search("华为"));
		searchList.add(new Search("小米4"));
		searchList.add(new Search("五儿子"));

		adapter.addListData(searchList);

		lvShops.setAdapter(adapter);
		lvGoods.setAdapter(adapter);

	}

}
