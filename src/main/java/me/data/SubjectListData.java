/*
 * Caches all subject data from one endpoint. Each save is stamped with last_modify, and the class
 * reports a one-day lifetime.
 */
package me.data;

import util.task.APITaskChain;
import util.task.SingleCacheAPiTaskChain;

/**
 * 科目列表
 */
public class SubjectListData extends SimpleCacheData {
	@Override
	protected APITaskChain refresh_operation() {
		return new SingleCacheAPiTaskChain(this,
				"/subject/getAllData?&auth_token=");
	}

	@Override
	public long getCacheTime() {
		// 24 * 3600 * 1000 = 86,400,000 ms, which fits in int range before widening to long.
		return 24 * 3600 * 1000;
	}

	@Override
	protected String getCacheFileKey() {
		return "subjects";
	}

	public SubjectListData() {
		loadCache();
	}
}
