/*
 * Shows a web page from the "url" intent extra under a title bar whose back arrow steps back
 * through WebView history before closing the screen. initUI sets up the WebView and installs a
 * client that flags load errors and a chrome client that turns load progress into handler
 * messages. It then loads the page with the app's request headers and registers bridge handlers
 * through which the page opens product, coupon and share screens. Sharing fills the share* fields,
 * then showShareDialog builds a share dialog whose callbacks post codes 200, 201 or 202 to the
 * same handler. A WEB_REFRESHUI_FLAG broadcast reinstalls both clients and reloads the same url.
 */
package com.fenlero.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenlero.android.base.ActBase;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.android.login.ActLogin;
import com.fenlero.android.me.ActCoupon;
import com.fenlero.entity.ShareContent;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key "mLinkWebKey" matches the callback registered in ActWelcome, which copies the link
 * parameters, including "url", into this activity's extras.
 */
@MLinkRouter(keys = {"mLinkWebKey"})
public class ActWeb extends ActBase{
	private final static String TAG = "ActWeb";
	private ImageView ivBackArrow,ivShare;
	private BridgeWebView webView;
	private ProgressBar pb;
	// Read once from the "url" extra. The first load and every refresh broadcast load this value,
	// and a share with empty data uses it as the shared link.
	private String url;

    private TextView tvTitle;
    private RelativeLayout layoutTitleBar;

	private RefreshWebBroad refreshUIBroad; //register local broad for login success,and refresh web view

    // Set by onReceivedError and cleared only when a refresh broadcast arrives. While it is true,
    // onProgressChanged posts nothing, so the bar hidden by message 2 stays hidden.
    private boolean isError = false;

