/*
 * Shows one store's header (name, three credit scores, favourite icon, logo and banner) above a
 * paged two-column grid of its goods. initUI reads storeId from the intent and sends the
 * store-details request and the first goods-page request one after the other. Pull-down resets
 * currentPage to 1, pull-up increments it, and requestService sends whatever currentPage holds;
 * its callbacks step the page back when a load fails. The collect icon sends a favourite request
 * and redraws itself from the flag in the reply.
 */
package com.fenlero.android.goods;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.StoreDetailsAdapter;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.classify.ActSearch;
import com.fenlero.entity.Goods;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.Store;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshGridView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.LoadingDialogResultListenerImpl;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActStoreDetails extends ActBase implements PullToRefreshBase.OnRefreshListener {

	private ImageView barRight;
	private PullToRefreshGridView mPullGridView;
	private GridView gv;
	private StoreDetailsAdapter adapter;
	
	// 店铺头像和背景
	private ImageView ivHeader;
	private ImageView ivBg;
	private ImageView ivCollect;
	
	private TextView txtStoreName;
	private TextView txtGoodsDescribe;
	private TextView txtCollectService;
	private TextView txtDeliver;
	private TextView txtNoData;
	
	/**
	 * Read once in initUI and used by the details, goods and collect requests alike.
	 */
	private String storeId;
	
	private Store store;
	
	/**
	 * One-based page shared by both refresh handlers and the goods callbacks; it is bumped before
	 * a request and rolled back on failure, so it names the page being requested.
	 */
	private int currentPage = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.store_details;
	}

	@Override
	protected void initUI() {
		super.initUI();
		storeId = getIntent().getStringExtra("storeId");
		
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		// Paging is on here; both end-of-list branches turn pull loading off, and a pull-down
		// turns it back on.
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(true);
		mPullGridView.setOnRefreshListener(this);
		
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
		txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
		
		adapter = new StoreDetailsAdapter(this);
		gv.setAdapter(adapter);
		gv.setHorizontalSpacing(UIUtil.dip2px(this, 2));
		gv.setNumColumns(2);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Goods goods = (Goods)parent.getAdapter().getItem(position);
				if(goods!=null){
					transfer(ActProductInfo.class, goods.getGoodsId()+"", "goodsId");
				}else{
					doToast("商品不存在");
				}
			}
		});
		
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		ivCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addCollect(storeId);
			}
		});
		
		barRight = (ImageView) findViewById(R.id.bar_txt_right);
		barRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				transfer(ActSearch.class);
			}
		});
		
		txtStoreName = (TextView) findViewById(R.id.txt_store_name);
		txtGoodsDescribe = (TextView) findViewById(R.id.txt_goods_describe);
		txtCollectService = (TextView) findViewById(R.id.txt_service);
		txtDeliver = (TextView) findViewById(R.id.txt_deliver);
		
		// 背景图 宽/高 = 2.735
		RelativeLayout.LayoutParams IvBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(App.getInstance().getDisplayWidth()/2.735));
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		// The banner height is the display width divided by 2.735, truncated to int; a 1080 px
		// wide display gives 1080 / 2.735 = 394.88, so 394 px.
		ivBg.setLayoutParams(IvBgParams);
		
		ivHeader = (ImageView) findViewById(R.id.iv_header);
		
		// Only the goods request hides the progress dialog, so the dialog ends with the grid's
		// first page whatever the details request does.
		getStoreDetails();
		ProgressUtil.show(this, "加载中...");
		requestService();
	}
	
	@Override
	protected void initStatusBar() {
		UIUtil.initSystemBar(this,0);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currentPage = 1;
		// Re-enabled because reaching the end of the list switched pull loading off.
		mPullGridView.setPullLoadEnabled(true);
		requestService();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request; a failed reply decrements it again so the next pull-up
		// asks for the same page.
		currentPage++;
		requestService();
	}
	
	class StoreVo extends ResultVo<Store>{}
	private void getStoreDetails(){
		VolleyUtils.requestService("https://www.shop.example/storeapi/storedetail",URL.getStoreDetails(getLoginUserId(),storeId),  new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						StoreVo vo = GsonUtil.deser(response,
								StoreVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {// 请求成功
								// Only the first store in the returned list is shown.
								if(null != vo.getList() && vo.getList().size()>0){
									store = vo.getList().get(0);
									if(null != store){
										txtStoreName.setText(getUnNullString(store.getStoreName(),""));
										// The three scores are passed "0" as the fallback and the
										// name an empty string.
										txtCollectService.setText(getUnNullString(store.getStoreServicecredit(),"0"));
										txtGoodsDescribe.setText(getUnNullString(store.getStoreDesccredit(),"0"));
										txtDeliver.setText(getUnNullString(store.getStoreDeliverycredit(),"0"));
										
										// A flag of 1 shows the selected icon; any other value
										// shows the normal one.
										if (store.getIsFav() == 1) {
											ivCollect.setImageResource(R.drawable.icon_store_collect_select);
										} else {
											ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
										}
										
										// 加载图片
										ImageLoader.getInstance().displayImage("https://image.shop.example" + store.getStoreLogo(), ivHeader, ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
										ImageLoader.getInstance().displayImage("https://image.shop.example" + store.getStoreBanner(), ivBg, ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
									}
								}else{
									// An empty details list also switches off goods paging and
									// sets the empty-state text from the goods already in the
									// adapter.
									mPullGridView.setPullLoadEnabled(false);
									if(adapter.getListData().size()<=0){
										txtNoData.setVisibility(View.VISIBLE);
									}else{
										txtNoData.setVisibility(View.INVISIBLE);
									}
								}
							} else {
								doToast(vo.getMsg());
							}
						}
					}
					@Override
					public void onError() {
						super.onError();
					}
				});
	}
	private void requestService() {
		VolleyUtils.requestService("https://www.shop.example/storeapi/storegoods",URL.getStoreGoods(currentPage+"",storeId),  new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Every reply hides the progress dialog and ends both refresh states
						// before parsing, whatever the result.
						ProgressUtil.hide();
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						GoodsVo vo = GsonUtil.deser(response,
								GoodsVo.class);
						if (vo == null) {
							// Page 1 is never decremented, so the counter cannot drop below 1.
							if(currentPage > 1) currentPage--;
							doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {// 请求成功
								if(null != vo.getList() && vo.getList().size()>0){
									// A non-empty page means more may follow; page 1 clears the
									// adapter and re-attaches it, so a refresh replaces the old
									// list instead of adding to it.
									mPullGridView.setHasMoreData(true);
									txtNoData.setVisibility(View.INVISIBLE);
									if(currentPage == 1){
										adapter.clearListData();
										gv.setAdapter(adapter);
									}
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
								}else{
									// An empty page does not roll the counter back. For example,
									// if page 3 is empty with 20 items already loaded, has-more is
									// set false, pull loading goes off and currentPage stays 3
									// until a pull-down resets it to 1. If nothing is loaded,
									// txtNoData is shown instead.
									if(currentPage == 1){
										adapter.clearListData();
										adapter.notifyDataSetChanged();
									}
									if(adapter.getListData().size()>0){
										mPullGridView.setHasMoreData(false);
										txtNoData.setVisibility(View.INVISIBLE);
										mPullGridView.setPullLoadEnabled(false);
									}else{
										txtNoData.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// On a failed result the list is left as it is and the page
								// counter steps back to the last loaded page.
								if(currentPage > 1) currentPage--;
								doToast(vo.getMsg());
							}
						}
					}
					@Override
					public void onError() {
						super.onError();
						ProgressUtil.hide();
						// Same rollback as a failed parse, so a network error on page 4 leaves
						// currentPage at 3.
						if(currentPage > 1) currentPage--;
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
					}
				});
	}
	class GoodsVo extends ResultVo<Goods>{}
	
	/**
	 * The storeId parameter hides the field, but the click handler passes the field itself.
	 */
	private void addCollect(String storeId) {
		// An empty login user id is treated as not logged in, and no request is sent.
		if("".equals(getLoginUserId())){
			doToast("请先登入");
		}else{
			VolleyUtils.requestService("https://www.shop.example/storeapi/storecollection",URL.getStoreCollect("2","",getLoginUserId(),storeId),  new LoadingDialogResultListenerImpl(this,"收藏中...") {
						@Override
						public void onError() {
							super.onError();
						}
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							CollectVo vo = GsonUtil.deser(response, CollectVo.class);
							if(vo == null){
								doToast(R.string.msg_wso_error);
							}else{
								// The server message is shown whatever the flag is, then the icon
								// follows isfav: 1 selected, anything else normal.
								doToast(vo.getMsg());
								if (vo.isfav == 1) {
									ivCollect.setImageResource(R.drawable.icon_store_collect_select);
								} else {
									ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
								}
							}
						}
					});
		}
	}
}
