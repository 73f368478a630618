package com.baijiahulian.liveplayer.models;

/**
 * One channel of the room's share panel: its label and icon, an optional corner badge, and the
 * number handed back when it is tapped.
 */
public abstract class LPShareModel {

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract boolean hasCorner();

    public abstract String getCornerText();

    public abstract int getShareType();
}
