/*
 * Adapts a fixed share channel to the share panel: the title and icon come as given, there is no
 * corner badge, and the channel number comes from its LPShareType.
 */
package com.baijiahulian.liveplayer.models;

import com.baijiahulian.liveplayer.context.LPConstants;

/**
 * A share channel given by type.
 */
public class LPShareInitModel extends LPShareModel {

    public String title;
    public int iconRes;
    public LPConstants.LPShareType shareType;

    public LPShareInitModel(String title, int iconRes, LPConstants.LPShareType shareType) {
        this.title = title;
        this.iconRes = iconRes;
        this.shareType = shareType;
    }

    @Override
    public String getShareIconText() {
        return title;
    }

    @Override
    public int getShareIconRes() {
        return iconRes;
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
        // Throws NullPointerException if the model was built with a null shareType.
        return shareType.getType();
    }
}
