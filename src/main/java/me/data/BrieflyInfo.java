/*
 * Brief summary for the teacher, loaded from the cache on construction and refreshed from the
 * brief info API, with a very short cache lifetime.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;
import util.task.APITaskChain;

public class BrieflyInfo extends SimpleCacheData {

	public BrieflyInfo() {
        loadCache();
	}
	
	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey()+"_teacher_briefly_info_";
	}

	@Override
	protected APITaskChain refresh_operation() {
		return new SingleApiTaskChain("/teacher_center/brieflyInfo?&auth_token=");
	}

	@Override
	public long getCacheTime() {
		// In the same unit as CountryMobileCacheData's 86400 * 1000 for one day, this is one
		// second.
		return 1000;
	}
}
