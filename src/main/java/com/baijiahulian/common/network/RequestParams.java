/*
 * Holds everything one HTTP request needs: URL, method, text parameters, named file parameters, a
 * list of batch files, headers, a security flag, a cache age and timing stamps. BJNetworkUtil
 * reads it to pick GET or POST and the body type, and writes the start and finish times. Adding a
 * named file forces POST, and while security is on, an http URL is rewritten to https. The maps
 * are concurrent, so a null key or value passed to them throws.
 */
package com.baijiahulian.common.network;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

public class RequestParams {
    private static final String HTTP_PROTOCOL = "http://";
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    public enum HttpMethod {
        GET,
        POST,
    }

    /**
     * The constructor also sets this; canSaveCache reads it and nothing in this class clears it.
     */
    public boolean needSaveCache = true;/*默认需要缓存*/
    /**
     * Overwritten by the constructor; the no-argument and URL-only constructors end up with POST,
     * not GET.
     */
    public HttpMethod method = HttpMethod.GET; /* POST or GET */
    private String url = null;
    public Bundle paramBundle = new Bundle();
    public String entryContent;
    private boolean needGZIP = true;
    private Map<String, String> mRequestHeaders = null;
    private long startRequestTime;
    private long endRequestTime;

    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    protected List<FileWrapper> batchFileParams;

    public static class FileWrapper {
        public File file;
        public MediaType contentType;
        public String fileName;

        public FileWrapper(File file, MediaType contentType) {
            this(file, null, contentType);
        }

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.contentType = contentType;
            // With no name given, the file's own name is used, so a null file with a null name
            // throws NullPointerException.
            this.fileName = fileName == null ? file.getName() : fileName;
        }

