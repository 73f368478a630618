/*
 * Sends two POST requests about personal tags through ServiceApi.doNewHttpRequest. Each reply is
 * parsed into the model class the caller passes, alongside a listener typed for that same class.
 * One call fetches the tag list with no fields, and the other saves tags given as a single text
 * field.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.MeInfoTagModel;

public class MeInfoTagApi {
    public static RequestCall meInfoListTags( INetRequestListener<MeInfoTagModel> miNetRequestListener, Class<MeInfoTagModel> clas) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.meInfoRequestListTagsUrl);

        RequestCall call = ServiceApi.getInstance().doNewHttpRequest(params,miNetRequestListener, clas);
        return call;
    }

    public static final String TAG_KEY_PARAM= "TAG_KEY_PARAM";
    public static RequestCall meInfoSavePersonalTags( String text, INetRequestListener<BaseResultModel> miNetRequestListener, Class<BaseResultModel> clas) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.meInfoRequestSaveTagsUrl);
        // The tags go as one string under the key "text", exactly as given. This method does no
        // splitting, trimming or null check of its own.
        params.put("text", text);

        RequestCall call = ServiceApi.getInstance().doNewHttpRequest(params,miNetRequestListener, clas);
        return call;
    }
}
