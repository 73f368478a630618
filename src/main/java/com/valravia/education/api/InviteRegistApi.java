/*
 * Sends a parameterless GET for invite-registration info, which doNewHttpRequestV1 parses into
 * InviteRegistModel for the listener.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.InviteRegistModel;

public class InviteRegistApi {

	public static RequestCall requestInvite(INetRequestListener<InviteRegistModel> resultListener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		params.setUrl(UrlConstainer.GET_INVITE_REGIST);
		return ServiceApi.getInstance().doNewHttpRequestV1(params, resultListener, InviteRegistModel.class);
	}
}
