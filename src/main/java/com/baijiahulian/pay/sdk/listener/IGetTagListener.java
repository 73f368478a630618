package com.baijiahulian.pay.sdk.listener;

/**
 * A screen that names itself, e.g. as the tag of the dialogs it shows.
 */
public interface IGetTagListener {
    String getTAG();
}
