package com.lanvofen.config;

public class AppConfig {
	/*
	 * sharedPreferences data key
	 */
	public static  String COOKIES = "MY_COOKIES";// 存储cookies的名字
	/**
	 * COOKIES names the SharedPreferences file and COOKIES_KEY is the entry inside it that holds
	 * the cookie string.
	 */
	public static  String COOKIES_KEY = "MY_COOKIES_KEY";// 存储cookies的key
	
	//store user information
	public static String USERSET = "USER_SET";
	public static String REMEBERUSERN = "REMEBER_USERNAME";
	public static String SEIFMOTILOGIN = "SEIF_MOTION_LOGIN";
	public static String USERNAME = "USER_NAME";
	public static String USER_ID = "USER_ID";
	public static String NOLOGINFLAG = "NO_LOGIN";
	
	//debug
	public static boolean ISDEBUG = false;
	
	//key for the shopping cart refresh flag
	public static String REFRESH_SHOPCART = "REFRESH_SHOPCART";
	
	// db name
	public static String DBNAME = "FENLERO_DB";
	/**
	 * Raising this makes DbUtils call the upgrade listener with the old and new version numbers on
	 * the next open.
	 */
	public static int DBVERSION = 3;
}
