/*
 * Fetches the discover data from the same URL that MarketingApi.requestDiscover uses, but parses
 * it into NewFindingModel.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.NewFindingModel;

import java.util.concurrent.TimeUnit;

public class NewFindingApi {
    public static RequestCall requestFinding(boolean isCache, INetRequestListener<NewFindingModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Every call sets a memory age of 30 * 60 * 1000 = 1,800,000 ms (30 minutes), before the
        // optional disk age below.
        params.setAge(30 * 60 * 1000, AgePeriod.PeriodType.Memory);
        params.setUrl(UrlConstainer.discoverUrl);

        // When isCache is true, a second setAge call adds two hours (7,200,000 ms) with the Disk
        // period type.
        if (isCache) {
            params.setAge(TimeUnit.HOURS.toMillis(2), AgePeriod.PeriodType.Disk);
        }

        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, NewFindingModel.class);
    }
}
