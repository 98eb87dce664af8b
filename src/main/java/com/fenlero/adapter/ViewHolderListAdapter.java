/*
 * Base list adapter that keeps rows in a List and recycles row views with a holder stored in each
 * view's tag. getView builds a new row only when no recycled view is offered: the subclass hooks
 * create the view, make a fresh holder and bind its widgets to it. Every call then refreshes the
 * row from the item at that position.
 */
package com.fenlero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlero.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据为 T 的列表，每行的控件保存在 H（ViewHolder）里并放在行视图的 tag 中。
 * 新建行时依次调用 getConvertView、getHolder、findView，每次显示都调用 refreshView。
 */
public abstract class ViewHolderListAdapter<T, H> extends BaseAdapter {

	private final LayoutInflater mInflater;
	/** 列表数据 */
	protected List<T> items = new ArrayList<T>();

	public ViewHolderListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/** 行视图 */
	protected abstract View getConvertView(T item, LayoutInflater mInflater, int position);

	/** 新的 ViewHolder */
	protected abstract H getHolder();

	/** 在新建的行视图里找到控件放进 holder */
	protected abstract void findView(View convertView, H holder, T item);

	/** 用 item 刷新行视图 */
	protected abstract void refreshView(int position, T item, View convertView, H holder);

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		H holder;
		if (convertView == null) {
			convertView = getConvertView(item, mInflater, position);
			holder = getHolder();
			findView(convertView, holder, item);
			convertView.setTag(holder);
		} else {
			// The unchecked cast assumes the tag holds an H that the branch above stored when this
			// adapter first built the view.
			holder = (H) convertView.getTag();
		}
		refreshView(position, item, convertView, holder);
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions give null instead of throwing, so the subclass hooks can receive
		// a null item.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getListData() {
		return items;
	}

	/** 追加数据（null 忽略） */
	public void addListData(List<T> data) {
		if (data != null) {
			items.addAll(data);
		}
	}

	/** 换上新的空列表：调用者常把 getListData() 清空后再加回来 */
	public void clearListData() {
		// Replaces the reference rather than clearing it, so a list obtained earlier from
		// getListData keeps its old contents.
		items = new ArrayList<T>();
	}

	/**
	 * str 为 null、空串或文字 "null" 时返回 defaultStr
	 */
	public static String getUnNullString(String str, String defaultStr) {
		return TextUtil.getUnNullString(str, defaultStr);
	}
}
