/*
 * Reads school entries with a GET and saves one entry with a POST, both through ServiceApi's V1
 * request path.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class SchoolApi {

    public static void requestSchoolList(HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.SCHOOL_FETCH_LIST);
        request.setHttpMethod(HttpMethod.GET);
        ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static void saveSchool(String schoolName, String education, int edu, long schoolId,
                                  long recentVisitorNumber, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.SCHOOL_SAVE);
        request.setHttpMethod(HttpMethod.POST);
        // Name and major are sent as given; edu is sent as a decimal string, and
        // recentVisitorNumber goes out under storage_id.
        request.put("graduation_school", schoolName);
        request.put("graduation_major", education);
        request.put("edu_back", String.valueOf(edu));
        request.put("storage_id", String.valueOf(recentVisitorNumber));
        // a positive id updates an existing entry
        if(schoolId > 0){
            request.put("id", String.valueOf(schoolId));
        }
        ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }
}
