/*
 * Shows the items of one order, whose status is fixed when the adapter is built and steers what
 * each row shows. Each position's row View is inflated once and cached in a map for the adapter's
 * life, so the ListView's convertView is ignored and every call rebinds that same View. A row
 * shows the product name, a price total chosen by the order status, the quantity, a low-stock
 * warning for the NEW, AUDIT and PAYSUBS statuses, and the item's main image. getTimeOutData scans
 * the same item list for items whose product has endSell set and whose stock is below their
 * quantity.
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
import com.lanvofen.DataVo.OrderitemsVo;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单项适配器
 */
public class OrderItiensAdapter extends BaseAdapter {

	private String TAG = "OrderItiensAdapter";
	private Context mContext;

	/**
	 * This is the list passed to the constructor, not a copy, so upData clears and refills the
	 * caller's list in place.
	 */
	private List<OrderitemsVo> dataVos;
	
	/**
	 * Always two decimals with at least one integer digit: 12 becomes "12.00", 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	private VariableConfig mVariableConfig;

	private ImageLoader mImageLoader;
	
	/**
	 * Maps a position to its inflated row View; entries are never removed, so a position keeps the
	 * same View even after upData.
	 */
	private Map<Integer, View> views;
	
	private int status;
	
	/**
	 * Indices filled by getTimeOutData and emptied by upData; getTimeOutData hands out this list
	 * itself.
	 */
	private List<Integer> timeOut;
	
	public OrderItiensAdapter(Context context, List<OrderitemsVo> datas, int status) {
		this.mContext = context;
		mVariableConfig = VariableConfig.getInstance(mContext);
		this.dataVos = datas;
		this.status = status;
		views = new HashMap<Integer, View>();
		timeOut = new ArrayList<Integer>();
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
	public View getView(int position, View view, ViewGroup parent) {
		View mView = null;
		MyView myView;
		// The cache, not the view argument, decides whether to inflate, so a position inflates
		// only on its first call.
		if (views.get(position) == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.item_orderitems, null);
			myView = new MyView();
			myView.orderName = (TextView) mView.findViewById(R.id.order_name);
			myView.orderIamge = (ImageView) mView.findViewById(R.id.order_iamge);
			myView.price = (TextView) mView.findViewById(R.id.price);
			myView.number = (TextView) mView.findViewById(R.id.number);
			myView.status = (TextView) mView.findViewById(R.id.status);
			myView.review = (TextView) mView.findViewById(R.id.review);
			mView.setTag(myView);
			views.put(position, mView);
		} else {
			mView = views.get(position);
			myView = (MyView) mView.getTag();
		}

		try {
		
			// The review label is shown only for the DELIVED, DELIVERING and OVER statuses.
			if (status == OrderStatus.DELIVED || status == OrderStatus.DELIVERING || status == OrderStatus.OVER) {
				myView.review.setVisibility(View.VISIBLE);
			}else {
				myView.review.setVisibility(View.GONE);
			}
			
			myView.orderName.setText(dataVos.get(position).getProduct().getName());
			
			double totalPrices = 0;
			
			// For statuses from PAYED up to but not including PAYSUBS, the item's recorded price
			// is shown as the total; otherwise the total is rebuilt from the product's current
			// prices.
			if (status >= OrderStatus.PAYED && status < OrderStatus.PAYSUBS) {
				totalPrices = dataVos.get(position).getPrice();
			}else {
				// A non-zero sPrice takes precedence over price: sPrice 80 with quantity 2 gives
				// 160, shown as "价格：￥ 160.00".
				if (dataVos.get(position).getProduct().getsPrice() != 0) {
					totalPrices = dataVos.get(position).getProduct().getsPrice()*dataVos.get(position).getQuantity();
				}else {
					totalPrices =  dataVos.get(position).getProduct().getPrice()*dataVos.get(position).getQuantity();
				}
			}
			
			myView.price.setText("价格："+new StringBuilder("￥ ").append(df.format(totalPrices)));
			
			myView.number.setText("数量："+dataVos.get(position).getQuantity());
			
			// Every branch sets the status text, since the cached View may still hold an earlier
			// warning; stock 1 against quantity 3 triggers the warning.
			if ((status == OrderStatus.NEW || status == OrderStatus.AUDIT||status == OrderStatus.PAYSUBS) ) {
				if (dataVos.get(position).getProduct().getStock()< dataVos.get(position).getQuantity()) {
					myView.status.setText("商品库存不足");
				}else {
					myView.status.setText("");
				}
			}else {
				myView.status.setText("");
			}
			
			// With a null or empty URL no load starts, and the image view keeps whatever it showed
			// before.
			if (dataVos.get(position).getMainImage().getUrl() != null && !dataVos.get(position).getMainImage().getUrl().equals("")) {
				mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL
						+ "/image/"
						+ GetImageName.getName(dataVos.get(position).getMainImage().getUrl(), 200, 200),
						myView.orderIamge, mVariableConfig.getOptions());
			}

		} catch (Exception e) {
			// A failing step, such as an item without a product, is logged, and the fields after
			// it keep their previous values.
			LogTools.e(TAG, e.toString());
		}

		return mView;
	}

	class MyView {
		private TextView orderName;
		private ImageView orderIamge;
		private TextView price;
		private TextView number;
		private TextView status;
		private TextView review;
	}
	
	/**
	 * Also empties timeOut so indices from the old list do not linger.
	 */
	public void upData(List<OrderitemsVo> datas){
		dataVos.clear();
		timeOut.clear();
		dataVos.addAll(datas);
		OrderItiensAdapter.this.notifyDataSetChanged();
	}
	
	/**
	 * Blanks the four text fields of a holder; the image, the review label and the cached View are
	 * left untouched.
	 */
	private void resetView(MyView myView){
		myView.number.setText("");
		myView.price.setText("");
		myView.status.setText("");
		myView.orderName.setText("");
	}
	
	
	/**
	 * Collects indices of items that have a product with endSell set and stock below quantity; for
	 * example, stock 2 with quantity 3 adds that index. The internal list is returned, so the next
	 * call or upData clears what the caller holds.
	 */
	public List<Integer> getTimeOutData(){
		timeOut.clear();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < dataVos.size(); i++) {
			if (dataVos.get(i).getProduct() !=null && dataVos.get(i).getProduct().getEndSell() != null) {
				if ( dataVos.get(i).getProduct().getStock()<dataVos.get(i).getQuantity()) {
					timeOut.add(i);
				}
			}
		}
		
		return timeOut;
	}
	
}
