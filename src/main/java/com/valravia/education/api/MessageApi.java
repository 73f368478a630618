/*
 * Builds two chat-related requests, passing URL and method through the RequestParams constructor
 * instead of setters. Both are sent through ServiceApi.doNewHttpRequest with typed result models.
 * getUserInfo posts one user's number and role, and getStudentStatus sends a list of user numbers
 * with a one-minute memory age.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.ChatUserInfoResultModel;
import com.valravia.education.models.StudentStatusResultModel;

import java.util.concurrent.TimeUnit;

public class MessageApi {

    public static RequestCall getUserInfo(long user_number, IMConstants.IMMessageUserRole user_role,INetRequestListener<ChatUserInfoResultModel> netRequestListener){
        RequestParams params = new RequestParams(UrlConstainer.CHAT_GET_USER_INFO, RequestParams.HttpMethod.POST);
        params.put("user_number", String.valueOf(user_number));
        // The role is sent as the decimal string of the enum's value(), not its name, so the
        // server receives a number.
        params.put("user_role", String.valueOf(user_role.value()));
        return ServiceApi.getInstance().doNewHttpRequest(params,netRequestListener,ChatUserInfoResultModel.class);
    }
    
    public static RequestCall getStudentStatus(String user_numbers,INetRequestListener<StudentStatusResultModel> listener){
        // Only the URL is given here, so the HTTP method is whatever this RequestParams
        // constructor uses by default. The age is one minute, which is 60,000 ms, with the Memory
        // period type.
        RequestParams params = new RequestParams(UrlConstainer.GET_STU_STATUS);
        params.setAge(TimeUnit.MINUTES.toMillis(1), AgePeriod.PeriodType.Memory);
        // user_numbers is passed through as one pre-joined string, so any separator is up to the
        // caller.
        params.put("user_numbers",user_numbers);
        return ServiceApi.getInstance().doNewHttpRequest(params,listener,StudentStatusResultModel.class);
    }
    
    
}
