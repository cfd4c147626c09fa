/*
 * Process-wide bitmap memory cache: one lazily created instance wraps an LruCache keyed by string,
 * which evicts the least recently used bitmaps once their summed byte size passes an eighth of the
 * VM's maximum heap.
 */
package com.lanririo.guimi.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
    private static ImageCache instance = null;
    private LruCache<String, Bitmap> cache = null;

    private ImageCache() {
        // Capacity is in bytes because sizeOf reports bytes; with a 256 MB maximum heap the cap is
        // 32 MB.
        cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return calculateSize(key, value);
            }

            protected int calculateSize(String key, Bitmap bitmap) {
                // Bytes held by the pixel data; a 100x100 ARGB_8888 bitmap has 400-byte rows,
                // giving 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap putBitmap(String key, Bitmap bitmap) {
        // Returns the bitmap previously stored under key, or null if there was none.
        return cache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}
