/*
 * Shows the signed-in user's cart as a pull-to-refresh list with one row per shop, each row
 * holding a nested list of that shop's goods, and keeps a bottom bar with the count and price of
 * the checked goods. Resuming the screen starts a pull refresh, which fetches the cart list,
 * replaces the adapter data and calls setTotal. Each later action (checkbox, quantity change,
 * delete, clear) either changes the shared SC_Shop and SC_Goods objects or refetches the list,
 * then redraws groupAdapter and calls setTotal again. setTotal also rebuilds cartId, the
 * comma-joined ids that the checkout button sends on, so checkout matches the visible selection
 * only when setTotal has run after the latest change.
 */
package com.fenlero.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.ActMains;
import com.fenlero.android.homepage.MainActivity;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.goods.ActStoreDetails;
import com.fenlero.android.shopcar.ActConfirmOrder;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.SC_Goods;
import com.fenlero.entity.SC_Shop;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ListViewInScrollView;
import com.fenlero.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/***
 * 复用购物车界面
 */
public class ShoppCartActivity extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View> {
	/**
	 * Bottom bar with the totals and the checkout button; it is visible only while at least one
	 * checked item gives a count above zero.
	 */
	private LinearLayout layout_bottom;
	private TextView txt_price_total;
	private TextView txt_number_total;
	private ListView listGroup;
	/**
	 * Holds the SC_Shop list that setTotal and getData read when they rebuild the totals and
	 * cartId.
	 */
	private GroupAdapter groupAdapter;

