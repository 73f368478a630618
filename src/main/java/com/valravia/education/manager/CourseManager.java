/*
 * Wraps the course-related server calls and turns each reply into a local broadcast named after
 * the operation. Each broadcast is sent with 1048580 on success and 1048581 on failure, and the
 * failure bundle holds the reason under "message". A few replies change local state first: the
 * subject list is stored in the app's common settings, and a successful sort replaces the saved
 * course order in the user database. Creating or updating a one-to-one course also sends
 * ACTION_COURSE_O2O_REFRESH with 1048576. Methods that return a RequestCall give the caller a
 * handle for cancelling; the others keep none, and the manager itself holds no state.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.CourseApi;
import com.valravia.education.api.ResourceApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.CourseO2OInfo;
import com.valravia.education.models.CourseSortModel;
import com.valravia.education.models.SubjectItem;
import com.valravia.education.models.SujectListResultModel;
import com.valravia.education.models.TeachingInfoModel;
import com.valravia.education.models.TeachingTimeListModel;
import com.valravia.education.models.UploadSortedCourse;

import java.util.List;
import java.util.Map;

import util.misc.JsonUtils;

/**
 * 课程相关
 */
public class CourseManager extends AbstractManager {
    private static CourseManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Single instance created lazily under mLock; every call takes the lock.
     */
    public static CourseManager getInstance()
    {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CourseManager();
            }
        }
        return mInstance;
    }

    /**
     * Passes false to the shared create-or-update request. update passes true; the two methods
     * differ only in that flag and in their action names.
     */
    public void create(CourseO2OInfo obj) {
        CourseApi.requestCreateCourseO2O(obj, false, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                // The server's message goes into the success bundle so the receiving screen can
                // show it.
                bundle.putString("message",resultModel.message);
                sendBroadcast("ACTION_COURSE_O2O_CREATE", 1048580, bundle);
                // A separate refresh event without a bundle follows the create result, so list
                // screens can reload without handling the create action itself.
                sendBroadcast("ACTION_COURSE_O2O_REFRESH", 1048576, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                // A failed create sends no refresh event, because nothing changed on the server.
                sendBroadcast("ACTION_COURSE_O2O_CREATE", 1048581, bundle);
            }
        });
    }

    public void update(CourseO2OInfo obj) {
        // Same request as create, with the flag set to true, and the same pair of success
        // broadcasts under the update action.
        CourseApi.requestCreateCourseO2O(obj, true, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", resultModel.message);
                sendBroadcast("ACTION_COURSE_O2O_UPDATE", 1048580, bundle);
                sendBroadcast("ACTION_COURSE_O2O_REFRESH", 1048576, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_COURSE_O2O_UPDATE", 1048581, bundle);
            }
        });
    }

    public void requestSubjectList() {
        ResourceApi.requestSubjectList(new INetRequestListener<SujectListResultModel>() {
            @Override
            public void onSuccess(SujectListResultModel resultModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                // Turns the raw subject_list into JSON text and parses it back to get typed
                // SubjectItem objects before storing them. The broadcast carries no data, so
                // listeners must read the list from the common settings.
                List<SubjectItem> list = JSONArray.parseArray(JsonUtils.Encode(resultModel.result.subject_list), SubjectItem.class);
                AppContext.getInstance().commonSetting.setSubjectList(list);

                sendBroadcast("ACTION_SUBJECT_REFRESH", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_SUBJECT_REFRESH", 1048581, bundle);
            }
        });
    }

    /**
     * Sends the new order to the server as a JSON array built from item. courseList is the local
     * copy, saved only after the server accepts the order.
     */
    public RequestCall sort(List<UploadSortedCourse> item, final List<CourseSortModel> courseList) {
        String items = JSONArray.toJSONString(item);
        // HttpListener reports failure as a code and a message; only the message is forwarded to
        // receivers.
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // A null or empty courseList leaves the saved order untouched, so a successful
                // sort with nothing to store only broadcasts.
                if (courseList != null && courseList.size() > 0) {
                    // Deleting every stored CourseSortModel before saving makes the database hold
                    // exactly courseList rather than a mix of old and new rows.
                    CustomerDBUtil db = CustomerDBUtil.newInstance(CustomerDBUtil.DBType.TYPE_USER);
                    db.deleteAll(CourseSortModel.class);
                    db.saveOrUpdate(courseList);
                }
                sendBroadcast("ACTION_COURSE_SORT", 1048580, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_COURSE_SORT", 1048581, bundle);
            }
        };

        return CourseApi.saveSort(items, listener);
    }

    /**
     * Each class-course operation below has the same shape. It builds a listener that broadcasts
     * its own action, starts the request for course_number and returns the call handle.
     */
    public RequestCall delClassCourse(long course_number) {
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_DEL_CLASS_COURSE", 1048580, null);

            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_DEL_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.delClassCourse(course_number, listener);
    }

    /**
     * Withdraws a course from review and reports the result under
     * ACTION_REVOKE_AUDIT_CLASS_COURSE.
     */
    public RequestCall revokeAuditClassCourse(long course_number) {
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_REVOKE_AUDIT_CLASS_COURSE", 1048580, null);

            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_REVOKE_AUDIT_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.revokeAuditClassCourse(course_number, listener);
    }

    public RequestCall stopEnrollClassCourse(long course_number) {
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_STOP_ENROLL_CLASS_COURSE", 1048580, null);

            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_STOP_ENROLL_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.stopEnrollClassCourse(course_number, listener);
    }

    /**
     * Uses the same server request as stopEnrollClassCourse and differs only in the broadcast
     * action, so receivers can tell which caller started the stop.
     */
    public RequestCall stopEnrollClassCourseNoEdit(long course_number) {
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_STOP_ENROLL_CLASS_COURSE_NO_EDIT", 1048580, null);

            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_STOP_ENROLL_CLASS_COURSE_NO_EDIT", 1048581, bundle);
            }
        };
        return CourseApi.stopEnrollClassCourse(course_number, listener);
    }

    /**
     * Submits the course for review; the call handle is returned before any result arrives.
     */
    public RequestCall submitAuditClassCourse(long course_number){
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_SUBMIT_AUDIT_CLASS_COURSE", 1048580, null);
            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SUBMIT_AUDIT_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.submitAuditClassCourse(course_number, listener);
    }

    public RequestCall continueEnrollClassCourse(long course_number){
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_CONTINUE_ENROLL_CLASS_COURSE", 1048580, null);
            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_CONTINUE_ENROLL_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.continueEnrollClassCourse(course_number, listener);
    }

    /**
     * Only the outcome of the copy is broadcast; nothing from the response reaches receivers.
     */
    public RequestCall copyClassCourse(long course_number){
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_COPY_CLASS_COURSE", 1048580, null);

            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_COPY_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.copyClassCourse(course_number, listener);
    }

    /**
     * max is passed unchanged to the server; no range is checked here.
     */
    public RequestCall changeMaxClassCourse(long course_number,int max){
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_CHANGE_MAX_CLASS_COURSE", 1048580, null);
            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_CHANGE_MAX_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.changeMaxClassCourse(course_number, max, listener);
    }

    /**
     * Closing follows the same broadcast pattern as the other class-course operations.
     */
    public RequestCall closeClassCourse(long course_number){
        HttpListener listener = new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_CLOSE_CLASS_COURSE", 1048580, null);
            }
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_CLOSE_CLASS_COURSE", 1048581, bundle);
            }
        };
        return CourseApi.closeClassCourse(course_number, listener);
    }

    /**
     * The whole TeachingInfoModel goes into the bundle under "data", so it has to stay
     * Serializable for the broadcast to carry it.
     */
    public void requestTeachingInfo(){
        CourseApi.requestTeachingInfo(new INetRequestListener<TeachingInfoModel>() {
            @Override
            public void onSuccess(TeachingInfoModel teachingInfoModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",teachingInfoModel);
                sendBroadcast("ACTION_TEACHING_INFO", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TEACHING_INFO", 1048581, bundle);
            }
        });
    }
    /**
     * Like requestTeachingInfo, the full list model travels in the bundle under "data"; nothing is
     * cached locally.
     */
    public void requestTeachingTime(){
        CourseApi.requestTeachingTime(new INetRequestListener<TeachingTimeListModel>() {
            @Override
            public void onSuccess(TeachingTimeListModel teachingTimeListModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",teachingTimeListModel);
                sendBroadcast("ACTION_GET_TEACHING_TIME", 1048580, bundle);

            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_GET_TEACHING_TIME", 1048581, bundle);

            }
        });
    }
    /**
     * The slot configuration is sent as an already-encoded string; this method neither builds nor
     * checks it.
     */
    public void saveTeachingTime(String JStr_saveConfig_time_slot){
        CourseApi.saveTeachingTime(JStr_saveConfig_time_slot, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_SAVE_TEACHING_TIME", 1048580, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SAVE_TEACHING_TIME", 1048581, bundle);
            }
        });
    }

    /**
     * The manager only sends broadcasts; it adds no action to the filter.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

}
