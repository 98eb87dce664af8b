/*
 * Sends a WeChat pay request from an Activity. The constructor creates the IWXAPI once. sendPayReq
 * first checks that the request is present and the WeChat app is installed, then registers the
 * request's appId and sends it. Either failure only shows a toast.
 */
package com.fenlero.pay.weichat;

import android.app.Activity;

import com.fenlero.util.SystemUtils;
import com.fenlero.util.UIUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付工具类
 */
public class WeiChatPayUtils {
	private Activity activity;
	private final String WEICHAT_PACKAGE_NAME = "com.tencent.mm";
	private IWXAPI msgApi;

	public WeiChatPayUtils(Activity activity) {
		this.activity = activity;
		msgApi = WXAPIFactory.createWXAPI(activity, null);
	}

	/**
	 * 微信支付请求
	 */
	public void genPayReq(PayReq req) {
		// Passes the request on unchanged, so it behaves exactly like sendPayReq.
		sendPayReq(req);
	}

	/**
	 * 发送微信请求
	 */
	public void sendPayReq(PayReq req) {
		if(req!=null){
			if (SystemUtils.isExistApp(activity, WEICHAT_PACKAGE_NAME)) {
				// 将该app注册到微信
				msgApi.registerApp(req.appId);
				msgApi.sendReq(req);
			} else {
				UIUtil.doToast("未安装微信或微信版本过低");
			}
		}else{
			UIUtil.doToast("加载失败，请重试");
		}
	}

}
