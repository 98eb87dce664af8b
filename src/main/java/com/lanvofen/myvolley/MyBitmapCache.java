/*
 * Keeps decoded Bitmaps in memory keyed by URL for Volley's ImageLoader, evicting the least
 * recently used entries once their combined byte size exceeds 10 MB.
 */
package com.lanvofen.myvolley;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存
 */

public class MyBitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> mCache;

    @SuppressLint("NewApi")
    public MyBitmapCache() {
        // 初始化LruCache，缓存大小为10M
        int maxSize = 10*1024*1024;
        mCache = new LruCache<String, Bitmap>(maxSize) {
            /**
             * 计算每个条目bitmap的byte大小，不然byte默认按1个item计算
             */
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // E.g. a 100×100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000 of the
                // 10,485,760-byte limit.
                return value.getRowBytes()*value.getHeight();
            }
        };


    }

    @SuppressLint("NewApi")
    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }
    @SuppressLint("NewApi")
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }

}
