/*
 * Stores full-size images on disk in a size-limited LRU cache under the big image directory and
 * loads them back as bitmaps scaled to the screen. Each image URL maps to one cache entry through
 * its MD5 key, which add, get and remove all share.
 */
package com.valravia.social.manager;

import android.graphics.Bitmap;

import com.valravia.common.utils.BitmapUtils;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.FileUtils;
import com.valravia.common.utils.MD5;
import com.valravia.common.utils.disklrucache.DiskLruCache;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.DirectoryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageBrowserManager {

    private static ImageBrowserManager mInstance;
    private static final Object mLock = new Object();

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; once the cache grows past this, least recently used
     * entries are evicted.
     */
    public static final int MAX_DISK_IMAGE_SIZE = 20 * 1024 * 1024; // byte

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private DiskLruCache mDiskCache;

    public static ImageBrowserManager getInstance() {
        synchronized (mLock) {
            if ( mInstance == null ) {
                mInstance = new ImageBrowserManager();
            }
        }
        return mInstance;
    }

    /**
     * Screen size is read once here and reused by every get. If opening the cache throws,
     * mDiskCache stays null and later calls end in their catch blocks, so add stores nothing and
     * get returns null.
     */
    private ImageBrowserManager() {
        mScreenWidth = DipPixUtil.getWindowDiaplay(AppContext.getInstance()).getWidth();
        mScreenHeight = DipPixUtil.getWindowDiaplay(AppContext.getInstance()).getHeight();

        try {
            mDiskCache = DiskLruCache.open(new File(DirectoryBuilder.getBigImageDir()), 1, 1, MAX_DISK_IMAGE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取加载图片的key
     * 
     * @param imgUrl 图片网络地址
     * @return 图片在磁盘缓存中的key
     */
    public String getImageKey(String imgUrl) {
        return MD5.getMD5(imgUrl);
    }

    /**
     * 移除加载的图片
     * 
     * @param imgUrl 图片网络地址
     */
    public void remove(String imgUrl) {
        try {
            mDiskCache.remove(getImageKey(imgUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存图片
     * @param imgUrl 图片网络地址
     * @param is 输入流 
     */
    public void add(String imgUrl, InputStream is) {
        OutputStream os = null;
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(getImageKey(imgUrl));
            os = editor.newOutputStream(0);
            FileUtils.saveStreamToStream(is, os);
            // Committing only after the whole stream is copied means a reader never sees a
            // half-written entry; on any failure the editor is aborted instead.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if ( editor != null ) {
                try {
                    editor.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public Bitmap get(String imgUrl) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(getImageKey(imgUrl));
            if ( snapshot != null ) {
                File f = snapshot.getFile(0);
                // Decoding against the screen size keeps a large image from being loaded at full
                // resolution; a cache miss or any error leaves the result null.
                bmp = BitmapUtils.getImage(f.getAbsolutePath(), mScreenWidth, mScreenHeight); // 按屏幕宽高加载

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( is != null ) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }
}
