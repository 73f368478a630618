/*
 * Issues the discover POST through the older ServiceApi.doHttpRequest path and can allow a
 * disk-cached reply.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

import java.util.concurrent.TimeUnit;

public class DiscoverApi {

	public static RequestCall requestDiscover(HttpListener requestListener, boolean read_disk) {
		RequestParams discoverParams = new RequestParams();
		discoverParams.setHttpMethod(RequestParams.HttpMethod.POST);
		discoverParams.setUrl(UrlConstainer.discoverUrl);
		// When read_disk is true, the request carries a disk age of two hours, which TimeUnit
		// converts to 7,200,000 ms. When it is false, no age is set on the request.
		if (read_disk) {
			discoverParams.setAge(TimeUnit.HOURS.toMillis(2), AgePeriod.PeriodType.Disk);
		}
		return ServiceApi.getInstance().doHttpRequest(discoverParams, requestListener);
	}

}
