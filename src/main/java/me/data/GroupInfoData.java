/*
 * Details for one IM group, with a cache file per group id, loaded at construction and refreshed
 * by posting im_group_id.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;

public class GroupInfoData extends SimpleData{

	public String mGroupId;
	
	public GroupInfoData(String im_group_id) {
		// Assigned before loadCache because the cache file key is built from mGroupId.
		mGroupId = im_group_id;
		loadCache();
	}
	
	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_groupinfodata_" + mGroupId;
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		// String.valueOf turns a null id into the text "null" rather than a null value.
		post_body.put("im_group_id", String.valueOf(mGroupId));
		return new SingleApiTaskChain("/im/getGroupDetail?&auth_token=" ,post_body);
	}

}