	//标题栏
    MyCustomTitleBar mTitleBar;
	/**
	 * Wraps the inner ListView; listGroup and the empty-cart views are looked up inside its
	 * refreshable view, not in the activity layout.
	 */
	private PullToRefreshListView mPullListView;
	private LinearLayout layout_nodata;
	private Button btn;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shopcar;
	}
	@Override
	protected void initUI() {
		super.initUI();
		System.out.println("shopcarFragment:onCreateView");
		this.mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
		// The right title button acts as "clear cart"; setTotal hides it whenever the list is
		// empty.
		this.mTitleBar.mGetBtnRight().setText("清空");
		this.mTitleBar.mGetBtnRight().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.alertIosDialog(ShoppCartActivity.this, "系统提示", "确定要清空购物车吗？", new DialogUtil.DialogAlertListener() {
					
					@Override
					public void yes() {
						VolleyUtils.requestService("https://www.shop.example/cartapi/deleteAllCart", URL.getDeleteAllCart(), new LoadingDialogResultListenerImpl(ShoppCartActivity.this,"请稍后...") {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								// After the server confirms, the local list is emptied without a
								// refetch; setTotal then shows the empty view and hides both the
								// clear button and the bottom bar.
								groupAdapter.clearListData();
								groupAdapter.notifyDataSetChanged();
								setTotal();
							}
							
						});
						
					}
				});
			}
		});
		this.btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// cartId comes from the last setTotal or getData run; it is empty when nothing is
				// checked. For example, checked goods with cart ids 7 and 9 give "7,9".
				if(!TextUtils.isEmpty(cartId)){
					transfer(ActConfirmOrder.class, cartId, "cartId", 0);
				}else{
					UIUtil.doToast("请先选择要购买的商品");
				}
			}
		});
		//页面上组件的初使化
		this.layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		
		// Hidden from the start; it appears only after totals are computed with a non-zero item
		// count.
		layout_bottom.setVisibility(View.GONE);		
		this.txt_price_total = ((TextView) findViewById(R.id.txt_price_total));
		this.txt_number_total = ((TextView) findViewById(R.id.txt_number_total));
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// 设置是否允许上拉加载
		mPullListView.setPullLoadEnabled(false);
		// 设置是否允许滚动到底自动加载
		mPullListView.setScrollLoadEnabled(false);
		// 设置下拉刷新监听
		mPullListView.setOnRefreshListener(this);
		this.listGroup = (ListView) this.mPullListView.getRefreshableView()
				.findViewById(R.id.lv);
		// The generic no-data text is hidden because the cart uses its own layout_nodata_shopcar
		// view.
		mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
		this.layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);
		layout_nodata.setVisibility(View.GONE);
		TextView txt_shopping = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
		txt_shopping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty-cart link opens the main screen.
				startActivity(new Intent(ShoppCartActivity.this,MainActivity.class));
			}
		});
		
		this.groupAdapter = new GroupAdapter(this);
		
		listGroup.setAdapter(groupAdapter);
	
	}
	/**
	 * 设置是否显示左侧返回按钮
	 * 
	 * @param visible
	 */
	public void setIsShowLeftButton(int visible) {
		System.out.println("setIsShowLeftButton");
		// mTitleBar is assigned in initUI, so a call made before that leaves the button untouched.
		if (this.mTitleBar != null) {
			this.mTitleBar.mGetBtnLeft().setVisibility(visible);
		}
	}
	
	@Override
	public void onResume(){
		// Starts the analytics page timer; onPause ends it under the same page name.
		super.onResume();
		//友盟的统计的代码
		  MobclickAgent.onPageStart("ShopCarFragment"); 
		// For a guest no refresh happens, and the list keeps whatever it already showed.
		if(SystemEnv.getUser() != null){
			// Reloads the cart through the pull-refresh path each time the screen returns, so
			// changes made on other screens show up here.
			this.mPullListView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Both the success and the error path end the refresh indicator, so a failed request does
		// not leave the list spinning.
		if(SystemEnv.getUser() != null){
			VolleyUtils.requestService("https://www.shop.example/cartapi/cartList", URL.getCartList(),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// If parsing yields null, the old list and totals stay on screen
						// unchanged.
						CartListResult vo = GsonUtil.deser(response, CartListResult.class);
						if(vo != null){
							
							
							// Clearing before adding makes a refresh replace the rows instead of
							// appending a second copy.
							groupAdapter.clearListData();
							groupAdapter.addListData(vo.getList());
							
							groupAdapter.notifyDataSetChanged();
							setTotal();
							
						}
						
					}
					@Override
					public void onError() {
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}

				});
		}
		
	}

	/**
	 * Runs the same cart fetch as a pull refresh but recomputes the totals inline instead of
	 * calling setTotal, so ActMains.INSTANCE is not refreshed on this path.
	 */
	public void getData(){
		if(SystemEnv.getUser() != null){
			VolleyUtils.requestService("https://www.shop.example/cartapi/cartList", URL.getCartList(),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						CartListResult vo = GsonUtil.deser(response, CartListResult.class);
						if(vo != null){
							groupAdapter.clearListData();
							groupAdapter.addListData(vo.getList());
							
							groupAdapter.notifyDataSetChanged();
							
							//重新计算所有的数据
							List<SC_Shop> scShops = groupAdapter.getListData();
							int totalNum = 0;
							double totalPrice = 0d;
							// Reset before the loop so ids from a previous selection are not
							// carried over.
							cartId = "";
							if(scShops != null && scShops.size() > 0 ){
								layout_nodata.setVisibility(View.GONE);
								mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
								for(SC_Shop sc_shop:scShops){
									List<SC_Goods> scGoodses = sc_shop.getList();
									if(scGoodses != null && scGoodses.size() > 0){
										for(SC_Goods sc_goods:scGoodses){
											if(sc_goods.isChecked()){
												//商品选中了
												totalNum += sc_goods.getGoodsNum();
												totalPrice += sc_goods.getGoodsNum()*sc_goods.getGoodsPrice();
												if(TextUtils.isEmpty(cartId)){
													cartId = sc_goods.getCartId();
												}else{
													cartId = cartId + "," +sc_goods.getCartId();
												}
												
											}
										}
									}
								}
							}else{
								layout_nodata.setVisibility(View.VISIBLE);
								mTitleBar.mGetBtnRight().setVisibility(View.GONE);
							}
							//设置界面上的合计
							txt_price_total.setText("￥"+String.format("%.2f", totalPrice));
							txt_number_total.setText("共" + totalNum + "件");
							if(totalNum == 0){
								layout_bottom.setVisibility(View.GONE);

							}else{
								layout_bottom.setVisibility(View.VISIBLE);
							}
							
						}
						
					}
					@Override
					public void onError() {
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}

				});
		}
	}
	/**
	 * Comma-joined cart ids of the checked goods, in shop order and then goods order.
	 */
	private String cartId = "";
	/**
	 * Walks every shop and each of its goods and adds only the checked ones. For example, a
	 * checked item with quantity 2 at 19.5 and another with quantity 1 at 10 give totalNum 3 and
	 * totalPrice 49.0, shown as "￥49.00" and "共3件".
	 */
	private void setTotal(){
		if(ActMains.INSTANCE != null){
			// Runs on every cart change, so ActMains is told each time whenever its INSTANCE
			// exists.
			ActMains.INSTANCE.refreshShopCar();
		}
		
		List<SC_Shop> scShops = groupAdapter.getListData();
		int totalNum = 0;
		double totalPrice = 0d;
		cartId = "";
		// A null or empty shop list shows the empty view and hides the clear button; the totals
		// stay at zero, so the bottom bar also hides below.
		if(scShops != null && scShops.size() > 0 ){
			layout_nodata.setVisibility(View.GONE);
			mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
			for(SC_Shop sc_shop:scShops){
				List<SC_Goods> scGoodses = sc_shop.getList();
				if(scGoodses != null && scGoodses.size() > 0){
					for(SC_Goods sc_goods:scGoodses){
						if(sc_goods.isChecked()){
							//商品选中了
							totalNum += sc_goods.getGoodsNum();
							// The line price is quantity times unit price in double arithmetic;
							// the rounding happens only when the total is formatted.
							totalPrice += sc_goods.getGoodsNum()*sc_goods.getGoodsPrice();
							if(TextUtils.isEmpty(cartId)){
								cartId = sc_goods.getCartId();
							}else{
								cartId = cartId + "," +sc_goods.getCartId();
							}
						}
					}
				}
			}
		}else{
			layout_nodata.setVisibility(View.VISIBLE);
			mTitleBar.mGetBtnRight().setVisibility(View.GONE);
		}
		//设置界面上的合计
		txt_price_total.setText("￥"+String.format("%.2f", totalPrice));
		txt_number_total.setText("共" + totalNum + "件");
		// Visibility follows the item count, not the price, so checked goods priced at zero still
		// show the bar.
		if(totalNum == 0){
			layout_bottom.setVisibility(View.GONE);
		}else{
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

	}

	/***
	 * 第一层大分组
	 */
	class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {
		/**
		 * Binds one row per shop; each bind builds a fresh ChildAdapter for that shop's goods.
		 */
		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View view, GroupViewHolder viewHolder,
				SC_Shop item) {
			viewHolder.cb_group = (CheckBox) view.findViewById(R.id.cb_group);
			// 设置listView
			viewHolder.list_initem = (ListViewInScrollView) view
					.findViewById(R.id.list_initem);

			viewHolder.txt_shop_name = (TextView) view
					.findViewById(R.id.txt_shop_name);
			viewHolder.txt_shop_num_top = (TextView) view
					.findViewById(R.id.txt_shop_num_top);
			viewHolder.txt_shop_price = (TextView) view
					.findViewById(R.id.txt_shop_price);

		}

		@Override
		protected View getConvertView(SC_Shop item, LayoutInflater mInflater,
				int position) {
			// Inflated without a parent, so layout params from the row root are not applied.
			return mInflater.inflate(R.layout.fragment_shopcar_listitem, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(final int position, final SC_Shop item, View converView,
				GroupViewHolder holder) {
			//设置复选框的状态
			boolean isGroupCheck = false;
			// The shop box shows checked only when the shop has goods and every one of them is
			// checked; a shop with no goods always shows unchecked.
			List<SC_Goods> goodss = item.getList();
			if(goodss != null && goodss.size() > 0){
				isGroupCheck = true;
				for( SC_Goods goods:goodss){
					if(!goods.isChecked()){
						isGroupCheck = false;
						break;
					}
				}
			}
			holder.cb_group.setChecked(isGroupCheck);
			// 店铺复选框：切换该店所有商品的选中状态
			holder.cb_group.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sets the shop's own flag from the checkbox and copies it to every goods item.
					// With no goods the flag is still set, but nothing is redrawn or totalled.
					item.setChecked(((CheckBox) arg0).isChecked());
					List<SC_Goods> goodss = item.getList();
					if(goodss != null && goodss.size() > 0){
						for(int i = 0;i<goodss.size();i++){
							goodss.get(i).setChecked(item.isChecked());
						}
						// Stores the same list back after its items have been changed in place.
						item.setList(goodss);
						
						// A full redraw rebinds every shop row and rebuilds its child adapter, so
						// the goods checkboxes pick up the new flags.
						groupAdapter.notifyDataSetChanged();
						setTotal();
					}

				}
			});
			// 二级列表（内部listview）的数据填充
			ChildAdapter adapter = new ChildAdapter(ShoppCartActivity.this);
			// A new adapter is created on every bind, so the goods rows always reflect the current
			// SC_Goods objects.
			adapter.addListData(item.getList());
			holder.list_initem.setAdapter(adapter);
			// 显示店铺名
			holder.txt_shop_name
					.setText(getUnNullString(item.getStoreName(), ""));
			// 店铺名跳转到店铺界面
			holder.txt_shop_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 传入店铺的id
					transfer(ActStoreDetails.class, item.getStoreId(),
							"storeId", 0);
				}
			});
			//计算总价
			int number = 0;
			// Per-shop subtotal, using the same checked-only rule as setTotal but limited to this
			// shop. For example, one checked item with quantity 3 at 5.0 gives "3" and "小计：15.00".
			double price = 0d;
			if(item.getList() != null && item.getList().size() > 0){
				for(SC_Goods sc_goods : item.getList()){
					if(sc_goods.isChecked()){
						number = number + sc_goods.getGoodsNum();
						price += sc_goods.getGoodsPrice()*sc_goods.getGoodsNum();
					}
				}
			}
			// Shows the checked quantity for this shop, not the number of goods lines.
			holder.txt_shop_num_top.setText("" + number);
			// 小计
			holder.txt_shop_price.setText( "小计："+ String.format("%.2f", price));
			
		}

	}

	class GroupViewHolder {
		public CheckBox cb_group;
		public ListViewInScrollView list_initem;
		public TextView txt_shop_name;
		public TextView txt_shop_price;
		public TextView txt_shop_num_top;
	}

	/***
	 * 重复的商品子项
	 */
	class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {
		/**
		 * Display options built from the default drawable, shared by all rows of this adapter.
		 */
		private DisplayImageOptions options = ImageLoaderUtil
				.getOptionCustom(R.drawable.img_default);
		public ChildAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View view, ChildViewHolder viewHolder,
				SC_Goods item) {
			// 判断是否被选中的checkbox
			viewHolder.cb_child = ((CheckBox) view.findViewById(R.id.cb_child));
			// 减少数量
			viewHolder.img_sub = ((ImageView) view.findViewById(R.id.img_sub));
			// 增加数量
			viewHolder.img_add = ((ImageView) view.findViewById(R.id.img_add));
			// 交易的数量
			viewHolder.txt_number = ((TextView) view
					.findViewById(R.id.txt_number));
			viewHolder.img = ((ImageView) view.findViewById(R.id.img));
			viewHolder.txt_name = ((TextView) view.findViewById(R.id.txt_name));
			viewHolder.txt_price = ((TextView) view
					.findViewById(R.id.txt_price));
			viewHolder.img_delete = ((ImageView) view
					.findViewById(R.id.img_delete));

		}

		@Override
		protected View getConvertView(SC_Goods item, LayoutInflater mInflater,
				int position) {
			return mInflater
					.inflate(R.layout.fragment_shopcar_listitem_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final SC_Goods item, View converView,
				ChildViewHolder holder) {
			// The listener toggles the model flag itself instead of reading the checkbox, so the
			// model stays the source of the displayed state.
			holder.cb_child.setChecked(item.isChecked());
			holder.cb_child.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					item.setChecked(!item.isChecked());
					// Redrawing through groupAdapter also updates the parent shop checkbox and its
					// subtotal, not just this row.
					groupAdapter.notifyDataSetChanged();
					//计算总价
					setTotal();
				}
			});
			//商品图片
			ImageLoader.getInstance().displayImage("https://image.shop.example" + item.getGoodsImages(), holder.img, options);
			
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			//点击商品进入商品详情
			holder.img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					transfer(ActProductInfo.class, item.getGoodsId(), "goodsId", 0);
				}
			});
			//点击商品名称时进入商品详情
			holder.txt_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					transfer(ActProductInfo.class, item.getGoodsId(), "goodsId", 0);
				}
			});
			
			// The unit price is shown as the raw double, unlike the formatted totals.
			holder.txt_price.setText("￥" + item.getGoodsPrice());
			holder.txt_number.setText("" + item.getGoodsNum());
		
			//增加数量
			holder.img_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// There is no upper limit here; the displayed quantity changes only after the
					// server accepts the new value.
					updateCarNumber(item,item.getGoodsNum() + 1);
				}
			});
			//减少数量
			holder.img_sub.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// updateCarNumber ignores values below 1, so pressing minus at quantity 1 does
					// nothing; removing an item goes through img_delete.
					updateCarNumber(item,item.getGoodsNum() - 1);
				}
			});
			//删除商品
			holder.img_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The progress dialog stays open across both requests and is hidden on each
					// error path and after the refetch finishes.
					ProgressUtil.show(ShoppCartActivity.this, "正在删除...");
					VolleyUtils.requestService("https://www.shop.example/cartapi/deleteCart", URL.getDeleteCart(item.getCartId()), new ResultListenerImpl(ShoppCartActivity.this) {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							//再次请求购物车列表，刷新
							VolleyUtils.requestService("https://www.shop.example/cartapi/cartList", URL.getCartList(),
									new ResultListenerImpl(ShoppCartActivity.this) {
										@Override
										public void onSuccess(String response) {
											super.onSuccess(response);
											ProgressUtil.hide();
											
											CartListResult vo = GsonUtil.deser(response, CartListResult.class);
											// A null parse result hides the progress dialog but
											// leaves the list as it was.
											if(vo != null){
												groupAdapter.clearListData();
												groupAdapter.addListData(vo.getList());
												
												groupAdapter.notifyDataSetChanged();
												setTotal();
											}
											
										}
										@Override
										public void onError() {
											super.onError();
											ProgressUtil.hide();
										}

									}
									);
						}
						
						@Override
						public void onError() {
							super.onError();
							ProgressUtil.hide();
						}
					});
				}
			});
		}

	}
	class ChildViewHolder {
		public CheckBox cb_child;
		public ImageView img_sub;
		public ImageView img_add;
		public TextView txt_number;
		public ImageView img;
		public TextView txt_name;
		public TextView txt_price;
		public ImageView img_delete;
	}
	/**
	 * 修改数量，小于1时不处理
	 * @param item
	 * @param goodsNum
	 */
	private void updateCarNumber(final SC_Goods item,final int goodsNum){
		
		// Values below 1 are dropped without any request or message.
		if(goodsNum >= 1){
			VolleyUtils.requestService("https://www.shop.example/cartapi/updateCartCount", URL.getUpdateCarCount(goodsNum,item.getCartId()), new LoadingDialogResultListenerImpl(ShoppCartActivity.this,"请稍后") {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					//编辑成功之后，刷新数据
					item.setGoodsNum(goodsNum);
					groupAdapter.notifyDataSetChanged();
					setTotal();
				}
			});
		}
		
	}
	/**
	 * A concrete subclass fixes the type argument to SC_Shop, so deserializing to a plain class
	 * still yields a typed shop list from getList.
	 */
	class CartListResult extends ResultVo<SC_Shop>{
		
	}
	@Override
	public void onPause() {

		// Ends the analytics page started in onResume, using the same page name.
		super.onPause();
		//友盟的统计的代码
		  MobclickAgent.onPageEnd("ShopCarFragment");
	}
}
