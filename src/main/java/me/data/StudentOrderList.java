/*
 * Lists one student's orders from the teacher order endpoint by POSTing student_id. The ID is sent
 * even when it is 0.
 */
package me.data;

import java.util.Dictionary;

public class StudentOrderList extends SingleApiList {
    private long mStudentId;

    public StudentOrderList(long student_id) {
        super(true);
        mStudentId = student_id;
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        return new StringBuffer("/order/teacherStudentOrders?&auth_token=");
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
        post_body.put("student_id", String.valueOf(mStudentId));
    }

}
