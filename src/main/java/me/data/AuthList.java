/*
 * Certification list for the current account, loaded from the cache when built and refreshed from
 * the certification list API.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;

public class AuthList extends SimpleData {
	
	public AuthList() {
		loadCache();
	}

	@Override
	protected String getCacheFileKey() {
		// The AppConfig prefix keeps each account's cached list separate.
		return AppConfig.getCacheKey()+"_authList";
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		return new SingleApiTaskChain("/teacher_center/certificationList?&auth_token=");
	}
}
