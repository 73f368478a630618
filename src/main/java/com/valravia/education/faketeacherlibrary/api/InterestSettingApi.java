/*
 * Reads the tiexi course list and saves a course's tiexi setting through the teacher API, both via
 * the get helper. cancelAll passes this instance to the manager's cancel, the same object each
 * request passes first.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;
import com.valravia.education.faketeacherlibrary.model.InterestSettingModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 即时服务类接口api层
 */
public class InterestSettingApi extends TeacherBaseApi {

    /**
     * 试讲课程列表
     */
    public void getInterestCourse(
            NetworkManager.NetworkListener<InterestCourseModel> listener) {

        get(this, "v1/tiexi/list", null, null, InterestCourseModel.class, listener);
    }

    /**
     * 保存试讲课程
     */
    public void saveInterestSetting(int course_type, String course_number, String free_info, NetworkManager.NetworkListener<InterestSettingModel> listener) {

        // Here course_number arrives as a String rather than a long and is forwarded unchanged.
        // free_info is passed through in whatever form the caller built it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("course_type", String.valueOf(course_type));
        params.put("course_number", course_number);
        params.put("free_info", free_info);

        get(this, "v1/tiexi/save", params, null, InterestSettingModel.class, listener);
    }

    public void cancelAll() {
        getNetworkManager().cancel(this);
    }
}
