/*
 * Operations a paged list source offers: setting a filter, refresh and paging, cancelling and
 * releasing, counts, and reading the whole or filtered list.
 */
package com.valravia.education.manager.listdata;

import com.valravia.education.base.store.db.base.DBDataModel;

import java.util.List;

public interface IData {

	public <T extends DBDataModel> void setFileter(DataFilter<T> filter);

	public void cancelHttpCall();

	public void refresh();

	public boolean hasNext();

	public void next();

	public void release();

	public int getTotalCount();

	public int getCurrentCount();

	public <T extends DBDataModel> List<T> getList();

	public <T extends DBDataModel> List<T> getList(DataFilter<T> filter);

}
