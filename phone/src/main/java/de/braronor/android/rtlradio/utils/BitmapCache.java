package de.braronor.android.rtlradio.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory image cache keyed by URL, sized to an eighth of the app's heap (counted in KB).
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    /**
     * There is one cache per process. The method is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private BitmapCache() {
        // The budget is in KB. A 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are counted in KB like the budget. The minimum of 1 means a bitmap under 1
                // KB still takes space.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // LruCache takes no null values; an image that could not be decoded is simply not cached.
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
