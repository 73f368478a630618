package com.baijiahulian.common.push;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): a message, the channel it came on and
 * what happened to it: passed through to the app, or shown by the channel as a notification that
 * arrived or was tapped.
 */
public class BJPushMessage {

    public enum Type {
        PassThrough,
        NotificationMessageArrived,
        NotificationClick
    }

    public BJPlatformType platform;
    public String message;
    public Type type;

    public BJPushMessage(BJPlatformType platform, String message, Type type) {
        this.platform = platform;
        this.message = message;
        this.type = type;
    }
}
