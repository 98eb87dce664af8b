/*
 * Base ViewPager adapter that inflates one page per list element from a fixed layout and lets
 * subclasses fill it through initPagerItem. The inflated page view is itself the key object that
 * instantiateItem returns, which is why isViewFromObject compares by identity and destroyItem
 * casts the object back to a View to remove it.
 */
package com.fenlero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器基类：每页由布局 resourceId 生成，并交给 initPagerItem 用该页的数据填充。
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	private final Context mContext;
	private final int resourceId;
	private List<T> data = new ArrayList<T>();

	public BasePagerAdapter(Context context, int resourceId) {
		this.mContext = context;
		this.resourceId = resourceId;
	}

	/** 用第 position 页的数据 item 填充页视图 view */
	protected abstract void initPagerItem(View view, T item, int position);

	public void setData(List<T> data) {
		// A null list becomes an empty one, so getCount never dereferences null; a non-null list
		// is kept by reference, not copied.
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false so inflate returns the page itself, which is filled first and only
		// then added to the container.
		View view = LayoutInflater.from(mContext).inflate(resourceId, container, false);
		initPagerItem(view, data.get(position), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
