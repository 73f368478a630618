package com.baijiahulian.common.push.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.receiver.BJPushReceiver;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): the receiver of the Xiaomi channel, which
 * reads the same broadcasts as BJPushReceiver: the Xiaomi channel's start, and every message as
 * Xiaomi's.
 */
public abstract class BJXiaomiBaseMessageReceiver extends BroadcastReceiver {

    public abstract void onStarted(Context context, BJPlatformType platformType, String pushToken, String extra);

    protected abstract void onReceivePushMessage(Context context, BJPushMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BJPushReceiver.ACTION_STARTED.equals(intent.getAction())) {
            if (intent.getIntExtra(BJPushReceiver.EXTRA_PLATFORM, 0) != BJPlatformType.Xiaomi.getId()) {
                return;
            }
            onStarted(context, BJPlatformType.Xiaomi, intent.getStringExtra(BJPushReceiver.EXTRA_TOKEN),
                    intent.getStringExtra(BJPushReceiver.EXTRA_EXTRA));
        } else if (BJPushReceiver.ACTION_MESSAGE.equals(intent.getAction())) {
            onReceivePushMessage(context, new BJPushMessage(BJPlatformType.Xiaomi, intent.getStringExtra(BJPushReceiver.EXTRA_MESSAGE),
                    BJPushReceiver.messageType(intent)));
        }
    }
}
