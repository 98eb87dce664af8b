package com.fenlero.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the update service downloads the new APK: {@link #createApkFile(String)} sets
 * {@link #UPDATEAPK} to a fresh file in external storage.
 */
public class FileTool {

	/** The APK file the update is downloaded to; set by {@link #createApkFile(String)}. */
	public static File UPDATEAPK;

	/**
	 * Points {@link #UPDATEAPK} at &lt;external storage&gt;/name/name.apk, creating the folder and
	 * removing an APK left from an earlier download.
	 */
	public static void createApkFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.e("FileTool", "cannot create " + dir.getPath());
		}
		UPDATEAPK = new File(dir, name + ".apk");
		if (UPDATEAPK.exists() && !UPDATEAPK.delete()) {
			LogUtil.e("FileTool", "cannot delete old " + UPDATEAPK.getPath());
		}
	}
}
