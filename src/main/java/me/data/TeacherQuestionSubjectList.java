/*
 * Lists the subjects for teacher questions, requested by POST with no extra body fields and cached
 * under the app cache key plus a fixed suffix, loading that cache when built.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class TeacherQuestionSubjectList extends SingleApiList {
	public TeacherQuestionSubjectList(){
		super(false);
		LoadCache();
	}
	
	protected StringBuffer getAPI(int command_id){
		StringBuffer sb = new StringBuffer();
		sb.append("/wenda/teacherSubject?&auth_token=");
		return sb;
	}

	protected boolean usePostRequest(){
		return true;
	}
	
	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey()+"_teacher_question_subject_";
	}
	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {

	}

}
