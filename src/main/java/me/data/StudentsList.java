/*
 * Fetches the teacher contact list as one cached JSON value through SimpleData. It restores any
 * cached copy on construction and saves successful refreshes under a student_list key.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;
import util.task.APITaskChain;

public class StudentsList extends SimpleData {

	public StudentsList() {
		loadCache();
	}

	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_" + "student_list";
	}

	@Override
	protected APITaskChain refresh_operation() {
		return new SingleApiTaskChain("/message/teacherContactList?&auth_token=");
	}

}
