/*
 * Lists the subjects chosen by a level and a parent ID. updateParams can re-point the same
 * instance at another level and parent, which also resets mSelectedPosition.
 */
package me.data;

import java.util.Dictionary;

public class SubjectsList extends SingleApiList {
	public int mLevel;
	public long mId;
	public int mSelectedPosition = -1;

	public SubjectsList(int level, long id) {
		super(false);
		this.mLevel = level;
		this.mId = id;
		this.mSelectedPosition = -1;
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/subject/list?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		// Each level and parent pair gets its own cache; for example, level 2 and id 15 give
		// 2_15_subjects.
		return String.format("%d_%d_subjects", mLevel, mId);
	}

	@Override
	public void Refresh(int seq) {
		// Reloads the cache for the current mLevel and mId before refreshing, since updateParams
		// changes them without loading.
		this.LoadCache();
		super.Refresh(seq);

	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		post_body.put("level", String.valueOf(mLevel));
		post_body.put("p_id", String.valueOf(mId));
		this.LoadCache();
	}

	public void updateParams(int level, long id) {
		mLevel = level;
		mId = id;
		mSelectedPosition = -1;
		// The list is cleared with Clean only when both values are negative.
		if (level < 0 && id < 0) {
			this.Clean();
		}
	}
}
