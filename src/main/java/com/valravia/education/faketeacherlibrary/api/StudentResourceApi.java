/*
 * Builds the query for one page and hands it to the inherited get, which delivers a parsed
 * StuResourceModel to the listener.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.StuResourceModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The student reservations that reach the teacher, a page at a time.
 */
public class StudentResourceApi extends TeacherBaseApi {

    public void getStuResourceList(int page, NetworkManager.NetworkListener<StuResourceModel> listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // The page travels as its decimal text, so page 2 is sent as "2".
        parameters.put("page", String.valueOf(page));
        get(this, "v1/reservations/list", parameters, null, StuResourceModel.class, listener);
    }
}
