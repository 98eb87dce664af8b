package com.fenlero.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for avatar, review and after-sale photos: start the camera (request code 99)
 * or the gallery (request code 98), straighten a photo by its EXIF orientation, and compress a
 * picture for upload.
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/** Request code the camera answers with in onActivityResult. */
	private static final int REQUEST_CAMERA = 99;

	/** Request code the gallery answers with in onActivityResult. */
	private static final int REQUEST_GALLERY = 98;

	/** Longest side, in pixels, a compressed picture is sampled down to. */
	private static final int COMP_MAX_SIDE = 800;

	/** Largest encoded size, in bytes, a compressed picture is brought under. */
	private static final int COMP_MAX_BYTES = 100 * 1024;

	/** Longest side a photo is sampled down to when it is turned upright. */
	private static final int ROTATE_MAX_SIDE = 2048;

	/**
	 * Starts the camera for result 99, writing the photo to a new file in external storage
	 * (shop/cache/camera). Returns that file's path; the caller reads it back on result 99.
	 */
	public static String getPicture(Activity activity) {
		File dir = new File(Environment.getExternalStorageDirectory(), "shop/cache/camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	/** Opens the gallery to pick one image, for result 98 (the picked image's Uri in the data). */
	public static void fromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Turns the photo at path upright by its EXIF orientation and writes it back to path as JPEG.
	 * A photo that is already upright (or has no EXIF) is left as it is.
	 */
	public static void resetImageOrientation(String path) {
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = decodeSampled(path, ROTATE_MAX_SIDE);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		saveBitmapFile(rotated, path, Bitmap.CompressFormat.JPEG);
		rotated.recycle();
	}

	/**
	 * The picture at path, sampled down to at most 800 pixels on its longest side and
	 * re-encoded as JPEG until it is under 100 KB. Null when path is not a readable picture.
	 */
	public static Bitmap comp(String path) {
		Bitmap sampled = decodeSampled(path, COMP_MAX_SIDE);
		if (sampled == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		sampled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > COMP_MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			sampled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		if (quality == 100) {
			return sampled;
		}
		sampled.recycle();
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * Writes bitmap to path (creating its folder). With format null the file name decides: PNG
	 * for ".png", JPEG otherwise. Returns whether the file was written.
	 */
	public static boolean saveBitmapFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		if (format == null) {
			format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean written = bitmap.compress(format, 100, out);
			out.flush();
			return written;
		} catch (IOException e) {
			LogUtil.e(TAG, "cannot write " + path + ": " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Compresses the picture at path (see {@link #comp(String)}) into a new JPEG file in external
	 * storage (shop/cache/upload) and returns that file's path, to be uploaded. When the picture
	 * cannot be read or written, path itself is returned.
	 */
	public static String bitmapToath(String path) {
		Bitmap bitmap = comp(path);
		if (bitmap == null) {
			LogUtil.e(TAG, "cannot compress " + path);
			return path;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "shop/cache/upload");
		String target = new File(dir, "UP_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode()
				+ ".jpg").getAbsolutePath();
		boolean written = saveBitmapFile(bitmap, target, Bitmap.CompressFormat.JPEG);
		bitmap.recycle();
		return written ? target : path;
	}

	/** The clockwise rotation (0, 90, 180, 270) the EXIF data of the photo at path asks for. */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "cannot read exif of " + path + ": " + e);
			return 0;
		}
	}

	/** Decodes the picture at path with the smallest power-of-two sample size that brings its longest side to maxSide or less. */
	private static Bitmap decodeSampled(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longest / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
