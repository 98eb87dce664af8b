/*
 * Shows one product category as a pull-to-refresh list whose header holds an ad carousel, up to
 * three banner images and a horizontal strip of goods. A caller selects a category with
 * getData(classId, searchType), which reuses the header, goods list, next page number and scroll
 * position cached per category id, or fetches them when absent. getHeaderData parses the header
 * response and hands it to showHeader, which fills the carousel through showAd and the banners and
 * strip through setDataInHeader. requestService loads one page of goods, appends it and advances
 * currentPage. The caches and views these callbacks write to are created in onCreateContentView,
 * so getData is meant to run after it.
 */
package com.fenlero.android.NewHomePage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.activity.ActProductInfo;
import com.fenlero.android.adapter.ProClassifyAdAdapter;
import com.fenlero.android.adapter.ProClassifyAdapter;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsListVo;
import com.fenlero.entity.ProClassifyAdvList;
import com.fenlero.entity.ProClassifyHeaderVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.MyHorizontalScrollView;
import com.fenlero.widget.ProsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类商品页
 */
public class ProClassifyFragment extends BaseFragment {
	
	private View headerView;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ProClassifyAdapter adapter;
	private String TAG = ProClassifyFragment.class.getSimpleName();
	/**
	 * Last parsed header response; each one is also kept per category in headers.
	 */
	private ReturnVo resultVo;		// 根据类别id 获取所显示的 头部内容
	private GoodsVo goodsVo;
    private ImageGallery imageGallery; //商品分类大轮播图
    private ImageView bigAD1;
    private ImageView bigAD2;//大图1,2,3
    private ImageView bigAD3;
    private MyHorizontalScrollView scrollView1;
    private LinearLayout BigadLayout;  //大图的布局
    /**
     * Read once in onCreateContentView and used by initHeaderView to derive the carousel and
     * banner heights.
     */
    private int dispalyWidth;	
    /**
     * First visible list position per category id, written when a fling starts and read back by
     * loadOldData.
     */
    private Map<String, Integer> selectPosition;
    
