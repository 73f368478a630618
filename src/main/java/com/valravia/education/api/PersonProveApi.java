/*
 * Issues three parameterless GET requests for a person's proof, ID certificate and identity
 * information. Each is sent through ServiceApi.doNewHttpRequestV1 and parsed into its own model
 * class. No method here sets an age, so each request carries only its method and URL.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.PersonIdModel;
import com.valravia.education.models.PersonIdentityModel;
import com.valravia.education.models.PersonProveModel;

public class PersonProveApi {

    public static RequestCall requestPersonProve(INetRequestListener<PersonProveModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The listener's type parameter matches the class passed alongside it, here
        // PersonProveModel, since both describe the same parsed reply.
        params.setUrl(UrlConstainer.GET_PROVE);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonProveModel.class);
    }

    public static RequestCall requestPersonCert(INetRequestListener<PersonIdModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_ID_CERT);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonIdModel.class);
    }

    public static RequestCall fetchIdentityInfo(INetRequestListener<PersonIdentityModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Identity info comes from the AUTH_FETCH_IDENTITY_INFO URL, which is separate from
        // GET_ID_CERT. It is parsed into PersonIdentityModel rather than PersonIdModel.
        params.setUrl(UrlConstainer.AUTH_FETCH_IDENTITY_INFO);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonIdentityModel.class);
    }
}
