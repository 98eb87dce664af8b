/*
 * Holds app-wide state as a single shared instance: the constructor sets up the image cache and
 * the global image loader, opens the cookie preferences, reads the screen size and opens the local
 * database. Callers reach everything through getInstance, and the instance is created on the first
 * call. Getters refill values that are null, empty or zero: the database, the cookies read back
 * from preferences, and the screen width and height. The login flag exists only in memory and
 * starts false for each new instance.
 */
package com.lanvofen.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.fenlero.android.R;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lanvofen.myvolley.ImageCacheManager;
import com.lanvofen.tools.FileTool;
import com.lanvofen.tools.LogTools;
import com.lanvofen.tools.SharedPreferencesTools;

/**
 * 类名： VariableConfig 说明：全局变量配置
 * 
 */
public class VariableConfig {
	// 单例
	private static VariableConfig instance;

	/**
	 * 获取单例
	 * 
	 * @return instance
	 */
	public static VariableConfig getInstance(Context context) {
		// The instance is created only on the first call, so the Context passed then is kept, and
		// Contexts passed later are ignored.
		if (instance == null) {
			instance = new VariableConfig(context);
		}
		return instance;
	}

	// imageLoader params
	// imageloader的初始化
	private DisplayImageOptions options;

	// 图片缓存大小以及图片保存格式、质量
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 20;
	/**
	 * Together with the 1024 * 1024 * 20 = 20,971,520 byte (20 MB) size above, these settings are
	 * handed to the image cache in createImageCache.
	 */
	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private static int DISK_IMAGECACHE_QUALITY = 100;

	// database
	private DbUtils dbUtils;// 数据库
	/**
	 * In-memory copy of the cookie string stored under AppConfig.COOKIES_KEY; getCookies fills it
	 * and setCookies writes it.
	 */
	private String cookies;
	private SharedPreferencesTools mSTools;
	/**
	 * Kept only in this object and never written to preferences, so a new instance starts logged
	 * out.
	 */
	private boolean isLogin;
	private Context mContext;
	/**
	 * Screen size in pixels; 0 means it has not been read yet, and the getters then read it again.
	 */
	private int width;
	private int height;

	public VariableConfig(Context context) {
		mContext = context;
		// 初始化图片缓存管理类
		createImageCache();
		initImageLoader(context);
		mSTools = new SharedPreferencesTools(context, AppConfig.COOKIES);
		isLogin = false;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Opened here on construction; getDbUtils only reopens it if setDbUtils later stored null.
		dbUtils = DbUtils.create(context, AppConfig.DBNAME, AppConfig.DBVERSION,
				new MyBbUpgradeListener());
	}

	/**
	 * 获取DisplayImageOptions
	 * 
	 * @return
	 */
	public DisplayImageOptions getOptions() {
		// Built once on first use and then reused; the loading, empty-URI and failure states all
		// show the same drawable, and RGB_565 uses 2 bytes per pixel instead of the 4 used by
		// ARGB_8888.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_03)
					.showImageForEmptyUri(R.drawable.loading_03)
					.showImageOnFail(R.drawable.loading_03).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false)
					.displayer(new SimpleBitmapDisplayer()).build();
		}
		return options;
	}

	/** imageloader初始化 */
	public static void initImageLoader(Context context) {
		// LIFO order loads the most recently requested images first, such as those just scrolled
		// into view, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// ImageLoader is a process-wide singleton, so this configures it for every caller.
		ImageLoader.getInstance().init(config);
	}

	// 图片缓存setting
	private void createImageCache() {
		ImageCacheManager.getInstance().init(mContext,
				FileTool.DIR_CACHE.getAbsolutePath(), DISK_IMAGECACHE_SIZE,
				DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY,
				ImageCacheManager.CacheType.MEMORY);
	}

	/**
	 * 获取数据库Db
	 * 
	 * @return
	 */
	public DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(mContext, AppConfig.DBNAME,
					AppConfig.DBVERSION, new MyBbUpgradeListener());
		}
		return dbUtils;
	}

	/**
	 * 设置数据库Db
	 */
	public void setDbUtils(DbUtils dbUtils) {
		this.dbUtils = dbUtils;
	}

	/**
	 * 数据库版本更新事件
	 * 
	 * 类名：MyBbUpgradeListener
	 */
	class MyBbUpgradeListener implements DbUtils.DbUpgradeListener {

		@Override
		public void onUpgrade(DbUtils db, int oldVer, int newVer) {
			// Only logs the old and new version numbers; no tables are changed here.
			LogTools.e("数据库测试", "arg1 = " + oldVer + "arg2 = " + newVer);
		}
	}

	/**
	 * 获取cookies
	 * 
	 * @return
	 */
	public String getCookies() {
		// A null or empty value makes it read preferences again, so an empty string stored through
		// setCookies leads to a re-read on each call.
		if (cookies == null || cookies.equals("")) {
			cookies = mSTools.getStringData(AppConfig.COOKIES_KEY);
		}
		return cookies;
	}

	/**
	 * 设置cookies
	 */
	public void setCookies(String cookies) {
		// Preferences are written before the field, so the next getCookies returns this value
		// without reading preferences.
		mSTools.savaStringData(AppConfig.COOKIES_KEY, cookies);
		this.cookies = cookies;
	}

	/**
	 * @return the isLogin
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * @param isLogin
	 *            the isLogin to set
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * @return the mSTools
	 */
	public SharedPreferencesTools getmSTools() {
		return mSTools;
	}

	/**
	 * @param mSTools
	 *            the mSTools to set
	 */
	public void setmSTools(SharedPreferencesTools mSTools) {
		this.mSTools = mSTools;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		// Zero counts as unset, so setWidth(0) makes the next call read the display again.
		if (width == 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
		}
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		// Same as width: zero makes the display height be read again.
		if (height == 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			height = wm.getDefaultDisplay().getHeight();
		}
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

}
