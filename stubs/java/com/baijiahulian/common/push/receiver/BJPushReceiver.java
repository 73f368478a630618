package com.baijiahulian.common.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): the app's receiver of push broadcasts.
 * ACTION_STARTED carries EXTRA_PLATFORM (a BJPlatformType id), EXTRA_TOKEN and EXTRA_EXTRA (read
 * here for every channel but Xiaomi, whose start BJXiaomiBaseMessageReceiver reads);
 * ACTION_MESSAGE carries EXTRA_PLATFORM, EXTRA_MESSAGE and EXTRA_TYPE (a BJPushMessage.Type
 * name; PassThrough when missing).
 */
public abstract class BJPushReceiver extends BroadcastReceiver {
    public static final String ACTION_STARTED = "com.baijiahulian.common.push.action.STARTED";
    public static final String ACTION_MESSAGE = "com.baijiahulian.common.push.action.MESSAGE";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TYPE = "type";

    public abstract void onStarted(Context context, BJPlatformType platformType, String pushToken, String extra);

    public abstract void onReceivePushMessage(Context context, BJPushMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        BJPlatformType platform = BJPlatformType.valueOf(intent.getIntExtra(EXTRA_PLATFORM, 0));
        if (platform == null) {
            return;
        }
        if (ACTION_STARTED.equals(intent.getAction())) {
            if (platform == BJPlatformType.Xiaomi) {
                return;
            }
            onStarted(context, platform, intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_EXTRA));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onReceivePushMessage(context, new BJPushMessage(platform, intent.getStringExtra(EXTRA_MESSAGE), messageType(intent)));
        }
    }

    public static BJPushMessage.Type messageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        return type == null ? BJPushMessage.Type.PassThrough : BJPushMessage.Type.valueOf(type);
    }
}
