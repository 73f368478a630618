/*
 * Sends two kinds of organization invitation requests through OrgInviteApi and tracks each
 * in-flight call in a map, so a repeated request cancels the earlier one and release can cancel
 * all. Each listener removes its own key when it completes, then broadcasts with code 1048580 on
 * success or 1048581 on failure. Accepting an invitation also marks the account as having an
 * organization and reloads findings. init must run before any request or release, because the map
 * is only created there.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.OrgInviteApi;
import com.valravia.education.application.AppContext;

import java.util.HashMap;
import java.util.Map;

public class MyOrganizationManager extends AbstractManager {

    private static MyOrganizationManager mInstance;
    private static final Object mLock = new Object();
    /**
     * In-flight calls keyed by request kind; accept or refuse calls add the organization number to
     * the key.
     */
    private Map<String, RequestCall> mCallMap;

    private static final String SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG = "SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG";
    private static final String SET_ACCEPT_OR_REFUSE_INVITATION_FLAG = "SET_ACCEPT_OR_REFUSE_INVITATION_FLAG";

    public static MyOrganizationManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new MyOrganizationManager();
            }
        }
        return mInstance;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    public void init() {
        mCallMap = new HashMap<String, RequestCall>();
    }

    @Override
    public void release() {
        // Cancels every pending call, then clears the map so no cancelled call stays tracked.
        for (Map.Entry<String, RequestCall> entry : mCallMap.entrySet()) {
            RequestCall call = entry.getValue();
            if (call != null) {
                call.cancel();
            }
        }
        mCallMap.clear();
    }

    /**
     * 请求设置是否屏蔽机构邀请
     *
     * @param status
     */
    public void requestShieldInvitationOfOrganizationStatus(int status) {
        // Only one shield request is kept in flight: a pending one is cancelled before the new one
        // is sent under the same key.
        RequestCall call = mCallMap.get(SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG);
        if (call != null) {
            call.cancel();
        }
        SetShieldInvitationFlagStatusListener listener = new SetShieldInvitationFlagStatusListener(status);
        call = OrgInviteApi.requestSetShieldInvitationOfOrgnazition(status,
                listener);
        mCallMap.put(SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG, call);
    }

    /**
     * 请求接受或者拒绝机构请求
     *
     * @param status
     * @param id
     */
    public void requestAcceptOrRefuseInvitationOfOrganization(int status, String id, String org_number, String org_name) {
        // Keys are per organization: for example, org_number "42" gives
        // "SET_ACCEPT_OR_REFUSE_INVITATION_FLAG_42". Requests for different organizations run side
        // by side, while a repeat for the same one cancels the earlier. The id goes to the server,
        // while org_number and org_name go to the listener.
        RequestCall call = mCallMap.get(SET_ACCEPT_OR_REFUSE_INVITATION_FLAG + "_" + org_number);
        if (call != null) {
            call.cancel();
        }
        SetAcceptOrRefuseInvitationListener listener = new SetAcceptOrRefuseInvitationListener(status, org_number, org_name);
        call = OrgInviteApi.requestAcceptOrRefuseInvitationOfOrgnazition(status, id, listener);
        mCallMap.put(SET_ACCEPT_OR_REFUSE_INVITATION_FLAG + "_" + org_number, call);
    }

    /**
     * 监听忽略不想加入的机构请求
     */
    public class SetShieldInvitationFlagStatusListener implements HttpListener {

        /**
         * The requested status; it is saved to user settings only after the server confirms it.
         */
        public int requestStatus;

        public SetShieldInvitationFlagStatusListener(int status) {
            this.requestStatus = status;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams requestParams) {
            AppContext.getInstance().userSetting.setIsRefuseInvitationOfOrganization(requestStatus);
            mCallMap.remove(SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG);
            sendBroadcast("ACTION_SHIELD_INVITATION_OF_ORGANIZATION", 1048580, null);
        }

        @Override
        public void onFailure(int code, String message, RequestParams requestParams) {
            // On failure the saved setting is left as it was.
            mCallMap.remove(SET_SHIELD_INVITATION_OF_ORGANIZATION_FLAG);
            Bundle extras = new Bundle();
            extras.putString("message", message);
            sendBroadcast("ACTION_SHIELD_INVITATION_OF_ORGANIZATION", 1048581, extras);
        }
    }

    /**
     * 监听接受或拒绝机构邀请请求
     */
    public class SetAcceptOrRefuseInvitationListener implements HttpListener {

        public int type;
        /**
         * Holds the org_number passed by requestAcceptOrRefuseInvitationOfOrganization, so the key
         * rebuilt from it matches the one stored in the map.
         */
        public String organizationId;
        public String organizationName;

        public SetAcceptOrRefuseInvitationListener(int type, String id, String name) {
            this.type = type;
            this.organizationId = id;
            this.organizationName = name;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams requestParams) {
            // The profile refresh runs for both accept and refuse.
            UserManager.getInstance().requestProfileV1();
            mCallMap.remove(SET_ACCEPT_OR_REFUSE_INVITATION_FLAG + "_" + organizationId);
            Bundle extras = new Bundle();
            extras.putString("id", organizationId);
            extras.putString("name", organizationName);
            extras.putInt("state", type);
            // Only an accepted invitation sets has_organization and reloads findings; a refusal
            // just broadcasts.
            if (type == OrgInviteApi.ACCEPT_INVICATION) {
                sendBroadcast("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION", 1048580, extras);
                AppContext.getInstance().userAccount.has_organization = true;
                NewFindingManager.getInstance().requestFinding(false);
            } else {
                sendBroadcast("ACTION_REFUSE_INVITATION_OF_ORGANIZATION", 1048580, extras);
            }
        }

        @Override
        public void onFailure(int code, String message, RequestParams requestParams) {
            mCallMap.remove(SET_ACCEPT_OR_REFUSE_INVITATION_FLAG + "_" + organizationId);
            // Failure extras carry id, state and message, but not name.
            Bundle extras = new Bundle();
            extras.putString("id", organizationId);
            extras.putInt("state", type);
            extras.putString("message", message);
            if (type == OrgInviteApi.ACCEPT_INVICATION) {
                sendBroadcast("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION", 1048581, extras);
            } else {
                sendBroadcast("ACTION_REFUSE_INVITATION_OF_ORGANIZATION", 1048581, extras);
            }
        }
    }
}
