/*
 * Builds POST requests that save a one-to-one course or a teacher template and passes them to the
 * ServiceApi singleton, returning the RequestCall it produces. The course request copies fields
 * from a NormalCourseModel into form parameters. It leaves out the course number when it is zero
 * and any price string that is null or empty, so the server receives only the prices that hold
 * text.
 */
package com.valravia.education.api;

import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.NormalCourseModel;

public class CourseO2OApi {

    public static RequestCall requestSaveCourse(NormalCourseModel course,boolean ignorePriceWarning,HttpListener listener){
        RequestParams params=new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.O2O_SAVE_COURSE);
        // A course whose number is 0 sends no "number" field, while a number of 15 is sent as
        // "15".
        if(course.getNumber()!=0){
            params.put("number",String.valueOf(course.getNumber()));
        }
        params.put("subject_id",String.valueOf(course.getSubjectId()));
        params.put("name",course.getName());
        params.put("remark",course.getRemark());
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the price key out of the
        // request.
        if(!TextUtils.isEmpty(course.getPriceTeacher())){
            params.put("price_teacher",String.valueOf(course.getPriceTeacher()));
        }
        if(!TextUtils.isEmpty(course.getPriceStudent())){
            params.put("price_student",String.valueOf(course.getPriceStudent()));
        }
        if(!TextUtils.isEmpty(course.getPriceOnline())){
            params.put("price_online",String.valueOf(course.getPriceOnline()));
        }
        if(!TextUtils.isEmpty(course.getPriceDiscuss())){
            params.put("price_discuss",String.valueOf(course.getPriceDiscuss()));
        }
        // This flag is always sent: "1" when the caller passes true, "0" otherwise.
        params.put("ignore_price_suggest",ignorePriceWarning?"1":"0");
        return ServiceApi.getInstance().doHttpRequestV1(params,listener);
    }

    public static RequestCall requestSaveTeacherTemplate(String template_name,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SAVE_TEACHER_TEMPLATES_LIST);
        params.put("template_name", template_name);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
