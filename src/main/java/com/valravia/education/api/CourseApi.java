/*
 * Builds and sends the app's course-related network requests. Each static method fills a fresh
 * RequestParams with an HTTP method, a URL from UrlConstainer and form fields, hands it to the
 * ServiceApi singleton and, in most cases, returns the RequestCall that comes back. The methods
 * differ in which ServiceApi entry point they use: doNewHttpRequest and doNewHttpRequestV1 take an
 * INetRequestListener plus the model class to parse into, while doHttpRequestV1 takes ServiceApi
 * listener types or an HttpListener and no class. The class has no fields and keeps no state
 * between calls, so the methods can be called in any order. Numeric and boolean arguments are
 * turned into strings before they are put.
 */
package com.valravia.education.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.ClassCourseDetailModel;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.ClassCourseNetPhotoModel;
import com.valravia.education.models.ClassCourseRecommentModel;
import com.valravia.education.models.ClassCourseResultModel;
import com.valravia.education.models.CourseAdditional;
import com.valravia.education.models.CourseClassDetailModel;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseListResultModel;
import com.valravia.education.models.CourseO2OInfo;
import com.valravia.education.models.CourseSchduleResultModel;
import com.valravia.education.models.CourseShareResultModel;
import com.valravia.education.models.CourseTableTodoResultModel;
import com.valravia.education.models.CourseUsableResultModel;
import com.valravia.education.models.NormalCourseResultModel;
import com.valravia.education.models.SubjectModel;
import com.valravia.education.models.TagGroupModel;
import com.valravia.education.models.TeachingInfoModel;
import com.valravia.education.models.TeachingTimeListModel;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.models.TrialCourseDurationOptionsModel;
import com.valravia.education.models.TrialCourseModel;

import java.util.List;

/**
 * 汇总和课程相关的接口请求
 */

public class CourseApi {

    /**
     * isUpdate chooses between create and update: an update posts to the update URL and also
     * carries obj.id, while a create posts to the create URL with no id. The name, remark, subject
     * and price fields follow in the same way in both cases.
     */
    public static RequestCall requestCreateCourseO2O(CourseO2OInfo obj, boolean isUpdate, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        if (isUpdate) {
            params.setUrl(UrlConstainer.UPDATE_COURSE_O2O);
            params.put("id", String.valueOf(obj.id));
        } else {
            params.setUrl(UrlConstainer.CREATE_COURSE_O2O);
        }
        // String.valueOf turns a null name or remark into the text null rather than leaving the
        // key out, so these three keys are put on every call.
        params.put("name", String.valueOf(obj.name));
        params.put("remark", String.valueOf(obj.remark));
        params.put("subject_id", String.valueOf(obj.subject_id));
        // Each price is put only when it is not 0, so a zero price leaves its key out of the
        // request. For example, price_online 0 with price_student 150 sends only price_student.
        if (obj.price_discuss != 0) {
            params.put("price_discuss", String.valueOf(obj.price_discuss));
        }
        if (obj.price_online != 0) {
            params.put("price_online", String.valueOf(obj.price_online));
        }
        if (obj.price_student != 0) {
            params.put("price_student", String.valueOf(obj.price_student));
        }
        if (obj.price_teacher != 0) {
            params.put("price_teacher", String.valueOf(obj.price_teacher));
        }
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * Create and update share one URL. The presence of class_course_number is what marks an
     * update, so it is put only when isUpdate is true.
     */
    public static RequestCall requestCreateOrUpdateClassCourse(ClassCourseDetailModel.Result.BaseInfo baseInfo, boolean isUpdate, INetRequestListener<ClassCourseResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.CLASS_COURSE_CREATE_OR_UPDATE);

        if (isUpdate) {
            params.put("class_course_number", baseInfo.class_course_number);
        }

        params.put("class_course_name", baseInfo.class_course_name);
        params.put("subject_id", baseInfo.subject_id);
        // original_price is optional, and a null or empty string leaves the key out. Price and the
        // student limits below are put whatever their value.
        if (!TextUtils.isEmpty(baseInfo.original_price)) {
            params.put("original_price", baseInfo.original_price);
        }
        params.put("price", baseInfo.price);
        params.put("max_student", baseInfo.max_student);
        params.put("min_student", baseInfo.min_student);
        params.put("student_desc", baseInfo.student_desc);
        params.put("target", baseInfo.target);
        params.put("lesson_way", baseInfo.lesson_way);
        // user_address_id is attached only when lesson_way is exactly the string 4. Calling equals
        // on the constant keeps a null lesson_way from throwing.
        if("4".equals(baseInfo.lesson_way)){
            params.put("user_address_id",baseInfo.user_address_id);
        }
        params.put("bs_switch", baseInfo.bs_switch);

        return ServiceApi.getInstance().doNewHttpRequest(params, listener, ClassCourseResultModel.class);
    }

