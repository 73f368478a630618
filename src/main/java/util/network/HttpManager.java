/*
 * Queues HTTP requests by priority and runs at most capacity of them at once on a ThreadExecutors
 * pool. Each public request method wraps an Http in an HttpTask, sets its flags and hands it to
 * insertTaskInQueue. insertTaskInQueue calls update, which moves tasks from mQueue into
 * mConnections while slots are free. Every Http reports to the single mGlobalHttpManagerListener,
 * which finds the task by id and forwards the call to the caller's listener. On finish it removes
 * the task and calls update again, so the freed slot starts the next queued task.
 */
package util.network;

import com.valravia.education.utils.PriorityQueue;

import java.util.Comparator;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.Vector;

/**
 * Http 任务管理：任务按优先级排队，同时执行的任务数不超过 capacity。
 */
public class HttpManager {
    /**
     * HttpTaskComporator puts larger values first, so a task with HTTP_PRIORITY_HIGHT sorts ahead
     * of one with HTTP_PRIORITY_LOW; any other int is accepted as well.
     */
    public static final int HTTP_PRIORITY_LOW    = -1;
    public static final int HTTP_PRIORITY_NORMAL = 0;
    public static final int HTTP_PRIORITY_HIGHT  = 1;

    public static final int HTTP_REQUEST_FAILED = 0;
    public static final int HTTP_CANCEL         = -2;
    // 服务器没有任何的响应结果返回
    public static final int HTTP_NETWORK_ERROR  = -101;
    public static final int HTTP_DISC_ERROR     = -102;
    public static final int HTTP_SERVER_ERROR   = -501;
    public static final int HTTP_TIMEOUT        = -413;
    public static final int HTTP_UNKNOW         = -404;
    public static final int HTTP_ERROR_UNKOWN   = -1;
    public static final int HTTP_OK             = 200;

    /**
     * 最大同时能够处理的 http 任务
     */
    private int               mCapacity    = 0;
    /**
     * 主要二方面功能：
     * 1. http 任务入队列</br>
     * 2. http 任务的调度
     */
    private PriorityQueue<HttpTask> mQueue;
    /**
     * The pool has mCapacity threads, so each task that update admits into mConnections can get
     * its own thread.
     */
    private ThreadExecutors mExecutors   = null;
    /**
     * Holds the tasks handed to the executor that have not yet finished or been cancelled; update
     * never lets its size exceed mCapacity.
     */
    private Vector<HttpTask>  mConnections;

    private static final class HttpTaskComporator implements Comparator<HttpTask> {
        @Override
        public int compare(HttpTask object1, HttpTask object2) {
            // Descending order by priority: compare(high=1, low=-1) gives -1 - 1 = -2, so the high
            // task sorts first.
            return object2.m_priority - object1.m_priority;
        }
    }

    /**
     * The task id is copied from the Http and is the only key used by cancelTask, findTask and
     * isConnection.
     */
    private class HttpTask {
        int          m_priority;
        Http         http;
        HttpListener mListener;
        int          mTaskId;

        public HttpTask(String url, boolean bPost) {
            http = new Http(url, bPost);
            // Routing every Http through the global listener lets the manager see each finish and
            // free that task's slot.
            http.mListener = mGlobalHttpManagerListener;
            mTaskId = http.mTaskId;
        }
    }

    public interface HttpListener {
        void uploadProgress(int taskId, int current, int total);

        void downloadProgress(int taskId, int current, int total);

        /**
         * 
         * @param result 请求结果，data 是 result 参数的一部分
         */
        void httpFinish(int taskId, HttpResult result);
    }

    /**
     * @param capacity 并发处理的最大任务数
     */
    public HttpManager(int capacity) {
        // A capacity of zero or less would leave update unable to start any task.
        if (capacity <= 0) throw new IllegalArgumentException();
        mCapacity = capacity;
        mExecutors = new ThreadExecutors(mCapacity);
        mQueue = new PriorityQueue<HttpTask>(5, new HttpTaskComporator());
        mConnections = new Vector<HttpTask>(mCapacity);
    }

    public synchronized int downloadImage(final String url, final HttpListener listener,
            final int priority) {
        HttpTask task = new HttpTask(url, false);
        // Only the image flag distinguishes this request from a plain get.
        task.http.m_bImage = true;
        task.m_priority = priority;
        task.mListener = listener;
        insertTaskInQueue(task);
        return task.mTaskId;
    }

    /**
     * 此接口下载视频文件时需要
     * 
     * @param url 下载地址
     * @param listener 监听器
     * @param priority 下载优先级
     * @return http 任务id
     */
    public synchronized int downloadVideo(final String url,
            final HttpListener listener, final int priority) {
        HttpTask task = new HttpTask(url, false);
        task.http.m_bImage = false;
        // The image flag is cleared explicitly so that only the video flag is set.
        task.http.m_bVideo = true;
        task.m_priority = priority;
        task.mListener = listener;
        insertTaskInQueue(task);
        return task.mTaskId;
    }

    /**
     * 默认的 Http get.不保存本地图片
     * 
     * @param bjson 回调结果是否需要解析成 json 数据
     */
    public synchronized int get(final String url, final HttpListener listener,
            final int priority, final boolean bjson) {
        HttpTask task = new HttpTask(url, false);
        task.http.m_bImage = false;
        task.m_priority = priority;
        task.http.m_bJson = bjson;
        task.mListener = listener;
        insertTaskInQueue(task);
        return task.mTaskId;
    }

