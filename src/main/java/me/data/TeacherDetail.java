/*
 * Holds a teacher detail record, read from a cache file named from the app cache key plus a fixed
 * suffix when built, and refreshed by a single teacher detail API request.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;

public class TeacherDetail extends SimpleData {
    public final static int OPERATION_RELATION_CHANGE = 1;

    public TeacherDetail(){
        super();
        loadCache();
    }

    @Override
    protected String getCacheFileKey() {
        return AppConfig.getCacheKey()+"_teacherDetail";
    }

    @Override
    protected SingleApiTaskChain refresh_operation(){
        return new SingleApiTaskChain("/teacher/detail?&auth_token=");
    }
}
