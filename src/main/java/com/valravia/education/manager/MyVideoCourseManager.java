/*
 * Keeps a singleton that sends status changes for the user's video courses to the server and, when
 * the server accepts a change, mirrors it locally. Each request is tracked by a key built from the
 * target status and the video id, so a repeat request for the same pair cancels the earlier one.
 * The listener then updates the course row in the user database, moves one unit of the stored
 * per-tab counts from the old status to the new one, and broadcasts the result. The tab counts are
 * stored as one JSON string in user settings, keyed s1 for status 1, s2 for status 2 and s3 for
 * status 3.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.database.exception.DbException;
import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.VideoCourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.MyVideoCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Description:视频课管理类
 */
public class MyVideoCourseManager extends AbstractManager {

    private static MyVideoCourseManager mInstance;
    private static final Object mLock = new Object();
    /**
     * Holds the pending status request for each getStatusCallKey key. It is a Hashtable, whose
     * methods are synchronized, because it is filled here and emptied from the response callbacks.
     */
    private Map<String, RequestCall> mStatusCallMap = new Hashtable<>();

    public static final String MY_VIDEO_COURSE_BE_SELLING_KEY = "s1";
    public static final String MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY = "s2";
    public static final String MY_VIDEO_COURSE_STOP_SALE_KEY = "s3";

