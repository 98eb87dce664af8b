/*
 * Hosts the main screen with four bottom tabs: choice, classify, shopping cart and user center.
 * Each tab is backed by a fragment added once to a shared container and afterwards only shown or
 * hidden. initUI builds the parallel tab arrays and fragments and commits the first layout.
 * onClick then moves the selection, keeping currentTabIndex, fragment visibility and the selected
 * state of each tab's text and icon in step. onResume refreshes a cart-count badge from the server
 * once setup has run. Back uses a two-second, two-press exit held in isExit and mHandler.
 */
package com.fenlero.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.base.ActBase;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.android.choice.MainChoiceFragment;
import com.fenlero.android.classify.ClassifyFragment;
import com.fenlero.android.emchat.CustomerHelper;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.UserCenterFragment;
import com.fenlero.android.shopcar.ShopCarFragment;
import com.fenlero.entity.CarCount;
import com.fenlero.entity.CarCountVO;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zxinsight.MLink;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.util.List;

@MLinkDefaultRouter
public class ActMains extends ActBase implements View.OnClickListener {

	private final static String TAG = "ActMains";

	private ImageView ivBtnChoice;//**精选底部菜单
	private ImageView ivBtnClassify;//**分类底部菜单
	private ImageView ivBtnShopcart;//**购物车底部菜单
	private ImageView ivBtnMe;//**我的底部菜单

	private LinearLayout layoutChoice;//**精选
	private LinearLayout layoutClassify;//**分类
	private RelativeLayout layoutShopcart;//**购物车
	private LinearLayout layoutMe;//**我的
	private TextView txtNumber;
	
	private TextView btnChoice;//**精选
	private TextView btnClassify;//**分类
	private TextView btnShopCar;//**购物车
	private TextView btnMe;//**我的

	/**
	 * fragments, mIvTabs and mTvTabs are parallel arrays indexed 0 to 3 in tab order, the same
	 * order onClick assigns to index.
	 */
	private BaseFragment[] fragments;
	private ImageView[] mIvTabs;
	private TextView[] mTvTabs;
	private String[] tabs;
	/**
	 * Target tab of the last click; an id matching no case leaves the previous value in place.
	 */
	private int index;
	//----------------------------------------
	private MainChoiceFragment mainChoiceFragment;
	private ClassifyFragment classifyFragment;
	private ShopCarFragment shopCarFragment;
	private UserCenterFragment userCenterFragment;
	// 当前fragment的index
	private int currentTabIndex = 0;
	private PushAgent mPushAgent;

	/**
	 * Set in initUI, so it points at the most recently initialised main screen.
	 */
	public static ActMains INSTANCE;

