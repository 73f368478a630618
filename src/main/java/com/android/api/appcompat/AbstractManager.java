/*
 * Base for managers that listen on the app-wide DataBroadcast. On construction, or later through
 * checkPool for pooled managers, it asks the subclass whether to register a receiver, lets it fill
 * the intent filter, registers, then calls init(). Messages arrive through onReceive, which does
 * nothing unless overridden.
 */
package com.android.api.appcompat;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.android.api.common.ManagerPool;

public abstract class AbstractManager implements DataBroadcast.DataBroadcasterListener {

    private BroadcastReceiver receiver;

    /**
     * 消息监听
     */
    @Override
    public void onReceive(String action, int socpe, Bundle bundle) {

    }

    /**
     * Non-pooled managers are set up at once. When push2Pool() returns true, setup is skipped here
     * and left to checkPool(). Because init() and the filter hooks run from this constructor,
     * subclass field initializers have not yet run when they are called.
     */
    public AbstractManager() {
        if (!push2Pool()) {
            initReceiver();
            init();
        }
    }

    public abstract void release();

    public abstract void init();

    public void initReceiver() {
        if (registerReceiver()) {
            receiver = getDataBroadcast().getReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcaseFilter(filter);
            getDataBroadcast().registerReceiver(receiver, filter);
        }
    }

    /**
     * Guarded by the same registerReceiver() answer as initReceiver, so it unregisters whatever
     * receiver initReceiver stored.
     */
    public void unregisterReceiver() {
        if (registerReceiver()) {
            getDataBroadcast().unregisterReceiver(receiver);
        }
    }

    protected abstract boolean registerReceiver();

    protected abstract void setBroadcaseFilter(IntentFilter filter);

    protected DataBroadcast getDataBroadcast() {
        return IAppContext.getBroadcast();
    }

    /**
     * A null bundle picks the overload without extras.
     */
    protected void sendBroadcast(String action, int socpe, Bundle bundle) {
        if (bundle == null) {
            getDataBroadcast().sendBroadcast(action, socpe);
        } else {
            getDataBroadcast().sendBroadcast(action, socpe, bundle);
        }
    }

    /**
     * Pooled managers are set up once, because the ManagerPool.contains check keeps a second call
     * from registering another receiver or rerunning init().
     */
    public void checkPool() {
        if (push2Pool() && !ManagerPool.contains(this)) {
            ManagerPool.add(this);
            initReceiver();
            init();
        }
    }

    public boolean push2Pool() {
        return false;
    }

}
