/*
 * Supplies goods cards for one horizontal strip inside a floor row of the hot products list. Each
 * card shows an image, subtitle, name, store name, a price with a ￥ prefix and a star rating. The
 * constructor derives a square image size and a card width from the screen width. getView inflates
 * a card only when no view is recycled and caches its child views in a MyView tag.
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
import com.fenlero.entity.Goods;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.fenlero.widget.RatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * HotProFragment中外部listView中的HorizontalScrollView Item Adapter
 */
public class HotProFragItemAdapter extends HorizontalScrollViewAdapter {

	@SuppressWarnings("unused")
	private String TAG = "HotProFragItemAdapter";

	private LayoutInflater inflater;
	private List<Goods> datas;
	private LinearLayout.LayoutParams linearParams;
	private ViewGroup.LayoutParams groupParams;
	/**
	 * Built once per adapter and reused by every getView call, rather than being built again on
	 * each bind.
	 */
	private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

	public HotProFragItemAdapter(Context context, List<Goods> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		int displayWidth = App.getInstance().getDisplayWidth();
		// The image is square, width/2.6 on both sides, which is 415 by 415 on a 1080-pixel
		// screen.
		linearParams = new LinearLayout.LayoutParams((int) (displayWidth / 2.6), (int) (displayWidth / 2.6));
		// The card is width/2.5 wide, 432 on a 1080-pixel screen, so the 415-pixel image is
		// narrower than its card.
		groupParams = new ViewGroup.LayoutParams((int) (displayWidth / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (convertView == null) {
			myView = new MyView();
			convertView = inflater.inflate(R.layout.item_pro_fragment1, null);
			// The card is inflated with no parent, so its size comes only from groupParams set
			// here.
			convertView.setLayoutParams(groupParams);
			myView.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			myView.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			myView.txtMerchant = (TextView) convertView.findViewById(R.id.txt_merchant_name);
			myView.txtName = (TextView) convertView.findViewById(R.id.txt_goods_name);
			myView.txtPrice = (TextView) convertView.findViewById(R.id.txt_goods_price);
			myView.txtTitle = (TextView) convertView.findViewById(R.id.txt_goods_title);
			myView.imgGoods.setLayoutParams(linearParams);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("http://image.shop.example" + datas.get(position).getGoodsImage(),
				myView.imgGoods, options);
		myView.txtTitle.setText(datas.get(position).getGoodsSubtitle());
		myView.txtName.setText(datas.get(position).getGoodsName());
		myView.txtMerchant.setText(datas.get(position).getStoreName());
		myView.txtPrice.setText("￥" + datas.get(position).getGoodsStorePrice());

		// The evaluate value becomes the whole-number star count. If getEvaluate yields text, that
		// text must parse as a decimal integer, or Integer.valueOf throws NumberFormatException.
		int star = Integer.valueOf(datas.get(position).getEvaluate());
		myView.ratingBar.setStar(star);

		return convertView;
	}

	class MyView {
		ImageView imgGoods;
		TextView  txtName, txtMerchant, txtPrice, txtTitle;
		RatingBar ratingBar;
	}

}
