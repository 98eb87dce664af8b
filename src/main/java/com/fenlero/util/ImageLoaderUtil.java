package com.fenlero.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Display options for Universal Image Loader (configured in App). Each takes the drawable shown
 * while loading, for an empty URI and on failure; 0 shows nothing in those cases.
 */
public class ImageLoaderUtil {

	/**
	 * Options for local pictures (file:// paths of photos just taken or picked): kept in the
	 * memory cache only, turned by their EXIF orientation.
	 */
	public static DisplayImageOptions getOption(int defaultRes) {
		return placeholders(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * The usual options for server images: memory and disk cache, decoded downsampled to the view
	 * size in RGB_565 to save memory.
	 */
	public static DisplayImageOptions getOptionCustom(int defaultRes) {
		return placeholders(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Like {@link #getOptionCustom(int)} but the image keeps its real size and full colour
	 * (ARGB_8888, no downsampling), for large banners.
	 */
	public static DisplayImageOptions getRealOptionCustom(int defaultRes) {
		return placeholders(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/** Server images cut to a circle (avatars, logos), cached in memory and on disk. */
	public static DisplayImageOptions getCircleOption(int defaultRes) {
		return placeholders(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	private static DisplayImageOptions.Builder placeholders(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes);
	}
}
