/*
 * Base ContextWrapper whose constructor creates a Handler on the calling thread and a started
 * "WorkThread" HandlerThread. It then calls the subclass hooks showLog and init at once, and posts
 * asyncInit to the worker, which sets initializeComplete when it finishes.
 */
package com.valravia.social.application;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import com.valravia.common.utils.Logger;

public abstract class IAppContext extends ContextWrapper {

    public HandlerThread handlerThread = null;

    public Handler workHandler = null;

    public Handler handler = null;

    public boolean initializeComplete = false;

    public IAppContext(Context base) {
        super(base);
        // Binds to the constructing thread's Looper, so that thread must have one. The hooks run
        // before any subclass constructor body, so they cannot rely on fields that body sets.
        handler = new Handler();
        handlerThread = new HandlerThread("WorkThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        Logger.initLogger("Logger", showLog());
        init();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncInit();
                initializeComplete = true;
            }
        });
    }

    protected abstract boolean showLog();

    protected abstract void initSetting();

    protected abstract void initDB();

    protected abstract void init();

    protected abstract void asyncInit();

    public abstract void requestUserApi();

    public abstract void release();

}
