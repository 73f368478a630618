/*
 * Lists photos through a POST to the photo list endpoint with an empty body and no type filter,
 * cached under a photos key built from AppConfig.getCacheKey().
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class PhotoList extends SingleApiList {
	
	public PhotoList() {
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
				
	}

	@Override
	protected String getCacheKey() {
		return "photos" + AppConfig.getCacheKey();
	}

}