    /**
     * Fetches one class course by number and parses the reply into ClassCourseDetailModel. Unlike
     * most lookups here it uses POST, set through the two-argument RequestParams constructor.
     */
    public static RequestCall requestClassCourseDetail(String class_course_number, INetRequestListener<ClassCourseDetailModel> listener) {
        RequestParams params = new RequestParams(UrlConstainer.CLASS_COURSE_DETAIL, RequestParams.HttpMethod.POST);
        params.put("class_course_number", class_course_number);
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, ClassCourseDetailModel.class);
    }

    /**
     * 保存封面图列表
     *
     * @param storageIds          多个storageId用逗号分隔
     */
    public static RequestCall requeseSaveCoverList(String class_course_number, String storageIds, INetRequestListener<BaseResultModel> listener) {
        // storageIds goes through as a single string, for example 12,15,20, so the caller must
        // join the ids with commas before calling.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.courseSettingRequestSaveCourseFrontUrl);
        params.put("class_course_number", class_course_number);
        params.put("storage_ids", storageIds);
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * 保存课程介绍
     */
    public static RequestCall requestSaveIntroduction(String class_course_number, String introdection, INetRequestListener<BaseResultModel> listener) {
        // Sends the whole introduction text under the key introduction, paired with the class
        // course number.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.courseSettingRequestSaveCourseDetailUrl);
        params.put("class_course_number", class_course_number);
        params.put("introduction", introdection);
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * 保存课程安排
     */
    public static RequestCall requestSaveTeachPlan(String courseNumber, String arrangementType, int retireFlag, int chabanFlag, int forceFlag, String schedules, INetRequestListener listener) {
        // The three int flags are put as their decimal text, so forceFlag 1 is sent as 1.
        // schedules is passed through as a prebuilt string. The reply is parsed into
        // BaseResultModel even though the listener parameter has no type argument.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.courseSettingRequestUpdateTeachPlanUrl);
        params.put("class_course_number", courseNumber);
        params.put("arrangement", arrangementType);
        params.put("retire_flag", String.valueOf(retireFlag));
        params.put("chaban_flag", String.valueOf(chabanFlag));
        params.put("force_flag", String.valueOf(forceFlag));
        params.put("schedules", schedules);
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * 删除排期
     */
    public static RequestCall requestDeleteTeachPlan(String id, INetRequestListener listener) {
        // Removes one schedule entry by its id, posted as a string, and parses the reply into
        // BaseResultModel.
        RequestParams requestParams = new RequestParams();
        requestParams.setHttpMethod(RequestParams.HttpMethod.POST);
        requestParams.setUrl(UrlConstainer.classCourseDeleteSchedule);
        requestParams.put("id", id);
        return ServiceApi.getInstance().doNewHttpRequest(requestParams, listener, BaseResultModel.class);
    }

    /**
     * 获取试听课课时可选列表
     */
    public static RequestCall requestTrialCourseDurationOptions(INetRequestListener<TrialCourseDurationOptionsModel> listener) {
        // This is the only request in the class that sets a cache age; every other method sends
        // its request without one.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.TRIAL_COURSE_TRIAL_COURSE_DURATION_OPTIONS);
        // 磁盘缓存一天
        params.setAge(86400000L, AgePeriod.PeriodType.Disk);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, TrialCourseDurationOptionsModel.class);
    }

    /**
     * 创建/编辑试听课
     */
    public static RequestCall requestCreateOrUpdateTrialCourse(TrialCourseModel model, INetRequestListener<BaseResultModel> listener) {
        // The method reads model.result.course.raw, so model and each nested level must be
        // non-null, or the call throws before any request is built.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        String number = model.result.course.raw.number;
        // A null or empty course number selects the create URL. Otherwise the update URL is used
        // and the number is sent to identify the course.
        if (TextUtils.isEmpty(number)) {
            params.setUrl(UrlConstainer.TRIAL_COURSE_CREATE_COURSE);
        } else {
            params.setUrl(UrlConstainer.TRIAL_COURSE_UPDATE_COURSE);
            params.put("number", number);
        }

        // length is always sent, but either price is left out when it is empty. So an update with
        // a blank price sends no key for it rather than an empty value.
        params.put("length", String.valueOf(model.result.course.raw.length));
        String price_online = model.result.course.raw.price_online;
        if (!TextUtils.isEmpty(price_online)) {
            params.put("price_online", price_online);
        }
        String price_offline = model.result.course.raw.price_offline;
        if (!TextUtils.isEmpty(price_offline)) {
            params.put("price_offline", price_offline);
        }
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);
    }

    /**
     * 前台获取试听课详情
     */
    public static RequestCall requestTrialCourseDetail(INetRequestListener<TrialCourseModel> listener) {
        // Sends a GET with no parameters and parses the reply into TrialCourseModel, the same
        // model that requestCreateOrUpdateTrialCourse reads its fields from.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.TRIAL_COURSE_COURSE_DETAIL);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, TrialCourseModel.class);
    }

    /**
     * 试听课上线/下线
     * opened 	是否上架，0=否 1=是
     */
    public static RequestCall requestTrialCourseStatus(String number, boolean opened, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.TRIAL_COURSE_STATUS);
        params.put("number", number);
        // The boolean is mapped to the text 1 for true and 0 for false, which is the encoding the
        // Javadoc gives for opened.
        if (opened) {
            params.put("opened", "1");
        } else {
            params.put("opened", "0");
        }
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, BaseResultModel.class);

    }

    /**
     * Fetches the subject list through the doHttpRequestV1 overload that takes no token.
     */
    public static RequestCall getSubjectList(final ServiceApi.HttpListResultListener<SubjectModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_SUBJECT_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall getSubjectList(final String token, final ServiceApi.HttpListResultListener<SubjectModel> listener) {
        // TextUtils.isEmpty treats null and empty the same way, so either one falls back to the
        // tokenless overload. A non-empty token is passed to the overload that accepts it.
        if (TextUtils.isEmpty(token)) {
            return getSubjectList(listener);
        } else {
            RequestParams params = new RequestParams();
            params.setHttpMethod(RequestParams.HttpMethod.GET);
            params.setUrl(UrlConstainer.V1_SUBJECT_LIST);
            return ServiceApi.getInstance().doHttpRequestV1(params, token, listener);
        }
    }

    /**
     * Loads the tag groups for one subject; the int id is sent as its decimal text.
     */
    public static RequestCall getSubjectTags(int subjectId, final ServiceApi.HttpListResultListener<TagGroupModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("subject_id", String.valueOf(subjectId));
        params.setUrl(UrlConstainer.V1_SUBJECT_TAGS);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * tagType 0 selects the normal-course tag URL, and any other value selects the class-course
     * one.
     */
    public static RequestCall saveSubjectTag(long course_number, int tagType, List<Integer> ids, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        // fastjson serializes ids into a JSON array string, so the list 3, 7 is sent as [3,7]. A
        // null or empty list leaves property_ids out entirely.
        if (ids != null && ids.size() > 0) {
            params.put("property_ids", JSON.toJSONString(ids));
        }
        if (tagType == 0) {
            params.setUrl(UrlConstainer.V1_NORMAL_COURSE_TAG_SAVE);
        } else {
            params.setUrl(UrlConstainer.V1_CLASS_COURSE_TAG_SAVE);
        }

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * arrangements is sent unchanged under data, so the caller must supply the fully encoded sort
     * payload.
     */
    public static RequestCall saveSort(String arrangements, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("data", arrangements);

        String url = UrlConstainer.COURSE_SORT_URL;
        params.setUrl(url);

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * A page of 0 or less sends no page key, and a positive page is sent as its decimal text. No
     * type key is sent here, unlike the share-list and expired-list calls.
     */
    public static RequestCall getCurrentCourseList(int page, final ServiceApi.HttpResultListener<CourseListResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        params.setUrl(UrlConstainer.GET_COURSE_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);

    }

    /**
     * Follows the same paging rule as getCurrentCourseList, with type fixed to valid and its own
     * share-list URL.
     */
    public static RequestCall getCourseShareList(int page, final ServiceApi.HttpResultListener<CourseShareResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("type", "valid");
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        params.setUrl(UrlConstainer.GET_SHARE_COURSE_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);

    }

    /**
     * Uses the same URL as getCurrentCourseList but adds type invalid. page is left out when it is
     * not positive, as there.
     */
    public static RequestCall getExpiredCourseList(int page, final ServiceApi.HttpResultListener<CourseListResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("type", "invalid");
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        params.setUrl(UrlConstainer.GET_COURSE_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * A null model is reported straight to listener.onFailure with code -1, and the method returns
     * null without sending a request. Callers must therefore accept a null RequestCall, and
     * listener must be non-null for this path to work.
     */
    public static RequestCall saveClassCourse(CourseClassDetailModel model, boolean forceSave, boolean ignore_min_price_suggest, final ServiceApi.HttpResultListener<CourseClassResultModel> listener) {
        if (model == null) {
            listener.onFailure(-1, "model is null", null);
            return null;
        }
        RequestParams params = new RequestParams();
        // fastjson serializes the whole model into one JSON string under data, and the two
        // booleans are sent as 1 or 0.
        params.put("data", JSON.toJSONString(model));
        params.put("force_save", forceSave ? "1" : "0");
        params.put("ignore_min_price_suggest", ignore_min_price_suggest ? "1" : "0");
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_SAVE);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * Loads one class course by its numeric number, sent as decimal text.
     */
    public static RequestCall getClassCourse(long course_number, final ServiceApi.HttpResultListener<CourseClassResultModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_GET);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * This call and the seven that follow it, up to copyClassCourse, each post only the course
     * number as text to their own URL and report through an HttpListener. They differ only in the
     * endpoint.
     */
    public static RequestCall delClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_DEL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall resetCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_RESET_AUDIT);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall revokeAuditClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_REVOKE_AUDIT);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall stopEnrollClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_STOP_ENROLL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall submitAuditClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURES_SUBMIT_AUDIT);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall continueEnrollClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_CONTINUE_ENROLL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall closeClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_CLOSE);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall copyClassCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_COPY);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * Sends the course number together with the new limit max, as decimal text under max_student.
     */
    public static RequestCall changeMaxClassCourse(long course_number, int max, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.put("max_student", String.valueOf(max));
        params.setUrl(UrlConstainer.V1_CLASS_COURSE_CHANGE_MAX);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }


    //普通课程
    public static RequestCall getNormalCourse(long course_number, final ServiceApi.HttpResultListener<NormalCourseResultModel> listener) {
        // Normal-course counterpart of getClassCourse: it takes the same number parameter but has
        // its own URL and result model.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_NORMAL_COURSE_GET);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * Deletes a normal course. It sends the same single number parameter as delClassCourse but to
     * a different URL.
     */
    public static RequestCall delNormalCourse(long course_number, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_number));
        params.setUrl(UrlConstainer.V1_NORMAL_COURSE_DEL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * tagType picks the template-list URL as in saveSubjectTag: 0 for normal courses and any other
     * value for class courses. courseId is sent under course_number.
     */
    public static RequestCall getTemplateList(long courseId, int tagType, final ServiceApi.HttpListResultListener<TemplateModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        if (tagType == 0) {
            params.setUrl(UrlConstainer.GET_NORMAL_COURSE_TEMPLATES_LIST);
        } else {
            params.setUrl(UrlConstainer.GET_CLASS_COURSE_TEMPLATE_LIST);
        }
        params.put("course_number", String.valueOf(courseId));
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * Fetches the teacher's template list. No course number or type is sent.
     */
    public static RequestCall requestGetTeacherTemplateList(final ServiceApi.HttpListResultListener<TemplateModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_TEACHER_TEMPLATES_LIST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * For tagType 0 the normal URL is used and template_cover is put from the template_cover
     * argument. A class template gets no template_cover from this branch.
     */
    public static RequestCall saveTemplate(long course_number, long template_cover, int tagType, String template_name, long coverId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        if (tagType == 0) {
            params.setUrl(UrlConstainer.V1_NORMAL_SAVE_TEMPLATE);
            params.put("template_cover", String.valueOf(template_cover));
        } else {
            params.setUrl(UrlConstainer.V1_CLASS_SAVE_TEMPLATE);
        }
        params.put("number", String.valueOf(course_number));
        // String.valueOf turns a null template_name into the text null rather than leaving the key
        // out.
        params.put("template_name", String.valueOf(template_name));
        // A positive coverId is put afterwards under the same template_cover key, whatever the
        // tagType. A coverId of zero or less adds nothing.
        if (coverId > 0) {
            params.put("template_cover", String.valueOf(coverId));
        }
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
    /**
     * Sends a GET with no parameters, and the listener receives the reply as CourseAdditional.
     */
    public static RequestCall additional(final ServiceApi.HttpResultListener<CourseAdditional> listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_COURSE_ADDITIONAL);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
    public static RequestCall getUsableCourseTime(final ServiceApi.HttpResultListener<CourseUsableResultModel> listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_GET_USABLE_TIME);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * timeFlag is sent as decimal text under times_flag, and desc is sent unchanged as
     * description.
     */
    public static RequestCall saveUsableCourseTime(int timeFlag,String desc, HttpListener listener){
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.V1_SET_USABLE_TIME);
        params.put("times_flag",String.valueOf(timeFlag));
        params.put("description",desc);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * Loads an offline course by number into ClassCourseModel. saveNewOfflineCourse posts the
     * edited result part of that model back.
     */
    public static RequestCall getNewOfflineCourse(long courseNumber, final ServiceApi.HttpResultListener<ClassCourseModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("number", String.valueOf(courseNumber));
        params.setUrl(UrlConstainer.V1_OFFLINE_COURSE_GET);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }


    /**
     * 课程封面相册
     */
    public static RequestCall getCoursePhotoGallery(final ServiceApi.HttpResultListener<ClassCourseModel> listener) {
        // Sends a GET with no parameters for the photo gallery and reports through the same
        // ClassCourseModel listener type as getNewOfflineCourse.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_COURSE_PHOTO_GALLERY_GET);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * The photo list and the recommend list both use doNewHttpRequestV1 with an explicit model
     * class rather than a ServiceApi listener type.
     */
    public static RequestCall getCoursePhotoList(final INetRequestListener<ClassCourseNetPhotoModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_COURSE_PHOTO_LIST_GET);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, ClassCourseNetPhotoModel.class);
    }

    public static RequestCall getCourseRecommentList(final INetRequestListener<ClassCourseRecommentModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.V1_COURSE_RECOMMENT_LIST_GET);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, ClassCourseRecommentModel.class);
    }

    /**
     * 课程操作
     */
    public static RequestCall doCourse(long course_id, String action,HttpListener httpListener){
        // Posts the course number and the caller's action string, as given, to the same URL that
        // readVerifyFailedMsg uses.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("number", String.valueOf(course_id));
        params.put("action", action);
        params.setUrl(UrlConstainer.V1_READ_VERIFY_FAILED_MSG_URL);
        return ServiceApi.getInstance().doHttpRequestV1(params, httpListener);
    }



    /**
     * 读取课程失败消息
     */
    public static RequestCall readVerifyFailedMsg(long course_id, HttpListener httpListener){
        // Uses the same URL and keys as doCourse, but sends them as a GET with action fixed to
        // resetVerify.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("number", String.valueOf(course_id));
        params.put("action", "resetVerify");
        params.setUrl(UrlConstainer.V1_READ_VERIFY_FAILED_MSG_URL);
        return ServiceApi.getInstance().doHttpRequestV1(params, httpListener);
    }

    /**
     * 新的保存课程
     */
    public static RequestCall saveNewOfflineCourse(ClassCourseModel.ResultModel model, final ServiceApi.HttpResultListener<ClassCourseModel> listener) {
        // Applies the same null guard as saveClassCourse: a null model triggers onFailure with -1
        // and a null return, and no request is sent.
        if (model == null) {
            listener.onFailure(-1, "model is null", null);
            return null;
        }
        RequestParams params = new RequestParams();
        // Only the result part is serialized into data, but the reply is parsed back into a full
        // ClassCourseModel.
        params.put("data", JSON.toJSONString(model));
        params.setUrl(UrlConstainer.V1_OFFLINE_COURSE_SAVE);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 课程模版保存
     * number             课程编号
     */
    public static RequestCall saveCourseTemplate(String number, String template_name,final ServiceApi.HttpResultListener<ClassCourseModel> listener) {
        // The template name is sent under the key m, not under template_name as in saveTemplate.
        // number is sent as given.
        RequestParams params = new RequestParams();
        params.put("number", number);
        params.put("m", template_name);
        params.setUrl(UrlConstainer.V1_COURSE_TEMPLATE_SAVE);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 课表记录
     * start_date	string										开始日期
     * end_date	string										结束日期
     */
    public static void getCourseTableList(String start_date, String end_date, INetRequestListener<CourseSchduleResultModel> listener) {
        // The dates are passed through as the given strings. The method returns void and discards
        // the RequestCall from ServiceApi, so callers get no handle to the request.
        RequestParams params = new RequestParams();
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.setUrl(UrlConstainer.GET_COURSETABLE_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        ServiceApi.getInstance().doNewHttpRequestV1(params, listener, CourseSchduleResultModel.class);
    }

    /**
     * 课表规划
     */
    public static void getCourseTableTodo(INetRequestListener<CourseTableTodoResultModel> listener) {
        // Also returns void and drops the RequestCall; the GET carries no parameters.
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.GET_COURSETABLE_TODO);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        ServiceApi.getInstance().doNewHttpRequestV1(params, listener, CourseTableTodoResultModel.class);
    }

    /**
     * 获取教学信息
     */
    public static void requestTeachingInfo(INetRequestListener<TeachingInfoModel> listener) {
        // Sends a GET with no parameters and parses the reply into TeachingInfoModel. Like the
        // other void methods near the end, it gives the caller no RequestCall.
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_TEACHING_INFO);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        ServiceApi.getInstance().doNewHttpRequestV1(params, listener, TeachingInfoModel.class);
    }

    /**
     * Fetches the teaching times as TeachingTimeListModel. saveTeachingTime posts edited times
     * back.
     */
    public static void requestTeachingTime(INetRequestListener<TeachingTimeListModel> listener) {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_FETCH_TEACHING_TIME);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        ServiceApi.getInstance().doNewHttpRequestV1(params, listener, TeachingTimeListModel.class);
    }

    /**
     * postString is sent unchanged under teach_time_arr, so the caller must encode the time list
     * before calling. The reply goes to an HttpListener, and no RequestCall is returned.
     */
    public static void saveTeachingTime(String postString, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_SAVE_TEACHING_TIME);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("teach_time_arr", postString);
        ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
