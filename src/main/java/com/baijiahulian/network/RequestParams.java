package com.baijiahulian.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求参数
 */
public class RequestParams {
    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");
    public boolean needSaveCache = true;
	private static final String HTTP_PROTOCOL = "http://";
	/**
	 * Every constructor overwrites this default; the no-argument constructor ends up with POST,
	 * not GET.
	 */
	public HttpMethod method = HttpMethod.GET;

    public String entryContent;
	private String url = null;
	public Bundle paramBundle = new Bundle();
	private boolean security; // 是否启用https 请求
	private AgePeriod period; // cache 缓存时间
	private boolean needGZIP = true; //默认要求gzip

	private Map<String, String> mRequestHeaders = null;

	/**
	 * Http请求方法
	 */
	public enum HttpMethod {
		/**
		 * Get方法
		 */
		GET, /**
		 * Post 方法
		 */
		POST
	}

	protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
	protected ConcurrentHashMap<String, FileWrapper> fileParams = new ConcurrentHashMap<String, FileWrapper>();

	/**
	 * @param url
	 *            请求url
	 * @param method
	 *            请求方法
	 */
	public RequestParams(String url, HttpMethod method) {
		// setUrl runs before setHttpMethod; fileParams is still empty here, so the given method is
		// kept.
		setUrl(url);
		setHttpMethod(method);
	}

    @Override
    public String toString() {
        return "RequestParams [method=" + method + ", url=" + url + ", urlParams="
                + this.getParamString() + "]";
    }

	public RequestParams() {
		// Chains through RequestParams(String), so the method is POST and the url is null.
		this(null);
	}

    /**
     * 构造函数，使用post方法的httprequest请求参数
     * @param url 请求url
     */
	public RequestParams(String url) {
		this(url, HttpMethod.POST);
	}

	/**
	 * 用默认构造函数构造请求参数并设置url
	 * @param url URL地址
     * @return 默认的请求参数
     */
	public static RequestParams CreateRequestParams(String url) {
		RequestParams params = new RequestParams();
		params.setUrl(url);
		return params;
	}

	/**
	 * 默认构造一个post请求
	 * @param url URL地址
     * @return 构造的请求参数实例
     */
	public static RequestParams CreatePostRequestParams(String url) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(url);
		return params;
	}

	/**
	 * create the default request param instance
	 * 
	 * @return the default request param instance
	 */
	public static RequestParams CreateRequestParams() {
		return new RequestParams();
	}

	public boolean canSaveCache() {
		return this.needSaveCache;
	}

	/**
	 * set url for this request
	 * 
	 * @param url
	 * @return this
	 */
	public RequestParams setUrl(String url) {
		this.url = url;
		this.verifySecurity();
		return this;
	}

    /**
     * 设置http请求方法，有文件时总是POST
     * @param method 设置的http方法 有GET或者POST
     * @return 请求参数实例
     */
	public RequestParams setHttpMethod(HttpMethod method) {
		this.method = method;
		// Once any file is attached the method is forced to POST, whatever was requested.
		if (!fileParams.isEmpty()) {
			this.method = HttpMethod.POST;
		}
		return this;
	}

	/**
	 * Adds a key/value pair to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the value string for the new param.
	 */
	public void put(String key, String value) {
		// Null keys or values are dropped silently, since ConcurrentHashMap would throw on them. A
		// repeated key replaces the old value.
		if (key == null || value == null) {
			return;
		}

		urlParams.put(key, value);
	}

	/**
	 * 只接受一个文件
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param file
	 *            the file to add.
	 */
	public void put(String key, File file) {
		this.put(key, file, null);
	}

	/**
	 * 只接受一个文件
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param file
	 *            the file to add.
	 * @param contentType
	 *            参数类型
	 */
	public void put(String key, File file, MediaType contentType) {
		// A null key is ignored; a repeated key replaces the earlier file.
		if (key != null) {
            //put文件过后，会将method设置为POST方法
			fileParams.put(key, new FileWrapper(file, contentType));
			this.setHttpMethod(HttpMethod.POST);
		}
	}

	/**
	 * Removes a parameter from the request.
	 * 
	 * @param key
	 *            the key name for the parameter to remove.
	 */
	public void removeUrlPamamKey(String key) {
		// Null or empty keys are ignored, as are keys that are not present.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (urlParams.containsKey(key)) {
			urlParams.remove(key);
		}
	}

	public boolean isSecurity() {
		return security;
	}

	public void setAge(long time, AgePeriod.PeriodType type) {
		period = new AgePeriod(time, type);
	}

	public AgePeriod getAge() {
		return period;
	}

    /**
     *
     * @param security 是否https请求
     */
	public void setSecurity(boolean security) {
		this.security = security;
		this.verifySecurity();
	}

	/**
	 *
	 * @return 返回请求参数列表
	 */
	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
        //添加url里面的参数列表
		for (java.util.Map.Entry<String, String> entry : urlParams.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return lparams;
	}

    /**
     * 返回文件列表
     * @return 返回文件名称的包装实例
     */
	public ConcurrentHashMap<String, FileWrapper> getFileList() {
		// This is the live map, not a copy; putting into it directly skips the forced switch to
		// POST.
		return fileParams;
	}

	public boolean isMultipart() {
		return !fileParams.isEmpty();
	}

    /**
     * 返回url里面的参数，拼接成字符串
     * @return url里面的参数字符串
     */
	public String getParamString() {
		// Form-encodes as UTF-8, e.g. {a=1, b=x y} gives a=1&b=x+y; pair order follows
		// ConcurrentHashMap iteration, not insertion order.
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	/**
	 * 获取请求的全路径
	 * 
	 * @return the get url with params sign
	 */
	public String getUrlWithParams() {
		return TextUtils.isEmpty(this.getParamString()) ? url	: url + "?" + this.getParamString();
	}

    /**
     * 获取url
     * @return 返回url
     */
	public String getUrl() {
		return url;
	}

	public void verifySecurity() {
		if (security && url != null && url.startsWith(HTTP_PROTOCOL)) {
			url = "https" + url.substring(4); // http-> https
		}
	}

	public boolean isGZIP() {
		return needGZIP;
	}

	public void setGZIP(boolean gzip) {
		needGZIP = gzip;
	}

	public Map<String, String> getRequestHeaders() {
		// Null until the first header is added.
		return mRequestHeaders;
	}
	
	public void addRequestHeader(String key, String value) {
		// Created lazily; as a ConcurrentHashMap it throws on a null key or value.
		if (mRequestHeaders == null) {
			mRequestHeaders = new ConcurrentHashMap<String, String>();
		}
		mRequestHeaders.put(key, value);
	}
	
	public void removeRequestHeader(String key) {
		if (mRequestHeaders != null) {
			mRequestHeaders.remove(key);
		}
	}

	/**
	 * the class wrap the file with the content type
	 */
	public static class FileWrapper {
		public File file;
		public MediaType contentType;
		public String fileName;

		public FileWrapper(File file, MediaType contentType) {
			this.file = file;
			this.contentType = contentType;
			fileName = file.getName();
		}

		public String getFileName() {
            // Falls back to "nofilename" when the name is null.
            return (fileName != null ? fileName : "nofilename");
        }
	}

}
