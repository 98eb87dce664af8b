/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list. Each order row holds its own
 * nested list of goods, and from here the user can open an order, start an after-sales request for
 * a whole order, or start one for a single goods item. The first resume starts loading through the
 * pull view's refresh. Later resumes reset to page one and request directly, and a pull up asks
 * for the next page. The no-argument requestService shares currentPage with its callback, which
 * advances the page only when rows come back. Row taps and the per-order button go through
 * getOrderDetail, which fetches the full order before opening the next screen.
 */
package com.fenlero.android.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.Order;
import com.fenlero.entity.OrderGoods;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的售后订单
 */
public class ActRejectOrder extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private Button btnRejectList;

	private PullToRefreshListView mPullListView;

	private ListView lv;

	private TextView txtNoData;

	/**
	 * Holds every order loaded so far. Page one replaces its contents and later pages append to
	 * them.
	 */
	private GroupAdapter adapter;

	/**
	 * Next page to request, starting at 1. It is reset to 1 on refresh and advanced only after a
	 * page that returns rows.
	 */
	private int currentPage = 1;

	/**
	 * Makes only the first onResume go through the pull view's animated refresh. Every later
	 * resume reloads quietly.
	 */
	boolean isFirst = true;

	@Override
	protected int getLayoutId() {
		return R.layout.reject_order;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		LogUtil.e("enter", "actrejectorder");
		btnRejectList = (Button) findViewById(R.id.btn_reject_list);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Next pages load only on an explicit pull up, not by scrolling to the end.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		// The list and the empty-data text are looked up inside the refreshable view, not in the
		// activity layout.
		lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

		adapter = new GroupAdapter(this);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Order order = (Order) adapterView.getAdapter()
						.getItem(position);
				// Type 1 fetches the order again and then opens the order detail screen with the
				// fresh copy.
				getOrderDetail(order.getOrderId(), 1);
			}
		});

		btnRejectList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				transfer(ActRejectList.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			requestService(true);
		} else {
			// Returning to this screen reloads from page one, so state changes made elsewhere show
			// up.
			requestService(false);
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<View> refreshView) {
		// Pull-up loading is turned back on because an earlier empty page may have switched it
		// off.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Uses currentPage as the last successful page left it, so it requests the page after the
		// one loaded last.
		requestService();

	}

	public void requestService() {
		VolleyUtils.requestService("https://www.shop.example/orderapi/orderapilist", URL.getOrderList(
				"20,30,40", currentPage, "2"), new ResultListenerImpl(this) {

			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e("order_list_response", response);
				// Both indicators are stopped because the response does not say whether a pull up
				// or a pull down started it.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();

				// Result 1 means success, 2 sends the user to login, and any other value shows the
				// server message.
				OrderResult vo = GsonUtil.deser(response, OrderResult.class);

				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else if (vo.getResult() == 1) {
					// Example: page 1 returns 10 orders, so the list is replaced and currentPage
					// becomes 2. A pull up that then returns 0 orders disables pull-up loading and
					// leaves currentPage at 2.
					if (currentPage == 1) {
						adapter.clearListData();
					}
					if (null != vo.getList() && 0 < vo.getList().size()) {
						adapter.addListData(vo.getList());
						currentPage++;
					} else {// 无数据
						mPullListView.setPullLoadEnabled(false);
					}
					// The no-data text depends on all accumulated rows, so an empty later page
					// keeps the earlier rows and hides the text.
					if (0 < adapter.getListData().size()) {
						txtNoData.setVisibility(View.GONE);
					} else {
						txtNoData.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} else if (vo.getResult() == 2) {
					transfer(ActLogin.class);
				} else {
					doToast(vo.getMsg());
				}
			}

			// On error only the indicators stop; the list and currentPage stay as they were.
			public void onError() {
				super.onError();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * true runs the pull view's refresh with a 500 ms delay; false resets to page one and requests
	 * at once.
	 */
	private void requestService(boolean isRefresh) {
		if (isRefresh) {
			mPullListView.doPullRefreshing(true, 500L);
		} else {
			currentPage = 1;
			mPullListView.setPullLoadEnabled(true);
			requestService();
		}
	}

	/**
	 * Gives GsonUtil.deser a concrete class whose superclass fixes the element type to Order.
	 */
	class OrderResult extends ResultVo<Order> {

	}

	class GroupViewHolder {
		public ListViewInScrollView list_initem;
		public TextView txt_shop_name;
		public TextView txt_status;
		public TextView txt_price;
		public TextView txt_num;
		public TextView btn1;
		public TextView btn2;
		public TextView btn3;// 申请售后
	}

	class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {

		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, GroupViewHolder holder,
				Order item) {
			holder.list_initem = convertView.findViewById(R.id.list_initem);
			holder.txt_shop_name = convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = convertView.findViewById(R.id.txt_status);
			holder.txt_price = convertView.findViewById(R.id.tv_price);
			holder.txt_num = convertView.findViewById(R.id.tv_num);
			holder.btn1 = convertView.findViewById(R.id.btn1);
			holder.btn2 = convertView.findViewById(R.id.btn2);
			holder.btn3 = convertView.findViewById(R.id.btn3);

			// btn1 and btn2 are hidden once when the holder is built; refreshView manages only
			// btn3.
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
		}

		@Override
		protected View getConvertView(Order item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(R.layout.order_group_item, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(int position, final Order item,
				View convertView, GroupViewHolder holder) {
			// A new goods adapter is built on each bind, so a recycled row never keeps another
			// order's goods.
			ChildAdapter adapter = new ChildAdapter(ActRejectOrder.this);
			adapter.addListData(item.getOrderGoodsList());
			holder.list_initem.setAdapter(adapter);

			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(),
					""));
			holder.txt_status.setVisibility(View.VISIBLE);
			holder.txt_num.setVisibility(View.GONE);
			holder.txt_price.setText("实付款：￥"+item.getOrderAmount());

			// Maps six state codes to their labels.
			if ("10".equals(item.getOrderState())) {
				holder.txt_status.setText("待支付");
			} else if ("50".equals(item.getOrderState())) {
				holder.txt_status.setText("已提交");
			} else if ("20".equals(item.getOrderState())) {
				holder.txt_status.setText("等待发货");
			} else if ("30".equals(item.getOrderState())) {
				holder.txt_status.setText("已发货");
			} else if ("40".equals(item.getOrderState())) {
				holder.txt_status.setText("已完成");
			} else if ("0".equals(item.getOrderState())) {
				holder.txt_status.setText("已取消");
			}

			// Only orders in state "20" show the after-sales button. The else branch hides it
			// again on recycled rows.
			if ("20".equals(item.getOrderState())) {
				holder.btn3.setVisibility(View.VISIBLE);
				holder.btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getOrderDetail(item.getOrderId(), 3);
					}
				});
			}else{
				holder.btn3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches one order by id and uses the first element of the returned list. type picks the
	 * target: 1 opens order detail, 2 opens the review list, and 3 opens the after-sales input,
	 * but only when the order has goods. Any other type does nothing.
	 */
	private void getOrderDetail(String orderId, final int type) {

		VolleyUtils.requestService("https://www.shop.example/orderapi/orderdetail",
				URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(
						this, "请稍后...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						OrderResult vo = GsonUtil.deser(response,
								OrderResult.class);
						// A response that cannot be parsed shows the generic error message.
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							if (vo.getList() != null && vo.getList().size() > 0) {
								Order order = vo.getList().get(0);
								switch (type) {
								case 1:
									transfer(ActOrderDetail.class, order,
											"order");
									break;
								case 2:
									transfer(ActReviewList.class, order,
											"order");
									break;
								case 3:
									if (order.getOrderGoodsList() != null
											&& order.getOrderGoodsList().size() > 0) {
										transfer(ActInputRejectOrder.class,
												order, "order");
									} else {
										doToast("信息不存在");
									}
									break;
								}
							} else {
								doToast("未找到订单");
							}
						}  else {
							doToast(vo.getMsg());
						}
					}
				});
	}

	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name;
		public TextView txt_content;
		public Button btn;
	}

	class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

		/**
		 * Uses img_default as the placeholder image while a goods image loads.
		 */
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		public ChildAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder,
				OrderGoods item) {
			holder.img = convertView.findViewById(R.id.img);
			holder.txt_name = convertView.findViewById(R.id.txt_name);
			holder.txt_content = convertView.findViewById(R.id.txt_content);
			holder.btn = convertView.findViewById(R.id.btn);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater,
									  int position) {
			return mInflater.inflate(R.layout.order_child_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final OrderGoods item,
								   View convertView, ChildViewHolder holder) {

			// The goods image path is appended to a fixed image host.
			ImageLoader.getInstance().displayImage("http://image.shop.example"
					+ item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_content.setText(Html.fromHtml(getUnNullString(
					item.getSpecInfo(), "")));
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starts an after-sales request for this one goods item rather than the whole
					// order.
					transfer(ActInputRejectProduct.class, item,
							"order");
				}
			});
			LogUtil.e("isCustomer",""+item.getIsCustomer());
			// The item button shows only when isCustomer is 0; any other value hides it.
			if(item.getIsCustomer()==0){
				holder.btn.setVisibility(View.VISIBLE);
			}else{
				holder.btn.setVisibility(View.GONE);
			}
		}
	}
}
