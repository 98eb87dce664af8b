/*
 * Adapter for GoodsClass rows built on ViewHolderListAdapter. It supplies the row layout, a new
 * Classify2Holder, the view lookups that fill the holder, and the binding that shows each class
 * name.
 */
package com.fenlero.android.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsClass;

public class ClassifyList2Adapter extends
		ViewHolderListAdapter<GoodsClass, Classify2Holder> {

	private Context context;

	public ClassifyList2Adapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, Classify2Holder holder,
			GoodsClass item) {
		holder.layoutItem = (LinearLayout)convertView.findViewById(R.id.layout);
		holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
	}

	@Override
	protected View getConvertView(GoodsClass item,
			LayoutInflater mInflater, int position) {
		// Inflated without a parent, so layout parameters set on the XML root are not applied.
		return mInflater.inflate(R.layout.classify_list_item2, null);
	}

	@Override
	protected Classify2Holder getHolder() {
		return new Classify2Holder();
	}

	@Override
	protected void refreshView(int position, GoodsClass item,
			View convertView, Classify2Holder holder) {
		// The class name goes through getUnNullString with an empty-string fallback, so a null
		// name is not passed on as it stands.
		holder.txtTitle.setText(this.getUnNullString(item.getGcName(),""));
	}

}
