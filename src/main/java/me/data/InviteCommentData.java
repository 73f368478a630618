/*
 * Invite-comment resource, loaded from a per-account cache at construction and refreshed through a
 * single API request, with its own cache lifetime.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;

public class InviteCommentData extends SimpleCacheData {

	public InviteCommentData() {
		loadCache();
	}

	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_invateCommentData";
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		return new SingleApiTaskChain("/resource/inviteComment?&auth_token=");
	}

	@Override
	public long getCacheTime() {
		// Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which fits in an int before it
		// widens to long.
		return 2 * 24 * 60 * 60 * 1000;
	}

	

}
