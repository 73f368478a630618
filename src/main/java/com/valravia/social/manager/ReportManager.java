/*
 * Submits a report through ReportApi and broadcasts the result on the EventBus as a
 * ReportEventModel. getInstance lazily creates one shared instance under a lock. reportManger
 * passes a new ReportListener, which copies either the response's code and message or the error's
 * code and reason into the event.
 */
package com.valravia.social.manager;

import android.content.Context;
import android.util.Log;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.http.exception.ParseException;
import com.valravia.social.api.ReportApi;
import com.valravia.social.common.EventModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class ReportManager {
    public static Context context;
    private static ReportManager mInstance;
    private static final Object myLock = new Object();

    public static ReportManager getInstance() {
        synchronized (myLock) {
            if (mInstance == null) {
                mInstance = new ReportManager();
            }
        }
        return mInstance;
    }

    /**
     * Each call gets its own ReportListener, and the id, type and reason are passed through
     * unchanged.
     */
    public HttpCall reportManger(long mId, long type, String mReason) throws IOException, ParseException {

        return ReportApi.postStr(mId, type, mReason, new ReportListener());
    }

    public static class ReportListener implements HttpListener {

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            Log.i("success", result.toString());
            EventModel.ReportEventModel model = new EventModel.ReportEventModel();
            // On failure, errorCode fills this same field, so subscribers can tell success from
            // failure only by the code's value.
            model.resultCode = result.code;
            model.message = result.message;
            EventBus.getDefault().post(model);

        }

        @Override
        public void onFailure(int errorCode, String errorReason, RequestParams requestParams) {
            EventModel.ReportEventModel model = new EventModel.ReportEventModel();
            model.resultCode = errorCode;
            model.message = errorReason;
            EventBus.getDefault().post(model);
        }
    }
}