    private TextView hintTxt;
    /**
     * Page number the next goods request asks for, not the last one loaded: reset to 1 on
     * pull-down or for an uncached category, and raised by one after each non-empty page.
     */
    private int currentPage = 1;
    // 全局变量
    private Map<String, Integer> pages;
    /**
     * Header responses per category id; pages and goods below are written together in
     * requestService, so a cached goods list always has its next page number.
     */
    private Map<String, ReturnVo> headers;
    private Map<String, List<Goods>> goods;
    private String classId;
    private String searchType;
	private  ProsLayout prosLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Nullable
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before initHeaderView runs below, because both header heights are computed
		// from it.
		dispalyWidth=App.getInstance().getDisplayWidth();
		  pages=new HashMap<String, Integer>();
		  headers=new HashMap<String,  ReturnVo>();
		  goods=new HashMap<String, List<Goods>>();
		  selectPosition=new HashMap<String, Integer>();
		  View view = inflater.inflate(R.layout.fragment_new_classify, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.classify_pro_gridview);
        // The list and the empty-data hint live inside the refreshable view, not directly in the
        // inflated layout.
        listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        hintTxt.setVisibility(View.GONE);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        // Pull-down reloads both header and first page for the current category; pull-up just
        // requests currentPage, which already holds the next page.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                currentPage = 1;
                getHeaderData(classId);
                requestService(classId,searchType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                requestService(classId,searchType);
            }
        });

		headerView = inflater.inflate(R.layout.classify_product_header, null);
		initHeaderView(headerView);
		adapter = new ProClassifyAdapter(getActivity());
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		//监听listView的滚动，在惯性滑动状态时保存当前的位置信息
		//使用Map保存每个分类对应列表当前所在的位置
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a fling records a position, so a slow drag that ends without
				// flinging leaves the old value; the key is whichever category is current at that
				// moment.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					//获得当前列表所在分类标志
					int position = listView.getFirstVisiblePosition();
					//放置到当前类别位置的Map中
					selectPosition.put(classId,position);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


        return view;
	}
	/*
	* 处理获取的数据
	* */
	public void getData(String classId,String searchType){
		LogUtil.e(TAG, "classId = "+classId+"---------searchType"+searchType);
		// These fields are set first because the scroll listener, loadOldData and the refresh
		// callbacks all read the current category from them.
		this.classId=classId;
		this.searchType=searchType;

		if(headers!=null&&headers.get(classId)!=null ){
			showHeader(classId,headers.get(classId));
		}else{
			getHeaderData(classId);
		}
		//如果商品列表数据有缓存，先显示缓存数据
		if(goods!=null&&goods.get(classId)!=null  ){
			// Restoring currentPage from pages keeps paging going where it stopped, e.g. after two
			// non-empty pages pages holds 3, so the next pull-up asks for page 3.
			loadOldData(goods.get(classId));
			currentPage=pages.get(classId);
		}else{
			currentPage = 1;
			requestService(classId,searchType);
		}
	}
	/**
	 * Replaces whatever the adapter shows with a cached list, then scrolls back to the saved
	 * position.
	 */
	private void loadOldData(List<Goods> data){
		adapter.clearListData();
		adapter.addListData(data);
		adapter.notifyDataSetChanged();
		//延迟使列表条目展示到上一次滚动后所在的位置
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Posted so setSelection runs after the list has taken in the new data; with no
				// saved position for the category it goes to the top.
				int position = 0;
				if(selectPosition != null && selectPosition.get(classId) != null)
					position = selectPosition.get(classId);
				listView.setSelection(position);
			}
		});
	}
	
	/**
	 * Sizes the header from the screen width, e.g. a width of 1080 gives a carousel 155 px high
	 * (1080 / 6.944) and a banner block 665 px high (1080 / 1.622), both truncated to int.
	 */
	private void initHeaderView(View varHeaderView){
		//图片轮播控件布局大小设置： 高度为屏幕宽度 / 6.944
		android.widget.LinearLayout.LayoutParams param1 = new android.widget.LinearLayout.LayoutParams(android
				.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) ((double)dispalyWidth / 6.944 ));
		varHeaderView.findViewById(R.id.ImgGalleryLayout).setLayoutParams(param1);


		// 大图布局大小设置 ： 长宽比为1.622
		int bigAdheight = (int) ((double)dispalyWidth / 1.622);
	    imageGallery = (ImageGallery) varHeaderView.findViewById(R.id.txt_pro_classify_ad);
			prosLayout= (ProsLayout) varHeaderView.findViewById(R.id.pro_classify_pros);
			bigAD1 = (ImageView)varHeaderView.findViewById(R.id.img_ad1);
			bigAD2 = (ImageView)varHeaderView.findViewById(R.id.img_ad2);//大图1,2,3
			bigAD3 = (ImageView)varHeaderView.findViewById(R.id.img_ad3);
			scrollView1=(MyHorizontalScrollView) varHeaderView.findViewById(R.id.MyHorizontalScrollView1); //滑动小图
			BigadLayout = (LinearLayout) varHeaderView.findViewById(R.id.linearLayout1); //大图的布局
			android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(android
					.view.ViewGroup.LayoutParams.MATCH_PARENT, bigAdheight);
			BigadLayout.setLayoutParams(param);

	}
	
	/**
	 * 获取分类页头部信息
	 */
	public void getHeaderData(final String classId){
		LogUtil.e(TAG, "classId ="+classId);
		// classId is captured so the response is cached under the category that was requested;
		// errors only run the base handler, leaving the header as it was.
		VolleyUtils.requestGetService("http://www.shop.example/goods/api/classinfo?classId="+classId, new ResultListenerImpl(getActivity()){
			@Override
	    	public void onSuccess(String response) {
			super.onSuccess(response);
			LogUtil.e("TAG", "getHeaderData ="+response);
			// Overwrites the shared field; a response Gson cannot parse gives null and nothing is
			// shown.
			resultVo=GsonUtil.deser(response, ReturnVo.class);
			if(resultVo!=null){
				showHeader(classId,resultVo);
			}
	    }
	    @Override
	    public void onError() {
	    	super.onError();
	    }
	});
	}

	
	//显示头部信息
	private void showHeader(String classId,ReturnVo resultVo) {
		// A response without data is not shown. A missing or empty ad list hides the gallery.
		if(resultVo.getData()==null) return;
		if(resultVo.getData().getAdvList()!=null&&resultVo.getData().getAdvList().size()>0){
			headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.VISIBLE);
			showAd(resultVo.getData().getAdvList());
		}else{
			headerView.findViewById(R.id.ImgGalleryLayout).setVisibility(View.GONE);
		}
		//缓存
		headers.put(classId, resultVo);
			// The empty-data hint is hidden whenever a header is shown.
			hintTxt.setVisibility(View.GONE);
		setDataInHeader(resultVo.getData());
	}
	
	/**
	 * Builds one ImageView per ad, feeds them to the carousel and sizes the page indicator to the
	 * same count, starting at page 0 and following each page selection. Clicks cast the host to
	 * MainActivity and pass the ad's operation type and content to skip.
	 */
	private void showAd(List<ProClassifyAdvList> advList){
		ArrayList<ImageView> views=new ArrayList<ImageView>();
		for (int i = 0; i < advList.size(); i++) {
			final ProClassifyAdvList adv= advList.get(i);
			final ImageView imageView=(ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			imageView.post(new Runnable() {
				@Override
				public void run() {
					// Each ad's resource path is relative and is appended to a fixed image host
					// prefix; loading is posted to the view's queue.
					ImageLoader.getInstance().displayImage("http://image.shop.example"+adv.getResUrl(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.small_img_default));
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		imageGallery.setAdapter(new ImageGalleryAdapter(views));
		prosLayout.setProSize(views.size());
		prosLayout.setCurrentPro(0);
		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				prosLayout.setCurrentPro(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void setDataInHeader(final ProClassifyHeaderVo headerVo){
		// A null or empty first image hides the banner block. The second and third images go to
		// the loader with the prefix prepended.
		if(headerVo.getAppBannerImg1()==null || "".equals(headerVo.getAppBannerImg1())){
			BigadLayout.setVisibility(View.GONE);  //若没有大图，则隐藏
		}else{
			BigadLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://image.shop.example"+headerVo.getAppBannerImg1(), bigAD1,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example"+headerVo.getAppBannerImg2(), bigAD2,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			ImageLoader.getInstance().displayImage("http://image.shop.example"+headerVo.getAppBannerImg3(), bigAD3,
					ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
			
			bigAD1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).skip(headerVo.getAppBannerOptType1(), headerVo.getAppBannerOptContent1());
				}
			});
			bigAD2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).skip(headerVo.getAppBannerOptType2(), headerVo.getAppBannerOptContent2());
				}
			});
			bigAD3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).skip(headerVo.getAppBannerOptType3(), headerVo.getAppBannerOptContent3());
				}
			});
		}
		//小图
			if(headerVo.getGoodsList()!=null&&headerVo.getGoodsList().size()!=0){
				scrollView1.setVisibility(View.VISIBLE);
				// This local adapter shadows the list adapter field and only feeds the horizontal
				// strip.
				ProClassifyAdAdapter adapter =new ProClassifyAdAdapter(getActivity(), headerVo.getGoodsList());
				scrollView1.initDatas(adapter);
				scrollView1.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

						@Override
						public void onClick(View view, int pos) {
							// pos indexes the same goods list the strip was built from; the goods
							// id is passed as a string under the key goodsId.
							transfer(ActProductInfo.class, ""+((GoodsListVo) headerVo.getGoodsList().get(pos)).getGoodsId(), "goodsId");
						}
				});
			}else{
				scrollView1.setVisibility(View.GONE);
			}
	}
	
	// 请求网络
	private void requestService(final String classId,String searchType){
		// Posts the page request for currentPage and the given category; only classId is captured,
		// so the cache key matches the request.
		VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist", URL.getGoodsListParams("desc", "", "", "", currentPage, classId, searchType, ""), new ResultListenerImpl(getActivity()){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e(TAG, response);
				// Taken before any data changes, one past the first visible row, so a later page
				// can scroll back near where the user was.
				int position = listView.getFirstVisiblePosition()+1;
				goodsVo = GsonUtil.deser(response, GoodsVo.class);
				if(goodsVo==null){
					UIUtil.doToast(R.string.msg_wso_error);
				}else{
					if(goodsVo.getResult() == 1){
						 //第一页时清除原来的商品列表
						if(currentPage==1){
						// A first page replaces the list instead of appending to it.
						adapter.clearListData();
							adapter.notifyDataSetChanged();
						}
						if(goodsVo.getList()!=null&&goodsVo.getList().size()>0){
							hintTxt.setVisibility(View.INVISIBLE);
							adapter.addListData(goodsVo.getList());
							adapter.notifyDataSetChanged();
							if(currentPage!=1){
								// Positions that row 100 px above the list's top edge after the
								// append.
								listView.setSelectionFromTop(position,-100);
								}
							// Advanced only when a page has items, e.g. a non-empty page 1 leaves
							// currentPage and the cached page at 2, while an empty page keeps
							// retrying the same number.
							currentPage++;
							//缓存
							pages.put(classId, currentPage);
							// The cache holds the adapter's current list, all pages loaded so far
							// for this category.
							goods.put(classId, adapter.getListData());
						}else{
							// An empty page after the first means the end of the list; an empty
							// first page just leaves the list cleared.
							if(currentPage!=1)
							UIUtil.doToast("无更多商品了~");
						}
					}else{
						UIUtil.doToast(goodsVo.getMsg());
					}
				}

				// Both refresh indicators are completed on every success path and on error,
				// whichever gesture started the request.
				refreshListView.onPullUpRefreshComplete();
				refreshListView.onPullDownRefreshComplete();

			}
			@Override
			public void onError() {
				super.onError();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.onPullDownRefreshComplete();
			}
		});
	}

	@Override
	public void onDetach() {
		// After detaching, Fragment's private child fragment manager field is set to null by
		// reflection; if the field is absent or cannot be written, the exception is only printed.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shape of the header response for Gson; showHeader reads only data, never result or msg.
	 */
	class ReturnVo{
    	private int result;
    	private String msg;
    	private ProClassifyHeaderVo data;
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public ProClassifyHeaderVo getData() {
			return data;
		}
		public void setData(ProClassifyHeaderVo data) {
			this.data = data;
		}
    }
	
	/**
	 * Typed subclass so Gson can deserialize a page of Goods; getResult, getList and getMsg come
	 * from ResultVo.
	 */
	class GoodsVo extends ResultVo<Goods>{
		
	}
	
}
