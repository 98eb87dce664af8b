/*
 * Adapts a list of Classify items to rows inflated from select_area_list_item, with a
 * SelectAreaHolder caching each row's layout view. findView must fill holder.layoutItem before
 * refreshView runs for that holder, because refreshView attaches a new click listener to it on
 * every bind, replacing the previous item's listener.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Classify;

public class SelectAreaAdapter extends ViewHolderListAdapter<Classify, SelectAreaHolder>
{

	private Context context;

	public SelectAreaAdapter(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, SelectAreaHolder holder, Classify item)
	{
		holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
	}

	@Override
	protected View getConvertView(Classify item, LayoutInflater mInflater, int position)
	{
		// Inflating with a null parent means the root layout parameters declared in the row XML
		// are not applied.
		return mInflater.inflate(R.layout.select_area_list_item, null);
	}

	@Override
	protected SelectAreaHolder getHolder()
	{
		return new SelectAreaHolder();
	}

	@Override
	protected void refreshView(int position, Classify item, View convertView, SelectAreaHolder holder)
	{
		holder.layoutItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				transfer();
			}
		});
	}

	private void transfer()
	{
	}

}
