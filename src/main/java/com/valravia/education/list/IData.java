/*
 * Contract for a paged list source: refresh reloads from the start, next loads the following page
 * while hasNext is true, and the status listener hears how each load ended.
 */
package com.valravia.education.list;

import com.android.api.appcompat.BaseModel;

import java.util.List;

/**
 * 以统一接口管理列表数据
 */
public interface IData {
	
	/** 获取最新数据 */
	public void refresh();
	
	/** 是否有更多数据可以加载 */
	public boolean hasNext();
	
	/** 加载更多数据 */
	public void next();
	
	/** 
	 * 释放资源
	 * 释放清除之后IData对象将不再使用
	 */
	public void release();
	
	/** 
	 * KillHttpCall()
	 * setNotifyStatusListener(null)
	 */
	public void cancelHttpCall();
	
	public int getTotalCount();
	
	public int getCurrentCount();
	
	public <T extends BaseModel> List<T> getList();
	
	public <T extends BaseModel> List<T> getList(DataFilter<T> filter);
	
	public <T extends BaseModel> void setFileter(DataFilter<T> filter);
	
	public void setNotifyStatusListener(NotifyStatusListener listener);
}
