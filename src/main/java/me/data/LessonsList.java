/*
 * Teacher lessons list filtered by a type string, fetched by POST and cached under a key that
 * includes the type.
 */
package me.data;

import android.text.TextUtils;

import java.util.Dictionary;

public class LessonsList extends SingleApiList{
	
	private String mLessonsType = null;
	public LessonsList(String type) {
		 super(true);
		 mLessonsType = type;
	 }
	
	/**
	 * Changing the type also changes getCacheKey, so later loads and saves use a different cache.
	 */
	public void setLessonsType(String type){
		mLessonsType = type;
	}

	@Override
	protected String getCacheKey() {
		return "lessons_" + mLessonsType;
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/teacher_center/lessons?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}
	
	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
		// A null or empty type sends no type field, while the cache key still becomes lessons_null
		// or lessons_.
		if(!TextUtils.isEmpty(mLessonsType)){
			post_body.put("type", mLessonsType);
		}
	}
}
