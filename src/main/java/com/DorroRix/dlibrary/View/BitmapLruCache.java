/*
 * Volley's ImageLoader stores and reads bitmaps here by URL. sizeOf returns each bitmap's byte
 * count, so maxSize bounds the total bytes, and the least recently used bitmaps are evicted beyond
 * it.
 */
package com.dorrorix.dlibrary.View;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache; maxSize is in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
