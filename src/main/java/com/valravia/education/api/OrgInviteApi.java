/*
 * Sends two POST requests about organization invitations through ServiceApi.doHttpRequest with an
 * untyped HttpListener. One sets the teacher's org_invite config flag, and the other accepts or
 * refuses one invitation by id.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

/**
 * 机构邀请api
 */
public class OrgInviteApi {
    // 机构邀请
    public static int ACCEPT_INVICATION = 1;
    public static int REFUSE_INVICATION = 3;

    /**
     *是否接受老师加入机构邀请
     */
    public static RequestCall requestSetShieldInvitationOfOrgnazition(int is_shield_org_invite,HttpListener listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SET_TEACHER_CONFIG_URL);
        // The int flag is sent as its decimal string under org_invite. The method accepts any int
        // and does no range check.
        params.put("org_invite",String.valueOf(is_shield_org_invite));
        return ServiceApi.getInstance().doHttpRequest(params,listener);
    }

    //老师接收或者拒绝机构邀请
    public static RequestCall requestAcceptOrRefuseInvitationOfOrgnazition(int status,String id,HttpListener listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SET_ACCEPT_OR_REFUSE_INVITATION_URL);
        // status is sent as its decimal string, so ACCEPT_INVICATION and REFUSE_INVICATION arrive
        // as "1" and "3".
        params.put("status", String.valueOf(status));
        params.put("id",id);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
