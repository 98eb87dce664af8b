package com.fenlero.util;

import java.util.ArrayList;

/**
 * String splitting: a separated list (e.g. image URLs joined with commas) into its items.
 */
public class StringUtil {

	/**
	 * The items of str split at every separator (taken literally), trimmed, empty items left
	 * out. A null or empty str gives an empty list.
	 */
	public static ArrayList<String> stringToArrayList(String separator, String str) {
		ArrayList<String> list = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return list;
		}
		int start = 0;
		while (true) {
			int end = separator == null || separator.length() == 0 ? -1 : str.indexOf(separator, start);
			String item = (end < 0 ? str.substring(start) : str.substring(start, end)).trim();
			if (item.length() > 0) {
				list.add(item);
			}
			if (end < 0) {
				break;
			}
			start = end + separator.length();
		}
		return list;
	}
}