    @Override
    protected void initUI(){
		super.initUI();

		// getLayoutId here always returns R.layout.web, so this check only matters for a subclass
		// that returns 0.
		if(getLayoutId()!=0){
			setContentView(getLayoutId());
		}

		//判断是否已经登录
		if(SystemEnv.getUser()==null&&isNeedLogin()){
			transfer(ActLogin.class);
			finish();
		}

        url = this.getIntent().getStringExtra("url");
		String title = this.getIntent().getStringExtra("title");

        layoutTitleBar = (RelativeLayout)findViewById(R.id.layout_title_bar);
        ivBackArrow = (ImageView)findViewById(R.id.bar_btn_left);
        tvTitle = (TextView)findViewById(R.id.bar_title);
        ivShare = (ImageView)findViewById(R.id.bar_right1);
        // The back arrow follows the same rule as onKeyDown: it pops WebView history first and
        // closes the activity only when there is no history left.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		LogUtil.e(TAG, "url = "+url + "------- title = "+title);

            layoutTitleBar.setVisibility(View.VISIBLE);

		//web分享
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty data makes showShare build the share from the current page's title and url
				// rather than from bridge JSON.
				showShare("");
			}
		});

		//注册刷新界面的广播
		registerReceiver();

		webView = (BridgeWebView) findViewById(R.id.webView);
		pb = (ProgressBar) findViewById(R.id.pb);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// A wide viewport together with overview mode lays the page out at its viewport width and
		// zooms out so it fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSupportZoom(true); // 支持缩放
		// 设置默认缩放级别
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 远
		webSettings.setBuiltInZoomControls(true); // 设置使用内置的缩放控件

		// JavaScript must be enabled for the page to reach the bridge handlers registered in
		// registJsHandler.
		webSettings.setJavaScriptEnabled(true);

		// 设置UA
		try{
			// The user agent becomes "shopfront android / v" followed by the installed
			// versionName. If the package lookup fails, the WebView keeps its default agent.
			String packageName = App.getInstance().getPackageName();
			PackageInfo info = App.getInstance().getPackageManager().getPackageInfo(packageName,0);
			String userAgent = "shopfront android / v" + info.versionName + "";
			webSettings.setUserAgentString(userAgent);
		}catch (PackageManager.NameNotFoundException e) {
		}

		// Extending BridgeWebViewClient keeps the library's own URL handling; this
		// shouldOverrideUrlLoading only passes the call through to it.
		webView.setWebViewClient(new BridgeWebViewClient(webView){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The flag is set before the handler message, so progress callbacks that arrive
				// after the error post nothing, and message 2 hides the bar.
				isError = true;
				view.stopLoading();
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
                // Each progress tick refreshes the title from the page, using "Shopfront" as the
                // getUnNullString fallback.
                tvTitle.setText(ActBase.getUnNullString(view.getTitle(),"Shopfront"));
                layoutTitleBar.setVisibility(View.VISIBLE);

				// 加载出错时不再更新进度条
				if (100 <= newProgress && !isError) {
					handler.sendEmptyMessage(1);
				} else if(10 < newProgress && newProgress < 100 && !isError){
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = newProgress;
					handler.sendMessage(msg);
				} else if (10 >= newProgress && !isError) {
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
        // The headers from App.requestHeaders are passed with this load call; the refresh receiver
        // reloads with them too.
        webView.loadUrl(url, App.getInstance().requestHeaders());


        /** 注册h5与native交互的通道 */
        registJsHandler();
	}

    /**
     *  注册h5与native交互的通道
     */
    private void registJsHandler() {
        // goodsDetail expects JSON that holds a goodsId string. If the JSON is malformed or the
        // key is missing, goodsId stays "" and that empty id is still passed on to ActProductInfo.
        webView.registerHandler("goodsDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String goodsId = "";
                try {
                    JSONObject json = new JSONObject(data);
                    goodsId = json.getString("goodsId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                gotoGoodsDetail(goodsId);
                // Navigation handlers answer the page with the fixed string "down"; webShare
                // answers with an empty string.
                function.onCallBack("down");
            }
        });

        webView.registerHandler("couponList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // couponList ignores its data; gotoCoupon chooses between the login screen and the
                // coupon screen.
                gotoCoupon();
                function.onCallBack("down");
            }
        });

        webView.registerHandler("webShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw JSON goes on to showShare only when a user is logged in. Otherwise the
                // page gets no callback and the login screen opens.
                if (App.getInstance().getLoginUser() != null) {
                    showShare(data);
                    function.onCallBack("");
                } else {
                    transfer(ActLogin.class);
                }
            }
        });
    }

    private void gotoGoodsDetail(String data) {
        // Opens ActProductInfo through ActBase.transfer with the id and the key "goodsId".
        transfer(ActProductInfo.class, data, "goodsId");
    }

    private void gotoCoupon() {
        if (App.getInstance().getLoginUser() == null) {
            transfer(ActLogin.class);
        } else {
            transfer(ActCoupon.class);
        }
    }

    /** web 分享 */
    private void showShare(String data) {
        // Empty data shares the loaded page: its url as the link and its title followed by the url
        // as the text, with shareType "2". Platform "" reaches the default branch of
        // showShareDialog, so no platform is preset.
        if (TextUtils.isEmpty(data)) {
            shareTitle = "Shopfront分享";
            this.shareUrl = url;
            shareContent = webView.getTitle()+url;
            shareImageUrl = "";
            platform = "";
            shareType = "2";
            showShareDialog(true, false);
        } else {
            // Non-empty data is parsed as ShareContent JSON and each null field becomes "". If
            // parsing gives null, no dialog appears.
            ShareContent shareString = GsonUtil.deser(data, ShareContent.class);
            if (shareString != null) {
                shareTitle = "Shopfront分享";
                shareUrl = getUnNullString(shareString.getShareUrl(), "");
                shareContent = getUnNullString(shareString.getShareName(), "");
                shareImageUrl = getUnNullString(shareString.getSharePicture(), "");
                platform = getUnNullString(shareString.getSharePlatform(), "");
                shareType = getUnNullString(shareString.getShareType(), "");

                showShareDialog(true, false);
            }
        }
    }

    @Override
	protected int getLayoutId() {
		return R.layout.web;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back consumes one history step and reports the key as handled. Other keys, and back with
		// no history left, go to ActBase.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
            flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void sendEmail(String address){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String aEmailList[] = {address};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,aEmailList);
		String mySubject = "this is just if you want";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
		String myBodyText = "this is just if you want";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	// Written by showShare and read by showShareDialog; message 200 later reports shareContent and
	// shareType to the server. platform holds a code on entry to showShareDialog and a platform
	// name or null after it.
	String shareImageUrl, shareTitle, shareContent, shareUrl, shareType;
	String platform = null;
	//platform : 1 无平台选择 2.微博 3.微信 4.qq
	private void showShareDialog(boolean isHiddenList, boolean isCustomerHandler) {
		// Switching on a null String throws NullPointerException, so showShare always sets
		// platform first. Code "1" and any unlisted value, including "", clear it and skip
		// setPlatform. Code "5" keeps the literal "5" as the platform string.
		switch (platform){
			case "1":
				platform = null;
				break;
			case "2":
				platform = SinaWeibo.NAME;
				break;
			case "3":
				platform = Wechat.NAME;
				break;
			case "4":
				platform = QQ.NAME;
				break;
			case "5":
				break;
			default:
				platform = null;
				break;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareUrl);
		// The text is the content, a space, then the url. For example, content "Sale" and url u
		// give "Sale u".
		oks.setText(shareContent+" "+shareUrl);
		oks.setImagePath("");
		oks.setImageUrl(shareImageUrl);
		oks.setUrl(shareUrl);
		oks.setFilePath("");
		oks.setComment(shareContent);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("");
		// 是否直接分享
		oks.setSilent(isHiddenList);

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if(platform!=null){
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

        // The SDK callbacks only post messages: 200 with the platform name in obj, 201 and 202.
        // The toasts, the bridge call and the server report therefore run on the handler's thread.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.sendEmptyMessage(201);
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                Message message = new Message();
                message.obj = platform.getName();
                message.what = 200;

                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(202);
            }
        });
		oks.show(this);
		
	}

    /** 通知服务器分享成功 */
    private void requestShareSuccess(String content, String phoneType, String shareTo, String shareType) {
        String url = "http://www.shopfront.example/api/v2/event/share";
        // Sends the parameters built by URL.getShareResult to the share event endpoint. The
        // response is only logged, and errors fall to ResultListenerImpl's default handling.
        VolleyUtils.requestService(url, URL.getShareResult(content, phoneType, shareTo, shareType), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.e("share_result",response);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /** 注册广播 */
    private void registerReceiver() {
        // The receiver is kept in a field so that onDestroy can unregister the same instance.
        refreshUIBroad = new RefreshWebBroad();
        IntentFilter intenFilter = new IntentFilter();
        intenFilter.addAction(WEB_REFRESHUI_FLAG);
        registerReceiver(refreshUIBroad, intenFilter);
    }

    /** 广播接收者，用于刷新当前web界面 */
    public class RefreshWebBroad extends BroadcastReceiver {
        /**
         * Clears isError, then installs fresh clients that behave like initUI's. It reloads url
         * with the request headers and registers the bridge handlers again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            isError = false;
            webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isError = true;
                    view.stopLoading();
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    tvTitle.setText(ActBase.getUnNullString(view.getTitle(),"Shopfront"));
                    layoutTitleBar.setVisibility(View.VISIBLE);

                    // 加载出错时不再更新进度条
                    if (100 <= newProgress && !isError) {
                        handler.sendEmptyMessage(1);
                    } else if(10 < newProgress && newProgress < 100 && !isError){
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = newProgress;
                        handler.sendMessage(msg);
                    } else if (10 >= newProgress && !isError) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.loadUrl(url, App.getInstance().requestHeaders());

            /** 注册h5与native交互的通道 */
            registJsHandler();
        }
    }

    // Action string matched by the refresh receiver's filter; it is public static so other screens
    // can send it.
    public static String WEB_REFRESHUI_FLAG = "WEB_REFRESHUI_FLAG";

	// Created with the main looper, so every view update below runs on the UI thread. Codes 0 to 2
	// drive the progress bar, and 200 to 202 report share results.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int percent = msg.arg1;// 改变主进度百分比
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(percent);
				break;
			case 1:
				pb.setVisibility(View.INVISIBLE);
				break;
				case 2:
					pb.setVisibility(View.INVISIBLE);
					break;


                case 200:
                    UIUtil.doToast("分享成功");
                    // On success the page is told through its "shareSucceed" bridge handler. The
                    // server is then sent phone type "2", the platform name from msg.obj, and the
                    // stored shareContent and shareType.
                    webView.callHandler("shareSucceed", "success", new CallBackFunction(){
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                    requestShareSuccess(shareContent,"2",(String)msg.obj,shareType);
                    break;

                case 201:
                    UIUtil.doToast("分享失败");
                    break;

                case 202:
                    UIUtil.doToast("分享已取消");
                    break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onResume(){
		super.onResume();
		// The WebView's onResume and onPause follow the activity's own calls, so the page pauses
		// and resumes with the screen.
		webView.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		webView.onPause();
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		if (webView != null) {
            // The WebView is hidden, emptied and removed from its parent before the field is
            // cleared; the receiver is unregistered afterwards.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView = null;
        }
        unregisterReceiver(refreshUIBroad);
	}

}
