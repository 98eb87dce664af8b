/*
 * Shows one row per order, summarizing it by its first item's name, quantity and image, the order
 * id, a status label and a grand total. Rows are recycled through convertView and a MyView holder.
 * A reused row is blanked first, because an empty order or a failed step returns it only partly
 * filled. The total adds item prices and delivery fees and subtracts any deposit. For delegate
 * orders, the status decides whether the total becomes a subscription amount, includes fees only,
 * or also subtracts a deposit. Deposits come from the map passed to UpData, keyed by order id.
 */
package com.lanvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvofen.DataVo.OrderDataVo;
import com.lanvofen.config.OrderStatus;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.tools.AlgorithmTool;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.LogTools;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 订单适配器
 */
public class OrderListViewAdapter extends BaseAdapter {

	private String TAG = "OrderListViewAdapter";
	private Context mContext;

	private List<OrderDataVo> dataVos;

	/**
	 * Formats the grand total with two decimals and no grouping, so 1234.5 shows as "￥1234.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	private VariableConfig mVariableConfig;

	private ImageLoader mImageLoader;

	/**
	 * Maps an order id to its deposit amount as text; a missing entry or the text "null" counts as
	 * a deposit of 0.
	 */
	private HashMap<String, String> depositDatas;

	public OrderListViewAdapter(Context context, List<OrderDataVo> dataVos) {
		this.mContext = context;
		// The caller's list is kept, not copied; UpData clears and refills it in place.
		this.dataVos = dataVos;
		mVariableConfig = VariableConfig.getInstance(mContext);
		mImageLoader = ImageLoader.getInstance();
		depositDatas = new HashMap<String, String>();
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MyView myView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_order_listview, null);
			myView = new MyView();
			myView.orderName = (TextView) view.findViewById(R.id.order_name);
			myView.orderIamge = (ImageView) view.findViewById(R.id.order_iamge);
			myView.price = (TextView) view.findViewById(R.id.price);
			myView.number = (TextView) view.findViewById(R.id.number);
			myView.orderNum = (TextView) view.findViewById(R.id.order_number);
			myView.orderStatus = (TextView) view.findViewById(R.id.order_status);
			view.setTag(myView);
		} else {
			// Blank a reused row, because the early return for an empty order and any exception
			// below leave fields unset; cancelling keeps an earlier row's pending image from
			// landing here.
			myView = (MyView) view.getTag();
			myView.orderName.setText("");
			myView.orderNum.setText("");
			myView.orderStatus.setText("");
			myView.number.setText("");
			myView.price.setText("");
			mImageLoader.cancelDisplayTask(myView.orderIamge);
			myView.orderIamge.setImageDrawable(null);
		}

		try {

			// An order with no items shows as an empty row.
			if (dataVos.get(position).getItems() == null || dataVos.get(position).getItems().size() == 0) {
				return view;
			}
			myView.orderName.setText(dataVos.get(position).getItems().get(0).getProduct().getName());
			myView.orderNum.setText(mContext.getResources().getString(R.string.order_number) + dataVos.get(position).getId());
			// Codes outside 1 to 11 leave the status text unchanged, which is blank on a reused
			// row.
			switch (dataVos.get(position).getStatus()) {
			case 1:
				myView.orderStatus.setText("待审核");
				break;
			case 2:
				myView.orderStatus.setText("可支付全款");
				break;
			case 3:
				myView.orderStatus.setText("待发货");
				break;
			case 4:
				myView.orderStatus.setText("已发货");
				break;
			case 5:
				myView.orderStatus.setText("已收货");
				break;
			case 6:
				myView.orderStatus.setText("审核不通过");
				break;
			case 7:
				myView.orderStatus.setText("已取消");
				break;
			case 8:
				myView.orderStatus.setText("订单结束");
				break;
			case 9:
				myView.orderStatus.setText("可支付订金");
				break;
			case 10:
				myView.orderStatus.setText("可支付尾款");
				break;
			case 11:
				myView.orderStatus.setText("已支付订金");
				break;
			default:
				break;
			}
			// Only the first item's quantity is shown, even when the order has several items.
			myView.number.setText("数量："+dataVos.get(position).getItems().get(0).getQuantity());
			
			double totalPrices = 0;

			// In the paid range from PAYED up to but not including PAYSUBS, each item's recorded
			// price times quantity is summed; otherwise the product's sPrice is used when
			// non-zero, else its price. For example, sPrice 50 by 2 plus price 30 by 1 gives 130.
			if (dataVos.get(position).getStatus() >= OrderStatus.PAYED
					&& dataVos.get(position).getStatus() < OrderStatus.PAYSUBS) {
				for (int i = 0; i < dataVos.get(position).getItems().size(); i++) {
					totalPrices += dataVos.get(position).getItems().get(i).getPrice()
							* dataVos.get(position).getItems().get(i).getQuantity();
				}
			} else {
				for (int i = 0; i < dataVos.get(position).getItems().size(); i++) {
					if (dataVos.get(position).getItems().get(i).getProduct().getsPrice() != 0) {
						totalPrices += dataVos.get(position).getItems().get(i).getProduct().getsPrice()
								* dataVos.get(position).getItems().get(i).getQuantity();
					} else {
						totalPrices += dataVos.get(position).getItems().get(i).getProduct().getPrice()
								* dataVos.get(position).getItems().get(i).getQuantity();
					}
				}
			}
			double carriage = 0;
			double deposit = 0;
			
			
			// Delegate matches "y" in either case. A delegate order in NEW or PAYSUBS shows
			// AlgorithmTool.getSubscription of the subtotal with no fees. In PAYSURPLUS or SUBSED
			// it adds fees and subtracts the deposit. In other statuses, and for every
			// non-delegate order, it adds fees only.
			if (dataVos.get(position).getDelegate()!=null && dataVos.get(position).getDelegate().equalsIgnoreCase("y")) {
				if ((dataVos.get(position).getStatus() == OrderStatus.NEW
							|| dataVos.get(position).getStatus() == OrderStatus.PAYSUBS)) {
						totalPrices = AlgorithmTool.getSubscription(totalPrices);
					}else if (dataVos.get(position).getStatus() == OrderStatus.PAYSURPLUS || dataVos.get(position).getStatus() == OrderStatus.SUBSED) {
						
						String depositStr = depositDatas.get(dataVos.get(position).getId());
						
						// Text that does not parse as a number throws, so the price field stays
						// blank for this row.
						if (depositStr != null && !depositStr.trim().equals("null")) {
							deposit = Double.parseDouble(depositStr.trim());
						}else {
							deposit = 0;
						}
						
						// Carriage is the sum of the ship fee and the two express fees; an order
						// without a delivery record throws here and leaves the price blank.
						carriage =dataVos.get(position).getDelivery().getShipFee() + dataVos.get(position).getDelivery().getJpExpressFee()+dataVos.get(position).getDelivery().getCnExpressFee();
					}else {
						carriage =dataVos.get(position).getDelivery().getShipFee() + dataVos.get(position).getDelivery().getJpExpressFee()+dataVos.get(position).getDelivery().getCnExpressFee();
					}
			}else {
				carriage =dataVos.get(position).getDelivery().getShipFee() + dataVos.get(position).getDelivery().getJpExpressFee()+dataVos.get(position).getDelivery().getCnExpressFee();
			}
			
			// For example, subtotal 1000, carriage 50 and deposit 200 give "￥850.00".
			myView.price.setText("￥" + df.format((totalPrices+carriage - deposit)));

			if (dataVos.get(position).getItems().get(0).getMainImage().getUrl() != null
					&& !dataVos.get(position).getItems().get(0).getMainImage().getUrl().equals("")) {
				mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL + "/image/"
						+ GetImageName.getName(dataVos.get(position).getItems().get(0).getMainImage().getUrl(), 200, 200),
						myView.orderIamge, mVariableConfig.getOptions());
			}
		} catch (Exception e) {
			// The row position is logged with the error to identify the failing order.
			LogTools.e(TAG, "第" + position + "----------" + e.toString());
		}

		return view;
	}

	class MyView {
		private TextView orderName;
		private ImageView orderIamge;
		private TextView price;
		private TextView number;
		private TextView orderNum;
		private TextView orderStatus;
	}

	/**
	 * A null map leaves deposits empty, so every deposit reads as 0; otherwise the given map is
	 * kept by reference, and later changes to it show on the next redraw.
	 */
	public void UpData(List<OrderDataVo> datas, HashMap<String, String> depositData) {
		depositDatas.clear();
		if (depositData != null) {
			depositDatas = depositData;
		}
		dataVos.clear();
		dataVos.addAll(datas);
		OrderListViewAdapter.this.notifyDataSetChanged();
	}

}
