/*
 * Fills goods-filter rows with brands through the ViewHolderListAdapter hooks: one row layout, a
 * GoodsFilterHolder, a lookup of its two text views and a bind step. Each row shows only the brand
 * name, because the value text view is hidden on every bind.
 */
package com.fenlero.android.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Brand;

public class BrandAdapter extends ViewHolderListAdapter<Brand, GoodsFilterHolder> {

	private Context context;
	
	public BrandAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, Brand item) {
		holder.txtSpecName = (TextView)convertView.findViewById(R.id.txt_spec_name);
		// The value view is looked up even though it is only ever hidden, because the holder and
		// layout are shared with spec filter rows.
		holder.txtSpecValue = (TextView)convertView.findViewById(R.id.txt_spec_value);
	}

	@Override
	protected View getConvertView(Brand item, LayoutInflater mInflater,int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null);
	}

	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, Brand item, View convertView,GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getBrandName(), ""));
		// It is hidden on every bind, not just once, so a recycled row can never show a value.
		holder.txtSpecValue.setVisibility(View.GONE);
	}

}
