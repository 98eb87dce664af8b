package com.fenlero.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what an activity shows (its window below the status bar) as a PNG file.
 */
public class ScreenShot {

	/**
	 * Draws the activity's decor view, cuts off the status bar and writes the picture to path as
	 * PNG. Returns whether the file was written; false when the window has no size yet or the
	 * file cannot be written.
	 */
	public static boolean ScreenShot(Activity activity, String path) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			LogUtil.e("ScreenShot", "window not laid out yet");
			return false;
		}
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		if (top < 0 || top >= height) {
			top = 0;
		}
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		Bitmap shot = Bitmap.createBitmap(full, 0, top, width, height - top);

		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.e("ScreenShot", "cannot write " + path + ": " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (shot != full) {
				shot.recycle();
			}
			full.recycle();
		}
	}
}
