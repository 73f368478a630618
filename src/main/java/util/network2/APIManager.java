/*
 * Queues, signs and dispatches the app's HTTP API calls, and runs file downloads and large
 * uploads, reporting results to an HttpManagerListener. GET and POST calls become APIItem records
 * in a priority-ordered wait queue. updateItems moves them into the running set while fewer than
 * mCapacity are running, signing each URL or body just before it starts, and each finish or error
 * frees a slot and reschedules. Downloads and large uploads skip the queue and the capacity limit,
 * and are tracked in their own two vectors. The task id returned by each invoke method is how
 * cancelSpecify and hasRequestTask find an entry across all four collections.
 */
package util.network2;

import android.content.Context;
import android.text.TextUtils;

import com.android.api.utils.ToastUtils;
import com.android.http.RequestManager;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valravia.education.MyApplication;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.DLog;
import com.valravia.education.utils.PriorityQueue;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.BJUrl;
import util.misc.JsonUtils;
import util.misc.MD5;
import util.network.HttpFileEntity;
import util.network.HttpManagerListener;
import util.network.HttpResult;

/**
 *
 *         统一API调度管理类 负责API调度管理
 */
public class APIManager {

    private static final int DEFAULT_REQUEST_CAPACITY = 5;
    /**
     * Static request parameters shared by every instance, written by
     * setGlobalApiParamsWithCurrentVersion and stored already URL-encoded. signatureAPIForGet
     * appends them to the query, and signatureAPIForPost puts the non-null ones into the body.
     */
    private static String current_version;
    private static String platform;
    private static String platform_os;
    private static String device_uuid;
    private static String app_channel;
    private static String device_imei;
    private static String mac_address;
    /**
     * Built on the application instance. Every queued request, download and upload started by this
     * class runs through it.
     */
    private RequestManager mRequestManager = null;

    /**
     * Upper bound on APIItems in mConnections at once; handleItem leaves an item waiting when this
     * many are running. Downloads and large uploads are not counted against it.
     */
    private int mCapacity = DEFAULT_REQUEST_CAPACITY;

    /**
     * The wait queue receives nCapacity * 2 as its initial capacity and the three vectors receive
     * nCapacity. These are starting sizes only; the vectors still grow past them.
     */
    public APIManager(int nCapacity) {
        mCapacity = nCapacity;
        mRequestManager = new RequestManager(MyApplication.mInstance);
        mWaitConnections = new PriorityQueue<APIItem>(nCapacity * 2, new Comparator<APIItem>() {
            @Override
            public int compare(APIItem object1, APIItem object2) {
                // Reversed subtraction makes a higher mPriority compare as smaller. For priorities
                // 5 and 1 it gives 1 - 5 = -4, so the priority-5 item ranks ahead.
                return object2.mPriority - object1.mPriority;
            }
        });
        mConnections = new Vector<APIItem>(nCapacity);
        mDownloadConnections = new Vector<UploadDownItem>(nCapacity);
        mUploadConnections = new Vector<UploadDownItem>(nCapacity);

    }

    /**
     * Each value is encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset. Version and channel are replaced only when non-empty, so an empty argument
     * keeps the earlier value. Platform, system, uuid and imei are encoded unconditionally and
     * must be non-null, because URLEncoder.encode throws on null. This should run before requests
     * are signed: until then, POST bodies omit these fields.
     */
    public static final synchronized void setGlobalApiParamsWithCurrentVersion(String version, String _device_plat, String _device_system, String _device_uuid, String channel, String imei,
            String macaddress) {
        if (!TextUtils.isEmpty(version)) {
            current_version = URLEncoder.encode(version);
        }
        platform = URLEncoder.encode(_device_plat);
        platform_os = URLEncoder.encode(_device_system);
        device_uuid = URLEncoder.encode(_device_uuid);
        if (!TextUtils.isEmpty(channel)) {
            app_channel = URLEncoder.encode(channel);
        }
        device_imei = URLEncoder.encode(imei);
        // The l_mac parameter carries the same encoded uuid value that uuid does.
        mac_address = device_uuid;
    }

    /**
     * GET 调用接口
     * 
     */
    private int InvokeGetApi(String _url, HttpManagerListener listener, AsyncTaskTransit oTransit, Map<String, String> headers, boolean isSecurity, int priority) {

        // Builds a GET entry (method 0, no body) and queues it. The task id is taken from the
        // item's own HttpRequest at construction, so it can be returned even if updateItems has
        // already started the request. The URL is stored unsigned; handleItem signs it at start
        // time, so the timestamp reflects when the request leaves the queue.
        APIItem tempItem = new APIItem();
        tempItem.mUrl = _url;
        tempItem.method = 0;
        tempItem.mPriority = priority;
        tempItem.mPostbody = null;
        tempItem.mHeaders = headers;
        tempItem.mTransit = new AsyncTaskTransit(oTransit);
        tempItem.mListener = listener;
        tempItem.mIsSecurity = isSecurity;
        // Adding first and then rescheduling lets the item start at once when a slot is free;
        // otherwise it waits until a running call ends.
        mWaitConnections.add(tempItem);
        updateItems();
        return tempItem.mTaskId;
    }

