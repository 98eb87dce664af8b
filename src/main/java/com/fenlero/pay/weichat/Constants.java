package com.fenlero.pay.weichat;

/**
 * APP_ID is mutable and empty by default, so it must be assigned before any WeChat call uses it.
 */
public class Constants {
	//app_id等于 微信公众号 ID
	public static String APP_ID = "";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	// API 密钥
	public static final String API_KEY = "YOUR_API_KEY";
}
