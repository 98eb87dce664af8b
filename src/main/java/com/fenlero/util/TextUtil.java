package com.fenlero.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks and null-safe text: mobile numbers, the password length rule and a default for
 * missing strings.
 */
public class TextUtil {

	/** A mainland mobile number: 11 digits, starting with 1 and then 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Shortest and longest password the app accepts ("请输入6到20位密码"). */
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 20;

	/** s, or strDefault when s is null, empty or the text "null". */
	public static String getUnNullString(String s, String strDefault) {
		if (s == null || TextUtils.isEmpty(s) || "null".equals(s)) {
			return strDefault;
		}
		return s;
	}

	/** Whether mobile is an 11-digit mobile number (1, then 3-9, then 9 digits). Null is not. */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** Whether password has 6 to 20 characters. Null is not legal. */
	public static boolean passWordLegal(String password) {
		return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
	}
}