    /**
     * Creates the instance on first use; every call takes the lock, not only the first.
     */
    public static MyVideoCourseManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new MyVideoCourseManager();
            }
        }
        return mInstance;
    }

    private MyVideoCourseManager() {

    }

    @Override
    public void init() {
    }

    @Override
    public void release() {

    }

    /**
     * Cancels any pending call for the same status and video id before starting a new one, so the
     * map keeps only the newest request for that pair. Requests for different target statuses of
     * the same video run side by side. currentStatus is the status the course has now, and the
     * listener uses it for the count and broadcast updates.
     */
    public void requestMyVideoCourseStatusChanaged(int currentStatus, int status, String videoId) {
        String key = getStatusCallKey(status, videoId);
        RequestCall call = mStatusCallMap.get(key);
        cancleRequest(call);
        MyVideoCourseStateHttpListener listener = new MyVideoCourseStateHttpListener(currentStatus, status, videoId);
        call = VideoCourseApi.requestChangeMyVideoCourseStatus(status, videoId, listener);
        mStatusCallMap.put(key, call);
    }


    /**
     * 待发布、已上架、已下架改变课程状态请求
     */
    public class MyVideoCourseStateHttpListener implements HttpListener {

        /**
         * Status the course had before the request; it is used for the old tab's count and in
         * every status broadcast.
         */
        private int mCurrentStatus;
        /**
         * Target status; it is written to the database row and counted into the new tab.
         */
        private int mRequestStatus;
        private String mVideoId;

        public MyVideoCourseStateHttpListener(int currentStatus, int requestStatus, String videoId) {
            mCurrentStatus = currentStatus;
            mRequestStatus = requestStatus;
            mVideoId = videoId;
        }

        /**
         * Handles the response first, then removes this request's entry from the map.
         */
        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            handleSuccessed(result, params);
            mStatusCallMap.remove(getStatusCallKey(mRequestStatus, mVideoId));
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            handleFailed(code, message, params);
            mStatusCallMap.remove(getStatusCallKey(mRequestStatus, mVideoId));
        }


        /**
         * A reply code of 1 counts as success; any other code goes through handleFailed with the
         * server's code and message. The course is found by its "number" column matching the video
         * id, and only the status and update_time columns are written back. A DbException is
         * printed and not rethrown, so the counts and broadcasts below still run when the row was
         * not updated.
         */
        private void handleSuccessed(HttpResponse result, RequestParams params) {
            if (result.code == 1) {
                MyVideoCourse course = null;
                WhereBuilder wb = WhereBuilder.b("number", "=", mVideoId);
                Selector selector = Selector.from(MyVideoCourse.class);
                selector.where(wb);

                try {
                    course = (MyVideoCourse) AppContext.getInstance().userDB.findFirst(selector);
                    if (course != null) {
                        course.status = mRequestStatus;
                        course.update_time = System.currentTimeMillis();
                        AppContext.getInstance().userDB.update(course, wb, "status", "update_time");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The counts are shifted whether or not a local row was found.
                updateTitle();

                Bundle bundle = new Bundle();
                // This broadcast carries the old status, not the new one.
                bundle.putInt("state", mCurrentStatus);
                bundle.putString("id", mVideoId);
                sendBroadcast("ACTION_MY_VIDEO_COURSE_STATUS", 1048580, bundle);

                // The add-item broadcast goes out only when a local row was found, and it carries
                // that row already set to the new status.
                if (course != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("state", course.status);
                    bundle2.putSerializable("item", course);
                    sendBroadcast("ACTION_MY_VIDEO_COURSE_ADD_ITEM", 1048576, bundle2);
                }
            } else {
                handleFailed(result.code, result.message, params);
            }
        }

        /**
         * Sends the failure code and message along with the old status and the video id; it serves
         * both network failures and replies whose code is not 1.
         */
        private void handleFailed(int code, String message, RequestParams params) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", mCurrentStatus);
            bundle.putString("id", mVideoId);
            bundle.putInt("code", code);
            bundle.putString("message", message);
            sendBroadcast("ACTION_MY_VIDEO_COURSE_STATUS", 1048581, bundle);
        }

        /**
         * Moves one course between tabs: the old status's count drops by one and the new status's
         * count rises by one. Example: going from status 2 to status 1 with stored counts s2=4 and
         * s1=7 builds the map s2=3, s1=8. A status outside 1 to 3 maps to an empty key, which
         * updateTitleCount ignores.
         */
        private void updateTitle() {
            int currentCount = getTitleCountByKey(getTitleKeyByTitleStatus(mCurrentStatus));
            int requestCount = getTitleCountByKey(getTitleKeyByTitleStatus(mRequestStatus));
            Map<String, Integer> map = new HashMap<>();
            map.put(getTitleKeyByTitleStatus(mCurrentStatus), currentCount - 1);
            map.put(getTitleKeyByTitleStatus(mRequestStatus), requestCount + 1);
            updateTitleCount(map);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * Accepts null, which means no request was pending for that key.
     */
    public void cancleRequest(RequestCall dCall) {
        if (null != dCall) {
            dCall.cancel();
        }
    }

    /**
     * Joins the status and the video id with a fixed separator; status 2 and id abc give
     * "2############abc".
     */
    public String getStatusCallKey(int status, String videoId) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(status).append("############").append(videoId);
        return keyBuilder.toString();
    }


    /**
     * Returns the counts in tab order s2, s1, s3, which is not the status order 1, 2, 3. A key
     * missing from the JSON reads as 0, and an empty stored string gives three zeros.
     */
    public List<Integer> getTabCountList() {
        List<Integer> list = new ArrayList<>();
        String jsonStr = AppContext.getInstance().userSetting
                .getMyVideoCourseAdditional();
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObj = JSONObject.parseObject(jsonStr);
            list.add(jsonObj.getIntValue(MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY));
            list.add(jsonObj.getIntValue(MY_VIDEO_COURSE_BE_SELLING_KEY));
            list.add(jsonObj.getIntValue(MY_VIDEO_COURSE_STOP_SALE_KEY));
        } else {
            list.add(0);
            list.add(0);
            list.add(0);
        }
        return list;
    }


    /**
     * Copies only the three known keys from the map into the stored JSON, keeps stored values for
     * keys the map lacks, saves the result and broadcasts that the counts changed. A null or empty
     * map changes nothing and sends no broadcast.
     */
    public void updateTitleCount(Map<String, Integer> map) {
        if (null != map && !map.isEmpty()) {
            String jsonStr = AppContext.getInstance().userSetting.getMyVideoCourseAdditional();
            JSONObject jsonObj = JSONObject.parseObject(jsonStr);
            Integer value = map.get(MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY);
            if (null != value) {
                jsonObj.put(MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY, value);
            }
            value = map.get(MY_VIDEO_COURSE_BE_SELLING_KEY);
            if (null != value) {
                jsonObj.put(MY_VIDEO_COURSE_BE_SELLING_KEY, value);
            }
            value = map.get(MY_VIDEO_COURSE_STOP_SALE_KEY);
            if (null != value) {
                jsonObj.put(MY_VIDEO_COURSE_STOP_SALE_KEY, value);
            }
            AppContext.getInstance().userSetting.setMyVideoCourseAdditional(jsonObj.toJSONString());
            sendBroadcast("ACTION_MY_VIDEO_COURSE_LIST_COUNT", 1048576, null);
        }
    }

    /**
     * Returns the stored count for s1, s2 or s3, 0 when that key is absent from the JSON, and -1
     * for any other key.
     */
    public int getTitleCountByKey(String key) {
        String jsonStr = AppContext.getInstance().userSetting.getMyVideoCourseAdditional();
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (MY_VIDEO_COURSE_BE_SELLING_KEY.equals(key)
                || MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY.equals(key)
                || MY_VIDEO_COURSE_STOP_SALE_KEY.equals(key)) {
            return jsonObj.getIntValue(key);
        }
        return -1;
    }

    /**
     * Maps status 1, 2 and 3 to s1, s2 and s3; any other status gives an empty string.
     */
    public String getTitleKeyByTitleStatus(int status) {
        String str = "";
        switch (status) {
            case 1:
                str = MyVideoCourseManager.MY_VIDEO_COURSE_BE_SELLING_KEY;
                break;
            case 2:
                str = MyVideoCourseManager.MY_VIDEO_COURSE_TO_BE_PUBLISHED_KEY;
                break;
            case 3:
                str = MyVideoCourseManager.MY_VIDEO_COURSE_STOP_SALE_KEY;
                break;
        }
        return str;
    }
}
