/*
 * Builds list rows for coupons, picking one of two row layouts by whether a coupon is unused
 * (couponIsUser 0) and its end time is still after the current clock time. getConvertView and
 * getItemViewType apply this same test, so the view type reported for a position matches the
 * layout inflated for it. findView stores the row's widgets in a GoodsViewHolder, and refreshView
 * fills them from the item: store label image, price, store name, coupon title, end date, and a
 * stamp image for used or expired coupons.
 */
package com.fenlero.android.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsCoupon;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class CouponAdapter extends ViewHolderListAdapter<GoodsCoupon, GoodsViewHolder> {

	/**
	 * Must match the number of distinct values getItemViewType returns (TYPE_USABLE,
	 * TYPE_USED_OR_EXPIRED), so recycled rows are only reused for rows of the same layout.
	 */
	private static final int TYPE_MAX_COUNT = 2;
	/**
	 * Unused coupons whose end time is still ahead; all others get TYPE_USED_OR_EXPIRED.
	 */
	private static final int TYPE_USABLE = 0;
	private static final int TYPE_USED_OR_EXPIRED = 1;

	/**
	 * Options from ImageLoaderUtil built with the header drawable, shared by every row's store
	 * label image.
	 */
	private DisplayImageOptions options = ImageLoaderUtil.getCircleOption(R.drawable.img_header);

	public CouponAdapter(Context context) {
		super(context);
	}

	@Override
	protected void findView(View convertView, GoodsViewHolder holder, GoodsCoupon item) {
		holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
		holder.txt_storename = (TextView) convertView.findViewById(R.id.txt_storename);
		holder.txt_enddate = (TextView) convertView.findViewById(R.id.txt_enddate);
		holder.img_storelabel = (ImageView) convertView.findViewById(R.id.img_storelabel);
		holder.img_end = (ImageView) convertView.findViewById(R.id.img_end);
		holder.txt_couponname = (TextView) convertView.findViewById(R.id.txt_coupon_name);
	}

	@Override
	protected View getConvertView(GoodsCoupon item, LayoutInflater mInflater, int position) {
		// Unused and ending after now gives coupon_item, otherwise coupon_item2; for example
		// couponIsUser 0 with an end time one hour ago gives coupon_item2, and couponIsUser 1
		// always gives coupon_item2.
		return (item.getCouponIsUser() == 0 && item.getEndTime() > new Date().getTime()) ? mInflater.inflate(R.layout.coupon_item, null) : mInflater
				.inflate(R.layout.coupon_item2, null);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public void clearListData() {
		// Assigns a new empty list instead of clearing the old one, so the previous list object
		// itself is left unchanged.
		items = new ArrayList<GoodsCoupon>();
	}

	@Override
	public int getItemViewType(int position) {
		GoodsCoupon coupon = getItem(position);
		return (coupon.getCouponIsUser() == 0 && coupon.getEndTime() > new Date().getTime()) ? TYPE_USABLE : TYPE_USED_OR_EXPIRED;
	}

	@Override
	protected void refreshView(int position, GoodsCoupon item, View view, GoodsViewHolder holder) {
		// The store label is appended to a fixed host prefix by string concatenation to form the
		// image address.
		ImageLoader.getInstance().displayImage("http://image.store.example" + item.getStoreLabel(), holder.img_storelabel, options);
		// Concatenating with "" turns the int into text; passing the int directly would make
		// setText treat it as a resource id.
		holder.txt_price.setText("" + item.getCouponPrice());
		holder.txt_storename.setText(getUnNullString(item.getStoreName(), ""));
		holder.txt_couponname.setText(getUnNullString(item.getCouponTitle(), ""));
		// Prefixes the preformatted end time with a Chinese "expiry time:" label.
		holder.txt_enddate.setText("过期时间：" + item.getEndTimeStr());
		// A used coupon gets the used stamp; an unused one gets the overdue stamp only if its end
		// time is strictly before now, and no stamp is set otherwise.
		if (item.getCouponIsUser() == 1) {
			holder.img_end.setImageResource(R.drawable.hasbeenused);
		} else {
			if (item.getEndTime() < new Date().getTime()) {
				holder.img_end.setImageResource(R.drawable.overdue);
			}

		}
	}

	@Override
	protected GoodsViewHolder getHolder() {
		// A new holder for each newly inflated row, filled by findView.
		return new GoodsViewHolder();
	}

}
