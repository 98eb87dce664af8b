package com.lanvofen.myvolley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The lanvofen app's one image cache for Volley image requests, set up once by VariableConfig with
 * {@link #init}. The app asks for {@link CacheType#MEMORY}: an LRU cache that keeps at most the given number of
 * bytes of bitmaps. The folder, format and quality arguments describe how bitmaps would be written to disk; the
 * memory cache writes none.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

	/** Where the bitmaps are kept. */
	public enum CacheType {
		MEMORY
	}

	private static ImageCacheManager instance;

	private LruCache<String, Bitmap> memoryCache;

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	private ImageCacheManager() {
	}

	/**
	 * Sets the cache up (again, dropping what it held).
	 * 
	 * @param cacheSize
	 *            the most bytes of bitmaps kept
	 */
	public synchronized void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public synchronized Bitmap getBitmap(String url) {
		return memoryCache == null ? null : memoryCache.get(url);
	}

	@Override
	public synchronized void putBitmap(String url, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(url, bitmap);
		}
	}
}
