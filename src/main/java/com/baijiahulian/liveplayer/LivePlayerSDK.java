package com.baijiahulian.liveplayer;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.models.LPShareModel;
import com.baijiahulian.liveplayer.models.LPWareHouseFileTransferModel;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;
import com.baijiahulian.liveplayer.utils.LPError;

import java.util.ArrayList;

/**
 * Entry of the live player: the app's callbacks for the room screen, and entering a room as a
 * teacher.
 */
public class LivePlayerSDK {

    /**
     * Enters room roomId as the given user with the room's sign; errorListener hears of a wrong
     * argument (code -6). Rooms are entered as a teacher only.
     */
    public static void enterRoom(Context context, long roomId, String userNumber, String userName, LPConstants.LPUserType userType,
                                 String userAvatar, LPConstants.LPDeployType deployType, String sign, String partnerId,
                                 LPErrorListener errorListener) {
        String error = null;
        if (context == null) {
            error = "context == null";
        } else if (roomId < 0) {
            error = "roomId < 0";
        } else if (TextUtils.isEmpty(userNumber) || TextUtils.isEmpty(userName) || userType == null) {
            error = "userNumber == null || userName == null || userType == null";
        } else if (TextUtils.isEmpty(sign)) {
            error = "sign == null";
        } else if (userType != LPConstants.LPUserType.Teacher) {
            error = "only a teacher can enter the room";
        }
        if (error != null) {
            if (errorListener != null) {
                errorListener.LPRoomCompletion(false, new LPError(LPError.CODE_ERROR_ARGUMENT, error));
            }
            return;
        }
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = roomId;
        LPLivePlayerActivity.launch(context, roomInfo, userNumber, userName, userType, userAvatar,
                deployType == null ? LPConstants.LPDeployType.Product : deployType, sign, errorListener);
    }

    public static void setWarehouseListener(LPWarehouseListener listener) {
        LPLivePlayerActivity.setWarehouseListener(listener);
    }

    public static void setFreeCallListener(LPFreeCallListener listener) {
        LPLivePlayerActivity.setFreeCallListener(listener);
    }

    public static void setShareListener(LPShareListener listener) {
        LPLivePlayerActivity.setShareListener(listener);
    }

    public static void setRecordStatusListener(LPRecordStatusListener listener) {
        LPLivePlayerActivity.setRecordStatusListener(listener);
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        LPLivePlayerActivity.setRoomExitListener(listener);
    }

    public static void setRoomExitedListener(LPRoomExitedListener listener) {
        LPLivePlayerActivity.setRoomExitedListener(listener);
    }

    /**
     * The share panel: its channels, the share data to load for the room, and a tapped channel.
     */
    public interface LPShareListener {
        void getShareData(Context context, long roomId);

        void onShareClicked(Context context, int shareType);

        ArrayList<? extends LPShareModel> setShareList();
    }

    public interface LPFreeCallListener extends LivePlayerSDK4GSX.LPFreeCallListener {
    }

    public interface LPWarehouseListener {
        void requestWarehouseFiles(Context context, LPWarehouseResListener resListener);
    }

    public interface LPWarehouseResListener extends LivePlayerSDK4GSX.LPWarehouseResListener {
    }

    public interface LPRecordStatusListener {
        void requestRecordStatus(Context context, long roomId, LPRecordStatusResponseListener responseListener);
    }

    /**
     * status 1 allows recording; otherwise reason tells why not.
     */
    public interface LPRecordStatusResponseListener extends LivePlayerSDK4GSX.LPRecordStatusResponseListener {
    }

    /**
     * Asked before the room is left; the answer comes through the callback.
     */
    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    /**
     * Told once the room has been left.
     */
    public interface LPRoomExitedListener {
        void onRoomExited(Context context);
    }
}
