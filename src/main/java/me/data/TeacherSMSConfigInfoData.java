/*
 * Holds the teacher's SMS configuration info, read from its cache file when built and refreshed
 * through one request to the message config endpoint.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;

public class TeacherSMSConfigInfoData extends SimpleData {
	public TeacherSMSConfigInfoData(){
		super();
		loadCache();	
	}
	
	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey()+"_teacher_sms_config_info";
	}
	
	@Override
	protected SingleApiTaskChain refresh_operation(){
		return new SingleApiTaskChain("/message/teacherConfigInfo?&auth_token=");
	}
}
