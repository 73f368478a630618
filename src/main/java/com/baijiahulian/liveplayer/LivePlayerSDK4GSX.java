/*
 * Validates the arguments for entering a live room and, for a teacher, launches the player
 * activity, reporting the outcome through an Rx PublishSubject. Every validation failure is sent
 * as onError with an LPException of code -6 instead of being thrown. The remaining static methods
 * hand the host app's callbacks to static setters on LPLivePlayerActivity. The nested interfaces
 * are the contracts the host implements for sharing, free calls, warehouse files and recording
 * status.
 */
package com.baijiahulian.liveplayer;

import android.content.Context;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.exceptions.LPException;
import com.baijiahulian.liveplayer.models.LPShareInitModel;
import com.baijiahulian.liveplayer.models.LPWareHouseFileTransferModel;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

/**
 * 导出类(GSX项目定制)
 */

public class LivePlayerSDK4GSX {
    /**
     * 进入房间,启动服务
     *
     * @param roomInfo     包含基本房间信息的类
     * @param userNumber   登录的用户id，后台返回
     * @param userName     登录用户名称
     * @param userType     登录用户类型，老师/学生
     * @param userAvatar   头像地址
     * @param roomToken    连接后台服务器使用的token
     * @param deployType   直播平台部署类型
     * @param errorListener   错误回调类
     * @return 进入房间结果的PublishSubject
     */
    public static PublishSubject<Boolean> enterRoom(Context context,
                                                    LPRoomInfo roomInfo,
                                                    String userNumber,
                                                    String userName,
                                                    LPConstants.LPUserType userType,
                                                    String userAvatar,
                                                    String roomToken,
                                                    LPConstants.LPDeployType deployType,
                                                    LPErrorListener errorListener) {
        PublishSubject<Boolean> pSubject = PublishSubject.create();

        // Checks run in order and only the first failing one is reported, so a call with both a
        // null context and a bad room reports only the context error.
        if (context == null) {
            pSubject.onError(new LPException(-6, "context == null"));
        } else if (roomInfo == null || roomInfo.roomId < 0) {
            pSubject.onError(new LPException(-6, "roomInfo == null || roomInfo.roomId < 0"));
        } else if (StringUtils.isEmpty(userNumber) || StringUtils.isEmpty(userName) || userType == null) {
            pSubject.onError(new LPException(-6, "userNumber == null || userName == null || userType == null"));
        } else if (StringUtils.isEmpty(roomToken)) {
            pSubject.onError(new LPException(-6, "roomToken == null"));
        } else {
            // A null deployType falls back to Product, so callers may omit it.
            if (deployType == null) {
                deployType = LPConstants.LPDeployType.Product;
            }

            // Only the teacher branch goes through the subject, emitting true and then completing
            // right after the activity is launched. The student branch throws
            // UnsupportedOperationException directly out of this call.
            if (userType == LPConstants.LPUserType.Teacher) {
                LPLivePlayerActivity.launch(context, roomInfo, userNumber, userName, userType, userAvatar, deployType, roomToken, errorListener);
                pSubject.onNext(true);
                pSubject.onCompleted();
            } else if (userType == LPConstants.LPUserType.Student) {
                throw new UnsupportedOperationException();
            }
        }
        return pSubject;
    }

    /**
     * 设置分享回调接口
     */

    public static void setShareListener(LPShareListener shareListener) {
        // Each setter passes the listener straight to a static method of the activity, so it
        // applies at class level and not to one room entry.
        LPLivePlayerActivity.setShareListener(shareListener);
    }
    /**
     * 设置免费通话回调接口
     */
    public static void setFreeCallListener(LPFreeCallListener freeCallListener) {
        LPLivePlayerActivity.setFreeCallListener(freeCallListener);
    }
    /**
     * 设置仓库回调接口
     */

    public static void setWarehouseListener(LPWarehouseListener warehouseListener) {
        LPLivePlayerActivity.setWarehouseListener(warehouseListener);
    }
    /**
     * 设置查询录制状态回调接口
     */

    public static void setRecordStatusListener(LPRecordStatusListener recordStatusListener) {
        LPLivePlayerActivity.setRecordStatusListener(recordStatusListener);
    }

    /**
     * 分享回调接口
     */
    public interface LPShareListener{
        /**
         * Receives the room id, so the host can prepare share content for that room.
         */
        void getShareData(Context context, long roomId);
        void onShareClicked(Context context, LPConstants.LPShareType type);
        /**
         * The host supplies the list of share entries to show.
         */
        ArrayList<LPShareInitModel> setShareList();
    }

    /**
     * 免费通话回调接口
     */
    public interface LPFreeCallListener{
        String setTeacherPhoneNumber();
        String setInComingCallNumber();
    }

    /**
     * 查询录制状态回调接口
     */
    public interface LPRecordStatusListener{
        /**
         * The host receives a response listener through which it reports the status code and
         * reason back.
         */
        void requestRecordStatus(Context context, long roomId , LPRecordStatusResponseListener responseListener);

    }
    public interface LPRecordStatusResponseListener{
        void onRecordResponse(int status , String reason);
    }
    /**
     * 仓库回调接口
     */
    public interface LPWarehouseListener{
        /**
         * The host receives a result listener and delivers the file list through it.
         */
        void requestWarehouseFiles(Context context, LPWarehouseResListener resListener);
    }

    public interface LPWarehouseResListener{
        void onResponse(List<LPWareHouseFileTransferModel> warehouseFileList);
    }
}
