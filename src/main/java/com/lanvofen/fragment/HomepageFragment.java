/*
 * Builds the shop's home screen once and then keeps reusing it. onCreate inflates the layout,
 * injects the annotated views, sizes the fixed blocks from the screen width and sends one Volley
 * GET for the homepage data. The response fills the top carousel, the rotating headline, the three
 * popular tiles and a run of zone sections that are appended to homeContext. Carousels load their
 * first image at once and the others when their page is selected, and every image is requested at
 * the pixel size of its slot. onDestroy stops the headline timer and the request queue, so neither
 * keeps touching the views afterwards.
 */
package com.lanvofen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanvofen.DataVo.HomePageDataVo;
import com.lanvofen.DataVo.PecizlZoneVo;
import com.lanvofen.DataVo.SlideVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.activity.ManufactureActivity;
import com.lanvofen.activity.MyOrderActivity;
import com.lanvofen.activity.ProductsInfoActivity;
import com.lanvofen.activity.ProductsListActivity;
import com.lanvofen.activity.SearchActivity;
import com.lanvofen.adapter.DrawsPecialAdapter;
import com.lanvofen.adapter.PecizlZoneAdapter;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.ConnectionDetector;
import com.lanvofen.tools.GetImageName;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.Loading;
import com.lanvofen.tools.LogTools;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.fenlero.widget.ProsLayout;
import com.lanvofen.view.UnfoldGridView;
import com.lanvofen.view.UnfoldListView;
import com.lanvofen.view.VerticalScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomepageFragment extends Fragment {
	private String TAG = "HomepageFragment";
	@ViewInject(R.id.ImageGallery) private ImageGallery imageGallery;  //轮播图
	@ViewInject(R.id.ProsLayout) private ProsLayout prosLayout;  //轮播图的指示点
	private View homePageView;
	private VariableConfig mVariableConfig;
	private int width;
	private int height;
	private ConnectionDetector conDetector;
	private List<ImageView> imageViews;
	private RequestQueue queue;
	private MyRequest request;
	private Loading loading;
	private Gson gson;
	private ImageLoader mImageLoader;
	@ViewInject(R.id.more_data) private TextView mrorData; //更多按钮
	private TextView title2;
	@ViewInject(R.id.ScrollView) private VerticalScrollView scrollView;
	private Handler handler;
	@ViewInject(R.id.title1) private TextView title1;
	@ViewInject(R.id.image_totop) private ImageView imTotop;
	
	//热卖单品
	@ViewInject(R.id.LinearLayout1) private LinearLayout LinearLayout1;
	@ViewInject(R.id.popularity1) private ImageView popularity1;
	//人气直播
	@ViewInject(R.id.popularity2) private ImageView popularity2;
	@ViewInject(R.id.popularity3) private ImageView popularity3;
	
	//热词轮播
	@ViewInject(R.id.headline_text) private TextView tvHeadline;
	/**
	 * Index of the headline now on screen. The PlayHeadline constructor sets it to -1 so that the
	 * first tick shows entry 0, and the click listener reads it when tapped, so a tap opens
	 * whichever headline is showing then.
	 */
	private int headLineIndex;
	
	//泡泡
	@ViewInject(R.id.popularity4) private ImageView popularity4;
	@ViewInject(R.id.popularity5) private ImageView popularity5;
	
	@ViewInject(R.id.slide_layout) private RelativeLayout slideLayout;
	@ViewInject(R.id.merchant_layout) private LinearLayout merchantLayout;
	private PecizlZoneAdapter zoneAdapter;
	@ViewInject(R.id.two_iamge_layout) private LinearLayout twoIamgeLayout; 
	
	//背景
	@ViewInject(R.id.RelativeLayout1) private RelativeLayout RelativeLayout;
	@ViewInject(R.id.background_view) private TextView tvBackground;
	@ViewInject(R.id.home_listView) private UnfoldListView homeListView;
	@ViewInject(R.id.home_context) private LinearLayout homeContext;
	@ViewInject(R.id.search_edit) private TextView searchEdit;

	private boolean loadPicture = true;
	int index=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTools.e(TAG, "onCreate");
		loading=new Loading(getActivity());
		// Inflated here rather than in onCreateView so that one view tree outlives view
		// recreation. The content view is used only to build layout params, because attachToRoot
		// is false.
		homePageView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepage, (ViewGroup) getActivity().findViewById(R.id.content),false);
		mVariableConfig = VariableConfig.getInstance(getActivity());
		queue = Volley.newRequestQueue(getActivity());
		mImageLoader = ImageLoader.getInstance();
		// Must run after inflation and before initView, since initView and every later step use
		// the injected fields.
		ViewUtils.inject(this,homePageView);
		gson = new Gson();
		imageViews = new ArrayList<ImageView>();
		// Created before getData so the response handler has a list to add zones to.
		pecizlZoneVos = new ArrayList<PecizlZoneVo>();
		// Screen size from the shared config in pixels. width drives every slot size in initView
		// and the image sizes requested later.
		width = mVariableConfig.getWidth();
		height = mVariableConfig.getHeight();
		conDetector = new ConnectionDetector(getActivity());
		initView();
		getData();
		handler = new Handler();
		// Posted to the main looper so the scroll happens after this lifecycle call returns, not
		// while the view is still unmeasured.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}
	
	/**
	 * 通过反射读取系统状态栏高度，读取失败时返回60
	 */
	private int getStateBar(){
		int statusBarHeight = 60;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenObj = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogTools.e(TAG, "onCreateView");
		// The same view instance is returned on every call. If an earlier container still holds
		// it, it must be detached first, or adding it to the new container throws
		// IllegalStateException. This clears all children of that parent, not only this view.
		ViewGroup p = (ViewGroup) homePageView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return homePageView;
	}
	
	
	private void initView(){
		scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(int scrollY) {
				//当滚动的距离大于ScrollView高度时，回到顶部按钮显示出来，否则隐藏
				if(scrollY>scrollView.getHeight()){
					// 8 and 0 are the values of View.GONE and View.VISIBLE, so visibility changes
					// only when it differs from the target.
					if(imTotop.getVisibility()==8){
						imTotop.setVisibility(View.VISIBLE);
					}
				}else{
					if (imTotop.getVisibility()==0) {
						imTotop.setVisibility(View.GONE);
					}
				}
			}
		});
		//设置宽高
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(width/2,(int)((width/2)*1.56));   //热卖单品
		popularity1.setLayoutParams(param);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(width/2,(int)((width/2)*1.56));      //人气直播
		LinearLayout1.setLayoutParams(params1);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(width,(int)(width/1.75));             //首页轮播图片宽高
		slideLayout.setLayoutParams(params2);
		LinearLayout.LayoutParams params0=new LinearLayout.LayoutParams(width,width/4);             //顶级品牌推荐 
		merchantLayout.setLayoutParams(params0);
		LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(width-10,(int)((width)/2.8));        //人气新款泡泡
		twoIamgeLayout.setLayoutParams(params3);
	}
	
	/**
	 * 获取首页的所有数据
	 */
	
	private void getData() {
		// When offline, no request is sent and nothing is shown to the user.
		if (conDetector.isConnectingToInternet()) {
			loading.show();
			request = new MyRequest(Request.Method.GET, WebServiceConfig.BASE_URL + WebServiceConfig.HOMEPAGE+"/?version=1.4", new Response.Listener<String>() {
						public void onResponse(String response) {
							// The loading dialog is dismissed on every path, both here and in the
							// error listener.
							loading.dismiss();
							LogTools.e(TAG, response);
							WebReturnVo webReturnVo = JsonExplain.getData(response);
							// The response is read by position: entry 0 is the top carousel, 1 the
							// headline ticker, 2 the popular items, 3 onward the zones. Fewer
							// entries throw inside the try, and any Exception there ends the
							// remaining sections and is logged.
							if (webReturnVo.getCode() == WebServiceConfig.CORRECT) {
								Type type = new TypeToken<List<HomePageDataVo>>(){}.getType();
								// The payload's data string is itself a JSON array and is parsed
								// into a list of sections.
								List<HomePageDataVo> dataVos = gson.fromJson(webReturnVo.getData(), type);
								try{
								if (dataVos.get(0).getSlides() != null) {//顶级轮播图
									imageViews = new ArrayList<ImageView>();
									initGallery(1.75, dataVos.get(0).getSlides(), imageGallery, prosLayout, false);
								}
								
								if (dataVos.get(1).getSlides() != null) {//热词轮播
									// The timer runs for 10,000,000 ms with a 3,000 ms interval,
									// so the headline advances every 3 seconds for about 3,333
									// ticks before the timer stops.
									playHeadline = new PlayHeadline(10000000L,3*1000,dataVos.get(1).getSlides());
									playHeadline.start();
								}
								
								if (dataVos.get(2).getSlides() != null) {//人气单品
									title1.setText(dataVos.get(2).getName());
									initPopularity(dataVos.get(2).getSlides());
								}
								// The loop stops at size - 2 so that i + 1 is always valid. Each
								// entry with a non-empty name becomes a zone: its own slides feed
								// the zone carousel and the next entry's slides feed the grid. For
								// example, with 7 entries where 3 and 5 are named, the zones are
								// (3,4) and (5,6).
								for(int i=3;i < dataVos.size() - 1 ;i++){
									if (dataVos.get(i).getName() != null && !dataVos.get(i).getName().equals("")) {
										PecizlZoneVo pecizlZoneVo = new PecizlZoneVo();
										pecizlZoneVo.setTitle(dataVos.get(i).getName());
										pecizlZoneVo.setGridViewData(dataVos.get(i+1).getSlides());
										pecizlZoneVo.setImageData(dataVos.get(i).getSlides());
										pecizlZoneVo.setUrl(dataVos.get(i).getUrl());
										pecizlZoneVos.add(pecizlZoneVo);
									}
								}
								for (PecizlZoneVo vo:pecizlZoneVos) {
									initPecizliZone(vo);
								}
								}catch(OutOfMemoryError e){
									Toast.makeText(getActivity(),"图片加载失败-001",Toast.LENGTH_SHORT).show();
								}catch(Exception e){
									LogTools.e(TAG, "home page data incomplete: " + e);
								}
							} else {
								// On a non-success code, the server's data text is shown as the
								// message.
								Toast.makeText(getActivity(),webReturnVo.getData(), Toast.LENGTH_SHORT).show();
							}
							loading.dismiss();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Covers both network failures and HTTP error responses.
							Toast.makeText(getActivity(),R.string.getdata_fail, Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
			});
			LogTools.e(TAG, request.getUrl());
			queue.add(request);
		}
	}
	/**
	 * 首页公用的轮播图，
	 * size为图片宽度与高度之比，
	 * imageGallery代表图像，prosLayout代表跳动的点，isClick判定是否可以点击跳转
	 * @param size
	 * @param slideVos
	 * @param imageGallery
	 * @param prosLayout
	 * @param isClick
	 */
	private void initGallery(final double size,final List<SlideVo> slideVos,final ImageGallery imageGallery,final ProsLayout prosLayout,boolean isClick) {
		// Gets its own list, so each carousel keeps its views apart from the field of the same
		// name and from the other carousels.
		final List<ImageView> imageViews = new ArrayList<ImageView>();
		for (SlideVo slide : slideVos) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(null);
			if(isClick){
				imageView.setOnClickListener(new BulletinOnClickListener(slide));
			}
			imageViews.add(imageView);
		}
		
		imageGallery.startScroll(imageViews.size());
		imageGallery.setAdapter(new ImageGalleryAdapter(imageViews));
		prosLayout.setProSize(imageViews.size());
		prosLayout.setCurrentPro(0);
		// Only the first image is loaded up front, and an empty slide list throws at this point.
		// The other pages load on selection, so unseen slides cost no download.
		loadingRollImage(size, imageViews.get(0), slideVos.get(0).getImage());
		imageGallery
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						prosLayout.setCurrentPro(arg0);
						ImageView iv=imageViews.get(arg0);
						String imageTag=(String) iv.getTag();
						// The tag is set only after a load completes. A matching tag skips the
						// reload, while a failed or cancelled load leaves the tag unset and is
						// retried the next time that page is selected.
						if(imageTag==null || !imageTag.equals(slideVos.get(arg0).getImage())){
							loadingRollImage(size,iv,slideVos.get(arg0).getImage());
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * Opens the product detail screen for the product id of the slide it was built with.
	 */
	class BulletinOnClickListener implements View.OnClickListener {
		SlideVo slideVo;

		public BulletinOnClickListener(SlideVo bulletin) {
			slideVo = bulletin;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ProductsInfoActivity.class);
			intent.putExtra("productsId", slideVo.getPid());
			startActivity(intent);
		}
	}
	
	private void loadingRollImage(double size,final ImageView iv,final String url){
		// Asks for an image scaled to the full screen width and width / size in height. For
		// example, at width 1080 and size 2.72 the request is 1080 x 397.
		String ImagePhth = WebServiceConfig.IMAGE_BASE_URL + "/image/"+ GetImageName.getName(url, mVariableConfig.getWidth(),(int)(mVariableConfig.getWidth() / size));
		mImageLoader.displayImage(ImagePhth, iv, mVariableConfig.getOptions(),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				iv.setTag(url);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * Rotates the headline slides on each tick, wrapping back to 0 after the last one. onFinish
	 * does nothing, so rotation stops when the total time runs out.
	 */
	class PlayHeadline extends CountDownTimer{
		private List<SlideVo> slides;
		public PlayHeadline(long millisInFuture, long countDownInterval,List<SlideVo> slides) {
			super(millisInFuture, countDownInterval);
			headLineIndex = -1;
			this.slides = slides;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			headLineIndex++;
			if (headLineIndex > slides.size()-1) {
				headLineIndex = 0;
			}
			// The slide's image field carries the headline text, which is rendered as HTML.
			tvHeadline.setText(Html.fromHtml(slides.get(headLineIndex).getImage()));
			// The listener is replaced on each tick but reads headLineIndex at click time, so it
			// always matches the text on screen.
			tvHeadline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProductsInfoActivity.class);
					intent.putExtra("productsId", slides.get(headLineIndex).getPid());
					getActivity().startActivity(intent);
				}
			});
		}
	}
	
	private void setHeadline(List<SlideVo> slides){
		tvHeadline.setText(Html.fromHtml(slides.get(0).getImage()));
	}

	private List<PecizlZoneVo> pecizlZoneVos;
	/**
	 * Holds the views of one inflated zone section while it is filled.
	 */
	class PeceizlZoneView{
		RelativeLayout slideLayout;
		UnfoldGridView gridView;
		TextView titleName;
		View view1;
		ImageView moreImage;
		ImageGallery mImageGallery;  //轮播图
		ProsLayout mProsLayout;  //轮播图的指示点
	}
	
	/**
	 * 首页专区
	 * @param pecizlZoneVo
	 */
	private void initPecizliZone(final PecizlZoneVo pecizlZoneVo){
		// Inflated with no parent, so the carousel slot gets explicit params of width x width /
		// 2.72 (1080 x 397 at width 1080).
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_special_zone,null);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(width,(int)(width/2.72));  //专区轮播图片宽高
		RelativeLayout PecsliLayout=(RelativeLayout) convertView.findViewById(R.id.slide_layout);
		PecsliLayout.setLayoutParams(params2);
		
		PeceizlZoneView myView=new PeceizlZoneView();
		myView.gridView = (UnfoldGridView) convertView.findViewById(R.id.gridView1);
		myView.view1 = convertView.findViewById(R.id.view1);
		myView.moreImage = (ImageView) convertView.findViewById(R.id.more_iamge);
		myView.mImageGallery=(ImageGallery)convertView.findViewById(R.id.ImageGallery);
		myView.mProsLayout=(ProsLayout)convertView.findViewById(R.id.ProsLayout);
		myView.titleName = (TextView) convertView.findViewById(R.id.title_name);
		myView.titleName.setText(pecizlZoneVo.getTitle());
		// The side image reuses the first carousel slide at a height of width / 2.4. An empty
		// carousel list throws here, before anything is added.
		mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL+"/image/"+GetImageName.getName(pecizlZoneVo.getImageData().get(0).getImage(), mVariableConfig.getWidth(),(int)(mVariableConfig.getWidth() / 2.4)), myView.moreImage);
		DrawsPecialAdapter adapter = new DrawsPecialAdapter(getActivity(), pecizlZoneVo.getGridViewData());
		myView.gridView.setAdapter(adapter);
		myView.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ProductsInfoActivity.class);
				intent.putExtra("productsId", pecizlZoneVo.getGridViewData().get(position).getPid());
				getActivity().startActivity(intent);
			}
		});
		
		// Zone carousels are clickable, unlike the top carousel, and each section is appended
		// below the ones before it in list order.
		initGallery(2.72, pecizlZoneVo.getImageData(), myView.mImageGallery, myView.mProsLayout, true);
		homeContext.addView(convertView);
	}
	/**
	 * 首页人气新款
	 * @param slideVos
	 */
	private void initPopularity(List<SlideVo> slideVos){
		// The checks are nested, so a tile is filled only when every tile before it exists. Tile 1
		// uses the 1.56 tall ratio from initView (540 x 842 at width 1080), and tiles 2 and 3 are
		// square at half the width.
		if (slideVos.size() >= 1 && slideVos.get(0) != null) {
			mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL+ "/image/"+ GetImageName.getName(slideVos.get(0).getImage(), mVariableConfig.getWidth() / 2,(int) (mVariableConfig.getWidth() / 2 * 1.56)),popularity1);
			popularity1.setOnClickListener(new BulletinOnClickListener(
					slideVos.get(0)));
			if (slideVos.size() >= 2 && slideVos.get(1) != null) {
				mImageLoader.displayImage(WebServiceConfig.IMAGE_BASE_URL+ "/image/"+ GetImageName.getName(slideVos.get(1).getImage(), mVariableConfig.getWidth() / 2,(int) (mVariableConfig.getWidth() / 2)),popularity2);
				popularity2.setOnClickListener(new BulletinOnClickListener(slideVos.get(1)));
				if (slideVos.size() >= 3 && slideVos.get(2) != null) {
					mImageLoader.displayImage(	WebServiceConfig.IMAGE_BASE_URL+ "/image/"+ GetImageName.getName(slideVos.get(2).getImage(),mVariableConfig.getWidth() / 2,( mVariableConfig.getWidth() / 2)),popularity3);
					popularity3.setOnClickListener( new BulletinOnClickListener(slideVos.get(2)));
				}
			}
		}
	}
	
	
	
	
	private DrawsPecialAdapter adapter;
	private GridView gridView;
	private List<SlideVo> gridViewData;

	/**
	 * 首页特价专区
	 * @param dataVos
	 */
	private void drawsPecialZone(List<HomePageDataVo> dataVos) {
		if (dataVos.get(2).getSlides() != null) {
			gridViewData = dataVos.get(2).getSlides();
			adapter = new DrawsPecialAdapter(getActivity(), dataVos.get(2).getSlides());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							ProductsInfoActivity.class);
					intent.putExtra("productsId", gridViewData.get(position).getPid());
					startActivity(intent);
				}
			});
		}
	}
	/*
	 * 首页按钮点击*/
	@OnClick({R.id.search_edit,R.id.search,R.id.image_totop,R.id.presell_commodity,R.id.sale_price_commodity,R.id.brand_classify,R.id.my_order})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.search_edit:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.search:
			Intent intent1 = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.image_totop:
			// Posted so the jump to the top runs on a later pass of the main looper instead of
			// inside the click dispatch.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
			break;
		case R.id.presell_commodity:
			Intent presell = new Intent(getActivity(),ProductsListActivity.class);
			// The type extra tells the list screen which listing to show; the two entries differ
			// only by this value, 7 here and 8 below.
			presell.putExtra("type",7);
			startActivity(presell);
			break;
		case R.id.sale_price_commodity:
			Intent pullPrice = new Intent(getActivity(),ProductsListActivity.class);
			pullPrice.putExtra("type",8);
			startActivity(pullPrice);
			break;
			
		case R.id.brand_classify:
			Intent intent3=new Intent(getActivity(),ManufactureActivity.class);
			startActivity(intent3);
			break;
		case R.id.my_order:
			// Without a login, the user gets a toast and the host activity switches to tab 4
			// instead of the order screen.
			if(mVariableConfig.isLogin()){
				Intent order=new Intent(getActivity(),MyOrderActivity.class);
				startActivity(order);
			}else{
				Toast.makeText(getActivity(), "请先登入", Toast.LENGTH_SHORT).show();
				((MainActivity)getActivity()).setTabSelection(4);
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause under the same name, so each visible
		// period is recorded once.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); //统计页面结束
	}
	
	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from writing to the headline view after the fragment is
		// gone.
		if (playHeadline != null) {
			playHeadline.cancel();
		}
		// A filter that accepts every request cancels all pending ones, so no response handler
		// runs against destroyed views. stop then shuts down the queue.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
		super.onDestroy();
	}
	
	/**
	 * Stays null until headline data arrives, which is why onDestroy checks it before cancelling.
	 */
	private PlayHeadline playHeadline;
}
