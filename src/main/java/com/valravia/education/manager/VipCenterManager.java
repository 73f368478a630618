/*
 * Singleton that starts the VIP center, VIP charge, VIP upgrade and VIP teacher-info requests and
 * the teacher-detail update, and turns each of their callbacks into a manager broadcast. Each
 * request builds its own anonymous listener, and each request has its own action. Success sends
 * the parsed model under "item" (or the server message for the update) with 1048580, and failure
 * sends the error text under "message" with 1048581. Nothing is stored here, so the broadcasts are
 * the only way results leave this class.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.android.api.broadcast.DataBroadcast;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.UserApi;
import com.valravia.education.api.VipCenterApi;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.VipCenterModel;

import java.util.Map;

/**
 * VIP的管理类
 */
public class VipCenterManager extends AbstractManager {

    private VipCenterManager() {
    }

    private static final Object mLock = new Object();
    private static VipCenterManager mInstance;

    /**
     * Checks mInstance before taking the lock and again inside it, creating the object only if it
     * is still null once mLock is held.
     */
    public static VipCenterManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new VipCenterManager();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void init() {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * This only delegates. Redeclaring it in this package makes it callable by other classes in
     * com.valravia.education.manager, which the inherited protected method alone would not allow.
     */
    @Override
    protected void sendBroadcast(String action, int flag, Bundle data) {
        super.sendBroadcast(action, flag, data);
    }

    @Override
    protected DataBroadcast getDataBroadcast() {
        return super.getDataBroadcast();
    }

    @Override
    public void release() {

    }

    /**
     * VIP中心数据
     */
    public RequestCall requestVipCenter() {
        return VipCenterApi.requestVipCenter(new INetRequestListener<VipCenterModel>() {
            @Override
            public void onSuccess(VipCenterModel vipCenterlist, Map<String, String> headers, RequestParams params) {
                Bundle data = new Bundle();
                data.putSerializable("item", vipCenterlist);
                // Receivers read the model back with getSerializable("item"), which
                // putSerializable's signature requires to be Serializable.
                sendBroadcast("ACTION_VIPCENTER_INFO", 1048580, data);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                Bundle data = new Bundle();
                // Failure callbacks here get a NetResponseError, so the text comes from
                // getReason() rather than from a reason parameter.
                data.putString("message", error.getReason());
                sendBroadcast("ACTION_VIPCENTER_INFO", 1048581, data);
            }
        });
    }

    /**
     * VIP充值接口
     */
    public RequestCall requestVipCharge(String type) {
        // type is passed through unchanged after the listener as VipCenterApi.requestVipCharge's
        // second argument.
        return VipCenterApi.requestVipCharge(new INetRequestListener<VipCenterModel>() {
            @Override
            public void onSuccess(VipCenterModel vipCharge, Map<String, String> headers, RequestParams params) {
                Bundle data = new Bundle();
                data.putSerializable("item", vipCharge);
                sendBroadcast("ACTION_VIPCENTER_CHARGE", 1048580, data);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                Bundle data = new Bundle();
                data.putString("message", error.getReason());
                sendBroadcast("ACTION_VIPCENTER_CHARGE", 1048581, data);
            }
        }, type);
    }

    /**
     * 请求VIP老师个人信息
     */
    public RequestCall requestVipTeacherInfo() {
        return VipCenterApi.requestVipTeacherInfo(new INetRequestListener<PersonalInfoModel>() {
            @Override
            public void onSuccess(PersonalInfoModel personalInfoModel, Map<String, String> headers, RequestParams params) {
                Bundle data = new Bundle();
                data.putSerializable("item", personalInfoModel);
                sendBroadcast("ACTION_VIPTEACHER_INFO", 1048580, data);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                Bundle data = new Bundle();
                data.putString("message", error.getReason());
                sendBroadcast("ACTION_VIPTEACHER_INFO", 1048581, data);
            }
        });
    }

    /**
     * 更新VIP老师个人信息
     */
    public RequestCall updataVipTeacherInfo(String jsonStr) {
        // Unlike the other requests, this one goes through UserApi with an HttpListener. Success
        // therefore carries the response's message text instead of a parsed model, and jsonStr is
        // sent as given.
        return UserApi.requestUpdateTeacherDetail(jsonStr, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                Bundle data = new Bundle();
                data.putString("message", result.message);
                sendBroadcast("ACTION_UPDATATEACHER_INFO", 1048580, data);
            }

            @Override
            public void onFailure(int code, String reason, RequestParams params) {
                Bundle data = new Bundle();
                data.putString("message", reason);
                sendBroadcast("ACTION_UPDATATEACHER_INFO", 1048581, data);
            }
        });
    }

    /**
     * Same shape as requestVipCharge, including passing type through. It broadcasts on the upgrade
     * action, so receivers can tell the two replies apart.
     */
    public RequestCall requestVipUpGradeInfo(String type) {
        return VipCenterApi.requestVipUpGradeInfo(new INetRequestListener<VipCenterModel>() {
            @Override
            public void onSuccess(VipCenterModel vipCenterModel, Map<String, String> headers, RequestParams params) {
                Bundle data = new Bundle();
                data.putSerializable("item", vipCenterModel);
                sendBroadcast("ACTION_VIP_UP_GRADE_INFO", 1048580, data);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                Bundle data = new Bundle();
                data.putString("message", error.getReason());
                sendBroadcast("ACTION_VIP_UP_GRADE_INFO", 1048581, data);
            }
        }, type);
    }

}
