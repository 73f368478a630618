/*
 * Callback contract for a list loader: a single onEvent method reports every change, and the int
 * constants below tell which kind of change it is.
 */
package com.valravia.social.listdata;

import android.os.Bundle;

import com.valravia.common.http.HttpResponse;
import com.valravia.social.listdata.entity.ListDataModel;

/**
 * 数据改变监听器。
 */
public interface IDataListener<T extends ListDataModel> {

    /**
     * Values for eventType; ListDataManager sends REFRESH or LOAD_MORE after a response, and
     * CONTENT_CHANGED after a local edit.
     */
    public static final int NO_NEXT=0;
    public static final int LOAD_MORE=1;
    public static final int REQUEST_FAILED=2;
    public static final int REFRESH=3;
    public static final int CONTENT_CHANGED=4;
    public static final int DO_REQUESTING=5;
    /**
     * 数据事件回调
     */
    void onEvent(int eventType,String message, ListDataManager<T> mgr, boolean hasNext,
                 int currentPage, int total, HttpResponse response, Bundle params);
    
}
