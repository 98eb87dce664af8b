/*
 * Hosts the main shop screen: a bottom bar of five tabs and a horizontal category strip that
 * switch fragments inside one container. initUI builds the UI and starts the category request, the
 * update check, push registration and a local broadcast receiver. The category response fills
 * classiyfListVos and builds the strip. setTabSelection, changeTag and the receiver all share
 * classiyfListVos, currentTabIndex and lastView to keep the shown fragment, the highlighted strip
 * item and the loaded category in step. Every fragment stays added once created and is only hidden
 * or shown afterwards.
 */
package com.fenlero.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlero.android.ActBase;
import com.fenlero.android.R;
import com.fenlero.android.SystemEnv;
import com.fenlero.android.adapter.MainFragmentTabAdapter;
import com.fenlero.android.fragment.ActivityFragment;
import com.fenlero.android.fragment.CouponFragment;
import com.fenlero.android.fragment.HotProductFragment;
import com.fenlero.android.fragment.ProClassifyFragment;
import com.fenlero.android.fragment.SearchFragment;
import com.fenlero.android.fragment.TicketFragment;
import com.fenlero.android.fragment.TodayRroductFragment;
import com.fenlero.android.fragment.UserCenterFragment;
import com.fenlero.android.service.UpdateService;
import com.fenlero.android.umeng.UmengUtils;
import com.fenlero.entity.ClassiyfListVo;
import com.fenlero.entity.ResultVo;
import com.fenlero.entity.UpApkDataVo;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.SystemBarTintManager;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActBase implements View.OnClickListener {

	/**
	 * Action of the local broadcast that asks this screen to jump to a category, handled by
	 * SwitchoverBarBroad.
	 */
	public static String SWITCHOVER_BAR = "SWITCHOVER_BAR";
	
	private Fragment[] fragments;
	private HotProductFragment productFragment; // 首页
	private TicketFragment ticketFragment; // 曲奇屋
	private SearchFragment searchFragment; // 搜索
	private ActivityFragment activityFragment; // 活动
	private UserCenterFragment userCenterFragment; // 用户中心
	private TodayRroductFragment todayFragment;
	private ProClassifyFragment ProClaFr;

	private CouponFragment couponFragment; // 优惠券

	private MainFragmentTabAdapter tabAdapter;

	// 底部显示
	protected MyHorizontalScrollView scrollView;
	/**
	 * Tab code picked by the last bottom-bar click: 0 home, 1 activity, 2 ticket, 3 search, 4 me;
	 * 5 and 6 are only reached from the category strip.
	 */
	private int index;
	private String TAG = "MainActivity";

	private ImageView imgHome; // 首页图标
	private ImageView imgActivty; // 活动图标
	private ImageView imgSearch; // 搜索图标
	private ImageView imgTicket; // 曲奇屋图标
	private ImageView imgMe; // 我的图标
	
	private List<ClassiyfListVo> classiyfListVos;
	
	private SwitchoverBarBroad switchoverBarBroad;
	
	private PushAgent mPushAgent;
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Empties the list getFragments returns, when it holds any, before the base class writes
		// the saved state.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() > 0) {
			fragmentList.clear();
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_main;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initSystemBar();
		classiyfListVos = new ArrayList<ClassiyfListVo>();
		todayFragment = new TodayRroductFragment();
		scrollView = (MyHorizontalScrollView) findViewById(R.id.horScrTab);
		scrollView.loadAllView(true);
		// The first-channel fragment is added and shown at start, before any category data exists;
		// its header is loaded once the category request succeeds.
		getSupportFragmentManager().beginTransaction().add(R.id.frame_container, todayFragment).show(todayFragment).commit();

		findViewById(R.id.home_layout).setOnClickListener(this);
		findViewById(R.id.activity_layout).setOnClickListener(this);
		findViewById(R.id.ticket_layout).setOnClickListener(this);
		findViewById(R.id.secrch_layout).setOnClickListener(this);
		findViewById(R.id.me_layout).setOnClickListener(this);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgActivty = (ImageView) findViewById(R.id.img_activity);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgTicket = (ImageView) findViewById(R.id.img_ticket);
		imgMe = (ImageView) findViewById(R.id.img_me);

		// Both requests are asynchronous; the strip is empty until getClassify's callback runs
		// intiView.
		getClassify();
		upDataApk();

		registerReceiver();
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        // Lets the update check run on any network, not just Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		String device_token = UmengRegistrar.getRegistrationId(this);
		LogUtil.e("*******", "device_token=" + device_token);
	}
	
	/**
	 * On API 19 and up the status bar is made translucent, then the tint manager paints the status
	 * bar with the yellow colour resource.
	 */
	public void initSystemBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(this,true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.yellow_);// 通知栏所需颜色
	}
	
	/**
	 * Sets or clears only the translucent-status bit in the window flags and leaves the others
	 * unchanged.
	 */
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	@Override
	public void onClick(View v) {
		// Resets the icon of the previously selected bottom tab before the new one is highlighted,
		// so only one icon shows as selected.
		clearState();
		switch (v.getId()) {
		case R.id.home_layout:
			index = 0;
			imgHome.setImageResource(R.drawable.home_icon_down);
			break;
		case R.id.activity_layout:
			index = 1;
			imgActivty.setImageResource(R.drawable.footer_nav2_1);
			break;
		case R.id.ticket_layout:
			index = 2;
			imgTicket.setImageResource(R.drawable.footer_nav3_1);
			break;
		case R.id.me_layout:
			index = 4;
			imgMe.setImageResource(R.drawable.footer_nav5_1);
			break;
		case R.id.secrch_layout:
			index = 3;
			imgSearch.setImageResource(R.drawable.footer_nav4_1);
			break;
		default:
			break;
		}
		// Remembered so the next clearState call knows which icon to reset.
		selectionIndex = index;

		setTabSelection(index);
	}

	/**
	 * Position in the category strip that is currently highlighted; -1 means none, which is set
	 * after the home tab is chosen.
	 */
	private int currentTabIndex = 0;
	/**
	 * Bottom-bar code whose icon is currently drawn as selected; starts at 0 for home.
	 */
	private int selectionIndex = 0;

	/**
	 * 清除底部标签状态
	 */
	private void clearState() {
		switch (selectionIndex) {
		case 0:
			imgHome.setImageResource(R.drawable.home_icon_up);
			break;
		case 1:
			imgActivty.setImageResource(R.drawable.footer_nav2);
			break;
		case 2:
			imgTicket.setImageResource(R.drawable.footer_nav3);
			break;
		case 3:
			imgSearch.setImageResource(R.drawable.footer_nav4);
			break;
		case 4:
			imgMe.setImageResource(R.drawable.footer_nav5);
			break;
		default:
			break;
		}
	}

	/**
	 * 设定显示
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		// The category strip is shown only for home (0), a category page (5) and the first channel
		// (6).
		if (index == 0 || index == 5 || index == 6) {
			scrollView.setVisibility(View.VISIBLE);
		} else {
			scrollView.setVisibility(View.GONE);
		}
		switch (index) {
		// 首页
		case 0:
			// Each fragment is created and added on first use only; later calls just show it, and
			// hideFragments has already hidden the rest.
			if (productFragment == null) {
				productFragment = new HotProductFragment();
				transaction.add(R.id.frame_container, productFragment);
			}
			transaction.show(productFragment).commit();
			// Passing a null view makes changeTag skip highlighting, reset the old strip item and
			// reload its data; setting -1 afterwards means any later strip click, even on position
			// 0, passes the currentTabIndex != pos test.
			changeTag(null, currentTabIndex);
			currentTabIndex = -1;
			break;
		// 活动
		case 1:
			if (activityFragment == null) {
				activityFragment = new ActivityFragment();
				transaction.add(R.id.frame_container, activityFragment);
			}
			transaction.show(activityFragment).commitAllowingStateLoss();
			break;
		// 曲奇屋
		case 2:
			if (ticketFragment == null) {
				ticketFragment = new TicketFragment();
				transaction.add(R.id.frame_container, ticketFragment);
			}
			transaction.show(ticketFragment).commitAllowingStateLoss();
			break;
		// 搜索
		case 3:
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
				transaction.add(R.id.frame_container, searchFragment);
			}
			transaction.show(searchFragment).commitAllowingStateLoss();
			break;
		// 我
		case 4:
			if (userCenterFragment == null) {
				userCenterFragment = new UserCenterFragment();
				transaction.add(R.id.frame_container, userCenterFragment);
			}
			// Refreshes the user details each time the "me" tab is opened, not only when it is
			// first created.
			userCenterFragment.refreshUserDetails();
			transaction.show(userCenterFragment).commitAllowingStateLoss();
			break;
		// 产品分类
		case 5:
			if (ProClaFr == null) {
				ProClaFr = new ProClassifyFragment();
				transaction.add(R.id.frame_container, ProClaFr);
			}
			transaction.show(ProClaFr).commitAllowingStateLoss();
			break;
		// 首页第一频道
			case 6:
				if (todayFragment == null) {
					todayFragment = new TodayRroductFragment();
					transaction.add(R.id.frame_container, todayFragment);
				}
				transaction.show(todayFragment).commitAllowingStateLoss();
				break;
		}

	}

	/**
	 * Hides every fragment created so far in the same transaction that will show the chosen one.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (productFragment != null) {
			transaction.hide(productFragment);
		}
		if (activityFragment != null) {
			transaction.hide(activityFragment);
		}
		if (ticketFragment != null) {
			transaction.hide(ticketFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (userCenterFragment != null) {
			transaction.hide(userCenterFragment);
		}
		if (ProClaFr != null) {
			transaction.hide(ProClaFr);
		}
		if (todayFragment != null) {
			transaction.hide(todayFragment);
		}
	}
	
	private void getClassify(){
		VolleyUtils.requestGetService("http://www.shop.example/floor/api/goodsClassList", new ResultListenerImpl(this){
			
			@Override
			public void onError() {
				super.onError();
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e(TAG, "MAIN_CLASSIFY = " + response);
				// ClassifyVo fixes ResultVo's type argument so the parser can build ClassiyfListVo
				// items.
				ClassifyVo vo =GsonUtil.deser(response,ClassifyVo.class);
				// Only a non-empty list reaches intiView, which reads element 0 without checking.
				if(vo !=null && vo.getList()!=null && !vo.getList().isEmpty()){
					classiyfListVos.addAll(vo.getList());
					intiView(classiyfListVos);
				}
			}
		});
	}
	
	private void intiView(List<ClassiyfListVo> datas){
		if(todayFragment!=null){
			// Loads the first channel's header for the first category's gcId.
			todayFragment.getHeaderData(datas.get(0).getGcId()+"");
		}
		
		
		tabAdapter = new MainFragmentTabAdapter(this, datas);
		scrollView.initDatas(tabAdapter);
		scrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int pos) {

				// Clicking the already highlighted item does nothing; position 0 opens the first
				// channel (6) and any other position opens the category page (5).
				if (currentTabIndex != pos) {
					imgHome.setImageResource(R.drawable.home_icon_up);
					if (pos == 0) {
						setTabSelection(6);
					} else {
						setTabSelection(5);
					}

					changeTag(view, pos);
				}
			}
		});
		// Highlights the first strip item at start; lastView is still null here, so no earlier
		// item is reset.
		changeTag(scrollView.getView(0), 0);
	}
	
	View lastView;
	/**
	 * Highlights the strip item thisV at pos, loads that category into the matching fragment, and
	 * restyles lastView at the old currentTabIndex back to unselected. Example: with item 2
	 * highlighted, a click on item 4 colours item 4, calls ProClaFr.getData with category 4's gcId
	 * and search type, greys item 2 using its unchecked image, then sets currentTabIndex to 4 and
	 * lastView to item 4.
	 */
	private void changeTag(View thisV, int pos) {
		
		if (thisV != null && classiyfListVos != null && pos <= classiyfListVos.size()) {
			TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
			View v = thisV.findViewById(R.id.view_hot_product);
			ImageView iv = (ImageView) thisV.findViewById(R.id.img_gc);
			t.setTextColor(getResources().getColor(R.color.yellow_));
			v.setVisibility(View.VISIBLE);
			if (classiyfListVos != null) {
				ImageLoader.getInstance().displayImage("http://image.shop.example" + classiyfListVos.get(pos).getGcapppic(),
						iv, ImageLoaderUtil.getOptionCustom(0));
			}
		} else {
			LogUtil.e(TAG, "啊，thisV怎么会是null的");
		}

		// Position 0 feeds the first-channel fragment; any other position feeds the category
		// fragment. Either one is created here if missing but is only added to the screen by
		// setTabSelection.
		if (pos == 0) {
			if(classiyfListVos.size()>0){
				if (todayFragment == null) {
					todayFragment = new TodayRroductFragment();
				} 
				todayFragment.getHeaderData(classiyfListVos.get(pos).getGcId() + "");
			}
		}

		if (pos > 0) {
			if(classiyfListVos.size()>0){
				if (ProClaFr == null) {
					ProClaFr = new ProClassifyFragment();
				} 
				ProClaFr.getData(classiyfListVos.get(pos).getGcId() + "",classiyfListVos.get(pos).getSearchType());
			}
		}
		
		// Only resets the old item when one was highlighted; after the home tab, currentTabIndex
		// is -1 and this branch is skipped.
		if (null != lastView && currentTabIndex >= 0) {
			TextView lastTxt = (TextView) lastView
					.findViewById(R.id.txt_hot_product);
			View lastV = lastView.findViewById(R.id.view_hot_product);
			ImageView lastIv = (ImageView) lastView.findViewById(R.id.img_gc);

			lastTxt.setTextColor(getResources().getColor(R.color.gray_deep));
			lastV.setVisibility(View.INVISIBLE);
			if (classiyfListVos != null) {
				// Reads the unchecked image from the old position, before currentTabIndex is
				// updated below.
				ImageLoader.getInstance().displayImage("http://image.shop.example" + classiyfListVos.get(currentTabIndex).getGcapppicuncheck(),
						lastIv, ImageLoaderUtil.getOptionCustom(0));
			}

			currentTabIndex = pos;
			lastView = thisV;
		} else {
			lastView = thisV;
			currentTabIndex = pos;
		}

	}
	
	/**
	 * Back is routed to exit() and super is not called for it; all other keys keep default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Set by the first back press and cleared by mHandler 2000 ms later, so a second press counts
	 * only inside that window.
	 */
	private boolean isExit = false;
	// 退出Handler
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * First press shows a toast and arms the flag; a second press within 2 seconds calls
	 * SystemEnv.systemOut.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}
	
	/**
	 * Concrete subclass so the parser can resolve UpApkDataVo from ResultVo's type argument.
	 */
	class UpApkData extends ResultVo<UpApkDataVo> {
	}
	
	/**
	 * Concrete subclass for the category response, for the same reason.
	 */
	class ClassifyVo extends ResultVo<ClassiyfListVo>{
		
	}
	
	
	/**
	 * 版本更新
	 */
	private void upDataApk() {
			
		VolleyUtils.requestGetService("http://www.shop.example/clientUpdate/android", 
				new ResultListenerImpl(this) {
				
				@Override
				public void onError() {
					super.onError();
				}
				
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					UpApkData vo = GsonUtil.deser(response,UpApkData.class);
					if(vo==null){
						return;
					}
					// Acts only on result 1 with a non-empty list, and only the first entry is
					// checked.
					if(vo.getResult()==1){
						if(	vo.getList()!=null&&vo.getList().size()>0){
							 // Any string difference from the installed versionName opens the
							 // dialog, older or newer; if getVersion fell back to "-1", any server
							 // version differs.
							 if(!getVersion().equals(vo.getList().get(0).getVersion())){
								 show(vo.getList().get(0));
							 }
						}
						
						
					}
				}
			});
		
	}
	
