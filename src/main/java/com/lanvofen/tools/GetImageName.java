/*
 * Builds a sized image file name from an image URL: the last path segment's base name, then _,
 * width, ×, height, and its extension.
 */
package com.lanvofen.tools;

import java.net.URLEncoder;

/**
 * 获取图片的名字
 * 
 */
public class GetImageName {

	/**
	 * 获取图片的名字
	 * 
	 * @param imageName
	 *            图片网络地址
	 * @param width
	 *            获取图片的宽度
	 * @param heigth
	 *            获取图片的高度
	 * @return
	 */
	public static String getName(String imageName, int width, int heigth) {
		try {
			String[] strings = imageName.split("/");
			// For .../pic.jpg with 300 and 400 this gives pic_300%C3%97400.jpg, since × is
			// URL-encoded as UTF-8; a segment without a dot throws and yields null.
			String[] image = strings[strings.length - 1].split("\\.");
			String name = image[0]
					+ URLEncoder.encode("_", "UTF-8")
					+ URLEncoder.encode(width +"", "UTF-8")
					+  URLEncoder.encode("×", "UTF-8") 
					+  URLEncoder.encode(heigth + "", "UTF-8")
					+ "." + image[1];
			return name;
		} catch (Exception e) {
			return null;
		}
	}

}
