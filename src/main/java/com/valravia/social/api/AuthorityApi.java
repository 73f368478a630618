/*
 * Builds one POST request for applying to become a group admin and hands it to the shared
 * ServiceApi instance, which returns an HttpCall and reports the outcome to the listener.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

public class AuthorityApi {

    /**
     * 申请成为版主
     */
    public static HttpCall applyAdmin(long groupId, String realName, String idCardNumber, String words, long storageId, HttpListener listener) {
        // Numeric ids go out as decimal strings, so groupId 7 is sent as "7". The name, id card
        // number and words are put as given.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_APPLY_ADMIN_URL);
        params.put("group_id", String.valueOf(groupId));
        params.put("realname", realName);
        params.put("id_card_number", idCardNumber);
        params.put("storage_id", String.valueOf(storageId));
        params.put("words", words);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