	/**
	 * Mlink初始化
	 * @param savedInstanceState
	 * @param persistentState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		// Both onCreate overloads ask the deep-link router for deferred routing data after the
		// base setup.
		super.onCreate(savedInstanceState, persistentState);
		//调用deferredRouter 进入到mlink服务器去获取之前的数据
		MLink.getInstance(this).deferredRouter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//调用deferredRouter 进入到mlink服务器去获取之前的数据
		MLink.getInstance(this).deferredRouter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null userCenterFragment means initUI has run, so the badge refresh and manual
		// fragment resumes happen only after setup.
		if(userCenterFragment!=null){
			refreshShopCar();
			userCenterFragment.onResume();
			if(shopCarFragment!=null){
				shopCarFragment.onResume();
			}
		}
		LogUtil.e(TAG+"----------", "onResume");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (null != fragmentList && fragmentList.size() > 0) {
			fragmentList.clear();
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initUI() {
		super.initUI();

		INSTANCE = this;

		layoutChoice = (LinearLayout)findViewById(R.id.layout_choice_act_main);
		layoutClassify = (LinearLayout)findViewById(R.id.layout_classify_act_main);
		layoutShopcart = (RelativeLayout)findViewById(R.id.layout_shopcart_act_main);
		layoutMe = (LinearLayout)findViewById(R.id.layout_me_act_main);

		layoutChoice.setOnClickListener(this);
		layoutClassify.setOnClickListener(this);
		layoutShopcart.setOnClickListener(this);
		layoutMe.setOnClickListener(this);

		btnChoice = (TextView) findViewById(R.id.btn_choice);
		btnClassify = (TextView)findViewById(R.id.btn_classify);
		btnMe = (TextView)findViewById(R.id.btn_me);
		btnShopCar = (TextView) findViewById(R.id.btn_shopcar);

		ivBtnChoice = (ImageView)findViewById(R.id.iv_btn_choice);
		ivBtnClassify = (ImageView)findViewById(R.id.iv_btn_classify);
		ivBtnShopcart = (ImageView)findViewById(R.id.iv_classify_tab);
		ivBtnMe = (ImageView)findViewById(R.id.iv_btn_me);
		txtNumber = (TextView) findViewById(R.id.txt_number);

		mainChoiceFragment = new MainChoiceFragment();
		classifyFragment = new ClassifyFragment();
		shopCarFragment = new ShopCarFragment();
		userCenterFragment = new UserCenterFragment();

		mTvTabs = new TextView[4];
		mTvTabs[0] = btnChoice;
		mTvTabs[1] = btnClassify;
		mTvTabs[2] = btnShopCar;
		mTvTabs[3] = btnMe;

		mIvTabs = new ImageView[4];
		mIvTabs[0] = ivBtnChoice;
		mIvTabs[1] = ivBtnClassify;
		mIvTabs[2] = ivBtnShopcart;
		mIvTabs[3] = ivBtnMe;

		// The order here defines the tab indices. One transaction adds all four fragments and
		// hides all but the first, so later switches only toggle visibility.
		fragments = new BaseFragment[] { mainChoiceFragment, classifyFragment, shopCarFragment, userCenterFragment };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragments[0])
				.add(R.id.frame_container, fragments[1]).hide(fragments[1]).add(R.id.frame_container, fragments[2])
				.hide(fragments[2]).add(R.id.frame_container, fragments[3]).hide(fragments[3])
				.show(fragments[0]).commit();
		mTvTabs[0].setSelected(true);
		// performClick on the text and icon runs only listeners set on those views; tab switching
		// is wired to the layouts above.
		mTvTabs[0].performClick();
		mIvTabs[0].setSelected(true);
		mIvTabs[0].performClick();

		// Measured here and stored in SystemEnv for use elsewhere.
		int statusBarHeight = getStatusHeight(this);

		SystemEnv.setStatusBarHeight(statusBarHeight);

		PushAgent.getInstance(this).onAppStart();

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		CustomerHelper.getInstance().init(this);
	}

	/**
	 * 获得状态栏的高度
	 *
	 * @param activity
	 * @return
	 */
	public int getStatusHeight(Activity activity) {
		// The visible frame's top is the status bar height once the window is laid out. When it is
		// still 0, the fallback below reads the platform's internal status_bar_height resource by
		// reflection.
		int statusHeight = 0;
		Rect visibleFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		statusHeight = visibleFrame.top;
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				// The field holds a resource id; it is read as an object and turned into an int
				// through its string form.
				int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choice_act_main://**精选
            index = 0;
			break;
		case R.id.layout_classify_act_main://**分类
			index = 1;
			break;
		case R.id.layout_shopcart_act_main://**购物车
			// The cart tab needs a logged-in user. Without one, the login screen opens and the
			// method returns before any tab state changes, so the current tab stays selected.
			if(SystemEnv.getUser()==null){//**没有登录跳转到登录
				transfer(ActLogin.class);
				return;
			}
			index = 2;
			break;
		case R.id.layout_me_act_main://**我的
			index = 3;
			break;
		}

		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Re-tapping the current tab skips the transaction; the selected flags and the user-center
		// refresh below still run.
		if (currentTabIndex != index) {
			trx.hide(fragments[currentTabIndex]);
			// Guards against adding the same fragment twice; the ones added in initUI skip this.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.frame_container, fragments[index]);
			}
			// commitAllowingStateLoss lets the switch go through even after the state has been
			// saved.
			trx.show(fragments[index]).commitAllowingStateLoss();
		}
		// Deselect old, then select new; when both are the same tab, it ends selected.
		mTvTabs[currentTabIndex].setSelected(false);
		mIvTabs[currentTabIndex].setSelected(false);
		mTvTabs[index].setSelected(true);
		mIvTabs[index].setSelected(true);
		currentTabIndex = index;

		// 切到我的时刷新用户信息
		if(index==3&&userCenterFragment!=null){
			userCenterFragment.refreshUserDetails();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void exit() {
		// The first press shows a toast and sets isExit; mHandler clears it after 2000 ms. A
		// second press inside that window calls SystemEnv.systemOut.
		if (!isExit) {
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}

	public void refreshShopCar(){
		// A logged-out user gets the badge removed with GONE; the response paths below use
		// INVISIBLE.
		if(getLoginUser()==null){
			txtNumber.setVisibility(View.GONE);
		}else{
			LogUtil.e("test","carcount");
			// Requests the cart count for the logged-in member id; the badge is updated only in
			// onSuccess.
			VolleyUtils.requestGetService("http://www.shop.example/cartapi/cartCount?memberId=" + getLoginUserId(), new ResultListenerImpl(ActMains.this) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					LogUtil.e("carcount_response", response);
					// An unparseable response yields null and is ignored, leaving the badge as it
					// was.
					CarCountVO vo = GsonUtil.deser(response, CarCountVO.class);
					if (vo != null) {
						if (vo.getResult() == 1) {
							if (vo.getList() != null && vo.getList().size() > 0) {
								// Uses the first list entry's cartCount; a null value counts as
								// "0" through getUnNullString.
								String count = ((CarCount) vo.getList().get(0)).cartCount;
								if (Integer.parseInt(ActBase.getUnNullString(count, "0")) > 0) {
									txtNumber.setVisibility(View.VISIBLE);
									// Counts of 100 or more are capped in the badge, for example
									// "150" shows "99+" while "42" shows "42".
									if (Integer.parseInt(ActBase.getUnNullString(count, "0")) >= 100) {
										txtNumber.setText("99+");
									} else {
										txtNumber.setText(count);
									}
								} else {
									txtNumber.setVisibility(View.INVISIBLE);
								}
							} else {//**集合中错误的
								txtNumber.setVisibility(View.INVISIBLE);
							}
						} else {//**success指示错误的
							// A result other than 1 shows the server's message and leaves the
							// badge unchanged.
							ActBase.doToast(vo.getMsg());
						}
					}
				}
				
				@Override
				public void onError() {
					super.onError();
				}
			});
		}
	}
	
	/**
	 * Shared by exit and mHandler: true only during the two seconds after a first back press.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	
}
