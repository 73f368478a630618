/*
 * Cancellation handle over an OkHttp Call, an HttpAsyncTask, or neither; cancel forwards to
 * whichever one is set.
 */
package com.baijiahulian.network;

import com.squareup.okhttp.Call;

public class RequestCall {
    protected Call call;
    protected HttpAsyncTask task;

    public RequestCall() {

    }

    public RequestCall(Call call) {
        this.call = call;
    }

    public RequestCall(HttpAsyncTask task) {
        this.task = task;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }

        if (task != null) {
            task.setCancel();
        }
    }

    /**
     * The call is checked before the task. With neither set this returns true, so a handle from
     * the no-arg constructor always counts as cancelled.
     */
    public boolean isCanceled() {
        if (call != null) {
            return call.isCanceled();
        }
        if (task != null) {
            return task.isCancelled();
        }

        return true;
    }
}
