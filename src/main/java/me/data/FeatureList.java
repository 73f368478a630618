/*
 * Teacher-center feature list, fetched by POST with no extra body fields.
 */
package me.data;

import java.util.Dictionary;

public class FeatureList extends SingleApiList{
	public FeatureList() {
		 super(true);
	 }

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/teacher_center/listFeature?&auth_token=");
		return sb;
	}

	/**
	 * A fixed key with no AppConfig.getCacheKey() prefix, so every account shares this cache.
	 */
	@Override
	protected String getCacheKey() {
		return "features_";
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		
	}
}