private void show(final UpApkDataVo vo){
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   //必须在setContentView之前调用
		dialog.show();
		// Not cancelable, so back and outside taps cannot close it; only the layout's buttons can.
		dialog.setCancelable(false);
	    // Value 1 selects the forced layout, where no dismiss-only button is wired, so the only
	    // handler set is the one that starts the download.
	    if(vo.getIsMustUpdate()==1){
	    	 dialog.setContentView(R.layout.dialog_updateforce);
	    }else{
	    	 dialog.setContentView(R.layout.dialog_update);
	    	
	    	Button PositiveButton = (Button) dialog.findViewById(R.id.NegativeButton);
	    	PositiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	 
	    }
	    
	    TextView mVersion = (TextView) dialog.findViewById(R.id.dialog_version);
	    mVersion.setText("发现新版本:" + vo.getVersion());
	    
	    TextView mRemark = (TextView) dialog.findViewById(R.id.remark);
	    mRemark.setText(""+vo.getDescriiption());

		// Dismisses the dialog and starts UpdateService with the download URL under the
		// "updataurl" extra.
		Button  NegativeButton = (Button) dialog.findViewById(R.id.PositiveButton);
		NegativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this, UpdateService.class);
				intent.putExtra("updataurl",vo.getAbsoluteurl());
				startService(intent);
			}
		});
		 
	}

		public String getVersion() {
		
		// Returned unchanged when the package lookup throws.
		String versionName = "-1";
		try {
		    PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		    versionName = info.versionName;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return versionName;
	}
		
		/**
		 * 注册用户专属标签
		 */
		IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
			
			@Override
			public void onRegistered(String registrationId) {
				// After push registration, a logged-in user's member id is added as an alias; with
				// no login nothing is added.
				if(getLoginUser()!=null){
					UmengUtils.addAlias(getLoginUser().getMemberId());
				}
				
			}
		};
		
		/**
		 * 注册切换效果
		 */
		private void registerReceiver(){
			// Registered with the local broadcast manager in initUI and removed in onDestroy, so
			// only broadcasts from inside this app reach it.
			switchoverBarBroad = new SwitchoverBarBroad();
			IntentFilter filter = new IntentFilter();
			filter.addAction(SWITCHOVER_BAR);
			LocalBroadcastManager.getInstance(this).registerReceiver(switchoverBarBroad, filter);
		}
		
		/**
		 * Takes an int "gcId" extra, finds the first strip category with that id, shows the
		 * category page and moves the strip to that item; 0, a missing extra or an unknown id only
		 * shows a toast.
		 */
		public class SwitchoverBarBroad extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				int gcId = intent.getIntExtra("gcId", 0);
				if(gcId==0){
					UIUtil.doToast("无更多商品");
					return;
				}
				boolean hasClass = false;
				for(int i=0; i<classiyfListVos.size(); i++){
					final int pos = i;
					ClassiyfListVo vo = classiyfListVos.get(pos);
					if(vo.getGcId()==gcId){
						hasClass = true;
						setTabSelection(5);
						// Posted to the main thread's queue, so it runs after onReceive returns
						// and after setTabSelection(5) has made the strip visible.
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								LogUtil.e(TAG, "scrollTo = "+pos*scrollView.getChildWidth());
								// Scrolls by whole item widths; for example, position 3 with a 200
								// px item width scrolls to x = 600.
								scrollView.scrollTo(pos*scrollView.getChildWidth(), 0);
								changeTag(scrollView.getView(pos), pos);
								currentTabIndex = pos;
							}
						});
						break;
					}
				}
				
				if(!hasClass){
					UIUtil.doToast("无更多商品");
				}
			}
			
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes the receiver registered in initUI.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(switchoverBarBroad);
		}
}
