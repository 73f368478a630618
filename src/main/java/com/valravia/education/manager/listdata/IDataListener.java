/*
 * Receives list events; EventID is one of the constants below, and each call also passes the list
 * manager, its paging state, and the HTTP response and request bundle where available.
 */
package com.valravia.education.manager.listdata;

import android.os.Bundle;

import com.android.api.http.HttpResponse;
import com.valravia.education.base.store.db.base.DBDataModel;

public interface IDataListener<T extends DBDataModel> {

	public static final int NO_NEXT = 0;
	public static final int LOAD_MORE = 1;
	public static final int REQUEST_FAILED = 2;
	public static final int REFRESH = 3;
	public static final int CONTENT_CHANGED = 4;
	public static final int DO_REQUESTING = 5;
	
	public void onEvent(int EventID,String errorMsg,ListDataManager<T> list,boolean hasMore,int next,int totalCount,HttpResponse response,Bundle bundle);
}
