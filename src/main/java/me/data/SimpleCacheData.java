/*
 * Adds a last_modify timestamp to SimpleData's cached JSON on each save, while subclasses give the
 * cache lifetime in milliseconds.
 */
package me.data;

import util.misc.JsonUtils;

public abstract class SimpleCacheData extends SimpleData {
	
	public SimpleCacheData() {
		
	}
	
	public abstract long getCacheTime();
	
	@Override
	public void saveCache() {
		JsonUtils.setLong(getData(), "last_modify", System.currentTimeMillis());
		super.saveCache();
	}
	
	public long getLastModify() {
		return JsonUtils.getLong(getData(), "last_modify", 0L);
	}
}
