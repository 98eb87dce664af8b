/*
 * Application object that the rest of the app reaches through getInstance for process-wide state
 * and services. onCreate must run first: it registers this instance, configures the image loader,
 * records screen size, installs the crash handler and wires push registration with its message and
 * click handlers. Session ID and IM credentials are held in memory and backed by PreferenceUtil,
 * so setters write both and getters reread the preference when the field is null or empty. Network
 * calls go through one lazily built Volley queue, and exit finishes every activity registered
 * through addActivity before killing the process.
 */
package com.fenlero.android;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.fenlero.entity.User;
import com.fenlero.util.LogUtil;
import com.fenlero.util.PreferenceUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.OkHttpStack;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {
	/**
	 * Assigned in onCreate and setInstance; read by getInstance, which getRequestQueue also uses
	 * as the queue's context.
	 */
	private static App singleton = null ;
	private String TAG = App.class.getSimpleName();
	public Boolean isInit = false;
	private User loginUser = null;
	
	/**
	 * 获取一个全局访问点
	 * @return
	 */
	public static App getInstance() {
		// Returns the object stored by onCreate or setInstance; only when nothing is stored yet
		// does it construct one with new.
		if(singleton == null){
			singleton = new App();
		}
		return singleton;
	}
	/**
	 * 全局设置一个全局访问点
	 * @param app
	 */
	public static void setInstance(App app) {
		singleton = app;
	}
	
	//Volley for network
	private RequestQueue mVolleyQueue = null;
	private String sessionId;
	public Boolean isShowCoupon = false;
	private Map<String, String> requestHeaders;
	private String SESSIONID_NAME = "SESSIONID_NAME";
	private String SESSIONID_KET = "SESSIONID_KET";
	
	private String IM_FILE = "IM_FILE";
	private String IM_PASS_KEY = "IM_PASS_KEY";
	private String IM_NAME_KEY = "IM_NAME_KEY";
	private String memberIMPass;
	private String memberNameCode;
	
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so secondary dex files are loaded before any
		// onCreate code touches their classes.
		MultiDex.install(this);
	}
	
	public void login(User loginUser) {
		this.loginUser = loginUser;
	}
	
	/**
	 * 获取登录用户
	 * 
	 * @return
	 */
	public final User getLoginUser() {
		// When no user is held, falls back to SystemEnv and caches the result, so after logout the
		// next call reloads from SystemEnv.
		if (loginUser == null) {
			loginUser= SystemEnv.getUser();
		}
		return loginUser;
	}
	
	public Boolean getIsShowCoupon() {
		return isShowCoupon;
	}
	public void setIsShowCoupon(Boolean isShowCoupon) {
		this.isShowCoupon = isShowCoupon;
	}
	/**
	 * 获取DbUtils
	 */
	private DbUtils dbUtils;
	public DbUtils getDbUtils(){
		// Created on first call and reused for every later caller.
		if(dbUtils == null){
			dbUtils =DbUtils.create(this) ;
		}
		return dbUtils;
	}
	
	/**
	 * 获取sessionId
	 */
	public String getSessionId() {
		
		// An empty string counts as unset, so a blank in-memory value always triggers a reread of
		// the stored preference.
		if (sessionId == null || "".equals(sessionId)) {
			sessionId = PreferenceUtil.getString(SESSIONID_NAME, SESSIONID_KET);
		}
		return sessionId;
	}
	
	/**
	 * 设置sessionId
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		// savaString takes (file, value, key) while getString takes (file, key); the preference is
		// written before the field so a later reread sees the same value.
		PreferenceUtil.savaString(SESSIONID_NAME, sessionId, SESSIONID_KET);
		this.sessionId = sessionId;
	}
	
	/**
	 * 设置会员环信密码
	 * @param imPass
	 */
	public void setMemberIMPass(String imPass) {
		// Same write-through pattern as setSessionId, in its own preference file shared with the
		// name code under a separate key.
		PreferenceUtil.savaString(IM_FILE, imPass, IM_PASS_KEY);
		this.memberIMPass = imPass;
	}
	
	/**
	 * 获取会员环信密码
	 */
	public String getMemberIMPass() {
		// Rereads from IM_FILE only when the cached password is null or empty.
		if (memberIMPass == null || "".equals(memberIMPass)) {
			memberIMPass = PreferenceUtil.getString(IM_FILE, IM_PASS_KEY);
		}
		return memberIMPass;
	}
	
	/**
	 * 设置会员环信账号
	 */
	public void setMemberNameCode(String nameCode) {
		// Shares IM_FILE with the password but uses IM_NAME_KEY, so the two values never overwrite
		// each other.
		PreferenceUtil.savaString(IM_FILE, nameCode, IM_NAME_KEY);
		this.memberNameCode = nameCode;
	}
	
	/**
	 * 获取会员环信账号
	 */
	public String getMemberNameCode() {
		if (memberNameCode == null || "".equals(memberNameCode)) {
			memberNameCode = PreferenceUtil.getString(IM_FILE, IM_NAME_KEY);
		}
		return memberNameCode;
	}
	
	//屏幕宽度
	public int displayWidth;
	//屏幕高度
	public int displayHeight;
	
	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		initImageLoader(getApplicationContext());
		// Identity map: keys match by reference, and the "Cookie" literal in requestHeaders is the
		// same interned string on every call, so each put replaces the previous cookie.
		requestHeaders = new IdentityHashMap<String, String>();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Measured once at startup; onConfigurationChanged only calls super, so these keep the
		// launch-time values after rotation.
		displayWidth = wm.getDefaultDisplay().getWidth();
		displayHeight = wm.getDefaultDisplay().getHeight();
		// The constructor captures the current default handler before the next line replaces it,
		// so this order lets the new handler delegate to the old one.
		UnCeHandler catchExcep = new UnCeHandler();
        Thread.setDefaultUncaughtExceptionHandler(catchExcep);
		
		//umeng注册服务
		mPushAgent = PushAgent.getInstance(this);
		// Both callbacks only log; the device token is not stored here.
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				LogUtil.e("umeng_device_tocken", deviceToken);
				
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				LogUtil.e("umeng_register_error", errorCode+ "\n" +errorMessage);
				
			}
		});
		
		LogUtil.e("umeng_device_tocken", mPushAgent .getRegistrationId());
		
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// The Runnable runs on the Looper of the thread that builds the Handler. Because
				// the flag is fixed to true, every custom message is tracked as clicked.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						boolean isClickOrDismissed = true;
						if (isClickOrDismissed) {
							UTrack.getInstance(App.this.getApplicationContext()).trackMsgClick(msg);
						} else {
							UTrack.getInstance(App.this.getApplicationContext()).trackMsgDismissed(msg);
						}
					}
				});
			}
			
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Notification mNotification;
				// builder_id 1 gets the custom layout with title, text and the logo as both icons;
				// any other id uses the library's default notification.
				switch (msg.builder_id) {
					case 1:
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
								R.layout.notification_view);
						myNotificationView.setTextViewText(R.id.notification_title, msg.title);
						myNotificationView.setTextViewText(R.id.notification_text, msg.text);
						myNotificationView.setImageViewResource(R.id.notification_large_icon,
								R.drawable.logo);
						myNotificationView.setImageViewResource(R.id.notification_small_icon,
								R.drawable.logo);
						builder.setContent(myNotificationView);
						builder.setSmallIcon(R.drawable.logo);
						builder.setAutoCancel(true);
	
						mNotification= builder.build();
						// The RemoteViews are also assigned to contentView after build, so the
						// built notification carries the custom layout directly.
						mNotification.contentView=myNotificationView;
						return mNotification;
	
					default:
						return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		// Each override delegates to the library's behaviour; handleMessage additionally prints a
		// line to standard output.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context, msg);
			}
			@Override
			public void handleMessage(Context context, UMessage msg) {
				super.handleMessage(context, msg);
				System.out.println("handleMessage");
			}
			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
			}
			@Override
			public void openActivity(Context context, UMessage msg) {
				super.openActivity(context, msg);
			}
	
			@Override
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	
	public PushAgent mPushAgent;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//init activity manager
	private List<Activity> activityList = new LinkedList<Activity>();

	//add activity 
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	public void exit() {
		// Any exception while finishing activities is swallowed, and the finally block kills the
		// process regardless.
		try{
			 for (Activity activity : activityList) {
				 if(activity!=null)
			 	 activity.finish();
			 }
		}catch(Exception  e){}
		 finally {
			 android.os.Process.killProcess(android.os.Process.myPid());
			 System.exit(0);
		}
	}
	
	// 获取Volley 
	public RequestQueue getRequestQueue() {
		// Built once on the first call; every request shares this queue and its OkHttp client with
		// the Stetho network interceptor.
		if (mVolleyQueue == null) {
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.addNetworkInterceptor(new StethoInterceptor()).build();
			mVolleyQueue = Volley.newRequestQueue(
					App.getInstance(), new OkHttpStack(okHttpClient));
		}
		return mVolleyQueue;
	}

	// 添加请求到 RequestQueue
	public void addRequest(Request<?> req, String tag) {
		// The tag lets callers cancel requests as a group through the queue; response caching is
		// turned off for every request added here.
		req.setTag(tag);
		req.setShouldCache(false);
		getRequestQueue().add(req);
	}
	
	// 退出登陆
	public void logout() {
		// Clears only the in-memory user; session ID and stored credentials stay in preferences.
		this.loginUser = null;
	}
	
	/**
	 * init ImageLoader
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Disk cache 50*1024*1024 = 52,428,800 bytes, memory cache 2*1024*1024 = 2,097,152 bytes
		// with bitmaps capped at 200x400; LIFO loads the most recently requested image first, and
		// thread priority is 5 - 2 = 3.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); 
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		config.memoryCache(new WeakMemoryCache());
		config.memoryCacheSize(2 * 1024 * 1024);
		config.memoryCacheExtraOptions(200, 400);
		ImageLoader.getInstance().init(config.build());
	}

	public int getDisplayWidth() {
		return displayWidth;
	}
	public void setDisplayWidth(int displayWidth) {
	}
	public int getDisplayHeight() {
		return displayHeight;
	}
	public void setDisplayHeight(int displayHeight) {
	}
	
	/**
	 * 设置请求头
	 * @return
	 */
	public Map<String, String> requestHeaders() {
		// Example: session "abc" and version "1.2" give
		// "JSESSIONID=abc;appversion=1.2;platform=Android"; a null session is concatenated as
		// "null". The same map object is returned on every call.
		String cookie_value = "JSESSIONID=" + getSessionId() + ";appversion=" + getVersion() + ";platform=Android";
		requestHeaders.put("Cookie", cookie_value);
		LogUtil.e(TAG, "JSESSIONID set");
		return requestHeaders;
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getVersion() {
		// Returns the package versionName, or "-1" if the lookup throws.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		}
	}
	
	/**
	 * Crash handler that shows a toast, waits, then calls exit; it holds the handler that was the
	 * default when it was constructed.
	 */
	public class UnCeHandler implements Thread.UncaughtExceptionHandler {
        public static final String TAG = "CatchExcep";
        private Thread.UncaughtExceptionHandler mDefaultHandler;

        public UnCeHandler() {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if(ex != null){
                ex.printStackTrace();
            }
            // handleException returns false only for a null throwable, so a real exception always
            // takes the toast, sleep and exit path; a null one goes to the previous handler, or to
            // exit if there was none.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                try {
                    // The one-second pause gives the toast thread time to show the message before
                    // exit kills the process.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "error : ", e);
                }
                App.this.exit();
            }
        }
        private boolean handleException(Throwable ex) {
            if (ex == null) {
                return false;
            }
            new Thread() {
                @Override
                public void run() {
                    // A Toast needs a Looper on its thread; loop then keeps this thread alive
                    // until the process is killed.
                    Looper.prepare();
                    UIUtil.doToast("很抱歉,程序出现异常即将退出~~~~~~");
                    Looper.loop();
                }
            }.start();
            return true;
        }
    }
}
