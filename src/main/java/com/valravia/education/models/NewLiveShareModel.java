/*
 * Share-panel entry whose title, corner badge text, icon resource and share type are fixed at
 * construction and returned unchanged by the overridden getters. A badge is reported only when the
 * corner text is non-empty.
 */
package com.valravia.education.models;

import android.text.TextUtils;

import com.baijiahulian.liveplayer.models.LPShareModel;

public class NewLiveShareModel extends LPShareModel {

    /**
     * Share type codes 1 to 8 for the type argument; nothing here checks that the type passed in
     * is one of them.
     */
    public static final int WeChat = 1;
    public static final int Moments = 2;
    public static final int SMS = 3;
    public static final int QQ = 4;
    public static final int QZone = 5;
    public static final int WeiBo = 6;
    public static final int PRIVATE = 7;
    public static final int Link = 8;

    private String title;
    private String corner;
    private int type;
    private int icon;

    /**
     * The argument order is title, corner, icon, type; icon and type are both int, so swapping
     * them still compiles.
     */
    public NewLiveShareModel(String title, String corner, int icon, int type){
        this.title = title;
        this.corner = corner;
        this.type = type;
        this.icon = icon;
    }

    @Override
    public String getCornerText() {
        return corner;
    }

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
        // Both null and "" mean no badge.
        return !TextUtils.isEmpty(corner);
    }

    @Override
    public int getShareType() {
        return type;
    }
}
