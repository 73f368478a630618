/*
 * Sends identity-verification requests: an ID card image upload, a liveness check with a delta
 * string and six images, a batch image upload, and a save of real-name details. Each method builds
 * a POST RequestParams, attaches files as image parts or values as string fields, and passes the
 * caller's user token to a ServiceApi V1 variant. saveInfo sends numeric storage ids instead of
 * files.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

import java.io.File;
import java.util.List;

public class FacePlusApi {

	public static RequestCall uploadIdCardImage(String userToken,String filePath,
			HttpListener httpResultListener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.UPLOAD_IDCARD);
		// The single image goes under the "image" key with the image media type.
		params.put("image",new File(filePath),RequestParams.MEDIA_TYPE_IMAGE);
		return ServiceApi.getInstance().doHttpRequestV1(params,userToken,httpResultListener);
	}

	public static RequestCall verifyImage(String userToken, String delta, String filePathRef1, String filePathBest,
										  String filePathEnv, String filePathAction1, String filePathAction2,
										  String filePathAction3, HttpListener httpListener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.UPLOAD_VERIFY);
		params.put("delta",delta);
		params.put("image_ref1",new File(filePathRef1),RequestParams.MEDIA_TYPE_IMAGE);
		params.put("image_best",new File(filePathBest),RequestParams.MEDIA_TYPE_IMAGE);
		params.put("image_env",new File(filePathEnv),RequestParams.MEDIA_TYPE_IMAGE);
		params.put("image_action1",new File(filePathAction1),RequestParams.MEDIA_TYPE_IMAGE);
		params.put("image_action2",new File(filePathAction2),RequestParams.MEDIA_TYPE_IMAGE);
		params.put("image_action3",new File(filePathAction3),RequestParams.MEDIA_TYPE_IMAGE);
		// Unlike uploadIdCardImage, this request goes through doHttpFileRequestV1, together with
		// the token.
		return ServiceApi.getInstance().doHttpFileRequestV1(params,userToken,httpListener);
	}

	/**
	 * 上传图片
	 * @param filePathList 图片地址
	 */
	public static RequestCall uploadImage(String userToken, List<String> filePathList, HttpListener httpListener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		// Among the methods here, only this batch upload calls setSecurity(false).
		params.setSecurity(false);
		params.setUrl(UrlConstainer.UPLOAD_FILE_BATCH);
		// A null or empty list adds no file parts, but the request is still sent, carrying only
		// the watermark field.
		if (filePathList != null && filePathList.size() > 0) {
			for (int index = 0; index < filePathList.size(); index++) {
				// Each path becomes an image part with no key of its own; the batch call below is
				// given "attachment[]" as the field name for these parts.
				params.put(new File(filePathList.get(index)), RequestParams.MEDIA_TYPE_IMAGE);
			}
		}
		// The watermark value is always "1".
		params.put("watermark", String.valueOf(1));
		return ServiceApi.getInstance().doHttpBatchFileRequestV1(params, "attachment[]", userToken, httpListener);
	}

	public static RequestCall saveInfo(String userToken,int type, String idnumber, String name, int realNameType,
									   long faceStorageId,long idFrontStorageId,long idBackStorageId,
									   boolean skipError,HttpListener httpListener ){
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.AUTH_SAVE_INFO);
		// The type argument goes under "id" and realNameType goes under "type". The three storage
		// ids are sent as decimal strings, so a 0 is sent as "0" and is not left out.
		params.put("id",String.valueOf(type));
		params.put("idnumber",idnumber);
		params.put("name",name);
		params.put("type",String.valueOf(realNameType));
		params.put("storage_id",String.valueOf(faceStorageId));
		params.put("additional_imga_id",String.valueOf(idFrontStorageId));
		params.put("additional_imgb_id",String.valueOf(idBackStorageId));
		// skip_verify is "1" when skipError is true and "0" otherwise.
		params.put("skip_verify",skipError?"1":"0");
		return ServiceApi.getInstance().doHttpRequestV1(params,userToken,httpListener);
	}
}
