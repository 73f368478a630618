/*
 * Saves available teaching time and reads it back for the current week. Both send POST requests
 * through ServiceApi's non-V1 path and return the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

import java.util.Date;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

/**
 * 获取教学活跃度及保存可教时间相关接口类
 */
public class TeachingTimeApi {

    public static RequestCall requestSaveTeachingTime(String time_str, String tips, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(UrlConstainer.SAVE_TEACHING_TIME_URL);
        // Only one entry is sent, under the indexed key time[0]; tips goes with it as
        // usabletime_desc.
        String timeKey = "time[0]";
        params.put(timeKey, time_str);
        params.put("usabletime_desc", tips);
        RequestCall requestCall = ServiceApi.getInstance().doHttpRequest(params, listener);
        return requestCall;
    }

    public static RequestCall requestGetTeachingTime(HttpListener listener) {
        Object array = JsonUtils.New(true);
        // Year and week come from the device clock at call time, through TimeUtils.
        Date date = new Date(System.currentTimeMillis());
        int year = TimeUtils.yearOfWeek(date);
        int week = TimeUtils.weekInYear(date);
        Object insert = JsonUtils.New(false);
        JsonUtils.setString(insert, "year", String.valueOf(year));
        JsonUtils.setString(insert, "week", String.valueOf(week));
        // Year and week are stored as strings in one object placed at index 0 of the outer
        // container, which is then encoded and sent as the single "data" field.
        JsonUtils.insert(array, insert, 0);

        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(UrlConstainer.GET_TEACHING_TIME_URL);
        params.put("data", JsonUtils.Encode(array));
        RequestCall requestCall = ServiceApi.getInstance().doHttpRequest(params, listener);
        return requestCall;
    }
}
