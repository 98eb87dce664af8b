/*
 * Shows the goods of one order, passed in as the "order" extra, and lets the user open a product
 * or start a review for any goods not yet evaluated. GoodsAdapter binds each OrderGoods row:
 * evaluation status 0 shows the review button, and any other value shows the reviewed text
 * instead. Starting a review stores the goods id in reviewId and launches ActReView with request
 * code 0. When that returns RESULT_OK, onActivityResult uses reviewId to mark the row evaluated
 * and redraws the list.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActReviewList extends ActBase {


	/**
	 * Goods id of the item whose review was last launched; onActivityResult matches rows against
	 * it, so only the latest launch is tracked.
	 */
	private int reviewId;
	/**
	 * Null when the extra is missing; the list then stays empty, so the review button, which reads
	 * order.getOrderSn(), only exists when order is set.
	 */
	private Order order;
	GoodsAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.review_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		order = (Order) getIntent().getSerializableExtra("order");
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsAdapter(ActReviewList.this);
		if (order != null) {
			adapter.addListData(order.getOrderGoodsList());
		}
		lv.setAdapter(adapter);
	}

	/**
	 * Caches one row's views, filled by findView and read by refreshView.
	 */
	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name;
		public TextView txt_review;
		public Button btn_review;
	}

	/**
	 * Hooks for the ViewHolderListAdapter base: getConvertView inflates a row, getHolder makes its
	 * holder, findView fills the holder and refreshView binds one OrderGoods.
	 */
	class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		public GoodsAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_review = (TextView) convertView.findViewById(R.id.txt_review);
			holder.btn_review = (Button) convertView.findViewById(R.id.btn_review);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.review_list_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder) {
			// The goods image path is appended directly to a fixed host prefix, so it has to carry
			// its own leading path.
			ImageLoader.getInstance().displayImage("http://image.storefront.example" + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			// Tapping either the image or the name opens ActProductInfo, passing the goods id as a
			// string under "goodsId".
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActProductInfo.class, "" + item.getGoodsId(), "goodsId", 0);
				}
			});
			holder.txt_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActProductInfo.class, "" + item.getGoodsId(), "goodsId", 0);
				}
			});
			// Exactly one of button and text is visible: status 0 means not yet reviewed; 1, as
			// set in onActivityResult, hides the button.
			if (item.getEvaluationStatus() == 0) {
				holder.btn_review.setVisibility(View.VISIBLE);
				holder.txt_review.setVisibility(View.GONE);
			} else {
				holder.btn_review.setVisibility(View.GONE);
				holder.txt_review.setVisibility(View.VISIBLE);
			}
			holder.btn_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered before launching, since the result intent is not read back to
					// identify the goods.
					reviewId = item.getGoodsId();
					Intent intent = new Intent(ActReviewList.this, ActReView.class);
					intent.putExtra("goods", item);
					intent.putExtra("orderSn", order.getOrderSn());
					startActivityForResult(intent, 0);
				}
			});
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed review leaves the list unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 0:
					// Mark the goods just reviewed as evaluated
					for (int i = 0; i < adapter.getListData().size(); i++) {
						if (adapter.getListData().get(i).getGoodsId() == reviewId) {
							// Only the first row with that id is marked; for example, after
							// reviewing goods 42, row 42 gets status 1.
							adapter.getListData().get(i).setEvaluationStatus(1);
							break;
						}
					}
					// Re-runs refreshView so the marked row swaps its button for the reviewed
					// text.
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}
}
