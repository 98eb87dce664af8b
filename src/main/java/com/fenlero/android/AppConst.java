/*
 * Query-string suffixes appended to image URLs to request resized copies, by height 200 or 400 or
 * width 800.
 */
package com.fenlero.android;

public class AppConst {

	public static final String IMG_CROP_200 = "?x-oss-process=image/resize,h_200";
	
	public static final String IMG_CROP_400 = "?x-oss-process=image/resize,h_400";

	public static final String IMG_SCROP_BANNER = "?x-oss-process=image/resize,w_800";
}
