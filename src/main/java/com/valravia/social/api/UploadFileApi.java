/*
 * Uploads one image file as a multipart "attachment" part by POST through ServiceApi, reporting
 * the result to the given listener.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

import java.io.File;

public class UploadFileApi {
	
	public static HttpCall sendImage(File file,HttpFileListener fileListener, HttpListener listener){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.REQUEST_UPLOAD_IMAGE_URL);
		// With a file listener the part is registered together with it; without one the plain
		// overload is used.
		if (fileListener != null) {
			params.put("attachment", file, RequestParams.MEDIA_TYPE_IMAGE, fileListener);
		} else {
			params.put("attachment", file, RequestParams.MEDIA_TYPE_IMAGE);
		}
		return ServiceApi.getInstance().doHttpRequest(params, listener);
	}
}
