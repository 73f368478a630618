/*
 * Fetches three models from PersonProveApi (PersonProveModel, PersonIdModel and
 * PersonIdentityModel) and rebroadcasts each result. Each method passes an anonymous listener to a
 * static PersonProveApi call and returns the resulting RequestCall. Success puts the model under
 * "item" with type 1048580, and failure puts the error reason under "message" with type 1048581,
 * each under the method's own action. Nothing is cached, and the requests share no state.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.PersonProveApi;
import com.valravia.education.models.PersonIdModel;
import com.valravia.education.models.PersonIdentityModel;
import com.valravia.education.models.PersonProveModel;

import java.util.Map;

public class PersonProveManager extends AbstractManager {

    /**
     * Action names receivers match. Each request method broadcasts under exactly one of them.
     */
    public final static String ACTION_PERSON_PROVE = "ACTION_PERSON_PROVE";
    
    public final static String ACTION_PERSON_ID_CERT = "ACTION_PERSON_ID_CERT";
    public final static String ACTION_AUTH_FETCH_IDENTITY_INFO =
                                                "ACTION_AUTH_FETCH_IDENTITY_INFO";

    /**
     * Created lazily in getInstance(). The second null check inside the lock keeps callers that
     * race past the first check from building two instances.
     */
    private static PersonProveManager instance = null;

    private static final Object mLock = new Object();

    public static PersonProveManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new PersonProveManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {
        
    }

    /**
     * Returns false and the filter hook adds nothing, because the manager only sends broadcasts.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    public RequestCall requestPresonProve() {
        return PersonProveApi.requestPersonProve(new INetRequestListener<PersonProveModel>() {
            @Override
            public void onSuccess(PersonProveModel personProveModel,
                                  Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", personProveModel);
                sendBroadcast(ACTION_PERSON_PROVE, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError,
                                  RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast(ACTION_PERSON_PROVE, 1048581, bundle);
            }
        });
    }
    
    
    /**
     * PersonIdModel is placed under the same "item" key as the other results, so only the action
     * distinguishes it.
     */
    public RequestCall requestCertID() {
        return PersonProveApi.requestPersonCert(new INetRequestListener<PersonIdModel>() {
            @Override
            public void onSuccess(PersonIdModel personProveModel,
                                  Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", personProveModel);
                sendBroadcast(ACTION_PERSON_ID_CERT, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError,
                                  RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast(ACTION_PERSON_ID_CERT, 1048581, bundle);
            }
        });
    }

    /**
     * 获取认证信息
     * @return
     */
    public RequestCall fetchIdentityInfo(){
        // Same pattern for the identity info: PersonIdentityModel goes under "item" on success.
        return PersonProveApi.fetchIdentityInfo(new INetRequestListener<PersonIdentityModel>() {
            @Override
            public void onSuccess(PersonIdentityModel personIdentityModel,
                                  Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item",personIdentityModel);
                sendBroadcast(ACTION_AUTH_FETCH_IDENTITY_INFO, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError,
                                  RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message",netResponseError.getReason());
                sendBroadcast(ACTION_AUTH_FETCH_IDENTITY_INFO, 1048581, bundle);
            }
        });
    }
}
