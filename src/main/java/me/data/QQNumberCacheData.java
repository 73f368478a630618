/*
 * Caches a QQ number resource fetched from the resource endpoint, keeping it on disc with a
 * last_modify stamp and a one-week cache time.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.task.APITaskChain;
import util.task.SingleCacheAPiTaskChain;

public class QQNumberCacheData extends SimpleCacheData {

	public QQNumberCacheData(int type) {
		loadCache();
	}

	@Override
	public long getCacheTime() {
		// 7 * 24 * 3600 * 1000 = 604,800,000 milliseconds. The L suffix makes the last
		// multiplication long arithmetic.
		return 7 * 24 * 3600 * 1000L;
	}

	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_" + "qqnumber";
	}

	@Override
	protected APITaskChain refresh_operation() {
		return new SingleCacheAPiTaskChain(this, "/resource/qq?&auth_token=");
	}

}
