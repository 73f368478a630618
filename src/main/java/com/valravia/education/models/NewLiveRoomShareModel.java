/*
 * Describes one share-panel entry whose text, icon resource and share type come straight from
 * public fields that the caller fills in; the entry never shows a corner badge.
 */
package com.valravia.education.models;

import com.baijiahulian.live.ui.utils.LPShareModel;

import java.io.Serializable;

public class NewLiveRoomShareModel extends LPShareModel implements Serializable {

    /**
     * Channel codes for the type field; getShareType returns whatever integer type holds, without
     * checking it against these values.
     */
    public static final int SHARE_CHANNEL_WEIXIN = 1;
    public static final int SHARE_CHANNEL_PYQ = 2;
    public static final int SHARE_CHANNEL_QQ = 3;
    public static final int SHARE_CHANNEL_QQ_ZONE = 4;
    public static final int SHARE_CHANNEL_WEIBO = 5;
    public static final int SHARE_CHANNEL_LIVE_PASSWORD = 6;

    /**
     * Drawable resource id returned by getShareIconRes; it stays 0 if never assigned.
     */
    public int icon;
    public String title;
    public int type;

    @Override
    public String getShareIconText() {
        return title;
    }

    @Override
    public int getShareIconRes() {
        return icon;
    }

    @Override
    public boolean hasCorner() {
        return false;
    }

    @Override
    public String getCornerText() {
        return null;
    }

    @Override
    public int getShareType() {
        return type;
    }
}
