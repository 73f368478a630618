/*
 * Resolves a displayable path, serves its bitmap from an in-memory LRU cache when present, and
 * otherwise decodes it on a shared two-thread pool and delivers the result to the callback on the
 * main thread. Each instance has its own cache, while every instance shares the pool. Every result
 * comes back with the source path, so a recycled ImageView can be checked against what it now
 * shows.
 */
package com.dalbevan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small bitmaps of album images off the main thread and keeps recent ones in memory.
 */
public class BitmapCache {

    public interface ImageCallback {
        /**
         * related[0] is the source path the bitmap was asked for.
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... related);
    }

    private static final int MAX_SIDE = 256;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Capacity is counted in bytes through sizeOf, so the cache holds about 4 MiB of pixel data
     * and evicts the least recently used entries.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the thumbnail when there is one, else a scaled-down copy of the source image.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        // The thumbnail wins. An empty thumbnail falls back to the source path, and when both are
        // empty the callback is never called.
        final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            // A cache hit calls back synchronously on the caller's thread.
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                // A failed decode is not cached, so the next request retries it. The callback
                // still runs, with a null bitmap.
                if (bitmap != null) {
                    mCache.put(path, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(imageView, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least MAX_SIDE. For a 2000x1500 image
        // the sample goes to 2, then 4, and stops because 2000/8 is 250, so the bitmap decodes at
        // about 500x375.
        while (options.outWidth / (sample * 2) >= MAX_SIDE && options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
