package com.fenlero.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the device: whether another app is installed.
 */
public class SystemUtils {

	/** Whether an app with the package name packageName is installed. */
	public static boolean isExistApp(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
