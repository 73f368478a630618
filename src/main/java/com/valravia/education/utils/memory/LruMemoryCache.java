package com.valravia.education.utils.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory up to maxSize bytes; the least recently used go first.
 */
public class LruMemoryCache extends LruCache<String, Bitmap> {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
