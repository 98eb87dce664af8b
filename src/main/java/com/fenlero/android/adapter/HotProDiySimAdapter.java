/*
 * Feeds a horizontal strip of goods cards from a list of GoodsListVo, each card showing a name, a
 * button label and an image loaded from the image host plus the item's image path. Sizes are fixed
 * once in the constructor from the screen width. getView inflates a card only when no recycled
 * view is given, and keeps the card's child views in a MyView tag for later binds. The list is
 * held by reference, so getCount and getView read it as the caller currently has it.
 */
package com.fenlero.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * HotProFragment中的图片滑动Adapter
 * 
 */
public class HotProDiySimAdapter extends HorizontalScrollViewAdapter {

	private Context context;
	private List<GoodsListVo> listVos;
	private LinearLayout.LayoutParams linearParams;
	private LayoutInflater inflater;
	private ViewGroup.LayoutParams groupParams;
	private LinearLayout.LayoutParams getTextParams;

	public HotProDiySimAdapter(Context context, List<GoodsListVo> listVos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listVos = listVos;
		int displayWidth = App.getInstance().getDisplayWidth();
		// The image box is width/3.6 wide and width/3.6/0.83 high; on a 1080-pixel screen that is
		// 300 by 361 after truncation.
		linearParams = new LinearLayout.LayoutParams((int) (displayWidth / 3.6), (int) (displayWidth / 3.6 / 0.83));
		// The card is width/3.5 wide, 308 on a 1080-pixel screen, and its height follows its
		// content.
		groupParams = new ViewGroup.LayoutParams((int) (displayWidth / 3.5), ViewGroup.LayoutParams.WRAP_CONTENT);
		getTextParams = new LinearLayout.LayoutParams((int) (displayWidth / 3.5),
				(int) (displayWidth / 3.5 / 6.294));
	}

	@Override
	public int getCount() {
		return listVos.size();
	}

	@Override
	public Object getItem(int position) {
		return listVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyView myView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_ticket1, null);
			// The card is inflated with no parent, so any root layout params from the XML are
			// dropped and this call alone sets its size.
			convertView.setLayoutParams(groupParams);
			myView = new MyView();
			myView.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			myView.txtClike = (TextView) convertView.findViewById(R.id.txt_click);
			myView.txtName = (TextView) convertView.findViewById(R.id.txt_goods_name);
			myView.imgGoods.setLayoutParams(linearParams);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}

		myView.txtName.setText(listVos.get(position).getGoodsName());
		// A null, empty or "null" button text shows the default 购买 instead.
		myView.txtClike.setText(getUnNullString(listVos.get(position).getButtonText(), "购买"));
		ImageLoader.getInstance().displayImage("http://image.shop.example" + listVos.get(position).getGoodsImage(),
				myView.imgGoods, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

		return convertView;
	}

	class MyView {
		ImageView imgGoods;
		TextView txtName, txtClike;
	}

	/**
	 * Returns strDefault when str is null, empty or the literal text "null"; for example ("null",
	 * "购买") gives "购买". Any other string comes back unchanged.
	 */
	public static String getUnNullString(String str, String strDefault) {
		return str == null || TextUtils.isEmpty(str) || "null".equals(str) ? strDefault : str;
	}
}
