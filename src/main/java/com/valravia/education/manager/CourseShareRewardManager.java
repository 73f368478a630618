/*
 * Singleton manager for course share rewards. Each method calls ShareGetApi with an HttpListener
 * and reports through the inherited sendBroadcast: 0x100004 from onSucceed, and 0x100005 with the
 * message from onFailure. The rate update and the close also send 0x100000 before the request
 * starts, so their listeners get one extra broadcast first. Share info is parsed from the raw
 * response text, not from a typed model. No state is kept besides the instance.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.ShareGetApi;
import com.valravia.education.models.MultiShareData;

public class CourseShareRewardManager extends AbstractManager {
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile CourseShareRewardManager instance;
    private static final Object mLock = new Object();

    private CourseShareRewardManager() {

    }

    /**
     * checkPool runs only on the locked path, which is taken only while the unlocked check still
     * sees null.
     */
    public static CourseShareRewardManager getInstance() {
        if(instance == null) {
            synchronized (mLock) {
                if(instance == null) {
                    instance = new CourseShareRewardManager();
                }
                instance.checkPool();
            }
        }
        return instance;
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

    /**
     * 推荐课程
     * @param id 课程id
     * @param type 课程的类型
     * @param rate 推荐赚的佣金
     */
    public void addShareRewardCourse(long id, int type, int  rate) {
        // Forwards id, type and rate unchanged. Success broadcasts with no bundle.
        ShareGetApi.addShareRewardCourse(id, type, rate, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_ADD", 0x100004, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_ADD", 0x100005, bundle);
            }
        });
    }

    public void updateCommissionRate(int rate, long share_id) {
        // Sent before the request, so receivers see this first and then exactly one of 0x100004 or
        // 0x100005.
        sendBroadcast("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE", 0x100000, null);
        ShareGetApi.updateCommissionRate(rate, share_id, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE", 0x100004, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE", 0x100005, bundle);
            }
        });
    }

    //通过share_id 进行关闭
    public void closeCourseShareReward(long share_id) {
        // Closes by share_id only, with the same three-broadcast sequence as the rate update.
        sendBroadcast("ACTION_SHARE_REWARD_COURSE_CLOSE", 0x100000, null);
        ShareGetApi.closeCourseShareReward(share_id, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_CLOSE", 0x100004, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_CLOSE", 0x100005, bundle);
            }
        });
    }

    /**
     * id and type are final so the callback can copy them into the result bundle.
     */
    public void requestShareInfo(final long id, final int type) {
        ShareGetApi.requestCourseShare(id, type, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // The bundle stays null when the response has no "share" key, so success is still
                // broadcast but with a null bundle, and receivers must check it before reading
                // "data".
                Bundle bundle = null;
                JSONObject reJson = JSON.parseObject(result.result);

                if(reJson.containsKey("share")) {
                    // The nested "share" object is read back as a string, parsed into
                    // MultiShareData, and stored as a Serializable along with the requested id and
                    // type.
                    MultiShareData shareData = JSON.parseObject(reJson.getString("share"), MultiShareData.class);
                    bundle = new Bundle();
                    bundle.putSerializable("data", shareData);
                    bundle.putLong("id", id);
                    bundle.putInt("type", type);
                }
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_SHARE_INFO", 0x100004, bundle);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_SHARE_REWARD_COURSE_SHARE_INFO", 0x100005, bundle);
            }
        });
    }

}
