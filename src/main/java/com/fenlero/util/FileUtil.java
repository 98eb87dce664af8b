package com.fenlero.util;

import java.io.File;
import java.util.Locale;

/**
 * File checks and sizes: whether a path exists, the size of a file or folder tree, and a size as
 * readable text.
 */
public class FileUtil {

	/** Whether a file or folder exists at path. A null or empty path does not. */
	public static boolean isExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** Size in bytes of file, or of all files under it when it is a folder; 0 when missing. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** A byte count as text: "0B", "512B", "1.50KB", "2.25MB", "1.00GB". */
	public static String FormatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