    /**
     * 默认的 Http post.不保存本地图片
     * 
     * @param post_body 请求 body
     * @param bJson 回调结果是否需要解析成 json 数据
     */
    public synchronized int post(final String url,
            final Dictionary<String, Object> post_body,
            final HttpListener listener, final int priority,
            final boolean bJson) {
        HttpTask task = new HttpTask(url, true);
        task.http.m_bImage = false;
        task.m_priority = priority;
        task.http.m_bJson = bJson;
        // Every post is sent as multipart, whatever the body holds.
        task.http.m_bMultipart = true;
        task.http.mPostBody = post_body;
        task.mListener = listener;
        insertTaskInQueue(task);
        return task.mTaskId;
    }

    /**
     * Adding and then updating in one locked step means a request starts at once when a slot is
     * free.
     */
    private synchronized void insertTaskInQueue(HttpTask task) {
        mQueue.add(task);
        update();
    }

    private synchronized void update() {
        // Example: capacity 2 with one running task and three queued; one pass removes one task
        // and starts it, leaving two queued.
        while (mConnections.size() < mCapacity && mQueue.size() > 0) {
            final HttpTask task = mQueue.remove();
            // The Http runs on a pool thread; its progress and finish arrive later through
            // mGlobalHttpManagerListener.
            mExecutors.executor(task.http);
            mConnections.add(task);
        }
    }

    /**
     * Searches running tasks first; a match is stopped and its slot freed, otherwise a queued
     * match is removed. An unknown id changes nothing. update is not called, so a freed slot stays
     * idle until the next update.
     */
    public synchronized void cancelTask(final int taskId) {
        HttpTask task = null;
        for (int i = 0; i < mConnections.size(); i++) {
            if (mConnections.get(i).mTaskId == taskId) {
                task = mConnections.get(i);
                task.http.stop();
                mConnections.remove(i);
                break;
            }
        }

        if (task == null) {
            Iterator<HttpTask> it = mQueue.iterator();
            while (it.hasNext()) {
                HttpTask temp = it.next();
                if (temp.mTaskId == taskId) {
                    task = temp;
                    it.remove();
                    break;
                }
            }
        }

        if (task != null) {
            // Clearing both listeners keeps any later callback from the stopped Http from reaching
            // the caller.
            task.http.mListener = null;
            task.mListener = null;
        }
    }

    /**
     * Use this when the freed slot should start the next queued task at once.
     */
    public synchronized void cancelTaskAndUpdate(final int taskId) {
        cancelTask(taskId);
        update();
    }

    /**
     * Returns null once the task has been cancelled or has finished, which makes the global
     * listener drop late callbacks.
     */
    private synchronized HttpTask findTask(final int taskId) {
        for (int i = 0; i < mConnections.size(); i++) {
            if (mConnections.get(i).mTaskId == taskId) { return mConnections
                    .get(i); }
        }

        Iterator<HttpTask> it = mQueue.iterator();
        while (it.hasNext()) {
            HttpTask temp = it.next();
            if (temp.mTaskId == taskId) { return temp; }
        }
        return null;
    }

    public synchronized boolean isConnection(final int taskId) {
        // Ids of zero or less are never reported as running; a queued task also returns false.
        if (taskId <= 0) { return false; }
        for (int i = 0; i < mConnections.size(); i++) {
            HttpTask task = mConnections.get(i);
            if (task.mTaskId == taskId) { return true; }
        }
        return false;
    }

    /**
     * Forwards progress and finish from every Http to the listener of the matching task, if one is
     * still set.
     */
    private HttpListener mGlobalHttpManagerListener = new HttpListener() {
        @Override
        public synchronized void uploadProgress(int taskId, int current,
                int total) {
            HttpTask task = findTask(taskId);
            if (task != null && task.mListener != null) task.mListener
                    .uploadProgress(taskId, current, total);
        }

        @Override
        public synchronized void httpFinish(int taskId, HttpResult result) {
            HttpTask task = findTask(taskId);
            HttpListener listener = task != null ? task.mListener : null;
            // The caller is notified before the task is removed, so inside its httpFinish the task
            // still counts as running.
            if (listener != null) listener.httpFinish(taskId, result);
            // Removes the finished task and fills its slot from the queue.
            cancelTaskAndUpdate(taskId);
        }

        @Override
        public synchronized void downloadProgress(int taskId, int current,
                int total) {
            HttpTask task = findTask(taskId);
            if (task != null && task.mListener != null) task.mListener
                    .downloadProgress(taskId, current, total);
        }
    };

    /**
     * Shuts the pool down first, then cancels every running and queued task and clears their
     * listeners. update is never called here, so nothing new starts. Each cancelTask takes the
     * manager's lock.
     */
    public void recycle() {
        mExecutors.quit();
        // cancelTask removes the task from mConnections, so always take the first one
        while (!mConnections.isEmpty()) {
            cancelTask(mConnections.get(0).mTaskId);
        }

        // cancelTask removes the task from mQueue, so always take a fresh first one
        while (mQueue.size() > 0) {
            HttpTask temp = mQueue.iterator().next();
            cancelTask(temp.mTaskId);
        }
    }
}
