/*
 * Holds the settings for one HTTP request: target URL, GET or POST, string query parameters, files
 * to upload, a cache flag, an optional expiry period and a flag that upgrades the URL to https.
 * Callers build an instance through the constructors or the static factories and then add
 * parameters with put. Consumers read getUrlWithParams or getParamsList for the query, getFileList
 * for uploads, and isMultipart to decide whether the request carries files. verifySecurity
 * rewrites the stored URL in place, so only reads made after it see the https form.
 */
package com.valravia.common.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.common.http.period.AgePeriod;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private static final String HTTP_HEADER = "http://";
	
	public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
	public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");
	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

	/**
	 * Defaults to true and is public, so it can be changed after construction; canSaveCache just
	 * returns it.
	 */
	public boolean needSaveCache = true;
	public HttpMethod method = HttpMethod.GET;
	private String url = null;
	public Bundle paramBundle = new Bundle();
	public String entryContent;

	// URL get params
	protected ConcurrentHashMap<String, String> urlParams;
	// Upload files
	protected ConcurrentHashMap<String, FileWrapper> fileParams;
	private boolean security;
	private AgePeriod period;

	/**
	 * Every other constructor and factory goes through this one, so both parameter maps are never
	 * null.
	 */
	public RequestParams(boolean needCache) {
		this.needSaveCache = needCache;
		urlParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrapper>();
	}

	/**
	 * Constructs a new empty {@code RequestParams} instance.
	 */
	public RequestParams() {
		this(true);
	}
	
	public static RequestParams CreateRequestParams(String url){
		RequestParams params = new RequestParams();
		params.setUrl(url);
		return params;
	}
	
	public static RequestParams CreatePostRequestParams(String url){
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(url);
		return params;
	}
	
	public static RequestParams CreateRequestParams(){
		return new RequestParams();
	}

	public boolean canSaveCache() throws SecurityException {
		return needSaveCache;
	}

	public RequestParams setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public RequestParams setHttpMethod(HttpMethod httpMethod) {
		this.method = httpMethod;
		return this;
	}

	/**
	 * A null key or value is dropped without error, because ConcurrentHashMap rejects nulls; an
	 * existing key is overwritten.
	 */
	public void put(String key, String value) {
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	public void put(String key, File file) {
		put(key, file, null);
	}

	/**
	 * A null contentType is stored as is, but the file must not be null, because FileWrapper reads
	 * its name at construction.
	 */
	public void put(String key, File file, MediaType contentType) {
		if (key != null){
			fileParams.put(key, new FileWrapper(file, contentType));
		}
	}
	
	public void put(String key, File file, MediaType contentType, HttpFileListener listener) {
		if (key != null){
			fileParams.put(key, new FileWrapper(file, contentType,listener));
		}
	}
	
    /**
     * Null or empty keys are ignored; removing a key that is absent changes nothing.
     */
    public void removeUrlPamamKey(String key){
    	if (!TextUtils.isEmpty(key) && urlParams.containsKey(key)){
    		urlParams.remove(key);
    	}
    }

	public boolean isSecurity() {
		return this.security;
	}
	
	/**
	 * 
	 * @param age	过期时间
	 * @param type	过期时间缓存类型，内存或磁盘
	 */
	public void setAge(long age, AgePeriod.PeriodType type){
		// Replaces any earlier period; getAge returns null until this has been called.
		period = new AgePeriod(age, type);
	}
	
	public AgePeriod getAge(){
		return period;
	}

	public void setSecurity(boolean isSecurity) {
		security = isSecurity;
	}

	/**
	 * Builds a new list on each call, in the map's iteration order, which need not match the order
	 * of the put calls.
	 */
	public List<NameValuePair> getParamsList(){
		List<NameValuePair> lparams = new LinkedList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return lparams;
	}
	
	public ConcurrentHashMap<String, FileWrapper> getFileList(){
		return fileParams;
	}
	
	public boolean isMultipart(){
		// A single file is enough to make the request multipart.
		return !fileParams.isEmpty();
	}

	public String getParamString() {
		// Form-encodes with UTF-8, e.g. key q with value "a b" becomes "q=a+b", and several pairs
		// are joined with "&".
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	public String getUrlWithParams() {
		String paramString = getParamString();
		return TextUtils.isEmpty(paramString) ? url : url + "?" + paramString;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void verifySecurity(){
		// 处理是否安全
		if(security && url.startsWith(HTTP_HEADER)) {
			url = "https" + url.substring(4);
		}
	}
	
	@Override
	public String toString() {
		return "RequestParams [method=" + method + ", url=" + url
				+ ", urlParams=" + getParamString() + "]";
	}

	/**
	 * fileName is copied from the file when the wrapper is built; getFileName falls back to
	 * "nofilename" only if the public field is later set to null.
	 */
	public static class FileWrapper {
		public File file;
		public MediaType contentType;
		public String fileName;
		public HttpFileListener listener;

		public FileWrapper(File file, MediaType contentType) {
			this(file,contentType,null);
		}

		public FileWrapper(File file, MediaType contentType,HttpFileListener listener) {
			this.file = file;
			this.contentType = contentType;
			this.listener = listener;
			this.fileName = file.getName();
		}

		public String getFileName() {
			return fileName != null ? fileName : "nofilename";
		}
		
		public HttpFileListener getFileListener(){
			return listener;
		}
	}
	
	public enum HttpMethod {
		GET, POST
	}
}
