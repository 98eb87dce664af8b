/*
 * Lays out a flat list of panic-buying products as rows of four. getCount reports the number of
 * rows, not items. refreshView ignores the item it is passed and reads the four products for its
 * row directly from items, starting at position*4. Each filled slot gets an image, name, price and
 * subtitle, and a click that opens the product page with that product's id. Slots past the end of
 * the list are hidden but keep their space.
 */
package com.fenlero.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.PanicBuyingItemsVo;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeActivityAdapter extends ViewHolderListAdapter<PanicBuyingItemsVo, ActivityHolder> {
	
	/**
	 * Shared square size for all four product images, set in the constructor and applied on every
	 * bind.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private Context context;
	public HomeActivityAdapter(Context context) {
		super(context);
		this.context = context;
		int displayWidth = App.getInstance().getDisplayWidth();
		// Each image is one 4.2th of the screen width, so four of them fit in a row with spare
		// margin. For a width of 1080 pixels both sides are 257.
		layoutParams = new LinearLayout.LayoutParams((int) (displayWidth/4.2),(int) (displayWidth/4.2));
	}
	
	// Each row shows four products
	@Override
	public int getCount() {
		// Rounds up so that a partial last row still appears. For example, 10 products give
		// ceil(2.5) = 3 rows, and 8 products give exactly 2.
		int d = (int) Math.ceil(items.size()/4.0);
		return d;
	}
	
	@Override
	protected void findView(View convertView, ActivityHolder holder, PanicBuyingItemsVo item) {
		holder.img_pro1 = (ImageView) convertView.findViewById(R.id.img_pro1);
		holder.img_pro2 = (ImageView) convertView.findViewById(R.id.img_pro2);
		holder.img_pro3 = (ImageView) convertView.findViewById(R.id.img_pro3);
		holder.img_pro4 = (ImageView) convertView.findViewById(R.id.img_pro4);
		holder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
		holder.txt_name2 = (TextView) convertView.findViewById(R.id.txt_name2);
		holder.txt_name3 = (TextView) convertView.findViewById(R.id.txt_name3);
		holder.txt_name4 = (TextView) convertView.findViewById(R.id.txt_name4);
		holder.txt_price1 = (TextView) convertView.findViewById(R.id.txt_price1);
		holder.txt_price2 = (TextView) convertView.findViewById(R.id.txt_price2);
		holder.txt_price3 = (TextView) convertView.findViewById(R.id.txt_price3);
		holder.txt_price4 = (TextView) convertView.findViewById(R.id.txt_price4);
		holder.txt_title1 = (TextView) convertView.findViewById(R.id.txt_title1);
		holder.txt_title2 = (TextView) convertView.findViewById(R.id.txt_title2);
		holder.txt_title3 = (TextView) convertView.findViewById(R.id.txt_title3);
		holder.txt_title4 = (TextView) convertView.findViewById(R.id.txt_title4);
		holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
		holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
		holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
		holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
	}
	


	@Override
	protected View getConvertView(PanicBuyingItemsVo item,LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.item_pro_classify, null);
	}
	

	@Override
	protected ActivityHolder getHolder() {
		return new ActivityHolder();
	}
	
	@Override
	protected void refreshView(int position,final PanicBuyingItemsVo item, View convertView,ActivityHolder holder) {
		
		// Index of the first product in this row. Row 2 starts at product 8, so its slots show
		// products 8 to 11 where they exist.
		final int realityPos = position*4;
		// Image sizes are reset on every bind so that rows inflated with a null parent still get
		// the computed square size.
		holder.img_pro1.setLayoutParams(layoutParams);
		holder.img_pro2.setLayoutParams(layoutParams);
		holder.img_pro3.setLayoutParams(layoutParams);
		holder.img_pro4.setLayoutParams(layoutParams);
		// Each slot is filled only when its index is inside the list. With 10 products, row 2
		// fills slots for products 8 and 9 and hides the other two.
		if(realityPos<this.items.size()){
			ImageLoader.getInstance().displayImage("http://image.shop.example"+this.items.get(realityPos).getItemImg(),holder.img_pro1,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			holder.txt_name1.setText(this.items.get(realityPos).getItemName());
	        holder.txt_price1.setText("￥"+this.items.get(realityPos).getItemPrice());
	        holder.txt_title1.setText(this.items.get(realityPos).getItemSubtitle());
	        
	        holder.layout1.setVisibility(LinearLayout.VISIBLE);
	        // The click handler reads the product from items when it is pressed, using the final
	        // realityPos it captured. If items has changed since the bind, it may open a different
	        // product.
	        holder.layout1.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		Intent intent = new Intent(context,ActProductInfo.class);
	        		intent.putExtra("goodsId",""+HomeActivityAdapter.this.items.get(realityPos).getItemId());
	        		((Activity) context).startActivity(intent);
	        	}
	        });
	        
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining slots stay
			// in their four-column positions.
			holder.layout1.setVisibility(LinearLayout.INVISIBLE);
		}
		// Slots two to four repeat the first slot's steps, with offsets 1, 2 and 3 from
		// realityPos.
		if((realityPos+1)<this.items.size()){
			ImageLoader.getInstance().displayImage("http://image.shop.example"+this.items.get(realityPos+1).getItemImg(),holder.img_pro2,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			holder.txt_name2.setText(this.items.get(realityPos+1).getItemName());
	        holder.txt_price2.setText("￥"+this.items.get(realityPos+1).getItemPrice());
	        holder.txt_title2.setText(this.items.get(realityPos+1).getItemSubtitle());
	        
	        holder.layout2.setVisibility(LinearLayout.VISIBLE);
	        holder.layout2.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		Intent intent = new Intent(context,ActProductInfo.class);
	        		intent.putExtra("goodsId",""+HomeActivityAdapter.this.items.get(realityPos+1).getItemId());
	        		((Activity) context).startActivity(intent);
	        	}
	        });
		}else{
			holder.layout2.setVisibility(LinearLayout.INVISIBLE);
		}
		if((realityPos+2)<this.items.size()){
			ImageLoader.getInstance().displayImage("http://image.shop.example"+this.items.get(realityPos+2).getItemImg(),holder.img_pro3,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			holder.txt_name3.setText(this.items.get(realityPos+2).getItemName());
	        holder.txt_price3.setText("￥"+this.items.get(realityPos+2).getItemPrice());
	        holder.txt_title3.setText(this.items.get(realityPos+2).getItemSubtitle());
	        holder.layout3.setVisibility(LinearLayout.VISIBLE);
	        
	        holder.layout3.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		Intent intent = new Intent(context,ActProductInfo.class);
	        		intent.putExtra("goodsId",""+HomeActivityAdapter.this.items.get(realityPos+2).getItemId());
	        		((Activity) context).startActivity(intent);
	        	}
	        });
		}else{
			holder.layout3.setVisibility(LinearLayout.INVISIBLE);
		}
		if((realityPos+3)<this.items.size()){
			ImageLoader.getInstance().displayImage("http://image.shop.example"+this.items.get(realityPos+3).getItemImg(),holder.img_pro4,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			holder.txt_name4.setText(this.items.get(realityPos+3).getItemName());
	        holder.txt_price4.setText("￥"+this.items.get(realityPos+3).getItemPrice());
	        holder.txt_title4.setText(this.items.get(realityPos+3).getItemSubtitle());
	        holder.layout4.setVisibility(LinearLayout.VISIBLE);
	        
	        holder.layout4.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		Intent intent = new Intent(context,ActProductInfo.class);
	        		intent.putExtra("goodsId",""+HomeActivityAdapter.this.items.get(realityPos+3).getItemId());
	        		((Activity) context).startActivity(intent);
	        	}
	        });
		}else{
			holder.layout4.setVisibility(LinearLayout.INVISIBLE);
		}
	}

}
