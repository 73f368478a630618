package com.baijiahulian.live.ui;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.live.ui.pptmanage.ResourceLibModel;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.LPUploadDocModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the live room with its own screens: the app's callbacks for the room screen
 * (LiveRoomActivity), and entering a room.
 */
public class LiveSDKWithUI {

    static LPShareListener shareListener;
    static LPHelpListener helpListener;
    static LPGiftListener giftListener;
    static LPRoomExitListener roomExitListener;
    static LLPRoomRecordListener recordListener;
    static LPResourceLibListener resourceLibListener;
    static LPUploadResourceLibListener uploadResourceLibListener;

    /**
     * Opens room roomId for the teacher. cameraActive opens the camera at once; autoRecordActive
     * starts recording for playback on entering; autoRecordShow shows the record button.
     * shareType ("qq" or "wechat"), when given, is handed back through the listener once the room
     * is open, so the app can go on to share it.
     */
    public static void enterRoom(Context context, boolean cameraActive, boolean autoRecordActive, boolean autoRecordShow,
                                 long roomId, String sign, int userRole, LPUserModel teacher, String shareType,
                                 LiveSDKEnterRoomListener listener) {
        String error = null;
        if (roomId <= 0) {
            error = "房间号错误";
        } else if (TextUtils.isEmpty(sign)) {
            error = "签名为空";
        } else if (teacher == null || TextUtils.isEmpty(teacher.userId)) {
            error = "用户信息为空";
        }
        if (error != null) {
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        LiveRoomActivity.launch(context, cameraActive, autoRecordActive, autoRecordShow, roomId, sign, userRole, teacher);
        if (shareType != null && listener != null) {
            listener.QQorWechatShare(shareType);
        }
    }

    public static void setShareListener(LPShareListener listener) {
        shareListener = listener;
    }

    public static void setHelpListener(LPHelpListener listener) {
        helpListener = listener;
    }

    public static void setGiftListener(LPGiftListener listener) {
        giftListener = listener;
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    public static void setRecordListener(LLPRoomRecordListener listener) {
        recordListener = listener;
    }

    public static void setResourceLibListener(LPResourceLibListener listener) {
        resourceLibListener = listener;
    }

    public static void setUploadResourceLibListener(LPUploadResourceLibListener listener) {
        uploadResourceLibListener = listener;
    }

    public interface LiveSDKEnterRoomListener {
        void onError(String error);

        void QQorWechatShare(String type);
    }

    public interface LPShareListener {
        void getShareData(Context context, long roomId);

        void onShareClicked(Context context, int type);

        ArrayList<? extends LPShareModel> setShareList();
    }

    public interface LPHelpListener {
        BaseDialogFragment createFragment();
    }

    public interface LPGiftListener {
        BaseDialogFragment createFragment(long roomId);
    }

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    /**
     * Asked when the record button is tapped; the answer comes through the callback.
     */
    public interface LLPRoomRecordListener {
        void onRecordClick(long roomId, LPRoomRecordCallback callback);
    }

    public interface LPRoomRecordCallback {
        void recordCanClick();

        void getRecordStatusError(String message);
    }

    /**
     * Gives the teacher's resource library; it may block, so the room asks off the main thread.
     */
    public interface LPResourceLibListener {
        List<ResourceLibModel> getResourceLib();
    }

    /**
     * Uploads a picture for the room; once callback hears of the end, getDocModel or
     * getErrorMessage gives the outcome.
     */
    public interface LPUploadResourceLibListener {
        void upload(String imagePath, BJProgressCallback callback);

        String getErrorMessage();

        LPUploadDocModel getDocModel();
    }
}
