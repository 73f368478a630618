/*
 * Fetches reference data: the country list and the subject list. The country request takes no
 * listener; its result is written to the common database table for CountryItem and announced
 * through an app-wide broadcast named ACTION_COUNTRY_LIST. That broadcast uses one code for
 * success and another for every failure. The subject request instead returns its RequestCall and
 * delivers a parsed SujectListResultModel to the caller's listener.
 */
package com.valravia.education.api;

import android.os.Bundle;

import com.android.api.database.exception.DbException;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.SujectListResultModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 数据资源相关API
 */
public class ResourceApi {

    /**
     * 获取国家列表数据
     */
    public static void requestCountryList() {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);
        request.setUrl(UrlConstainer.countryListUrl);
        // TimeUnit.MINUTES.toMillis(10) gives 600000 ms with the Memory period type; the subject
        // list below uses one day with Disk.
        request.setAge(TimeUnit.MINUTES.toMillis(10), AgePeriod.PeriodType.Memory);
        ServiceApi.getInstance().doHttpRequest(request, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams request) {
                // The response must hold a JSON array under "list", and each element becomes a
                // CountryItem.
                List<CountryItem> list = result.parseArray(result.getResultJSONObject()
                        .getJSONArray("list"), CountryItem.class);
                try {
                    // Existing rows are removed before saving, so the table holds only the list
                    // from this response and is not merged with older entries.
                    AppContext.getInstance().commonDB.deleteAll(CountryItem.class);
                    AppContext.getInstance().commonDB.saveAll(list);
                    AppContext.getBroadcast().sendBroadcast("ACTION_COUNTRY_LIST",
                            1048580);
                } catch (DbException e) {
                    e.printStackTrace();
                    // A DbException from the delete or the save is reported with the same failure
                    // code as a network error, carrying a localized message in the "message"
                    // extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("message", AppContext.getInstance().getString(R.string.common_get_data_failed));
                    AppContext.getBroadcast().sendBroadcast("ACTION_COUNTRY_LIST",
                            1048581, bundle);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, RequestParams request) {
                Bundle bundle = new Bundle();
                // Network failures put the server's errorInfo in the same "message" extra, so
                // receivers read one key in both failure paths.
                bundle.putString("message", errorInfo);
                AppContext.getBroadcast().sendBroadcast("ACTION_COUNTRY_LIST",
                        1048581, bundle);
            }
        });
    }

    public static RequestCall requestSubjectList(INetRequestListener<SujectListResultModel> listener){
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);
        request.setUrl(UrlConstainer.GET_SUBJECT_LIST);
        // TimeUnit.DAYS.toMillis(1) gives 86400000 ms.
        request.setAge(TimeUnit.DAYS.toMillis(1), AgePeriod.PeriodType.Disk);
        return  ServiceApi.getInstance().doNewHttpRequest(request, listener, SujectListResultModel.class);
    }

}
