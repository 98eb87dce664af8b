/*
 * Stand-in for Luban (not served by any registry): compresses one image file into a smaller JPEG.
 * Luban.get(context).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(listener).launch() decodes the
 * file with BitmapFactory, using a power-of-two inSampleSize so the longer side is at most 1280 px, and writes
 * it with Bitmap.compress(JPEG, 60) as a new file in <cache dir>/luban/. The work runs on a background
 * thread; onStart, then onSuccess(compressed file) or onError(cause) are called on the main thread. Each get()
 * gives a new builder, so several compressions can run at once. THIRD_GEAR is the only gear (and the default).
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** Builder for one image compression. */
public class Luban {

	/** Longer side at most 1280 px, JPEG quality 60. */
	public static final int THIRD_GEAR = 3;

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	private final File cacheDir;
	private File file;
	private int gear = THIRD_GEAR;
	private OnCompressListener listener;

	private Luban(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static Luban get(Context context) {
		return new Luban(new File(context.getCacheDir(), "luban"));
	}

	/** The image file to compress. */
	public Luban load(File file) {
		this.file = file;
		return this;
	}

	public Luban putGear(int gear) {
		this.gear = gear;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	/** Starts the compression (see the file comment). */
	public void launch() {
		final File source = file;
		final int chosenGear = gear;
		final OnCompressListener l = listener;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onStart();
				}
			}
		});
		new Thread("Luban") {
			@Override
			public void run() {
				try {
					final File out = compress(source, chosenGear);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (l != null) {
								l.onSuccess(out);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (l != null) {
								l.onError(e);
							}
						}
					});
				}
			}
		}.start();
	}

	private File compress(File source, int chosenGear) throws IOException {
		if (chosenGear != THIRD_GEAR) {
			throw new IllegalArgumentException("unknown gear " + chosenGear);
		}
		if (source == null || !source.isFile()) {
			throw new IOException("no image file " + source);
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), bounds);
		int longer = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		while (longer / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not an image: " + source);
		}
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			throw new IOException("cannot create " + cacheDir);
		}
		File target = new File(cacheDir, UUID.randomUUID().toString() + ".jpg");
		OutputStream out = new FileOutputStream(target);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
				throw new IOException("JPEG encoding failed for " + source);
			}
		} finally {
			out.close();
			bitmap.recycle();
		}
		return target;
	}
}
