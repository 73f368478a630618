/*
 * Member list of one IM group, fetched by POST with im_group_id in the body and cached per group
 * id under the app cache key.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class GroupMemberList extends SingleApiList{

	/**
	 * Set by the constructor and used for both the cache key and the request body.
	 */
	private String im_group_id = null;
	
	public GroupMemberList(String im_group_id) {
		super(true);
		this.im_group_id = im_group_id;
	}

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_groupmember_list_" + im_group_id;
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		return new StringBuffer("/im/getGroupMemberList2?&auth_token=");
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		post_body.put("im_group_id", im_group_id);
	}
}
