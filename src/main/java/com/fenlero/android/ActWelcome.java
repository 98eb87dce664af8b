/*
 * Splash screen that waits a random one to three seconds on a background thread. It then either
 * routes the MLink deep link found in the launching intent, or opens the guide or main screen.
 * onCreate shows the splash image, initializes the share and MLink SDKs and registers the link
 * callbacks; all of this runs before the delayed message can be handled on the main thread. The
 * web-key and product-key callbacks copy every link parameter into intent extras, and links with
 * no matching key go to ActMains. Back presses use a two-press exit with a two-second window.
 */
package com.fenlero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;

import java.util.Map;

/************************************************
 * 欢迎界面
 * ************************************************
 */
public class ActWelcome extends Activity {
	private final static String TAG = "ActWelcome";
	private ImageView ivWwelcome;

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With link data in the intent, MLink routes it and this screen closes. Without
				// it, checkYYB runs and goIntent opens the next screen, which also finishes this
				// one.
				Uri mLink = getIntent().getData();
				if(mLink!=null){
					MLink.getInstance(ActWelcome.this).router(mLink);
					ActWelcome.this.finish();
				}else {
					MLink.getInstance(ActWelcome.this).checkYYB();
					goIntent();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MLink.getInstance(this).registerWithAnnotation(this);

		setContentView(R.layout.welcom);
		ivWwelcome = (ImageView) findViewById(R.id.iv_welcome);
		ImageLoader.getInstance().displayImage("drawable://2130838244", ivWwelcome, ImageLoaderUtil.getOptionCustom(0));
		SystemEnv.setFinish(false);
		App.getInstance().addActivity(this);
		App.getInstance().isInit = true;

		ShareSDK.initSDK(this);

		new Thread() {
			public void run() {
				try {
					// (int)(Math.random()*3) is 0, 1 or 2, so the wait is 1, 2 or 3 seconds. For
					// example, 0.7*3 = 2.1 gives 2, then 3 seconds. An interrupted sleep still
					// sends the message.
					int time = (int) (Math.random() * 3);
					time = time + 1;
					Thread.sleep(time * 1000);
				} catch (Exception e) {

				}
				handler.sendEmptyMessage(0);
			};
		}.start();

		//================= 魔窗 MLink ====================
		//初始化魔窗 setSharePlatform
		MWConfiguration config = new MWConfiguration(this);
		config.setChannel("MW_CHANNEL")
				.setDebugModel(true) //调试模式
				.setPageTrackWithFragment(true)
				.setSharePlatform(0);
		MagicWindowSDK.initSDK(config);

		register(this);
	}


	/** 注册 前缀码匹配对应的功能 */
	private static void register(Context context) {
		// 默认地址，当无任何注册项匹配时使用
		MLink.getInstance(context).registerDefault(new MLinkCallback() {
			@Override
			public void execute(Map paramMap, Uri uri, Context context) {
				// Opens ActMains through MLinkIntentBuilder with the link parameters.
				MLinkIntentBuilder.buildIntent(paramMap, context, ActMains.class);
			}
		});

		// web页面key
		MLink.getInstance(context).register("mLinkWebKey", new MLinkCallback() {
			@Override
			public void execute(Map<String, String> paramMap, Uri uri, Context context) {
			       // The page gets the session cookie and the native handlers, so a link opens
			       // only the shop's own pages; any other goes to the default screen.
			       String url = paramMap != null ? paramMap.get("url") : null;
			       if (url == null || !url.startsWith(SystemConst.DEFAULT_SERVER + "/")) {
			           MLinkIntentBuilder.buildIntent(paramMap, context, ActMains.class);
			           return;
			       }
			       //执行跳转
			       Intent intent = new Intent(context, ActWeb.class);
			       // NEW_TASK lets the start work from a context that is not an activity.
			       // CLEAR_TOP clears the activities above an existing ActWeb.
			       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			       if(paramMap != null){
						for (Map.Entry<String, String> param: paramMap.entrySet()) {
							// Every parameter becomes a string extra, including the "url" and
							// "title" that ActWeb reads.
							intent.putExtra(param.getKey(), param.getValue());
						}
					}
					context.startActivity(intent);
			}
		});


		// 商品详情页面key
		MLink.getInstance(context).register("mLinkGoodsKey2", new MLinkCallback() {
			@Override
			public void execute(Map<String, String> paramMap, Uri uri, Context context) {
					// Unlike the web key, this copies every parameter into the ActProductInfo
					// extras without checking any of them.
					Intent intent = new Intent(context, ActProductInfo.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(paramMap != null){
						for (Map.Entry<String, String> param: paramMap.entrySet()) {
							intent.putExtra(param.getKey(), param.getValue());
						}
					}

					context.startActivity(intent);
			}
		});
	}

	private void goIntent() {

		// A first run goes to ActGuide and later runs go to ActMains; in both cases transfer
		// finishes this screen.
		if(SystemEnv.isFirstRun()){
			transfer(ActGuide.class);
		}else{
			transfer(ActMains.class);
		}
	}

	public void transfer(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}

	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	exit();
			return false;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}

	public void exit(){

		// The first press sets isExit and schedules mHandler to clear it after 2000 ms. A second
		// press inside that window calls SystemEnv.systemOut.
		if (!isExit) {
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
    protected void onResume() {
        super.onResume();
		// MobclickAgent.onResume here is paired with onPause below, so the analytics session
		// covers the time this screen is visible.
		MobclickAgent.onResume(this);
		int index = this.getClass().getName().lastIndexOf(".");
		String className = getClass().getName().substring(index + 1,getClass().getName().length());
    	}
    
    @Override
    protected void onPause() {
        super.onPause();
    	MobclickAgent.onPause(this);
		int index = this.getClass().getName().lastIndexOf(".");
		String className = getClass().getName().substring(index + 1,getClass().getName().length());
    }
}
