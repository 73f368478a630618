/*
 * Builds the VIP center, renewal, upgrade, teacher-money and customer-manager requests and sends
 * each through the ServiceApi singleton. The four read methods pass a typed INetRequestListener
 * plus a model class to doNewHttpRequestV1, so the response is parsed into VipCenterModel or
 * PersonalInfoModel. The other three pass a raw HttpListener to doHttpRequestV1. Every method
 * returns the RequestCall so callers can hold on to the request.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.VipCenterModel;

public class VipCenterApi{

    /*
    * VIP中心
    * */
    public static RequestCall requestVipCenter(INetRequestListener<VipCenterModel> callback){
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.VIP_CENTER);
        // Passing VipCenterModel.class tells doNewHttpRequestV1 which type the listener's result
        // must be.
        return ServiceApi.getInstance().doNewHttpRequestV1(params, callback, VipCenterModel.class);
    }

    /*
    * VIP续费
    * */
    public static RequestCall requestVipCharge(INetRequestListener<VipCenterModel> callback,String vip_level){
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.VIP_CHARGE);
        // Renewal and the upgrade-info page both send vip_level as their only field on a GET and
        // parse into VipCenterModel; only the URL differs.
        params.put("vip_level",vip_level);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, callback,VipCenterModel.class);
    }

    /*
    * VIP升级页数据
    * */
    public static RequestCall requestVipUpGradeInfo(INetRequestListener<VipCenterModel> callback,String vip_level){
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.VIP_UP_GRADE_INFO);
        params.put("vip_level",vip_level);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, callback,VipCenterModel.class);
    }

    /*
    * 老师VIP信息
    * */
    public static RequestCall requestVipTeacherInfo(INetRequestListener<PersonalInfoModel> callback){
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.VIP_TEACHER_GET);
        // Unlike the other read methods here, the teacher's VIP info is parsed into
        // PersonalInfoModel.
        return ServiceApi.getInstance().doNewHttpRequestV1(params, callback,PersonalInfoModel.class);
    }

    /**
     * 老师提现
     */
    public static RequestCall requestTeacherMoney(HttpListener callback) {
        RequestParams params = new RequestParams();
        // The request is posted with no body fields.
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(UrlConstainer.TEACHER_MONEY_CASH);
        return ServiceApi.getInstance().doHttpRequestV1(params, callback);
    }

    /**
     * 老师VIP升级/续费
     */
    public static RequestCall requestVipUp(String vip_level, String years, String invite_code, HttpListener callback) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(UrlConstainer.VIP_UP_GRADE);
        // All three values are put as given, with no emptiness check, unlike the optional invite
        // code in the register calls.
        params.put("vip_level",vip_level);
        params.put("years",years);
        params.put("invite_code",invite_code);
        return ServiceApi.getInstance().doHttpRequestV1(params, callback);
    }

    /**
     * 专属客服
     */
    public static RequestCall requestCustomerManager(HttpListener callback){
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        // The customer manager is fetched with a GET that has no fields, and the result goes to
        // the raw HttpListener.
        params.setUrl(UrlConstainer.CUSTOMER_MANAGER_URL);
        return ServiceApi.getInstance().doHttpRequestV1(params, callback);
    }
}
