/*
 * Wraps the calendar timetable requests in a singleton. Each method starts one request through
 * NewCalendarApi and returns its RequestCall so the caller can cancel it. Results are not stored
 * here; each listener packs the payload or the error reason into a Bundle and broadcasts it, with
 * one code on success and another on failure. The lesson request sends the raw result string and
 * the class course request sends a NewClassDetailTableModel. The three remaining course requests
 * share one action and one model type and differ only by a "flag" extra that names the course
 * type.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.NewCalendarApi;
import com.valravia.education.models.NewClassDetailTableModel;
import com.valravia.education.models.NewNormalCourseDetailModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 *@Description:    日历课表
 */
public class NewCalenderRequestmanager extends AbstractManager {
    public static final String COURSETYPE = "COURSETYPE";//课程类型表示
    public static final String NUMBER = "NUMBER"; //课程number
    public static final String ID = "ID";//主键值
    public static final String CLASSCOURSE = "class_course";


    private static NewCalenderRequestmanager instance;
    private static final Object mLock = new Object();

    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static NewCalenderRequestmanager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new NewCalenderRequestmanager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    /**
     * Both ends are formatted as yyyy-MM-dd in the default time zone, so only the day is sent and
     * the time of day is dropped. The success broadcast puts the response's result string under
     * "item" without parsing it, and the failure broadcast carries only the message.
     */
    public RequestCall requestCalenderLesson(Calendar start, Calendar end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String start_date = sdf.format(start.getTime());
        String end_date = sdf.format(end.getTime());

        return NewCalendarApi.requestCalLesson(start_date, end_date, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("item", result.result);
                sendBroadcast("ACTION_CALENDAR_LESSON", 1048580, bundle);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_CALENDAR_LESSON", 1048581, bundle);
            }
        });
    }

    /**
     * Fetches one class course's detail by id, then broadcasts the parsed model on success or the
     * error's reason on failure.
     */
    public RequestCall requestClassCourseDetail(String id) {
        return NewCalendarApi.requestClassCourseDetail(id, new INetRequestListener<NewClassDetailTableModel>() {
            @Override
            public void onSuccess(NewClassDetailTableModel newClassDetailTableModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newClassDetailTableModel);
                sendBroadcast("ACTION_CLASS_COURSE_DETAIL", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast("ACTION_CLASS_COURSE_DETAIL", 1048581, bundle);
            }
        });
    }

    /**
     * Values of the "flag" extra sent with ACTION_NORMAL_COURSE_DETAIL; they tell receivers which
     * of the three detail requests produced the broadcast.
     */
    public static final String NORMAL = "one2one";
    public static final String CUSTOMIZE = "customize_course";
    public static final String TRAIL = "trial_course";

    /**
     * Fetches the detail for the NORMAL type. The success and failure broadcasts both carry the
     * flag, which is the only thing that tells them apart from the customize and trial requests on
     * the same action.
     */
    public RequestCall requestNormalCourseDetail(String number) {
        return NewCalendarApi.requestNormalCourseDetail(number, new INetRequestListener<NewNormalCourseDetailModel>() {
            @Override
            public void onSuccess(NewNormalCourseDetailModel newNormalCourseDetailModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newNormalCourseDetailModel);
                bundle.putString("flag", NORMAL);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                bundle.putString("flag", NORMAL);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL", 1048581, bundle);
            }
        });
    }

    /**
     * Same broadcast shape as requestNormalCourseDetail, but it calls the customize endpoint and
     * sends the CUSTOMIZE flag.
     */
    public RequestCall requestCustomizeCourseDetail(String number) {
        return NewCalendarApi.requestCustomizeCourseDetail(number, new INetRequestListener<NewNormalCourseDetailModel>() {
            @Override
            public void onSuccess(NewNormalCourseDetailModel newNormalCourseDetailModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newNormalCourseDetailModel);
                bundle.putString("flag", CUSTOMIZE);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL",1048580,bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                bundle.putString("flag", CUSTOMIZE);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL", 1048581, bundle);
            }
        });
    }

    /**
     * Same broadcast shape again, with the trial endpoint and the TRAIL flag.
     */
    public RequestCall requestTrailCourseDetail(String number) {
        return NewCalendarApi.requestTrailCourseDetail(number, new INetRequestListener<NewNormalCourseDetailModel>() {
            @Override
            public void onSuccess(NewNormalCourseDetailModel newNormalCourseDetailModel, Map<String, String> map, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", newNormalCourseDetailModel);
                bundle.putString("flag", TRAIL);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                bundle.putString("flag", TRAIL);
                sendBroadcast("ACTION_NORMAL_COURSE_DETAIL", 1048581, bundle);
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }
}
