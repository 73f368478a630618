/*
 * Builds the requests behind a personal home page: the page itself, two tip lists, a question
 * entry and a check call, all sent through ServiceApi's V1 methods. The typed calls use
 * doNewHttpRequestV1 with a model class, while requestCheck uses doHttpRequestV1 with an untyped
 * HttpListener. Three of the GET calls set a memory age in milliseconds, and requestQuestion sets
 * none.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.PersonHomePageModel;
import com.valravia.education.models.PersonHomePageTipModel;
import com.valravia.education.models.PersonQuestionModel;

public class PersonHomePageApi {

    public static RequestCall requestPersonHomePage(boolean cache, INetRequestListener<PersonHomePageModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);

        // With cache, the memory age is 120 * 1000 = 120,000 ms (two minutes). Without cache, the
        // age is set to 0 rather than left unset, so the non-cache path always carries an explicit
        // age.
        if (cache) {
            params.setAge(120 * 1000, AgePeriod.PeriodType.Memory);
        } else {
            params.setAge(0, AgePeriod.PeriodType.Memory);
        }

        params.setUrl(UrlConstainer.PERSON_HOMEPAGE);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonHomePageModel.class);
    }

    public static RequestCall requestCheck(int isReadSucc,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.PERSON_CHECK);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 获取Tips
     * @param listener
     * @return
     */
    public static RequestCall requestPersonTip(INetRequestListener<PersonHomePageTipModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Both tip calls use a 10,000 ms (ten second) memory age and the same
        // PersonHomePageTipModel; they differ only in URL.
        params.setAge(10000, AgePeriod.PeriodType.Memory);
        params.setUrl(UrlConstainer.PERSON_HOMEPAGE_TIP);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonHomePageTipModel.class);
    }

    public static RequestCall requestPersonProductTip(INetRequestListener<PersonHomePageTipModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setAge(10000, AgePeriod.PeriodType.Memory);
        params.setUrl(UrlConstainer.PERSON_HOMEPAGE_PRODUCT_TIP);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonHomePageTipModel.class);
    }

    /**
     * 我要问
     *
     * @param listener
     * @return
     */
    public static RequestCall requestQuestion(INetRequestListener<PersonQuestionModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // No age is set here, unlike the other GET calls in this class.
        params.setUrl(UrlConstainer.PERSON_ASK);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonQuestionModel.class);
    }
}
