/*
 * Fetches contact details for a user number as a student, an institution or a teacher. All three
 * methods work the same way: the number becomes the user_number value, and the request goes
 * through the TeacherBaseApi host and shared manager. They differ only in endpoint and response
 * model.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.InstitutionDetailsModel;
import com.valravia.education.faketeacherlibrary.model.StudentDetailsModel;
import com.valravia.education.faketeacherlibrary.model.TeacherDetailsModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailsApi extends TeacherBaseApi {
    /**
     * This endpoint uses underscores where the other two use hyphens, so copy each path exactly
     * when editing.
     */
    public void getStudentDetails(long user_number, NetworkManager.NetworkListener<StudentDetailsModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        // String.valueOf renders the long in decimal, so 1001 is sent as "1001".
        parameters.put("user_number", String.valueOf(user_number));

        get(this,"v1/im/student_contact_detail" , parameters, null, StudentDetailsModel.class, listener);
    }

    public void getInstitutionDetails(long user_number, NetworkManager.NetworkListener<InstitutionDetailsModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_number", String.valueOf(user_number));

        get(this, "v1/im/org-contact-detail", parameters, null, InstitutionDetailsModel.class, listener);
    }

    public void getTeacherDetails(long user_number, NetworkManager.NetworkListener<TeacherDetailsModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_number", String.valueOf(user_number));

        get(this, "v1/im/teacher-contact-detail", parameters, null, TeacherDetailsModel.class, listener);
    }
}
