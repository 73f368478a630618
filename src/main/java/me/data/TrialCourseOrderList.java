/*
 * Lists trial course orders for one status filter, requested by POST with that status in the body
 * and cached separately for each status.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class TrialCourseOrderList extends SingleApiList {

    /**
     * all, no_timetable, timetabled, done
     */
    private String mStatus;

    /**
     *
     * @param status 0 all; 1 已招募;2 已安排；3 已完成
     */
	public TrialCourseOrderList(int status) {
		super(false);
        // Maps 0 to 3 onto all, no_timetable, timetabled and done; any other value falls back to
        // all. Example: 2 sends status=timetabled and caches under a key ending
        // "_trial_course_order_timetabled".
        switch (status) {
            case 0:
                mStatus = "all";
                break;
            case 1:
                mStatus = "no_timetable";
                break;
            case 2:
                mStatus = "timetabled";
                break;
            case 3:
                mStatus = "done";
                break;
            default:
                mStatus = "all";
                break;
        }
        // The cache is loaded only after mStatus is set, because the cache key depends on it.
        LoadCache();
	}
	
	protected StringBuffer getAPI(int command_id) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("/trial_course_order/orders?&auth_token=");
	    return sb;
	}
	
	protected boolean usePostRequest() {
		return true;
	}
	
	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey()+"_trial_course_order_"+mStatus;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		post_body.put("status", String.valueOf(mStatus));
	}
}
