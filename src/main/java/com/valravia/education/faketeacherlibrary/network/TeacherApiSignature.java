/*
 * Supplies the common query parameters and the signature for NetworkManager.buildUrl, which calls
 * insertApiCommonParams first and signatureApi second. insertApiCommonParams adds app, device and
 * session fields plus the auth token and a millisecond timestamp. signatureApi hashes that token,
 * the URL path, that timestamp and a fixed salt with MD5.
 */
package com.valravia.education.faketeacherlibrary.network;

import android.os.Build;

import com.valravia.education.common.AppConfig;
import com.valravia.education.common.DeviceInfo;
import com.valravia.education.common.ServiceApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import util.misc.MD5;

public class TeacherApiSignature implements ApiSignature {
	@Override
	public void insertApiCommonParams(Map<String, String> params) {
		String authToken = ServiceApi.getInstance().getAuthToken();
		// A missing token becomes empty so the parameter is still sent and signed.
		authToken = (authToken == null) ? "" : authToken;

		String os = "android" + String.valueOf(Build.VERSION.SDK_INT);
		StringBuffer platformBuffer = new StringBuffer();
		platformBuffer.append("android-").append(Build.MANUFACTURER).append(":").append(Build.MODEL);
		String platform = platformBuffer.toString();

		new ArrayList<Object>();

		// Values are URL-encoded here because buildUrl appends them as given; qid and auth_token
		// are added without encoding.
		if (AppConfig.APP_VERSION_NAME != null) {
			params.put("version", URLEncoder.encode(AppConfig.APP_VERSION_NAME));
		}
		if (AppConfig.APP_CHANNEL != null) {
			params.put("channel", URLEncoder.encode(AppConfig.APP_CHANNEL));
		}
		if (AppConfig.UUID != null) {
			params.put("uuid", URLEncoder.encode(AppConfig.UUID));
			params.put("qid", ServiceApi.getQid());
		}
		if (platform != null) {
			params.put("platform", URLEncoder.encode(platform));
		}
		if (os != null) {
			params.put("os", URLEncoder.encode(os));
		}
		if (DeviceInfo.IMEI != null) {
			params.put("l_imei", URLEncoder.encode(DeviceInfo.IMEI));
		}
		if (DeviceInfo.MAC != null) {
			params.put("l_mac", URLEncoder.encode(DeviceInfo.MAC));
		}

		params.put("auth_token", authToken);
		String timestamp = String.valueOf(System.currentTimeMillis());
		params.put("timestamp", timestamp);
	}

	@Override
	public String signatureApi(String api, Map<String, String> params) {
		StringBuffer apiGroup = new StringBuffer();
		String apiName = "";
		int protocal_index = api.indexOf("://") + 3;

		if (protocal_index > 0) {
			int path_index = api.indexOf('/', protocal_index);
			int path_end = api.indexOf("?", path_index);
			if (path_end <= 0) {
				path_end = api.length();
			}
			while (path_index < path_end && path_index > protocal_index) {
				int next_index = api.indexOf('/', path_index + 1);
				if (next_index <= path_index) {
					break;
				}
				apiGroup.append(api.subSequence(path_index + 1, next_index));
				path_index = next_index;
			}
			apiName = api.substring(path_index + 1, path_end);
		}

		StringBuffer signauteBuffer = new StringBuffer();
		String temp_api_group = apiGroup.toString();
		// Both values must have been put in by insertApiCommonParams. A missing one is appended as
		// the text "null".
		String authToken = params.get("auth_token");
		String timestamp = params.get("timestamp");
		signauteBuffer.append(authToken).append(temp_api_group).append(apiName).append(timestamp).append("YOUR_SIGNATURE_SALT");

		return MD5.getMD5(signauteBuffer.toString());
	}
}
