/*
 * Builds GET requests for two marketing endpoints and hands them to the shared ServiceApi
 * singleton, returning the RequestCall it produces. requestDiscover parses the reply into
 * MarketingModel through a typed listener and can add a disk age. requestMarketingCenter passes
 * the raw HttpListener on instead.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MarketingModel;

import java.util.concurrent.TimeUnit;

public class MarketingApi {
    public static RequestCall requestDiscover(INetRequestListener<MarketingModel> listener, boolean cache) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.discoverUrl);

        // An age is set only when cache is true: two hours, which TimeUnit turns into 7,200,000
        // ms, with the Disk period type. Otherwise the params carry no age at all.
        if(cache){
            params.setAge(TimeUnit.HOURS.toMillis(2), AgePeriod.PeriodType.Disk);
        }

        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, MarketingModel.class);
    }

    public static RequestCall requestMarketingCenter(HttpListener listener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.MARKETING_CENTER_URL);

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
