/*
 * Fetches the course pay-off data and broadcasts ACTION_COURSE_PAY_OFF_GET. On success it sends
 * 1048580 with the whole model under "item"; on failure it sends 1048581 with the error reason
 * under "message". The singleton holds no state, so its lifecycle and receiver hooks are empty.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.CoursePayOffApi;
import com.valravia.education.models.CoursePayoffModel;

import java.util.Map;

/**
 * 课时摊销
 */
public class CoursePayOffManager extends AbstractManager {
    private static CoursePayOffManager instance;
    private static final Object mLock = new Object();

    public CoursePayOffManager() {
    }

    /**
     * The unlocked check avoids taking mLock once the instance exists, and the locked check
     * prevents a second instance when two threads arrive together.
     */
    public static CoursePayOffManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new CoursePayOffManager();
                }
            }
        }

        return instance;
    }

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

    /**
     * Returns the request handle so the caller can cancel it; screens receive the result only
     * through the broadcast.
     */
    public RequestCall requestCoursePayOff(){
        return CoursePayOffApi.requestCoursePayOff(new INetRequestListener<CoursePayoffModel>() {
            @Override
            public void onSuccess(CoursePayoffModel coursePayoffModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                Bundle bundle=new Bundle();
                // The model must be Serializable to travel in the bundle; receivers read it back
                // under the key "item".
                bundle.putSerializable("item",coursePayoffModel);
                sendBroadcast("ACTION_COURSE_PAY_OFF_GET", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle=new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_COURSE_PAY_OFF_GET", 1048581, bundle);
            }
        });
    }
}
