/*
 * Lists photos from the same POST endpoint as PhotoList, filtered by sending type 2. It uses its
 * own cache key, so the two lists keep separate cache files.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class PhotoHonourList extends SingleApiList {
	
	public PhotoHonourList() {
		super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/photo/list2");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
	    post_body.put("type", "2");
	}

	@Override
	protected String getCacheKey() {
		return "photo_honour" + AppConfig.getCacheKey();
	}

}
