/*
 * Issues the trial-course requests (duration options, create, update, detail, on/off status,
 * lesson time conflict, and lesson create or update) and turns each response into a broadcast
 * whose action names the operation. Each broadcast uses 1048580 on the success path and 1048581 on
 * the failure path, and every failure bundle carries netResponseError.getReason() under "message".
 * Each request method returns its RequestCall so the caller can cancel it; the manager keeps no
 * reference of its own. Duration options and detail are stored in userSetting before the
 * broadcast, so receivers read them from there.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.TrialCourseConflictModel;
import com.valravia.education.models.TrialCourseDurationOptionsModel;
import com.valravia.education.models.TrialCourseModel;
import com.valravia.education.models.TrialCourseOrderDetailModel;

import java.util.Map;

public class TrialCourseManager extends AbstractManager {
    private static TrialCourseManager instance;
    private static final Object instanceLock = new Object();

    /**
     * Creates the instance with double-checked creation under instanceLock; checkPool runs inside
     * the lock, only on calls that found the instance null.
     */
    public static TrialCourseManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new TrialCourseManager();
                }
                instance.checkPool();
            }
        }
        return instance;
    }

    /**
     * Only sends the list-refresh broadcast; no request is made.
     */
    public void refreshList() {
        sendBroadcast("ACTION_TRIAL_COURSE_LIST_REFRESH", 1048580, null);
    }

    //课程时长
    public RequestCall requestDurationOptions() {
        // CourseApi hands onSuccess the response already parsed as
        // TrialCourseDurationOptionsModel.
        return CourseApi.requestTrialCourseDurationOptions(new INetRequestListener<TrialCourseDurationOptionsModel>() {
            @Override
            public void onSuccess(TrialCourseDurationOptionsModel data, Map<String, String> headers, RequestParams requestParams) {
                // Stored before the broadcast, so a receiver that reads userSetting sees the new
                // options.
                AppContext.getInstance().userSetting.setTrialCourseDurationOptions(data);
                sendBroadcast("ACTION_TRIAL_COURSE_DURATION_OPTIONS", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_DURATION_OPTIONS", 1048581, bundle);
            }
        });
    }

    //配置试听课程
    public RequestCall requestSave(TrialCourseModel model) {
        // Uses the same create-or-update call as requestUpdate; only this path sets
        // trial_course_set, and it reports under ACTION_TRIAL_COURSE_CREATE.
        return CourseApi.requestCreateOrUpdateTrialCourse(model, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel data, Map<String, String> headers, RequestParams requestParams) {
                //设置标志位 已经有试听的了
                AppContext.getInstance().userAccount.trial_course_set = true;

                // The flag is already set here, so a receiver of the create broadcast sees
                // trial_course_set as true on userAccount; the server's message travels in the
                // bundle on success too.
                Bundle bundle = new Bundle();
                bundle.putString("message", data.message);
                sendBroadcast("ACTION_TRIAL_COURSE_CREATE", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_CREATE", 1048581, bundle);
            }
        });
    }

    //修改试听课程
    public RequestCall requestUpdate(TrialCourseModel model) {
        // Same request as requestSave, but the account flag is left alone and the result goes to
        // ACTION_TRIAL_COURSE_UPDATE, so the caller picks the broadcast by calling the matching
        // method.
        return CourseApi.requestCreateOrUpdateTrialCourse(model, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel data, Map<String, String> headers, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", data.message);
                sendBroadcast("ACTION_TRIAL_COURSE_UPDATE", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_UPDATE", 1048581, bundle);
            }
        });
    }

    //试听课详情
    public RequestCall requestDetail() {
        return CourseApi.requestTrialCourseDetail(new INetRequestListener<TrialCourseModel>() {
            @Override
            public void onSuccess(TrialCourseModel data, Map<String, String> headers, RequestParams requestParams) {
                // The detail is stored in userSetting and the broadcast carries no bundle, so
                // receivers must read the detail back from there.
                AppContext.getInstance().userSetting.setTrialCourseDetail(data);
                sendBroadcast("ACTION_TRIAL_COURSE_DETAIL", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_DETAIL", 1048581, bundle);
            }
        });
    }

    //修改试听课开关
    public RequestCall requestSetStatus(String module_id, boolean status_open) {
        // module_id and status_open are passed straight to CourseApi; success sends no bundle.
        return CourseApi.requestTrialCourseStatus(module_id, status_open, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel data, Map<String, String> headers, RequestParams requestParams) {
                sendBroadcast("ACTION_TRIAL_COURSE_STATUS", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_STATUS", 1048581, bundle);
            }
        });
    }

    //试听冲突检查
    public RequestCall requestTrialCourseConflict(String purchase_id, String start_time, String end_time) {
        // Built here and sent through ServiceApi.doNewHttpRequest, which is given
        // TrialCourseConflictModel as the class to parse the response into.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.TRIAL_COURSE_LESSON_IS_CONFLICT);
        params.put("purchase_id", purchase_id);
        params.put("start_time", start_time);
        params.put("end_time", end_time);

        return ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<TrialCourseConflictModel>() {
            @Override
            public void onSuccess(TrialCourseConflictModel data, Map<String, String> headers, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                // On success the bundle holds result.text from the response, so receivers read the
                // outcome text from "message" on both paths.
                bundle.putString("message", data.result.text);
                sendBroadcast("ACTION_TRIAL_COURSE_CONFLICT", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                // Only the reason text reaches receivers on failure; the error code is not put in
                // the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_CONFLICT", 1048581, bundle);
            }
        }, TrialCourseConflictModel.class);
    }

    //创建或修改课时
    public RequestCall requestCreateOrUpdateLesson(String purchase_id, TrialCourseOrderDetailModel.Result data, boolean isCreate) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // purchase_id, start_time and end_time are sent in both modes.
        params.put("purchase_id", purchase_id);

        //仅创建时启用这些参数
        if (isCreate) {
            // Create mode adds address_id, adds message only when it is non-empty, and posts to
            // the create URL. Update mode posts to the update URL. For example, isCreate false
            // with any data sends exactly purchase_id and the two times.
            params.put("address_id", data.address_id);
            if (!TextUtils.isEmpty(data.message)) {
                params.put("message", data.message);
            }
            params.setUrl(UrlConstainer.TRIAL_COURSE_LESSON_CREATE_LESSON);
        } else {
            params.setUrl(UrlConstainer.TRIAL_COURSE_LESSON_UPDATE_LESSON);
        }

        //编辑 create都启用此参数
        params.put("start_time", data.start_time);
        params.put("end_time", data.end_time);

        // Inside the listener, data names the BaseResultModel response and hides the lesson data
        // parameter; success sends no bundle.
        return ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel data, Map<String, String> headers, RequestParams requestParams) {
                sendBroadcast("ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON", 1048581, bundle);
            }
        }, BaseResultModel.class);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
