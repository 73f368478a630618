/*
 * Static helpers that each build a POST RequestParams for one thread moderation or praise endpoint
 * and send it through the ServiceApi singleton, returning its HttpCall. Ids and op flags are sent
 * as decimal strings, and the result goes to the given listener.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

public class ThreadApi {
	/**
	 * Values for the op parameter of addWonderThread; ADD_TOP_THREAD and REMOVE_TOP_THREAD below
	 * serve addTopThread the same way.
	 */
	public static final int ADD_WONDER_THREAD = 1;
	public static final int REMOVE_WONDER_THREAD = 0;

	public static final int ADD_TOP_THREAD = 1;
	public static final int REMOVE_TOP_THREAD = 0;

	public static HttpCall deleteThread(long thread_id, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.DELETE_THREAD);
		params.put("thread_id", String.valueOf(thread_id));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
		}

	/***
	 * @param thread_id	帖子id
	 * @param op:		1 置顶  0 取消置顶
	 */
	public static HttpCall addTopThread(long thread_id, int op, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.ADD_TOP_THREAD);
		params.put("thread_id", String.valueOf(thread_id));
		// op is passed through unchecked, so any int reaches the server; the constants above
		// supply 1 and 0.
		params.put("op", String.valueOf(op));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}
	/***
	 * @param thread_id	帖子id.
	 * @param op:		1 加精  0 取消加精.
	 */
	public static HttpCall addWonderThread(long thread_id, int op, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.ADD_WONDER_THREAD);
		params.put("thread_id", String.valueOf(thread_id));
		params.put("op", String.valueOf(op));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}

	/***
	 *帖子点赞
	 * @param thread_id	帖子id.
	 */
	public static HttpCall praiseThread(long thread_id, int op, HttpListener listener){
		// praiseThread and praisePost share the PRAISE_THREAD endpoint and the thread_id key, so
		// the server can tell them apart only by post_type.
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.PRAISE_THREAD);
		params.put("thread_id", String.valueOf(thread_id));
		params.put("post_type", "1");//1点赞帖子 2点赞帖子回复
		params.put("op", String.valueOf(op));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}

	/***
	 * 点赞评论
	 * @param post_id	评论id.
	 */
	public static HttpCall praisePost(long post_id, int op, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.PRAISE_THREAD);
		// The reply id goes under the thread_id key, with post_type 2 marking it as a reply id.
		params.put("thread_id", String.valueOf(post_id));
		params.put("post_type", "2");//1点赞帖子 2点赞帖子回复
		params.put("op", String.valueOf(op));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}

	/**
	 * Sends the same thread_id and op fields to the same URL as addWonderThread.
	 */
	public static HttpCall blockThread(long thread_id, int op, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.ADD_WONDER_THREAD);
		params.put("thread_id", String.valueOf(thread_id));
		params.put("op", String.valueOf(op));
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}
}
