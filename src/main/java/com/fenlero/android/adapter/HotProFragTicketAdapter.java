/*
 * Supplies ticket cards for a horizontal strip from a list of DiyGoodsListVo. Each card shows an
 * image, a name, specification lines, a button and three price slots in a FlowLayout. getView
 * inflates a card only when no view is recycled and keeps its child views in a MyView tag. On
 * every bind it rebuilds the price slots and wires the button to open ActProductInfo for that
 * card's goodsId. The Context passed in is cast to Activity when the button is tapped, so it must
 * be an Activity.
 */
package com.fenlero.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.DiyGoodsListVo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.widget.FlowLayout;
import com.fenlero.widget.HorizontalScrollViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * HotProFragment中的图片滑动Adapter,票务列表
 * 
 */
public class HotProFragTicketAdapter extends HorizontalScrollViewAdapter {

	private List<DiyGoodsListVo> datas;
	private LayoutInflater       inflater;
	private Context              mContext;

	public HotProFragTicketAdapter(Context context, List<DiyGoodsListVo> datas) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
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
		final int pos = position;
		if (convertView == null) {
			myView = new MyView();
			convertView = inflater.inflate(R.layout.item_main_ticket, null);
			myView.flowLayout = (FlowLayout) convertView.findViewById(R.id.main_tic_flowl);
			myView.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			myView.txtData = (TextView) convertView.findViewById(R.id.txt_data);
			myView.txtStandard = (TextView) convertView.findViewById(R.id.txt_standard);
			myView.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
			myView.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			myView.txtClick = (TextView) convertView.findViewById(R.id.txt_click);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}

		// Joins the spec names one per line; for example ["A","B"] builds "A\nB\n", which is
		// trimmed below to "A\nB". A null list leaves the previous text in place.
		if (datas.get(position).getSpValueNames() != null) {
			String standar = "";
			for (String str : datas.get(position).getSpValueNames()) {
				standar += (str + "\n");
			}
			// drop the trailing line break
			standar = standar.isEmpty() ? standar : standar.substring(0, standar.length() - 1).replace("\\n", "\n");
			myView.txtStandard.setText(standar);
		}
		// Clearing first stops a recycled card from gaining three more slots on each bind, so
		// every card holds exactly three.
		myView.flowLayout.removeAllViews();
		for (int j = 0; j < 3; j++) {
			View mView = inflater.inflate(R.layout.ticket_price_layout, null);
			myView.flowLayout.addView(mView);
		}

		ImageLoader.getInstance().displayImage("http://image.shop.example" + datas.get(position).getGoodsImage(),
				myView.imgGoods, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		myView.txtGoodsName.setText(datas.get(position).getGoodsName());

		myView.txtClick.setText(datas.get(position).getButtonText());
		// pos is captured so the listener opens the goods of the card it was bound for. Rebinding
		// a recycled card replaces the listener.
		myView.txtClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActProductInfo.class);
				intent.putExtra("goodsId", datas.get(pos).getGoodsId());
				((Activity) mContext).startActivity(intent);
			}
		});
		return convertView;
	}

	class MyView {
		FlowLayout flowLayout;
		ImageView  imgGoods;
		TextView   txtData, txtStandard, txtGoodsName, txtTitle, txtClick;
	}

}
