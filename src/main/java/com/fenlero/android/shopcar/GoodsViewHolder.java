/*
 * Holds one coupon row's widgets, so CouponAdapter looks each up once.
 */
package com.fenlero.android.shopcar;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsViewHolder {
	public TextView txt_storename;
	public TextView txt_enddate;
	public TextView txt_price;
	public TextView txt_couponname;
	public ImageView img_storelabel;
	public ImageView img_end;
}
