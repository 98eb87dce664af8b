/*
 * Shows coupons in a grid. Each cell holds a coupon image, a sold-out overlay, the store name, the
 * end time and one action button. refreshView picks the button label and overlay from how many
 * copies the member holds and how much stock is left. Pressing the button opens the store page for
 * a held coupon that is within its valid period; otherwise it calls getCoupon. A successful claim
 * marks the coupon as held and calls notifyDataSetChanged, so the cell is bound again with its
 * used-state label.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.entity.CouponListVo;
import com.fenlero.entity.User;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class CouponFragmentAdapter extends ViewHolderListAdapter<CouponListVo, CouponGridHolder>{
	private Context mContext;
	public CouponFragmentAdapter(Context context) {
		super(context);
		mContext = context;
		displayWidth = App.getInstance().getDisplayWidth();
		// Every cell gets a fixed height derived from the screen width. For a width of 1080 pixels
		// the height is 1080/2.566 = 420.89, which the cast truncates to 420.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int) (displayWidth/2.566));
	}

	@Override
	protected void findView(View convertView, CouponGridHolder holder,CouponListVo item) {
		holder.imgCoupon = (ImageView) convertView.findViewById(R.id.img_coupon);
		holder.imgCouponSellout = (ImageView) convertView.findViewById(R.id.img_coupon_sell_out);
		holder.getIt = (TextView) convertView.findViewById(R.id.txt_getit);
		holder.merchant = (TextView) convertView.findViewById(R.id.txt_store_name);
		holder.useTime = (TextView) convertView.findViewById(R.id.txt_validity_time);
		holder.getCoupomlayout = (LinearLayout) convertView.findViewById(R.id.get_coupom_layout);
	}
	

	@Override
	protected CouponGridHolder getHolder() {
		return new CouponGridHolder();
	}

	@Override
	protected View getConvertView(CouponListVo item,LayoutInflater mInflater, int position) {
		
		return mInflater.inflate(R.layout.item_coupon_fragment, null);
	}
	
	/**
	 * The same instance is applied to every cell in refreshView; it is needed because the cell is
	 * inflated without a parent.
	 */
	private AbsListView.LayoutParams layoutParams;
	private int displayWidth;
	private int displayHeight;
	@Override
	protected void refreshView(int position, final CouponListVo item, View convertView,CouponGridHolder holder) {
		// Applied on every bind, so recycled cells also keep the computed height.
		convertView.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage("http://image.shop.example"+item.getCouponPic(),holder.imgCoupon,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.useTime.setText(item.getEndTimeStr());
		holder.merchant.setText(item.getStoreName());
		
		ImageLoader.getInstance().displayImage("http://image.shop.example"+item.getCouponEndPic(),holder.imgCouponSellout,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		// A positive held count means the member already owns this coupon. In that case the
		// overlay is hidden and the use label is shown, whatever stock is left.
		if(item.getMenberHaveNum()>0){
            holder.imgCouponSellout.setVisibility(View.GONE);
            holder.getIt.setText("立即使用");
        }else{
        	holder.getIt.setText("马上领取");
        	holder.getIt.setClickable(true);
        	// Remaining stock is storage minus claimed count, so a storage of 100 with 100 claimed
        	// gives 0 and shows the sold-out overlay.
        	if((item.getCouponstorage()-item.getCouponMemberCount())<1){
                holder.imgCouponSellout.setVisibility(View.VISIBLE);
            }else{
                holder.imgCouponSellout.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind so that a recycled cell acts on its current item
        // rather than the one it showed before.
        convertView.findViewById(R.id.txt_getit).setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		if(item.getMenberHaveNum()>0){
        			// The store page opens only when the current time lies strictly between the
        			// coupon's start and end times. Otherwise a toast is shown instead.
        			if(new Date().getTime()<item.getEndTime()&&new Date().getTime()>item.getStartTime()){
        				LogUtil.e("ActCouponList", "店铺ID="+item.getStoreId());
            			Intent intent = new Intent(mContext,ActStoreDetails.class);
            			intent.putExtra("storeId",item.getStoreId());
        				mContext.startActivity(intent);        				
            		}else{
            			UIUtil.doToast("该优惠券未到使用期");
            		}
        			
        		}else{
        			getCoupon(item,mContext);
        		}
            }
		});
	}

	/**
	 * Sends the claim request only when a user is logged in; with no logged-in user the call does
	 * nothing. The coupon id, member id and store id go in the query string of a GET request.
	 */
	private void getCoupon(final CouponListVo vo,Context mContext){
		User user = App.getInstance().getLoginUser();
		if(user!=null){
			String memberId = user.getMemberId();
			VolleyUtils.requestGetService("http://www.shop.example/couponApi/receiveCoupon?couponId="+vo.getCouponId()+"&memberId="+memberId+"&storeId="+vo.getStoreId(),
					new ResultListenerImpl(mContext){
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							String resultStr = GsonUtil.getString("msg", response);
		    				int result = GsonUtil.getInt("result",response);
		    				// A result of 1 marks the coupon as held locally and triggers a
		    				// redraw, so the button label changes without a reload.
		    				if(result==1){
		    					vo.setMenberHaveNum(1);
		    					notifyDataSetChanged();
		    				}
		    				// The server message is shown whether or not the claim succeeded; a
		    				// fixed fallback text is used when the response has no message.
		    				if(resultStr!=null){
		    					UIUtil.doToast(resultStr);
		    				}else{
		    					UIUtil.doToast("未知错误");
		    				}
						}
						@Override
						public void onError() {
							super.onError();
							UIUtil.doToast("获取失败");
						}
					});
		}
	}
	
}