    /**
     * Plain-HTTP GET with extra headers, which are handed to the request only when it starts.
     */
    public int InvokeGetApi(String _url, HttpManagerListener listener, AsyncTaskTransit oTransit, Map<String, String> headers, int priority) {
        return InvokeGetApi(_url, listener, oTransit, headers, false, priority);
    }

    public int InvokeGetApi(String _url, HttpManagerListener listener, AsyncTaskTransit oTransit, int priority) {
        return InvokeGetApi(_url, listener, oTransit, null, false, priority);
    }

    public int InvokeGetApiWithHTTPS(String _url, HttpManagerListener listener, AsyncTaskTransit oTransit, int priority) {
        return InvokeGetApi(_url, listener, oTransit, null, true, priority);
    }

    /**
     * Post 调用接口
     * 
     */
    private int InvokePostApi(String _url, Dictionary<String, Object> post_body, HttpManagerListener listener, AsyncTaskTransit oTransit, boolean isSecurity, int priority) {
        // POST entry (method 1), queued the same way as a GET.
        APIItem tempItem = new APIItem();
        tempItem.mUrl = _url;
        tempItem.method = 1;
        tempItem.mPriority = priority;

        // Copies the body into a new Hashtable, because signatureAPIForPost later adds query and
        // signing fields to it; the copy keeps those fields out of the caller's dictionary. A null
        // post_body yields an empty body.
        Hashtable<String, Object> _postBody = new Hashtable<String, Object>();
        if (post_body != null) {
            Enumeration<String> keys = post_body.keys();
            String key;
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                _postBody.put(key, post_body.get(key));
            }
        }
        tempItem.mIsSecurity = isSecurity;
        tempItem.mPostbody = _postBody;
        tempItem.mListener = listener;
        tempItem.mTransit = new AsyncTaskTransit(oTransit);
        mWaitConnections.add(tempItem);
        updateItems();
        return tempItem.mTaskId;
    }

    public int InvokePostApi(String _url, Dictionary<String, Object> post_body, HttpManagerListener listener, AsyncTaskTransit oTransit, int priority) {
        return InvokePostApi(_url, post_body, listener, oTransit, false, priority);
    }

    public int InvokePostApiWithHTTPS(String _url, Dictionary<String, Object> post_body, HttpManagerListener listener, AsyncTaskTransit oTransit, int priority) {
        return InvokePostApi(_url, post_body, listener, oTransit, true, priority);
    }

    /**
     * 上传文件接口
     * 
     */
    public int uploadFile(String _url, String _uploadFilepath, String _uploadFileRequestName, String _contentType, Dictionary<String, Object> _postBody, HttpManagerListener listener,
            AsyncTaskTransit oTransit) {
        // The file field holds an HttpFileEntity for the path and content type, and the extra
        // fields are copied in afterwards. An extra field with the same name as
        // _uploadFileRequestName therefore replaces the file entity. The upload goes through the
        // normal POST queue at priority 0, so it is signed and counted against capacity like any
        // POST.
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put(_uploadFileRequestName, new HttpFileEntity(_uploadFilepath, _contentType));
        if (_postBody != null) {
            Enumeration<String> keys = _postBody.keys();
            String key;
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                post_body.put(key, _postBody.get(key));
            }
        }
        return InvokePostApi(_url, post_body, listener, oTransit, 0);
    }

    /**
     * 上传图片接口
     * 
     */
    public int uploadImage(String _url, String _uploadFilepath, String _uploadFileRequestName, Dictionary<String, Object> _postBody, HttpManagerListener listener, AsyncTaskTransit oTransit) {
        // Same as uploadFile with the content type fixed to image/jpeg.
        return uploadFile(_url, _uploadFilepath, _uploadFileRequestName, "image/jpeg", _postBody, listener, oTransit);
    }

    /**
     * 下载接口
     * 
     */
    public int downloadFile(String url, HttpManagerListener listener) {
        return downloadFile(url, false, listener);
    }

    public int downloadFile(String url, boolean reUpload, final HttpManagerListener listener) {
        // The target file comes from the video disc cache keyed by url, so repeated downloads of
        // one url map to the same file.
        File file = Common.GetSingletonsInstance().mFileManager.getVideoDiscCacheAware().get(url);
        return downloadFile(url, file, reUpload, null, listener);
    }

    public int downloadFile(String url, File file, boolean reUpload, Map<String, String> headers, final HttpManagerListener listener) {

        // Cache hit: the file exists, reUpload is false and a listener is present. Success is
        // reported at once with code 1, id 0 and the file's absolute path as mJson, and 0 is
        // returned without starting or tracking a request, so hasRequestTask and cancelSpecify
        // will not find it.
        if (file != null && !reUpload && file.exists() && listener != null) {
            HttpResult httpResult = new HttpResult();
            httpResult.mCode = 1;
            httpResult.mJson = file.getAbsolutePath();
            httpResult.mUrl = url;
            httpResult.mID = 0;

            listener.httpFinished(null, httpResult, null, 1);

            return 0;
        }

        // Otherwise a tracked item is created and the download starts immediately, bypassing the
        // wait queue and capacity and writing to the file's absolute path. file must be non-null
        // on this path.
        UploadDownItem tempItem = new UploadDownItem();
        tempItem.mListener = listener;
        tempItem.mRequest.setUrl(url);
        tempItem.mHeaders = headers;
        tempItem.mRequest.startDownloadRequest(mRequestManager, file.getAbsolutePath(), new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response, String downurl, int actionId) {
                // On success, mJson is the response string, not parsed JSON, and mID is the
                // actionId passed back by the request manager.
                if (listener != null) {
                    HttpResult httpResult = new HttpResult();
                    httpResult.mCode = 1;
                    httpResult.mJson = response;
                    httpResult.mUrl = downurl;
                    httpResult.mID = actionId;

                    listener.httpFinished(null, httpResult, null, 1);
                }

                // Finds the finished item in mDownloadConnections by matching actionId against
                // mTaskId, clears its references, removes it and stops at the first match.
                Iterator<UploadDownItem> iter = mDownloadConnections.iterator();
                UploadDownItem item;
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item.mTaskId == actionId) {
                        cleanUploadDownItem(item);
                        iter.remove();
                        break;
                    }
                }
            }

            @Override
            public void onRequest(String url, int actionid) {
            }

            @Override
            public void onProgress(int total, int progress, int actionid) {
                if (listener != null) {
                    // The listener receives (progress, total), the reverse of the order this
                    // callback receives them in.
                    listener.httpDownloadProgress(progress, total, null);
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionid) {
                if (listener != null) {
                    // parseError sets a code in each branch, so the -100 default applies only if
                    // the returned object has no code.
                    Object error_Result = APIManager.parseError(error);

                    HttpResult httpResult = new HttpResult();
                    httpResult.mCode = JsonUtils.getInteger(error_Result, "code", -100);
                    httpResult.mJson = error_Result;
                    httpResult.mUrl = url;
                    httpResult.mID = actionid;
                    listener.httpFinished(null, httpResult, null, httpResult.mCode);
                }

                Iterator<UploadDownItem> iter = mDownloadConnections.iterator();
                UploadDownItem item;
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item.mTaskId == actionid) {
                        cleanUploadDownItem(item);
                        iter.remove();
                        break;
                    }
                }
            }
        });
        // The item is added after its request is started; the callbacks above look it up here by
        // id to remove it.
        mDownloadConnections.add(tempItem);
        return tempItem.mTaskId;
    }

    /**
     * 上传大文件接口
     * 
     */
    public int uploadLargeFile(String url, String fileRequestName, String waitUpfile, int seek, String fileContentType, Dictionary<String, Object> postBody, final HttpManagerListener listener) {

        // The caller's fields are copied into a new Hashtable that becomes the request body; a
        // null postBody gives an empty one.
        Hashtable<String, Object> _postBody = new Hashtable<String, Object>();
        if (postBody != null) {
            Enumeration<String> keys = postBody.keys();
            String key;
            while (keys.hasMoreElements()) {
                key = keys.nextElement();
                _postBody.put(key, postBody.get(key));
            }
        }

        // The file field is added only when a name is given, with the path, content type and seek
        // value. Without a name, only the form fields are sent.
        if (fileRequestName != null) {
            _postBody.put(fileRequestName, new HttpFileEntity(waitUpfile, fileContentType, seek));

        }
        UploadDownItem tempItem = new UploadDownItem();
        tempItem.mListener = listener;
        tempItem.mRequest.setUrl(url);
        tempItem.mRequest.setPostBody(_postBody);

        // Unlike InvokePostApi, this upload is neither queued nor signed: the url and body go out
        // as given and the request starts at once. Its success response is parsed as JSON into
        // mJson.
        tempItem.mRequest.startUploadLargeRequest(mRequestManager, new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response, String upurl, int actionId) {
                if (listener != null) {
                    HttpResult httpResult = new HttpResult();
                    httpResult.mCode = 1;
                    httpResult.mJson = JsonUtils.Parse(response);
                    httpResult.mUrl = upurl;
                    httpResult.mID = actionId;

                    listener.httpFinished(null, httpResult, null, 1);
                }

                // Removes the finished upload from mUploadConnections by id after clearing its
                // references.
                Iterator<UploadDownItem> iter = mUploadConnections.iterator();
                UploadDownItem item;
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item.mTaskId == actionId) {
                        cleanUploadDownItem(item);
                        iter.remove();
                        break;
                    }
                }
            }

            @Override
            public void onRequest(String url, int actionid) {
            }

            @Override
            public void onProgress(int total, int progress, int actionid) {
                if (listener != null) {
                    // The listener receives (progress, total), the reverse of the order this
                    // callback receives them in.
                    listener.httpUploadProgress(progress, total, null);
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                if (listener != null) {
                    // Errors are mapped by parseError and reported with its code, or -100 if none
                    // is present.
                    Object error_Result = APIManager.parseError(error);

                    HttpResult httpResult = new HttpResult();
                    httpResult.mCode = JsonUtils.getInteger(error_Result, "code", -100);
                    httpResult.mJson = error_Result;
                    httpResult.mUrl = url;
                    httpResult.mID = actionId;
                    listener.httpFinished(null, httpResult, null, httpResult.mCode);
                }

                Iterator<UploadDownItem> iter = mUploadConnections.iterator();
                UploadDownItem item;
                while (iter.hasNext()) {
                    item = iter.next();
                    if (item.mTaskId == actionId) {
                        cleanUploadDownItem(item);
                        iter.remove();
                        break;
                    }
                }
            }

        });

        mUploadConnections.add(tempItem);
        return tempItem.mTaskId;
    }

    /**
     * 取消当前一个指定请求
     */
    public void cancelSpecify(int taskId) {
        // Searches the waiting queue, the running calls, the downloads and the uploads, in that
        // order, and stops at the first id match; an unknown id does nothing. Waiting and running
        // API items are reported with code -2 and a cancelled message through cancelAPIItem before
        // cleanAPIItem drops their references.
        Iterator<APIItem> iterWait = mWaitConnections.iterator();
        while (iterWait.hasNext()) {
            APIItem item = iterWait.next();
            if (item.mTaskId == taskId) {
                Object errorObj = JsonUtils.New(false);
                JsonUtils.setInteger(errorObj, "code", -2);
                JsonUtils.setString(errorObj, "message", "已取消");
                cancelAPIItem(item, errorObj);
                cleanAPIItem(item);
                // Removing a waiting item frees no running slot, so no reschedule happens here.
                // The running case below calls updateItems so a waiting item can take the freed
                // slot.
                iterWait.remove();
                return;
            }
        }

        Iterator<APIItem> iter = mConnections.iterator();
        APIItem item;
        while (iter.hasNext()) {
            item = iter.next();
            if (item.mTaskId == taskId) {
                Object errorObj = JsonUtils.New(false);
                JsonUtils.setInteger(errorObj, "code", -2);
                JsonUtils.setString(errorObj, "message", "已取消");
                cancelAPIItem(item, errorObj);
                cleanAPIItem(item);
                iter.remove();
                updateItems();
                return;
            }
        }

        Iterator<UploadDownItem> iterDownload = mDownloadConnections.iterator();
        UploadDownItem downloadItem;
        while (iterDownload.hasNext()) {
            downloadItem = iterDownload.next();
            if (downloadItem.mTaskId == taskId) {
                // Downloads and uploads are stopped, and their listener gets code -2 with the same
                // cancelled message. No url or id is set on that result.
                downloadItem.mRequest.cancelRequest();
                if (downloadItem.mListener != null) {

                    HttpResult _htresult = new HttpResult();
                    Object errorObj = JsonUtils.New(false);
                    JsonUtils.setInteger(errorObj, "code", -2);
                    JsonUtils.setString(errorObj, "message", "已取消");
                    _htresult.mJson = errorObj;
                    _htresult.mCode = -2;
                    downloadItem.mListener.httpFinished(null, _htresult, downloadItem.mTransit, -2);
                }
                cleanUploadDownItem(downloadItem);
                iterDownload.remove();
                return;
            }
        }

        iterDownload = mUploadConnections.iterator();
        while (iterDownload.hasNext()) {
            downloadItem = iterDownload.next();
            if (downloadItem.mTaskId == taskId) {
                downloadItem.mRequest.cancelRequest();
                if (downloadItem.mListener != null) {

                    HttpResult _htresult = new HttpResult();
                    Object errorObj = JsonUtils.New(false);
                    JsonUtils.setInteger(errorObj, "code", -2);
                    JsonUtils.setString(errorObj, "message", "已取消");
                    _htresult.mJson = errorObj;
                    _htresult.mCode = -2;
                    downloadItem.mListener.httpFinished(null, _htresult, downloadItem.mTransit, -2);
                }
                cleanUploadDownItem(downloadItem);
                iterDownload.remove();
                return;
            }
        }
    }

    /**
     * Returns true while the id is in any of the four collections. Finished, failed or cancelled
     * tasks have been removed, and a cached download's returned 0 is never tracked, so those give
     * false.
     */
    public boolean hasRequestTask(int taskid) {
        Iterator<APIItem> iterWait = mWaitConnections.iterator();
        while (iterWait.hasNext()) {
            APIItem item = iterWait.next();
            if (item.mTaskId == taskid) {
                return true;
            }
        }

        Iterator<APIItem> iter = mConnections.iterator();
        APIItem item;
        while (iter.hasNext()) {
            item = iter.next();
            if (item.mTaskId == taskid) {
                return true;
            }
        }

        Iterator<UploadDownItem> iterDownload = mDownloadConnections.iterator();
        while (iterDownload.hasNext()) {
            UploadDownItem downloadItem = iterDownload.next();
            if (downloadItem.mTaskId == taskid) {
                return true;
            }
        }

        iterDownload = mUploadConnections.iterator();
        while (iterDownload.hasNext()) {
            UploadDownItem downloadItem = iterDownload.next();
            if (downloadItem.mTaskId == taskid) {
                return true;
            }
        }
        return false;
    }

    public void recycle() {
    }

    /**
     * API 请求信息缓存类
     * 
     * 
     * 
     */
    private class APIItem {
        /**
         * Holds one GET or POST call from queueing until it finishes or is cancelled. mUrl is
         * replaced by the signed URL in handleItem.
         */
        protected String mUrl;
        /**
         * mTaskId is copied from this request in the constructor, so the id survives cleanAPIItem
         * setting mRequest to null.
         */
        protected HttpRequest mRequest;
        /**
         * 0 for GET, 1 for POST. handleItem chooses the signing method by this value and passes it
         * to setRequestMethod.
         */
        protected int method;
        protected Dictionary<String, Object> mPostbody;
        /**
         * A larger value is taken from the wait queue ahead of smaller ones.
         */
        protected int mPriority;
        protected HttpManagerListener mListener;
        protected int mTaskId;
        protected AsyncTaskTransit mTransit;
        protected boolean mIsSecurity;
        protected Map<String, String> mHeaders;

        /**
         * Each item gets its own HttpRequest and takes its task id from it.
         */
        protected APIItem() {
            mRequest = new HttpRequest();
            mTaskId = mRequest.getTaskId();
        }
    }

    /**
     * Tracks one download or large upload that runs outside the queue. Like APIItem, it takes its
     * id from its own HttpRequest.
     */
    private class UploadDownItem {
        protected String mUrl;
        protected HttpRequest mRequest;
        protected Dictionary<String, Object> mPostbody;
        protected HttpManagerListener mListener;
        protected int mTaskId;
        protected AsyncTaskTransit mTransit;
        protected Map<String, String> mHeaders;

        protected UploadDownItem() {
            mRequest = new HttpRequest();
            mTaskId = mRequest.getTaskId();
        }
    }

    // 存储等待执行的API请求
    private PriorityQueue<APIItem> mWaitConnections;
    // 存储已执行中的API请求
    private Vector<APIItem> mConnections;

    /**
     * Downloads in flight, searched by task id in the download callbacks, cancelSpecify and
     * hasRequestTask.
     */
    private Vector<UploadDownItem> mDownloadConnections;

    /**
     * Large uploads in flight, searched by task id in the upload callbacks, cancelSpecify and
     * hasRequestTask.
     */
    private Vector<UploadDownItem> mUploadConnections;

    /**
     * 重新调度
     */
    private synchronized void updateItems() {
        // handleItem removes a started request from the queue, so the walk goes over a copy
        Iterator<APIItem> iter = new Vector<APIItem>(mWaitConnections).iterator();
        // Each waiting item is offered to handleItem. Once mCapacity calls are running, the rest
        // stay in the queue until a later call. Runs under the instance lock, which it shares with
        // handleItem and handleItemCallback.
        APIItem item;
        while (iter.hasNext()) {
            item = iter.next();
            handleItem(item);
        }
    }

    /**
     * 发起请求处理
     */
    private synchronized void handleItem(APIItem item) {
        // Moving the item into mConnections before starting it lets the callbacks below, which
        // find items by id in mConnections, locate it.
        if (mConnections.size() < mCapacity) {    //当前请求数未超过最大数量，直接请求
            mConnections.add(item);
            mWaitConnections.remove(item);
            if (item.method == 0) {
                // Signing is done here, at start time. A GET gets the host, token, timestamp,
                // signature and device fields in its query. A POST gets them in its body and has
                // its query string moved out of the URL. Absolute URLs pass through unsigned.
                item.mUrl = signatureAPIForGet(item.mUrl);
                item.mRequest.setUrl(item.mUrl);
            } else if (item.method == 1) {
                item.mUrl = signatureAPIForPost(item.mUrl, item.mPostbody);
                item.mRequest.setUrl(item.mUrl);
                item.mRequest.setPostBody(item.mPostbody);
            }
            item.mRequest.setRequestHeaders(item.mHeaders);
            item.mRequest.setRequestMethod(item.method);
            // A request already marked cancelled is not started.
            if (!item.mRequest.isCanceled()) {
                if (item.mIsSecurity && item.mUrl.startsWith("http://") && MyApplication.mInstance.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("https", true)) {
                    item.mUrl = "https" + item.mUrl.substring(4);
                    item.mRequest.setUrl(item.mUrl);
                }
                item.mRequest.startRequest(mRequestManager, new RequestManager.RequestListener() {
                    @Override
                    public void onSuccess(String data, String url, int taskid) {
                        // 请求成功，将请求从连接池移除，在处理数据的回调
                        Iterator<APIItem> iter = mConnections.iterator();
                        APIItem item;
                        while (iter.hasNext()) {
                            item = iter.next();
                            if (item.mTaskId == taskid) {
                                // Removing the item before handleItemCallback means a logoff
                                // cancellation inside that call does not report this item a second
                                // time. The updateItems call below then fills the freed slot.
                                iter.remove();
                                handleItemCallback(item, data);
                                cleanAPIItem(item);
                                break;
                            }
                        }
                        updateItems();
                    }

                    @Override
                    public void onProgress(int total, int progress, int taskid) {
                        // 处理上传进度
                        Iterator<APIItem> iter = mConnections.iterator();
                        APIItem item;
                        while (iter.hasNext()) {
                            item = iter.next();
                            if (item.mTaskId == taskid) {
                                if (item.mListener != null) {
                                    // Upload progress is forwarded with the item's transit, for
                                    // each running item whose id matches.
                                    item.mListener.httpUploadProgress(progress, total, item.mTransit);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String url, int taskid) {
                        // 请求错误处理，直接回调失败
                        Iterator<APIItem> iter = mConnections.iterator();
                        APIItem item;
                        while (iter.hasNext()) {
                            item = iter.next();
                            if (item.mTaskId == taskid) {
                                DLog.printf("[ReadResult  ERROR!!!]" + item.mRequest + " error:" + error);
                                iter.remove();
                                // Failure is mapped by parseError (for example, a timeout becomes
                                // -413), reported through cancelAPIItem, and the item's references
                                // are dropped. The slot is then freed and refilled by updateItems.
                                cancelAPIItem(item, APIManager.parseError(error));
                                cleanAPIItem(item);
                                break;
                            }
                        }
                        updateItems();
                    }

                    @Override
                    public void onRequest(String url, int taskid) {
                        // Only logs the start; no state changes.
                        DLog.printf("RequestUrl Start [" + url + "   " + taskid + "]");
                    }
                });
            }
        }
    }

    /*
     * Json数据处理流程
     */
    private synchronized void handleItemCallback(APIItem item, String data) {
        // Parses the body as JSON and reads its code, using -404 when the field is absent.
        DLog.printf("[ReadResult]  [" + item.mRequest + "][" + data + "]");
        Object jsonResult = null;
        try {
            jsonResult = JsonUtils.Parse(data);
            int Code = JsonUtils.getInteger(jsonResult, "code", -404);
            // 1003、1004、1005：注销当前账号并提示服务端返回的消息
            if (Code == 1003) {
                AppContext.getInstance().onLogoff(true);
                // 1003 and 1004 also cancel every waiting and running API call, passing this
                // response as their error result so their listeners receive the same code. 1005
                // only logs off and shows the message. In all three cases this item's own listener
                // is not called.
                cancelRequestWithAccount(jsonResult);
                ToastUtils.showLongToast(AppContext.getInstance(), JsonUtils.getString(jsonResult, "message", ""));
            } else if (Code == 1004) {
                AppContext.getInstance().onLogoff(true);
                ToastUtils.showLongToast(AppContext.getInstance(), JsonUtils.getString(jsonResult, "message", ""));
                cancelRequestWithAccount(jsonResult);
            } else if (Code == 1005) {
                AppContext.getInstance().onLogoff(true);
                ToastUtils.showLongToast(AppContext.getInstance(), JsonUtils.getString(jsonResult, "message", ""));
            } else if (item.mListener != null) {
                HttpResult _htresult = new HttpResult();
                _htresult.mCode = Code;
                _htresult.mJson = jsonResult;
                _htresult.mUrl = item.mUrl;
                _htresult.mID = item.mTaskId;
                _htresult.mPostBody = item.mPostbody;
                item.mListener.httpFinished(null, _htresult, item.mTransit, Code);
            }
        } catch (Exception e) {
            // Parse failures, and any exception thrown by the listener call above, end up here.
            // They are reported with code -1 and the raw response string as mJson.
            e.printStackTrace();
            if (item.mListener != null) {
                HttpResult _htresult = new HttpResult();
                _htresult.mCode = -1;
                _htresult.mJson = data;
                _htresult.mUrl = item.mUrl;
                _htresult.mID = item.mTaskId;
                _htresult.mPostBody = item.mPostbody;
                item.mListener.httpFinished(null, _htresult, item.mTransit, _htresult.mCode);
            }
        }
    }

    /**
     * 用户注销后请求取消
     */
    private void cancelRequestWithAccount(Object errorResult) {
        // 取消等待请求
        Iterator<APIItem> iter = mWaitConnections.iterator();
        // Cancels every waiting item and then every running APIItem with the given result;
        // downloads and uploads are left alone. The caller's loop in onSuccess has already removed
        // its item and breaks right after, so emptying mConnections here does not disturb that
        // iteration.
        APIItem item;
        while (iter.hasNext()) {
            item = iter.next();
            cancelAPIItem(item, errorResult);
            cleanAPIItem(item);
            iter.remove();
        }
        // 取消正在请求的
        iter = mConnections.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            cancelAPIItem(item, errorResult);
            cleanAPIItem(item);
            iter.remove();
        }

        updateItems();
    }

    /**
     * 取消一个请求
     */
    private void cancelAPIItem(APIItem item, Object errorResult) {
        // Stops the request, then reports the code found in errorResult (for example, -2 from
        // cancelSpecify or -501 for a server error), or -404 if none is present. Must run before
        // cleanAPIItem, because it reads mRequest and mListener.
        item.mRequest.cancelRequest();
        if (item.mListener != null) {
            HttpResult _htresult = new HttpResult();
            _htresult.mCode = JsonUtils.getInteger(errorResult, "code", -404);
            _htresult.mID = item.mTaskId;
            _htresult.mPostBody = item.mPostbody;
            _htresult.mJson = errorResult;
            _htresult.mUrl = item.mUrl;
            item.mListener.httpFinished(null, _htresult, item.mTransit, _htresult.mCode);
        }
    }

    /**
     * 清理请求资源
     */
    private void cleanAPIItem(APIItem item) {
        // Drops references so a finished item keeps no listener, transit or body alive. mTaskId,
        // method and mHeaders are kept. After this the item must not be passed to cancelAPIItem,
        // since mRequest is null.
        item.mRequest = null;
        item.mUrl = null;
        item.mListener = null;
        item.mTransit = null;
        item.mPostbody = null;
    }

    /**
     * Same reference clearing for a finished or cancelled download or upload.
     */
    private void cleanUploadDownItem(UploadDownItem item) {
        item.mRequest = null;
        item.mPostbody = null;
        item.mUrl = null;
        item.mListener = null;
        item.mTransit = null;

    }

    /*
     * 解析网络请求异常错误码 
     */
    public static Object parseError(VolleyError e) {
        // Builds a new object on each call, mapping a timeout to -413, server or auth failures to
        // -501, network or no-connection errors to -101, and anything else to -404. Each code
        // comes with a user-facing message.
        Object errorResult = JsonUtils.New(false);
        if (e instanceof TimeoutError) {
            JsonUtils.setInteger(errorResult, "code", -413);
            JsonUtils.setString(errorResult, "message", "网络请求超时");
        } else if (e instanceof ServerError || e instanceof AuthFailureError) {
            JsonUtils.setInteger(errorResult, "code", -501);
            JsonUtils.setString(errorResult, "message", "服务器异常, 请重试");
        } else if (e instanceof NetworkError || e instanceof NoConnectionError) {
            JsonUtils.setInteger(errorResult, "code", -101);
            JsonUtils.setString(errorResult, "message", "未连接网络，请检查网络连接");
        } else {
            JsonUtils.setInteger(errorResult, "code", -404);
            JsonUtils.setString(errorResult, "message", "网络连接异常，请稍后重试");
        }
        return errorResult;
    }

    /*
     * GET类型API 地址签名加密处理
     */
    public static String signatureAPIForGet(String _url) {
        if (!_url.startsWith("http://") && !_url.startsWith("https://")) {
            _url = UrlConstainer.getApiHost() + _url;

            StringBuffer sb = new StringBuffer(_url);

            // A path ending in "auth_token=" has the token filled in, and the contains check below
            // then keeps a second token from being added.
            if (_url.endsWith("auth_token=")) {
                sb.append(ServiceApi.getInstance().getAuthToken());
            }

            // Example with token T: "/a/b?x=1" becomes host + "/a/b?x=1&auth_token=T", and "/a/b"
            // becomes host + "/a/b?&auth_token=T".
            if (_url.indexOf("?") > 0) {
                if (!_url.contains("auth_token=")) {
                    sb.append("&auth_token=");
                    sb.append(ServiceApi.getInstance().getAuthToken());
                }
            } else {
                sb.append("?&auth_token=");
                sb.append(ServiceApi.getInstance().getAuthToken());
            }

            // The timestamp is in milliseconds. The signature is computed over host, path and
            // original query, before the fields appended here, using the token, the timestamp and
            // the app key literal.
            String temp = String.valueOf(System.currentTimeMillis());
            sb.append("&timestamp=").append(temp);

            temp = computeSignaute(_url, ServiceApi.getInstance().getAuthToken(), temp, "YOUR_APP_KEY");
            sb.append("&signature=").append(temp);

            sb.append("&version=").append(current_version);
            sb.append("&platform=").append(platform);
            sb.append("&os=").append(platform_os);
            sb.append("&uuid=").append(device_uuid);
            sb.append("&channel=").append(app_channel);
            sb.append("&l_mac=").append(mac_address);
            sb.append("&l_imei=").append(device_imei);

            try {
                BJUrl um = BJUrl.parse(sb.toString());
                StringBuffer _sb = new StringBuffer();
                _sb.append(um.getProtocol()).append("://").append(um.getHost()).append(um.getPath());

                if (um.getParameters() != null && !um.getParameters().isEmpty()) {
                    _sb.append("?");
                    Set<String> keySet = um.getParameters().keySet();
                    for (String keyString : keySet) {
                        _sb.append("&").append(keyString).append("=");
                        _sb.append(URLEncoder.encode(um.getParameters().get(keyString)));
                    }
                }
                sb = _sb;

            } catch (Exception e) {
                e.printStackTrace();
            }

            _url = sb.toString();
        }
        return _url;
    }

    /*
     * POST类型API 地址签名加密处理
     */
    public static String signatureAPIForPost(String _url, Dictionary<String, Object> post_body) {
        // Only relative paths are signed. The URL is split at the first '?' into the address and
        // its query.
        if (!_url.startsWith("http://") && !_url.startsWith("https://")) {
            _url = UrlConstainer.getApiHost() + _url;
            String myUrl = null;
            String myParam = null;
            int index = _url.indexOf("?");
            if (index == -1) {
                myUrl = _url;
                myParam = "";
            } else {
                myUrl = _url.substring(0, index);
                myParam = _url.substring(index + 1);
            }

            // Each query pair moves into post_body with its value URL-decoded, splitting only at
            // the first '='. For example, "a=b=c" gives key a and value "b=c". A piece without
            // '=', such as "x" or the empty string from a missing query, is dropped. post_body
            // must be non-null and is modified in place.
            String[] params = myParam.split("&");
            if (params != null) {
                for (String str : params) {
                    String[] sp = str.split("=", 2);
                    if (sp.length > 1) {
                        post_body.put(sp[0], URLDecoder.decode(sp[1]));
                    }
                }
            }

            String timestamp = String.valueOf(System.currentTimeMillis());
            // The signature covers the full URL including its query, which is read before that
            // query is removed.
            String signaute = computeSignaute(_url, ServiceApi.getInstance().getAuthToken(), timestamp, "YOUR_APP_KEY");

            // Hashtable rejects null values, so a null token becomes "" and each device field is
            // added only when it has been set.
            if (ServiceApi.getInstance().getAuthToken() != null) {
                post_body.put("auth_token", ServiceApi.getInstance().getAuthToken());
            } else {
                post_body.put("auth_token", "");
            }

            post_body.put("timestamp", timestamp);
            post_body.put("signature", signaute);
            if (current_version != null) {
                post_body.put("version", current_version);
            }

            if (platform != null) {
                post_body.put("platform", platform);
            }

            if (platform_os != null) {
                post_body.put("os", platform_os);
            }

            if (device_uuid != null) {
                post_body.put("uuid", device_uuid);
            }

            if (app_channel != null) {
                post_body.put("channel", app_channel);
            }

            if (device_imei != null) {
                post_body.put("l_imei", device_imei);
            }

            if (mac_address != null) {
                post_body.put("l_mac", mac_address);
            }
            // The returned URL has no query, because those fields now travel in the body.
            _url = myUrl;
        }
        return _url;
    }

    /*
     * 排序签名加密算法  
     */
    public static String computeSignaute(String _url, String token, String timestamp, String appkey) {
        String apiname = "";
        StringBuffer apigroup = new StringBuffer();
        int protocal_index = _url.indexOf("://") + 3;
        if (protocal_index > 0) {

            final int end_index = _url.length();
            final int start_index = _url.indexOf('/', protocal_index);
            int parameters_index = _url.indexOf("?", start_index);

            if (parameters_index <= 0) {
                parameters_index = end_index;
            }

            int iTemp = start_index;
            int iNextTemp;
            // Each path segment before the last is appended to apigroup with no separator between
            // segments.
            while (iTemp < parameters_index && iTemp > protocal_index) {
                iNextTemp = _url.indexOf('/', iTemp + 1);
                if (iNextTemp <= iTemp) {
                    break;
                }
                apigroup.append(_url.subSequence(iTemp + 1, iNextTemp));
                iTemp = iNextTemp;
            }
            apiname = _url.substring(iTemp + 1, parameters_index);

        }

        String temp_api_group = apigroup.toString();
        String temp = "";
        // A null token becomes "", so the hash input starts directly with the path segments.
        if (token == null) {
            token = "";
        }
        temp = token + temp_api_group + apiname + timestamp + appkey;
        // Returns the MD5 of the concatenated token, path segments, timestamp and app key.
        return MD5.getMD5(temp);
    }

    private int mGetAnonymousTokenTaskId = 0;
    private static final String OAUTH_ANONYMOUS = "/auth/anonymous?user_type=0";
}
