/*
 * Fetches a PersonStatModel and rebroadcasts it under the literal action "ACTION_GET_STAT". On
 * success the model goes under "item" with type 1048580; on failure the error reason goes under
 * "message" with type 1048581.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.PersonStatApi;
import com.valravia.education.models.PersonStatModel;

import java.util.Map;

public class PersonStatManager extends AbstractManager {

	/**
	 * volatile makes the instance written inside the lock visible to threads that read it in the
	 * unlocked first check of getInstance().
	 */
	private static volatile PersonStatManager instance = null;
	private static final Object mLock = new Object();

	@Override
	public void init() {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	public static PersonStatManager getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new PersonStatManager();
				}
			}
		}
		return instance;
	}

    /**
     * @return 请求
     * @function 获取统计信息
     */
	public RequestCall requestPersonStat() {
		return PersonStatApi.requestPersonStat(new INetRequestListener<PersonStatModel>() {
            @Override
            public void onSuccess(PersonStatModel personStatModel, Map<String, String> map,
                    RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", personStatModel);
                // The action is a string literal with no constant, so receivers must match
                // "ACTION_GET_STAT" exactly.
                sendBroadcast("ACTION_GET_STAT", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_GET_STAT", 1048581, bundle);
            }
        });
	}
}
