/*
 * Supplies flash-sale cards for a horizontal strip from a list of PanicBuyingItemsVo. Each card
 * shows the item image, subtitle, a ￥-prefixed price and the name. Card and image widths are
 * computed once from the screen width. getView inflates a card only when no view is recycled and
 * caches its child views in a MyView tag. After binding, the view is handed to the superclass
 * getView, and its result is what the strip receives.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.PanicBuyingItemsVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * HotProFragment中的抢购Adapter
 * 
 */
public class HotProRushBuyAdapter extends HorizontalScrollViewAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<PanicBuyingItemsVo> datas;
	private ViewGroup.LayoutParams groupParams;
	private LinearLayout.LayoutParams linearParams;
	
	public HotProRushBuyAdapter(Context context,List<PanicBuyingItemsVo> datas) {
		this.inflater=LayoutInflater.from(context);
		this.datas=datas;
		int displayWidth = App.getInstance().getDisplayWidth();
		// The image box is width/3.5 wide and that value divided by 0.83 high, which is 308 by 371
		// on a 1080-pixel screen. The card set below has the same width.
		linearParams = new LinearLayout.LayoutParams((int) (displayWidth / 3.5), (int) (displayWidth / 3.5 / 0.83));
		groupParams = new ViewGroup.LayoutParams((int) (displayWidth / 3.5), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyView myView;
		if (convertView == null) {
			myView=new MyView();
			convertView=inflater.inflate(R.layout.item_rush_buy, null);
			// The card is inflated without a parent, so its size comes only from groupParams set
			// here.
			convertView.setLayoutParams(groupParams);
			myView.imgGoods=(ImageView) convertView.findViewById(R.id.img_goods);
			myView.txtName=(TextView) convertView.findViewById(R.id.txt_name);
			myView.txtPrice=(TextView) convertView.findViewById(R.id.txt_price);
			myView.txtTitle=(TextView) convertView.findViewById(R.id.txt_title);
			myView.imgGoods.setLayoutParams(linearParams);
			convertView.setTag(myView);
		} else {
			myView=(MyView)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("http://image.shop.example"+datas.get(position).getItemImg(), 
				myView.imgGoods, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		myView.txtTitle.setText(datas.get(position).getItemSubtitle());
		myView.txtPrice.setText("￥"+datas.get(position).getItemPrice());
		myView.txtName.setText(datas.get(position).getItemName());

		return super.getView(position, convertView, parent);
	}
	
	class MyView{
		ImageView imgGoods;
		TextView txtName,txtPrice,txtTitle;
	}

}
