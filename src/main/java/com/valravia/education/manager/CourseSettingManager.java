/*
 * Singleton manager for editing a class course. It wraps CourseApi calls that create, update, load
 * detail, save covers, save the introduction, and change or delete the teaching plan. Each
 * listener callback becomes a broadcast: 0x100004 from onSuccess and 0x100005 from onFailure, and
 * failures carry the server reason under "message". The detail request replaces the shared
 * mCourseDetailModel, and the cover and introduction saves read the course number from that same
 * model, so they act on whichever course was loaded last. Some methods broadcast through the
 * inherited sendBroadcast and others through AppContext.getBroadcast(), and the two paths are used
 * side by side.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.IBaseModel;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.ClassCourseDetailModel;
import com.valravia.education.models.ClassCourseResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseSettingManager extends AbstractManager {

    private CourseSettingManager() {
    }

    /**
     * Lazily created shared instance, set at most once under mLock and reused afterwards.
     */
    private static CourseSettingManager instance;
    private static final Object mLock = new Object();

    /**
     * Double-checked creation. checkPool runs only when the unlocked check saw null, so calls made
     * after the instance exists skip both the lock and checkPool.
     */
    public static CourseSettingManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new CourseSettingManager();
                }
                instance.checkPool();
            }
        }
        return instance;
    }

    @Override
    public boolean push2Pool() {
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    /**
     * String keys for the editable course settings, grouped by section under the Chinese headings.
     * The class holds no state and is only read.
     */
    public static class ReadOnlyField {
        /** 课信息字段 */
        public static final String FIELD_CLASS_COURSE_NAME = "class_course_name";
        public static final String FIELD_SUBJECT_ID = "subject_id";

        /** 课程安排字段 */
        public static final String FIELD_LESSON_WAY = "lesson_way";

        public static final String FIELD_USER_ADDRESS_ID = "user_address_id";

        /** 课封面图字段 */
        public static final String FIELD_ADD_COVER = "add_cover";

        /** 单个课表 */
        public static final String FIELD_ADD_SINGLE_SCHEDULE = "add_single_schedule";

        /** 多个课表 */
        public static final String FIELD_ADD_MULTIPLE_SCHEDULE = "add_multiple_schedule";

        /** 学生限制字段 */
        public static final String FIELD_MAX_STUDENT = "max_student";

        public static final String FIELD_MIN_STUDENT = "min_student";
        public static final String FIELD_STUDENT_DESC = "student_desc";

        /** 面向学生字段 */
        public static final String FIELD_BS_SWITCH = "bs_switch";

        public static final String FIELD_TARGET = "target";

        /** 编辑课介绍字段 */
        public static final String FIELD_INTRODUCTION = "introduction";

        /** 编辑课价格字段 */
        public static final String FIELD_ORIGINAL_PRICE = "original_price";

        public static final String FIELD_PRICE = "price";


        /** 更新上课时间字段 */
        public static final String FIELD_ARRANGEMENT = "arrangement";
        public static final String FIELD_RETIRE_FLAG = "retire_flag";
        public static final String FIELD_CHABAN_FLAG = "chaban_flag";
        public static final String FIELD_SCHEDULES = "schedules";

        /** 编辑课封面图 */
        public static final String FIELD_STORAGE_IDS = "storage_ids";
    }

    /**
     * Course detail shared by the editing methods. requestClassCourseDetail replaces it wholesale
     * on success, so references to the old object stop seeing updates, and covers set through
     * saveCoverList are lost when it is replaced.
     */
    public ClassCourseDetailModel mCourseDetailModel = new ClassCourseDetailModel();

    /**
     * Stores the list by reference into the current model without any network call.
     * requestSaveCoverImage is what sends covers to the server.
     */
    public void saveCoverList(List<ClassCourseDetailModel.Result.CoverItem> coverList) {
        mCourseDetailModel.result.covers = coverList;
    }

    /**
     * Passes false as the create-or-update flag, where the update passes true. The success
     * broadcast carries the returned class_course_number under "id".
     */
    public RequestCall requestClassCourseCreate(ClassCourseDetailModel.Result.BaseInfo baseInfo) {
        return CourseApi.requestCreateOrUpdateClassCourse(baseInfo, false, new INetRequestListener<ClassCourseResultModel>() {
            @Override
            public void onSuccess(ClassCourseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("id", model.result.class_course_number);
                sendBroadcast("ACTION_CLASS_COURSE_CREARE", 0x100004, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_CLASS_COURSE_CREARE", 0x100005, bundle);
            }
        });

    }

    /**
     * Same flow as create, but with the flag set to true and the action
     * ACTION_CLASS_COURSE_UPDATE, so receivers tell the two outcomes apart only by action.
     */
    public RequestCall requestClassCourseUpdate(ClassCourseDetailModel.Result.BaseInfo baseInfo) {

        return CourseApi.requestCreateOrUpdateClassCourse(baseInfo, true, new INetRequestListener<ClassCourseResultModel>() {
            @Override
            public void onSuccess(ClassCourseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("id", model.result.class_course_number);
                sendBroadcast("ACTION_CLASS_COURSE_UPDATE", 0x100004, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_CLASS_COURSE_UPDATE", 0x100005, bundle);
            }
        });
    }

    /**
     * Loads one course by number. On success the received model becomes the shared
     * mCourseDetailModel, and the success broadcast carries no bundle.
     */
    public RequestCall requestClassCourseDetail(String class_course_number) {
        return CourseApi.requestClassCourseDetail(class_course_number, new INetRequestListener<ClassCourseDetailModel>() {
            @Override
            public void onSuccess(ClassCourseDetailModel model, Map<String, String> headers, RequestParams requestParams) {
                // This assignment comes before the broadcast so that receivers reading the
                // manager's model already see the new detail.
                mCourseDetailModel = model;
                sendBroadcast("ACTION_CLASS_COURSE_DETAIL_REFRESH", 0x100004, null);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_CLASS_COURSE_DETAIL_REFRESH", 0x100005, bundle);
            }
        });
    }

    /**
     * Joins the storage_id of each cover with commas and no trailing comma. For example, ids 11,
     * 12 and 13 give "11,12,13", one item gives "11", and an empty list gives "".
     */
    public RequestCall requestSaveCoverImage(List<ClassCourseDetailModel.Result.CoverItem> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ClassCourseDetailModel.Result.CoverItem item = list.get(i);
            sb.append(item.storage_id);
            // Skips the separator after the last element only.
            if (i != list.size() - 1) {
                sb.append(",");
            }
        }
        // The course number comes from the shared model, not from the list, so the detail for the
        // course being edited must already be loaded.
        String class_course_number = mCourseDetailModel.result.base_info.class_course_number;
        String storage_id = sb.toString();
        return CourseApi.requeseSaveCoverList(class_course_number, storage_id, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                // Success sends no bundle; failure sends the reason under "message".
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_FRONT_SAVE", 0x100004);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_FRONT_SAVE", 0x100005, bundle);
            }
        });
    }

    public RequestCall requestSaveIntroduction(String introduction) {
        // Same dependency on the shared model as the cover save: the introduction goes to the
        // course that was loaded last.
        String class_course_number = mCourseDetailModel.result.base_info.class_course_number;
        return CourseApi.requestSaveIntroduction(class_course_number, introduction, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_DETAIL_SAVE", 0x100004);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_DETAIL_SAVE", 0x100005, bundle);
            }
        });
    }

    /**
     * Builds a fresh list on each call with codes 0 and 1 plus their display labels, so callers
     * can change it without affecting later calls.
     */
    public List<ClassCourseDetailModel.Result.Retire> getRetireDefault() {
        List<ClassCourseDetailModel.Result.Retire> retireList = new ArrayList<>();
        ClassCourseDetailModel.Result.Retire retire;
        retire = new ClassCourseDetailModel.Result.Retire(0, "随时可退");
        retireList.add(retire);
        retire = new ClassCourseDetailModel.Result.Retire(1, "开班前1小时不可退");
        retireList.add(retire);

        return retireList;
    }

    /**
     * Codes are 1 and 3, in that order, with no 2. A new list is returned on every call.
     */
    public List<ClassCourseDetailModel.Result.Chaban> getChabanDefault() {
        List<ClassCourseDetailModel.Result.Chaban> chabanList = new ArrayList<>();
        ClassCourseDetailModel.Result.Chaban chaban = new ClassCourseDetailModel.Result.Chaban(1, "不可插班");
        chabanList.add(chaban);
        chaban = new ClassCourseDetailModel.Result.Chaban(3, "随时可插班");
        chabanList.add(chaban);
        return chabanList;
    }

    /**
     * Sends the teaching plan of the model passed in, which need not be mCourseDetailModel.
     * force_flag is forwarded unchanged.
     */
    public RequestCall requestUpdateTeachPlan(final ClassCourseDetailModel model, int force_flag) {
        String class_course_number = model.result.base_info.class_course_number;
        String arrangement = model.result.base_info.arrangement;

        // The flags are held as strings. A null or non-integer value throws NumberFormatException
        // and leaves 0, so "3" gives 3 while "" or "abc" gives 0.
        int retire_flag = 0;
        try {
            retire_flag = Integer.valueOf(model.result.base_info.retire_flag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int chabanFlag = 0;
        try {
            chabanFlag = Integer.valueOf(model.result.base_info.chaban_flag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        List<ClassCourseDetailModel.Result.ScheduleItem> list = model.result.schedules;
        // The schedules list is serialized with fastjson into JSON array text and sent as a single
        // parameter.
        String scheduleJson = JSONArray.toJSONString(list);

        // The raw listener type means onSuccess receives only IBaseModel, which this callback
        // ignores.
        return CourseApi.requestSaveTeachPlan(class_course_number, arrangement, retire_flag, chabanFlag, force_flag, scheduleJson, new INetRequestListener() {
            @Override
            public void onSuccess(IBaseModel model, Map headers, RequestParams requestParams) {
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_TEACH_PLAN_UPDATE", 0x100004);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                // Unlike the other failures in this class, this one also adds the HTTP status
                // under "code", next to the reason.
                bundle.putInt("code", error.getHttpCode());
                bundle.putString("message", error.getReason());
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_TEACH_PLAN_UPDATE", 0x100005, bundle);
            }
        });
    }


    /**
     * Deletes by timeId alone, with no use of the shared model, and reports under
     * ACTION_COURSE_TEACH_PLAN_DELETE.
     */
    public RequestCall requestDeleteTeachPlan(String timeId) {

        return CourseApi.requestDeleteTeachPlan(timeId, new INetRequestListener() {
            @Override
            public void onSuccess(IBaseModel model, Map headers, RequestParams requestParams) {
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_TEACH_PLAN_DELETE", 0x100004);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_TEACH_PLAN_DELETE", 0x100005, bundle);
            }
        });
    }
}