        public String getFileName() {
            return fileName != null ? fileName : "nofilename";
        }
    }

    // secure mode
    private boolean security;
    private AgePeriod period;

    public RequestParams(String url, HttpMethod m) {
        this.needSaveCache = true;
        // The maps must exist before setUrl and setHttpMethod run, because setHttpMethod reads
        // fileParams.
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        batchFileParams = new ArrayList<FileWrapper>();

        setUrl(url);
        setHttpMethod(m);
    }

    @Override
    public String toString() {
        return "RequestParams [method=" + method
                + ", url=" + url
                + ", urlParams=" + getParamString()
                + "]";
    }

    public RequestParams() {
        this(null);
    }

    public RequestParams(String url) {
        this(url, HttpMethod.POST);
    }

    public static RequestParams CreateRequestParams(String url) {
        RequestParams instance = new RequestParams();
        instance.setUrl(url);
        return instance;
    }

    public static RequestParams CreatePostRequestParams(String url) {
        RequestParams instance = new RequestParams();
        instance.setHttpMethod(HttpMethod.POST);
        instance.setUrl(url);
        return instance;
    }

    public static RequestParams CreateRequestParams() {
        return new RequestParams();
    }

    /**
     * @return the needSaveCache
     */
    public boolean canSaveCache() throws SecurityException {
        return needSaveCache;
    }

    public RequestParams setUrl(String url) {
        this.url = url;
        verifySecurity();
        return this;
    }

    public RequestParams setHttpMethod(HttpMethod m) {
        this.method = m;
        // 如果存在文件参数，不鸟了，强制转成POST
        if (!fileParams.isEmpty()) {
            this.method = HttpMethod.POST;
        }
        return this;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    /**
     * 添加文本参数.
     *
     * @param key   参数名,如果已经有同样参数则会被覆盖
     * @param value 参数值
     */
    public void put(String key, String value) {
        // Null keys or values are dropped silently; ConcurrentHashMap would throw on them.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * 添加文件参数.
     *
     * @param key  参数名,如果已经有同样参数则会被覆盖
     * @param file 文件
     */
    public void put(String key, File file) {
        put(key, file, (MediaType) null);
    }

    /**
     * 添加文件参数.
     *
     * @param key         参数名,如果已经有同样参数则会被覆盖
     * @param file        文件
     * @param contentType 文件类型
     */
    public void put(String key, File file, MediaType contentType) {
        put(key, file, null, contentType);
    }

    /**
     * 添加文件参数.
     *
     * @param key         参数名,如果已经有同样参数则会被覆盖
     * @param file        文件
     * @param filename    文件名
     * @param contentType 文件类型
     */
    public void put(String key, File file, String filename, MediaType contentType) {
        if (key != null) {
            fileParams.put(key, new FileWrapper(file, filename, contentType));
            // Adding a named file forces POST, whatever method was set before.
            setHttpMethod(HttpMethod.POST);
        }
    }

    /**
     * 添加批量文件参数.
     *
     * @param file        文件
     * @param contentType 文件类型
     */
    public void put(File file, MediaType contentType) {
        put(file, contentType, null);
    }

    /**
     * 添加批量文件参数.
     *
     * @param file        文件
     * @param contentType 文件类型
     */
    public void put(File file, MediaType contentType, String fileName) {
        // Batch files neither force POST nor need a key; the field name is supplied later as
        // fileKey in doBatchUploadFileNetworkRequest.
        batchFileParams.add(new FileWrapper(file, fileName, contentType));
    }

    /**
     * 删除URL里参数.
     *
     * @param key 参数名
     */
    public void removeUrlPamamKey(String key) {
        if (!TextUtils.isEmpty(key) && urlParams.containsKey(key)) {
            urlParams.remove(key);
        }
    }

    public boolean isSecurity() {
        return security;
    }

    public void setAge(long age, AgePeriod.PeriodType type) {
        this.period = new AgePeriod(age, type);
    }

    public AgePeriod getAge() {
        return this.period;
    }

    public void setSecurity(boolean security) {
        // verifySecurity runs again, so switching security on after setting the URL still upgrades
        // it; switching it off does not change the URL back.
        this.security = security;
        verifySecurity();
    }

    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public ConcurrentHashMap<String, FileWrapper> getFileParams() {
        return fileParams;
    }

    public ConcurrentHashMap<String, FileWrapper> getFileList() {
        return fileParams;
    }

    public boolean isMultipart() {
        // Only named files count; batch files are checked by isBatchUpload.
        return !fileParams.isEmpty();
    }

    public List<FileWrapper> getBatchFileParams() {
        return batchFileParams;
    }

    public boolean isBatchUpload() {
        return !batchFileParams.isEmpty();
    }

    public String getParamString() {
        String result = "";
        // Joins the pairs in the map's iteration order, not insertion order, using the stored text
        // as is. For {a: 1, b: 2} the builder holds "a=1&b=2&", and the trailing ampersand is
        // removed.
        if (getUrlParams() != null && !getUrlParams().isEmpty()) {
            Set<String> keys = getUrlParams().keySet();
            Iterator<String> it = keys.iterator();
            StringBuilder builder = new StringBuilder();
            while (it.hasNext()) {
                String key = it.next();
                builder.append(key).append("=").append(getUrlParams().get(key));
                builder.append("&");
            }

            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }

        return result;
    }

    public String getUrlWithParams() {
        String paramString = getParamString();
        return TextUtils.isEmpty(paramString) ? url : url + "?" + paramString;
    }

    public String getUrl() {
        return url;
    }

    public void verifySecurity() {
        if (security && url != null && url.startsWith(HTTP_PROTOCOL)) {
            url = "https" + url.substring(4);
        }
    }

    public boolean isGZIP() {
        return needGZIP;
    }

    public void setGZIP(boolean needGZIP) {
        this.needGZIP = needGZIP;
    }

    public Map<String, String> getRequestHeaders() {
        // Stays null until the first header is added, so callers receive null rather than an empty
        // map.
        return mRequestHeaders;
    }

    public void addRequestHeader(String key, String value) {
        if (mRequestHeaders == null) {
            mRequestHeaders = new ConcurrentHashMap<>();
        }

        mRequestHeaders.put(key, value);
    }

    public void removeRequestHeader(String key) {
        if (mRequestHeaders != null) {
            mRequestHeaders.remove(key);
        }
    }

    protected void markStartRequest() {
        // Together with markFinishRequest this gives the request duration: a start of 1000 and a
        // finish of 1250 means 250 ms.
        startRequestTime = System.currentTimeMillis();
    }

    protected void markFinishRequest() {
        endRequestTime = System.currentTimeMillis();
    }

    public long getStartRequestTimeMillis() {
        return startRequestTime;
    }

    public long getFinishRequestTimeMillis() {
        return endRequestTime;
    }
}
