/*
 * Requests the new personal info and the teacher effectiveness data, and rebroadcasts each result
 * through the inherited broadcast methods. Both methods return their RequestCall. Errors go under
 * "message" with type 1048581, and successes are sent with type 1048580. Only the personal info is
 * also saved to the user settings.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.android.api.broadcast.DataBroadcast;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.PersonINfoApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.PersonInfoModel;
import com.valravia.education.models.TeacherEffectiveModel;

import java.util.Map;

public class PersonInfoNewManager extends AbstractManager {

    public final static String ACTION_PERSON_INFO = "ACTION_PERSON_INFO";
    public final static String ACTION_EFFECT_INFO = "ACTION_EFFECT_INFO";


    /**
     * Created lazily in getInstance() while holding mLock, with a second null check inside the
     * lock.
     */
    private static PersonInfoNewManager instance = null;
    private static final Object mLock = new Object();

    public static PersonInfoNewManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new PersonInfoNewManager();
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

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * Both overrides only call the superclass, so broadcasting behaves as in AbstractManager.
     */
    @Override
    protected void sendBroadcast(String action, int type, Bundle bundle) {
        super.sendBroadcast(action, type, bundle);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected DataBroadcast getDataBroadcast() {
        return super.getDataBroadcast();
    }

    /**
     * 新个人信息展示
     * @return
     */
    public RequestCall requestPersonInfo() {
        return PersonINfoApi.requestPersonInfo(new INetRequestListener<PersonInfoModel>() {
            @Override
            public void onSuccess(PersonInfoModel personInfoModel, Map<String, String> map,
                    RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", personInfoModel);
                // Saved through userSetting.saveInfo before the broadcast, so the stored copy is
                // already current when receivers react.
                AppContext.getInstance().userSetting.saveInfo(personInfoModel);
                PersonInfoNewManager.this.sendBroadcast(ACTION_PERSON_INFO, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                PersonInfoNewManager.this.sendBroadcast(ACTION_PERSON_INFO, 1048581, bundle);
            }
        });
    }

    public RequestCall requestEffective() {
        return PersonINfoApi.requestEffective(new INetRequestListener<TeacherEffectiveModel>() {
            @Override
            public void onSuccess(TeacherEffectiveModel teacherEffectiveModel, Map<String, String> map,
                    RequestParams requestParams) {
                Bundle bundle = new Bundle();
                // The effectiveness model goes under "data", not "item" as in requestPersonInfo,
                // so receivers must read the key that matches the action.
                bundle.putSerializable("data", teacherEffectiveModel);
                PersonInfoNewManager.this.sendBroadcast(ACTION_EFFECT_INFO, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                PersonInfoNewManager.this.sendBroadcast(ACTION_EFFECT_INFO, 1048581, bundle);
            }
        });
    }

}
