/*
 * Hosts the app's bottom tab bar and swaps four lazily created fragments in and out of the content
 * container by hiding all of them and showing or adding the chosen one in one transaction. On
 * creation it opens the welcome screen, asks the server for a newer build, checks whether the
 * saved session still logs in, and listens for a cart-refresh broadcast. Login state and cookies
 * live in the shared VariableConfig instance, which the cart tab and the auto-login check both
 * read. Fragments are added under fixed tags so that a recreated activity can find them again
 * instead of adding duplicates.
 */
package com.lanvofen.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanvofen.DataVo.UpApkDataVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.activity.WelcomeActivity;
import com.lanvofen.config.AppConfig;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.fenlero.android.service.UpdateService;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.LogTools;
import com.lanvofen.tools.SharedPreferencesTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 底部导航栏切换
 */
@SuppressLint("NewApi") 
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Log tag passed to LogTools for every message written here.
	 */
	private String TAG = "MainActivity";
	private FragmentManager fragmentManager;
	/**
	 * Holds the transaction most recently begun by setTabSelection; each tab switch begins and
	 * commits a new one.
	 */
	private FragmentTransaction transaction;
	/**
	 * 在Tab布局上显示首页图标的控件
	 */
	private ImageView messageImage;
	/**
	 * 在Tab布局上显示分类图标的控件
	 */
	private ImageView contactsImage;
	/**
	 * 在Tab布局上显示购物车图标的控件
	 */
	private ImageView newsImage;
	/**
	 * 在Tab布局上显示个人中心图标的控件
	 */
	private ImageView settingImage;
	/**
	 * 在Tab布局上显示社区图标的控件
	 */
	private ImageView communityImage;
	/**
	 * 在Tab布局上显示首页标题的控件
	 */
	private TextView messageText;
	/**
	 * 在Tab布局上显示分类标题的控件
	 */
	private TextView contactsText;
	/**
	 * 在Tab布局上显示购物车标题的控件
	 */
	private TextView newsText;
	/**
	 * 在Tab布局上显示个人中心标题的控件
	 */
	private TextView settingText;
	/**
	 * 首页Tab布局
	 */
	private View messageLayout;
	/**
	 * 分类Tab布局
	 */
	private View contactsLayout;
	/**
	 * 购物车Tab布局
	 */
	private View newsLayout;
	/**
	 * 个人中心Tab布局
	 */
	private View settingLayout;
	/**
	 * 每个Fragment 
	 */
	private HomepageFragment homepageFragment ;
	/**
	 * Each fragment field stays null until its tab is first opened; hideFragments and
	 * removeFragments skip null entries.
	 */
	private ClassifyFragment classifyFragment ;
	private ShoppingCartFragment ShoCartFragment  ;
	private UserCentreFragment UserCentFragment ;
	/**
	 * 本地用户设置存储
	 */
	private SharedPreferencesTools tools,shaTools;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
	 */
	private RefreshShopCartBroadCast broadCast;
	/**
	 * 上次按返回键的时间，用于再按一次退出
	 */
	private long exitTime;
	/**
	 * 状态变量
	 */
	private VariableConfig mVariableConfig;
	private boolean getCalssifyDataed;
	/**
	 * 网络请求队列
	 */
	private RequestQueue queue;
	/**
	 * 用于解析json
	 */
	private Gson gson;
	
	/**
	 * Sets up state in a fixed order: views are found before setTabSelection paints them, the
	 * fragment manager is assigned before a transaction is begun, and the preference store and
	 * Gson exist before the update and login callbacks use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Automatic per-activity duration tracking is turned off; page timing is instead reported
		// by fragments through onPageStart and onPageEnd, as the cart fragment does.
		MobclickAgent.openActivityDurationTrack(false); 
		mVariableConfig=VariableConfig.getInstance(this);
		transaction=null;
		getCalssifyDataed=false;
		// A non-null bundle means the activity is being recreated; onSaveInstanceState always
		// writes isKill as true, so the welcome screen is skipped here unless the key is absent.
		if (savedInstanceState != null) {  
			boolean isKill = savedInstanceState.getBoolean("isKill", false);  
			LogTools.e(TAG, "主页被系统回收，重新打开了----"+isKill);
			ImageLoader.getInstance().clearMemoryCache();
			// Restores the fragment fields from the tags used in setTabSelection; if they stayed
			// null, the next tab switch would add fresh fragments on top of the ones the system
			// restored.
			homepageFragment=(HomepageFragment) getSupportFragmentManager().findFragmentByTag("homepageFragment");
			classifyFragment=(ClassifyFragment) getSupportFragmentManager().findFragmentByTag("classifyFragment");
			ShoCartFragment=(ShoppingCartFragment) getSupportFragmentManager().findFragmentByTag("ShoCartFragment");
			UserCentFragment=(UserCentreFragment) getSupportFragmentManager().findFragmentByTag("UserCentFragment");
			
			if (!isKill) {
				Intent intent=new Intent(this, WelcomeActivity.class);
				startActivity(intent);
			}
		}else {
			Intent intent=new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
		queue=Volley.newRequestQueue(this);
		tools=new SharedPreferencesTools(this, AppConfig.USERSET);
		gson=new Gson();
		initViews();
		fragmentManager=getSupportFragmentManager();
		// Opens the home tab at start-up.
		setTabSelection(0);		
		// A version of -1 means the package lookup failed, and checkUpData then sends no request.
		checkUpData(getVersion());
		isLogined();
		broadCast=new RefreshShopCartBroadCast();
		IntentFilter filter=new IntentFilter();
		filter.addAction(AppConfig.REFRESH_SHOPCART);
		registerReceiver(broadCast, filter);
	}

	private void initViews() {

		messageLayout=findViewById(R.id.message_layout);
		contactsLayout=findViewById(R.id.contacts_layout);
		newsLayout=findViewById(R.id.news_layout);
		settingLayout=findViewById(R.id.setting_layout);
		messageImage=(ImageView) findViewById(R.id.message_image);
		contactsImage=(ImageView) findViewById(R.id.contacts_image);
		newsImage=(ImageView) findViewById(R.id.news_image);
		settingImage=(ImageView) findViewById(R.id.setting_image);
		messageText=(TextView) findViewById(R.id.message_text);
		contactsText=(TextView) findViewById(R.id.contacts_text);
		newsText=(TextView) findViewById(R.id.news_text);
		settingText=(TextView) findViewById(R.id.setting_text);
		communityImage=(ImageView) findViewById(R.id.community_image);
		
		messageLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		communityImage.setOnClickListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only 3 (cart) and 4 (user centre) switch tabs; a missing extra gives -1 and leaves the
		// current tab unchanged.
		int sige = intent.getIntExtra("sige", -1);
		switch (sige) {
		case 3:
			setTabSelection(3);
			break;
		case 4:
			setTabSelection(4);
			break;
		}
	}
	/**
	 * Maps each tab view to the index used by setTabSelection; the community icon, not a layout,
	 * carries index 2.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_layout:
			setTabSelection(0);
			break;
		case R.id.contacts_layout:
			setTabSelection(1);
			break;
		case R.id.community_image:
			setTabSelection(2);
			break;
		case R.id.news_layout:
			setTabSelection(3);
			break;
		case R.id.setting_layout:
			setTabSelection(4);
			break;
		default:
			break;
		}
	}
	/**
	 * 根据传入的index参数来设置选中的tab
	 * @param index
	 * 每个tab页对应的下标。0表示首页，1表示分类，2表示社区，3表示购物车（未登录时显示个人中心），4表示个人中心。
	 */
	public void setTabSelection(int index) {
		// Every icon and title goes back to its unselected look and every created fragment is
		// hidden, so only the case below decides what shows.
		clearSelection();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			messageImage.setImageResource(R.drawable.homepage_002);
			messageText.setTextColor(Color.WHITE);
			if (homepageFragment == null) {
				homepageFragment = new HomepageFragment();
				transaction.add(R.id.content, homepageFragment,"homepageFragment");
			} else {
				transaction.show(homepageFragment);
			}
			break;
		case 1:
			contactsImage.setImageResource(R.drawable.cassify_002);
			contactsText.setTextColor(Color.WHITE);
			if (classifyFragment == null) {
				classifyFragment = new ClassifyFragment();
				transaction.add(R.id.content, classifyFragment,"classifyFragment");
			} else {
				transaction.show(classifyFragment);
			}

			break;
		// The community tab only highlights its icon and shows no fragment, so the content area
		// stays empty because every fragment was hidden above.
		case 2:
			communityImage.setImageResource(R.drawable.community_002);
			break;
		case 3:
			// The cart needs a login; a logged-out user is shown the user-centre fragment with the
			// user-centre tab highlighted instead.
			if(mVariableConfig.isLogin()){
				newsImage.setImageResource(R.drawable.shoppingcart_002);
				newsText.setTextColor(Color.WHITE);
				if (ShoCartFragment == null) {
					ShoCartFragment = new ShoppingCartFragment();
					transaction.add(R.id.content, ShoCartFragment,"ShoCartFragment");
				} else {
					// An existing cart fragment reloads its data every time the tab is reselected,
					// because it is only shown rather than created again.
					ShoCartFragment.getData();
					transaction.show(ShoCartFragment);
				}
			}else{
				settingImage.setImageResource(R.drawable.myself_002);
				settingText.setTextColor(Color.WHITE);
				if (UserCentFragment == null) {
					UserCentFragment = new UserCentreFragment();
					transaction.add(R.id.content, UserCentFragment,"UserCentFragment");
				} else {
					transaction.show(UserCentFragment);
				}			
			}
			

			break;
		case 4:
			settingImage.setImageResource(R.drawable.myself_002);
			settingText.setTextColor(Color.WHITE);
			if (UserCentFragment == null) {
				UserCentFragment = new UserCentreFragment();
				transaction.add(R.id.content, UserCentFragment,"UserCentFragment");
			} else {
				transaction.show(UserCentFragment);
			}
			break;
		}
		// Committed for every index; an index outside 0 to 4 leaves all fragments hidden and no
		// tab highlighted.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Restores the unselected icon and grey title colour for every tab; the community tab has
		// only an icon.
		messageImage.setImageResource(R.drawable.homepage_001);
		messageText.setTextColor(Color.parseColor("#82858b"));
		contactsImage.setImageResource(R.drawable.classify_001);
		contactsText.setTextColor(Color.parseColor("#82858b"));
		newsImage.setImageResource(R.drawable.shoppingcart_001);
		newsText.setTextColor(Color.parseColor("#82858b"));
		settingImage.setImageResource(R.drawable.myself_001);
		settingText.setTextColor(Color.parseColor("#82858b"));
		communityImage.setImageResource(R.drawable.community_001);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction
	 * 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homepageFragment != null) {
			transaction.hide(homepageFragment);
		}
		if (classifyFragment != null) {
			transaction.hide(classifyFragment);
		}
		if (ShoCartFragment != null) {
			transaction.hide(ShoCartFragment);
		}
		if (UserCentFragment != null) {
			transaction.hide(UserCentFragment);
		}
	}
	/**
	 * 检测是否有新的更新
	 */  
	private void checkUpData(int version) {
		// The installed version code is appended to the URL; for example, version 12 requests
		// BASE_URL + CHECKUPDATA + "12".
		if(version != -1){
			MyRequest myRequest=new MyRequest(Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.CHECKUPDATA+version, new Response.Listener<String>() {
	
				@Override
				public void onResponse(String response) {
						WebReturnVo vo=JsonExplain.getData(response);
						// Only a response whose code equals CORRECT carries update data, which is
						// parsed into UpApkDataVo and shown in a dialog; network errors are
						// ignored.
						if (vo.getCode()==WebServiceConfig.CORRECT) {
							UpApkDataVo vo2=gson.fromJson(vo.getData(), UpApkDataVo.class);
							show(vo2);
						}
						LogTools.e(TAG, response);
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			queue.add(myRequest);
		}
		
	}
	/**
	 * 是否自动登录
	 */
	private void isLogined() {
		// When auto-login is off, the user is marked logged out and the flag is saved as false, so
		// an unset preference becomes an explicit false.
		if (!tools.getBooleanData(AppConfig.SEIFMOTILOGIN)) {
			mVariableConfig.setLogin(false);
			tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, false);
		} else {
			// Sends the stored cookies so the server can tell whether the saved session is still
			// valid.
			MyRequest myRequest=new MyRequest(this, Method.GET, WebServiceConfig.BASE_URL+WebServiceConfig.ISLOGINED, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					WebReturnVo vo=JsonExplain.getData(response);
					// A valid session sets the login flag, keeps auto-login on and may open the
					// promotion dialog; any other code turns both off.
					if (vo.getCode()==WebServiceConfig.CORRECT) {
						mVariableConfig.setLogin(true);
						tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, true);
						showLottery();
					}else{
						mVariableConfig.setLogin(false);
						tools.savaBooleanData(AppConfig.SEIFMOTILOGIN, false);
					}
					LogTools.e(TAG, "是否能自动登入 ="+response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure marks the user logged out for this run but leaves the
					// saved auto-login preference unchanged, so the next launch tries again.
					mVariableConfig.setLogin(false);
				}
			});
			myRequest.setCookies(mVariableConfig.getCookies());
			queue.add(myRequest);
		}
	}
	/**
	 * 获取版本号
	 */
	public int getVersion() {
		// Reads versionCode from the package manager and returns -1 on any exception, which
		// checkUpData treats as the signal to skip the update check.
		try {
		   PackageManager manager = getPackageManager();
		   PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		   return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		   return -1;
		}
	}
	
	/**
	 * Opens a non-cancelable dialog only while the current time lies strictly between two fixed
	 * timestamps; a parse or view failure is swallowed and nothing is shown.
	 */
	public void showLottery(){
		try {
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startData=formatter.parse("2015-07-17 00:00:00");
			Date endData=formatter.parse("2015-07-20 23:59:59");
			long time=new Date().getTime();
			if (time>startData.getTime()&&time<endData.getTime()) {
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				final AlertDialog dialog=builder.create();
				dialog.setCancelable(false);
				// show() is called before setContentView so the custom layout replaces the
				// dialog's default content instead of being overwritten when the dialog is
				// created.
				dialog.show();
				dialog.setContentView(R.layout.lottery_dialog);
				Button confirm=(Button) dialog.findViewById(R.id.confirm);
				confirm.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * A forceUpdate value of "y" selects the layout whose dismiss button is never wired, so the
	 * only wired button starts the download; any other value also wires a cancel button.
	 */
	private void show(final UpApkDataVo vo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCancelable(false);
        if(vo.getForceUpdate().equals("y")){
        	dialog.setContentView(R.layout.dialog_updateforce);
        }else{
        	dialog.setContentView(R.layout.dialog_update);
        	Button dismiss=(Button)dialog.findViewById(R.id.NegativeButton);
        	dismiss.setOnClickListener(new View.OnClickListener() {			
        		public void onClick(View v) {
        			dialog.dismiss();
        		}});
        }
        // Both update layouts must contain the version, remark and positive-button ids, because
        // these lookups run for either layout.
        TextView dialog_version = (TextView) dialog.findViewById(R.id.dialog_version);
        dialog_version.setText("发现新版本V" + vo.getVersion());
		TextView remark = (TextView) dialog.findViewById(R.id.remark);
		remark.setText(""+vo.getDescription());
        Button ensure = (Button) dialog.findViewById(R.id.PositiveButton);
        ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Passes the download URL to UpdateService under the "updataurl" key.
				Intent intent=new Intent(MainActivity.this, UpdateService.class);
				intent.putExtra("updataurl", vo.getUrl());
				startService(intent);
			}	
        });
	}
	
	/**
	 * Exit needs two back presses within 2500 ms; for example, with exitTime 0, a press at 10000
	 * shows the toast and stores 10000, and a press at 11500 (gap 1500) exits.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long thisTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (thisTime - exitTime > 2500) {
				Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
				exitTime = thisTime;
				return true;
			} else {
				// Without auto-login the session cookies are cleared on exit so the next launch
				// starts logged out.
				if (!tools.getBooleanData(AppConfig.SEIFMOTILOGIN)) {
					mVariableConfig.setCookies("");
				}
				ImageLoader.getInstance().clearMemoryCache();
				finish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {  
		super.onSaveInstanceState(outState); 
		// Marks the bundle so that onCreate can tell a recreation from a fresh launch and skip the
		// welcome screen.
		outState.putBoolean("isKill", true);  
		LogTools.e(TAG, "主页可能被系统回收");
	} 
	/**
	 * Queues removal of each fragment that has been created, inside the caller's transaction;
	 * nothing is committed here.
	 */
	private void removeFragments(FragmentTransaction transaction) {
		if (homepageFragment != null) {
			transaction.remove(homepageFragment);
		}
		if (classifyFragment != null) {
			transaction.remove(classifyFragment);
		}
		if (ShoCartFragment != null) {
			transaction.remove(ShoCartFragment);
		}
		if (UserCentFragment != null) {
			transaction.remove(UserCentFragment);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same cookie rule as the back-key exit, then releases the receiver and stops the
		// request queue created in onCreate.
		if (!tools.getBooleanData(AppConfig.SEIFMOTILOGIN)) {
			mVariableConfig.setCookies("");
		}
		unregisterReceiver(broadCast);
		queue.stop();
	}
	
	/**
	 * 刷新购物车事件
	 */
	public class RefreshShopCartBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ShoCartFragment!=null){
				ShoCartFragment.getData();
			}
		}
		
	}
	@Override  
    public void onResume() {  
        super.onResume();
        // Starts and ends the analytics session with the activity's visible lifetime.
        MobclickAgent.onResume(this);
    }  
    @Override  
    public void onPause() {  
       super.onPause();
       MobclickAgent.onPause(this); 
    }
}
