package com.baijiahulian.common.network;

import com.baijiahulian.common.networkv2.BJNetCall;

/**
 * Wraps a BJNetCall; the no-argument constructor wraps none and stands for a request that was not
 * sent (it counts as cancelled).
 */
public class RequestCall {
    protected BJNetCall call;

    public RequestCall() {
    }

    public RequestCall(BJNetCall call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call == null || call.isCanceled();
    }
}
