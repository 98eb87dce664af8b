/*
 * Lists the products of an order being submitted, each row showing its name, line price, quantity
 * and thumbnail. Products and quantities are parallel lists matched by index, so they must stay
 * the same length; upData appends to both together and redraws.
 */
package com.lanvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.ProductsInfoVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter{
	private Context mContext;
	private List<ProductsInfoVo> dataVos;
	/**
	 * Quantity for the product at the same index in dataVos.
	 */
	private List<Integer> quantitys;
	private ImageLoader mImageLoader;
	private VariableConfig mVariableConfig;
	
	public SubmitOrderAdapter(Context context, List<ProductsInfoVo> datas,
			List<Integer> quantity){
		mContext = context;
		dataVos = datas;
		quantitys = quantity;
		mVariableConfig = VariableConfig.getInstance(mContext);
		mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return dataVos.size();
	}

	@Override
	public Object getItem(int position) {
		return dataVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_orderitems, null);
			myView = new MyView();
			myView.orderName = (TextView) convertView.findViewById(R.id.order_name);
			myView.orderIamge = (ImageView) convertView.findViewById(R.id.order_iamge);
			myView.price = (TextView) convertView.findViewById(R.id.price);
			myView.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		try {
			// The old picture is cleared first, so a recycled row shows nothing rather than
			// another product's image while loading or when no URL exists.
			mImageLoader.cancelDisplayTask(myView.orderIamge);
			myView.orderIamge.setImageDrawable(null);
			myView.orderName.setText(dataVos.get(position).getName());
			// A line total, not a unit price: price 12.5 with quantity 3 shows 37.5.
			double price = dataVos.get(position).getPrice() * quantitys.get(position);
			myView.price.setText(price + "");
			myView.number.setText("数量：" + quantitys.get(position));
			// Only the first image is used; an empty image list throws here and is logged below,
			// leaving name, price and quantity already set.
			if (dataVos.get(position).getImagess().get(0).getUrl() != null &&
					!dataVos.get(position).getImagess().get(0).getUrl().equals("")) {
				mImageLoader.displayImage(
						WebServiceConfig.IMAGE_BASE_URL
								+ "/image/"
								+ GetImageName.getName(dataVos.get(position).getImagess()
								.get(0).getUrl(), 200, 200),
						myView.orderIamge, mVariableConfig.getOptions());
			}
		} catch (Exception e) {
			LogTools.e("TAG", e.toString());
		}
		return convertView;
	}

	class MyView {
		private TextView orderName;
		private ImageView orderIamge;
		private TextView price;
		private TextView number;
	}

	/**
	 * Appends the product and its quantity together to keep the indexes aligned, then redraws.
	 */
	public void upData(ProductsInfoVo dataVo, int quantity){
		dataVos.add(dataVo);
		quantitys.add(quantity);
		notifyDataSetChanged();
	}
}
