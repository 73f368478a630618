/*
 * Callback for list load events; type is one of the constants below, and each event carries the
 * manager's paging state and, when present, the HTTP response.
 */
package com.valravia.education.list;

import com.android.api.http.HttpResponse;
import com.valravia.education.list.entity.ListDataModel;

public interface IDataListener<T extends ListDataModel> {
	
	public final static int NO_NEXT = 0;
	
	public final static int REQUEST_SUCCESS = 1;
	
	public final static int REQUEST_FAILED = 2;
	
	public final static int DO_REQUESTING = 3;
	
	public final static int REFRESH_DATA = 4; 
	
	public void onEvent(int type, String message, ListDataManager<T> dataManager, boolean hasMore, int nextCusor, int totalNumber, HttpResponse response);
}
