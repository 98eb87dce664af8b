/*
 * Caches the views of one coupon cell for CouponFragmentAdapter. getIt is the action button whose
 * label and click behaviour depend on the coupon state.
 */
package com.fenlero.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CouponGridHolder {
		public ImageView imgCoupon;
		public ImageView imgCouponSellout;
		public TextView getIt;
		public TextView merchant;//商家名
		public TextView useTime;
		public LinearLayout getCoupomlayout;
    }
