/*
 * Application-wide context wrapper whose constructor builds the shared DataBroadcast, a main
 * handler and a worker thread. It then runs the subclass hooks in a fixed order: settings,
 * database, init, then receiver registration. Network state and asyncInit then run on the worker
 * thread, after which initializeComplete is set and a completion broadcast is sent. The
 * broadcaster is held statically, so managers reach it through getBroadcast().
 */
package com.android.api.appcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.api.broadcast.DataBroadcast;
import com.android.api.common.Logger;
import com.android.api.common.NetworkState;
import com.android.api.receiver.NetWorkChangeReceiver;

/**
 * app全局信息类
 */
public abstract class IAppContext extends ContextWrapper implements
        DataBroadcast.DataBroadcasterListener {

    /**
     * mBroadcase must be assigned before registerReceiver(), which reads it through
     * getBroadcast(), and a second instance replaces the static broadcaster for all callers. new
     * Handler() binds to the looper of the constructing thread, so that thread needs a Looper.
     */
    public IAppContext(Context base) {
        super(base);
        mBroadcase = new DataBroadcast(base);
        context = base;
        mHandler = new Handler();
        handlerThread = new HandlerThread("WorkThread");
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper());
        Logger.initLogger("Logger", showLog());
        initSetting();
        initDB();
        init();
        registerReceiver();
        // Keeps networkState current while the app runs; nothing else registers this receiver.
        registerReceiver(new NetWorkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // This work runs on the worker thread and may finish after the constructor returns, so
        // initializeComplete stays false until asyncInit has returned.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                networkState.setNetworkType(NetworkState
                        .getConnectivityState(context));
                asyncInit();
                initializeComplete = true;
                mBroadcase.sendBroadcast(
                        "ACTION_APP_INITIALIZE_COMPLETE",
                        1048576);
            }
        });
    }

    protected abstract boolean showLog();

    protected abstract void initDB();

    protected abstract void initSetting();

    protected abstract void asyncInit();

    protected abstract void init();


    private BroadcastReceiver mReceiver;

    public void registerReceiver() {
        mReceiver = getBroadcast().getReceiver(this);
        IntentFilter filter = new IntentFilter();
        setBroadcastFilter(filter);
        getBroadcast().registerReceiver(mReceiver, filter);
    }

    /**
     * Uses the receiver stored by registerReceiver(); if called before registration, it passes
     * null.
     */
    public void unRegisterReceiver() {
        getBroadcast().unregisterReceiver(mReceiver);
    }

    public abstract void setBroadcastFilter(IntentFilter filter);

    protected Context context = null;

    public HandlerThread handlerThread = null;

    public Handler mWorkHandler = null;

    public Handler mHandler = null;

    private static DataBroadcast mBroadcase = null;

    public static DataBroadcast getBroadcast() {
        return mBroadcase;
    }

    public static NetworkState networkState = new NetworkState();

    public boolean initializeComplete = false;

    public abstract void release();
}
