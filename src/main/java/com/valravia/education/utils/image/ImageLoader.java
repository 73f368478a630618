/*
 * Process-wide image downloader that merges requests by the MD5 of the URL. loadImage answers from
 * an LRU memory cache or adds the caller to a per-URL listener list, starting an HTTP download
 * only if none is running for that URL. httpFinish then notifies every waiting listener, caches
 * successful bitmaps and forgets the task. mConnections and mListenerCache hold the state shared
 * by these steps, both keyed by the URL's MD5.
 */
package com.valravia.education.utils.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valravia.education.utils.memory.LruMemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import util.misc.MD5;
import util.network.HttpManager;
import util.network.HttpResult;

public class ImageLoader implements HttpManager.HttpListener {
    /**
     * Links an HttpManager task id to the MD5 key of its URL; callers pass the MD5, not the raw
     * URL.
     */
    private class TaskStruct {
        private int task;
        public String md5;

        public TaskStruct(String url, int task) {
            this.md5 = url;
            this.task = task;
        }
    }

    public interface ImageLoadListener {
        public void image_download_progress(ImageLoader loader, int task, int current,
                int total);

        public void image_download_finished(ImageLoader loader, int task, Object bitmap);
    }

    private static ImageLoader mInstance = null;

    private HttpManager mHttpManager = null;

    private LruMemoryCache mMemoryCache;
    private ArrayList<TaskStruct> mConnections;
    /**
     * Listeners waiting on each URL, keyed by MD5; an entry is created on the first request and
     * removed when the download finishes.
     */
    private HashMap<String, ArrayList<ImageLoadListener>> mListenerCache ;

    private static synchronized void init() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
    }

    public static ImageLoader getImageLoader() {
        // The first check is unsynchronized and init repeats it under the class lock, so only one
        // instance is created even if two threads race here.
        if (mInstance == null) {
            init();
        }
        return mInstance;
    }

    @SuppressLint("UseSparseArrays")
    public ImageLoader() {
        mHttpManager = new HttpManager(4);
        // Cache size is one eighth of the maximum heap as reported by the runtime.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruMemoryCache(maxMemory);
        mConnections = new ArrayList<TaskStruct>();
        mListenerCache = new HashMap<String, ArrayList<ImageLoadListener>>();
    }

    public synchronized Bitmap loadImage(String url, ImageLoadListener listener) {
        String md5 = MD5.getMD5(url);
        Bitmap bitmap = mMemoryCache.get(md5);
        // A recycled bitmap cannot be drawn, so it is evicted and the URL is loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else if (bitmap != null && bitmap.isRecycled()) {
            mMemoryCache.remove(md5);
        }
        //这里是同一个地址下载时，加监听
        ArrayList<ImageLoadListener> cache = mListenerCache.get(md5);
        if (cache == null) {
            cache = new ArrayList<ImageLoader.ImageLoadListener>();
            mListenerCache.put(md5, cache);
        }
        // A listener already waiting for this URL is not added twice and no second download is
        // started.
        if (cache.contains(listener)) {
            return null; // 已经在下载队 列
        }
        if (listener != null) {
            cache.add(listener); // 相同的url的listener都需要去更新
        }
        // isTaskLoading hashes its argument itself, so it is given url rather than md5.
        if(isTaskLoading(url)){//从task队列中判断是否已经开始下载
            return null;
        }
        //开始下载
        int id = mHttpManager.downloadImage(url, this, 0);
        mConnections.add(new TaskStruct(md5,id));

        return null;
    }

    @Override
    public synchronized void httpFinish(int task, HttpResult result) {
        // The key is recomputed from the URL in the result, so it must match the URL passed to
        // downloadImage.
        String md5 = MD5.getMD5(result.mUrl);
        ArrayList<ImageLoadListener> cache = mListenerCache.get(md5);
        if (cache != null && cache.size() > 0) {
            for (int i = 0; i < cache.size(); ++i) {
                ImageLoadListener listener = cache.get(i);
                // Every listener gets the raw result data, which may be null, so listeners must
                // handle null.
                listener.image_download_finished(mInstance, task, result.mJson);
            }
            cache.clear();
        }
        mListenerCache.remove(md5);
        Bitmap cache_bitmap = null;
        // Only a 200 response with data is cached; after a failure nothing is cached, so the next
        // loadImage starts a new download.
        if (result.mCode == 200 && result.mJson != null) {
            cache_bitmap = (Bitmap)result.mJson;
            mMemoryCache.put(md5, cache_bitmap);
        }
        // All entries for this URL are removed through the iterator, which avoids
        // ConcurrentModificationException.
        Iterator<TaskStruct> iterator = mConnections.iterator();
        while(iterator.hasNext()){
            TaskStruct s = iterator.next();
            if(md5.equals(s.md5)){
                iterator.remove();
            }
        }
    }

    @Override
    public void uploadProgress(int task, int current, int total) {
    }

    @Override
    public void downloadProgress(int task, int current, int total) {
        // findUrlByTask returns the MD5 key, which is what mListenerCache is keyed by.
        String url = findUrlByTask(task);
        if (!TextUtils.isEmpty(url)) {
            ArrayList<ImageLoadListener> cache = mListenerCache.get(url);
            if (cache != null && cache.size() > 0) { //监听的图片的地址相同，都需要通知
                for (int i = 0; i < cache.size(); ++i) {
                    ImageLoadListener listener = cache.get(i);
                    listener.image_download_progress(mInstance, task, current, total);
                }
            }
        }
    }

    /**
     * Cancels every tracked download and drops all waiting listeners, so none of them is notified;
     * the memory cache is kept.
     */
    public void recycle() {
        for (int i = 0; i < mConnections.size(); ++i) {
            mHttpManager.cancelTaskAndUpdate(mConnections.get(i).task);
        }
        mConnections.clear();
        mListenerCache.clear();
    }

    public void cancelBitmapLoad(int phandle) {
    }
    //某个图片的下载任务是否再队列中
    public boolean isTaskLoading(String url){
        boolean isLoading = false;
        for(int i = 0; i < mConnections.size(); ++i){
            if(mConnections.get(i).md5.equals(MD5.getMD5(url))){
                isLoading =  true;
                break;
            }
        }
        return isLoading;
    }
    //根据图片地址移除加载监听，即Imageview控件调用
    public void removeTask(String url, ImageLoadListener listener){
        // Only detaches the listener; the download keeps running and its result is still cached
        // for other callers.
        if(!TextUtils.isEmpty(url)){
            ArrayList<ImageLoadListener> cache = mListenerCache.get(MD5.getMD5(url));
            if (cache != null && cache.size() > 0 && cache.contains(listener)) {
                cache.remove(listener);
            }
        }
    }
    //根据task值获取图片地址的md5
    private String findUrlByTask(int task){
        for(int i = 0; i < mConnections.size(); ++i){
            if(mConnections.get(i).task == task){
                return mConnections.get(i).md5;
            }
        }
        return null;
    }
    //根据图片地址取消该task
    public void cancelBitmapLoad(String url){
        // When no entry matches, task stays 0 and 0 is passed on to cancelTaskAndUpdate.
        int task = 0;
        for(int i = 0; i < mConnections.size(); ++i){
            if(mConnections.get(i).md5.equals(MD5.getMD5(url))){
                task = mConnections.get(i).task;
                break;
            }
        }
        mHttpManager.cancelTaskAndUpdate(task);
    }
}
