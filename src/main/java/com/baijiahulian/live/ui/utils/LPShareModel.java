package com.baijiahulian.live.ui.utils;

/**
 * One channel of the live room's share panel (see the live player's LPShareModel).
 */
public abstract class LPShareModel extends com.baijiahulian.liveplayer.models.LPShareModel {
}
