package com.lanvofen.tools;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the lanvofen app on external storage.
 */
public class FileTool {

	/** Where cached images are kept: &lt;external storage&gt;/fenlero/cache. */
	public static final File DIR_CACHE = new File(Environment.getExternalStorageDirectory(), "fenlero" + File.separator
			+ "cache");
}
