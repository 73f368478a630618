/*
 * Fetches the discovery data through a singleton, keeps the last successful model in memory, saves
 * it to user settings and broadcasts it. hasItem compares that in-memory model with the red keys
 * stored for each red id to decide its result.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.NewFindingApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.NewFindingModel;

import java.util.Map;

/**
 *@Description:发现管理类
 */
public class NewFindingManager extends AbstractManager {

    /**
     * Set only by a successful requestFinding; it is null until then.
     */
    private NewFindingModel model;
    /**
     * Marked volatile, which the double-checked creation below relies on to publish a fully built
     * instance.
     */
    private static volatile NewFindingManager instance;
    private static final Object mLock = new Object();

    public static NewFindingManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new NewFindingManager();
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
     * Passes the flag to NewFindingApi unchanged. On success the model is kept and saved before
     * the broadcast goes out; a failure leaves any earlier model in place.
     */
    public RequestCall requestFinding(boolean flag) {
        return NewFindingApi.requestFinding(flag, new INetRequestListener<NewFindingModel>() {
            @Override
            public void onSuccess(NewFindingModel newFindingModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newFindingModel);
                model = newFindingModel;
                AppContext.getInstance().userSetting.saveFinding(newFindingModel);
                sendBroadcast("ACTION_NEW_FINDING", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_NEW_FINDING", 1048581, bundle);
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * Returns true when no model has loaded yet. Otherwise it returns false if the activity red
     * flag is set, or if any entry with a red id and a non-empty red key has a key different from
     * the one stored for that red id. Entries without a red id or with an empty key are skipped,
     * and the method returns true if no entry differs.
     */
    public boolean hasItem() {
        if (model == null) {
            return true;
        }
        boolean isNewActivity = AppContext.getInstance().userSetting.getShowActivityRedFlag();
        if (isNewActivity) {
            return false;
        }
        for (int i = 0; i < model.getResult().size(); i++) {
            for (int j = 0; j < model.getResult().get(i).size(); j++) {
                if (model.getResult().get(i).get(j).getRed_id() != null) {
                    if (!TextUtils.isEmpty(model.getResult().get(i).get(j).getRed_key())) {
                        if (!model.getResult().get(i).get(j).getRed_key().equals(AppContext.getInstance().userSetting.getRedKey(model.getResult().get(i).get(j).getRed_id()))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


}
