/*
 * Opens a live classroom. It first fetches the room's entry data over HTTP, then initializes the
 * live SDK, enters the room and registers listeners for help, resources, uploads, sharing, gifts,
 * exit and recording. Two static fields carry state between calls: the overloads record the live
 * type and any pending QQ/WeChat share type, and later callbacks read and clear them. Confirming
 * exit from a room whose type is MICRO_COURSE opens LiveOverActivity and resets the type to -1.
 */
package com.valravia.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.api.LiveApi;
import com.valravia.education.faketeacherlibrary.listeners.impl.LiveRoomRecordListener;
import com.valravia.education.faketeacherlibrary.listeners.impl.NewLiveImmediateRoomShareListener;
import com.valravia.education.faketeacherlibrary.listeners.impl.ResourceLibListener;
import com.valravia.education.faketeacherlibrary.listeners.impl.UploadResourceLibListener;
import com.valravia.education.faketeacherlibrary.mvplogic.liveplayerui.HelpDialogFragment;
import com.valravia.education.fragments.RewardDialogFragment;
import com.valravia.education.models.LiveRoomEntryModel;
import com.valravia.education.ui.activitys.live.LiveOverActivity;
import com.valravia.education.ui.activitys.live.OpenLiveActivity;
import com.valravia.education.views.dialog.BJDialog;

public class NewLiveRoomUtils
{
    /**
     * Live type compared against immediateLive in the exit dialog. It is the only value that opens
     * the end page.
     */
    public static final int        MICRO_COURSE     = 14;
    /**
     * Overloads without a share argument reuse the last stored value, which is cleared to null
     * only after the SDK's share callback runs.
     */
    private static String qqWechatshare=null;//记录是要打开的qq/微信分享类型
    /**
     * Reset to -1 only after exiting a MICRO_COURSE room. Otherwise it keeps the last value passed
     * in.
     */
    public static int              immediateLive    = -1;                            //直播类型，为14时退出教室后跳转到直播结束页面
    
    /**
     * Records both the live type and the share type before entering the room.
     */
    public static void openLiveWithQQWechatShare(Context context,long roomId,int liveType,String isQQorWechatShare)
    {
    	immediateLive=liveType;
    	qqWechatshare=isQQorWechatShare;
    	openNewLiveRoom(context, roomId,isQQorWechatShare);
    }
    /**
     * Sets the live type but reuses the stored share type, so an unconsumed share request from an
     * earlier call still applies.
     */
    public static void openNewLiveRoom(Context context,long roomId,int liveType)
    {
    	immediateLive=liveType;
    	openNewLiveRoom(context, roomId,qqWechatshare);
    }
    /**
     * Leaves immediateLive as set by a previous call.
     */
    public static void openNewLiveRoom(Context context,long roomId)
    {
    	openNewLiveRoom(context, roomId,qqWechatshare);
    }
    /**
     * The request is asynchronous; the room is entered only inside the success callback. The share
     * type is stored first so the other overloads can reuse it.
     */
    public static void openNewLiveRoom(Context context,long roomId,String isQQorWechatShare)
    {
    	qqWechatshare=isQQorWechatShare;
        LiveApi.getLiveRoomEntry(String.valueOf(roomId), new HttpListener()
        {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params)
            {
                // A null response body is silently ignored, with no room entry and no toast.
                if(result.result!=null)
                {
                    // The parsed model supplies setting flags, live_params credentials and
                    // share_info for the steps below.
                    LiveRoomEntryModel liveRoomEntryModel= JSON.parseObject(result.result,LiveRoomEntryModel.class);
                    // The SDK is initialized with the Product deploy type on every successful
                    // fetch, before enterRoom.
                    LiveSDK.init(LPConstants.LPDeployType.Product);
                    // Passes the camera and playback-record flags, the room credentials, and a
                    // teacher model built from name, avatar and number. The share type is passed
                    // so the SDK can call back QQorWechatShare.
                    LiveSDKWithUI.enterRoom(context, liveRoomEntryModel.setting.camera_active,
                    						liveRoomEntryModel.setting.auto_playback_record_active,
                    						liveRoomEntryModel.setting.auto_playback_record_show,
                    						liveRoomEntryModel.live_params.room_id, liveRoomEntryModel.live_params.sign, liveRoomEntryModel.live_params.user_role,
                    						TeacherInfoUtil.getLiveRoomTeacherModel(liveRoomEntryModel.live_params.user_name,liveRoomEntryModel.live_params.user_avatar,String.valueOf(liveRoomEntryModel.live_params.user_number)),
											isQQorWechatShare, new LiveSDKWithUI.LiveSDKEnterRoomListener()
                    {
                        @Override
                        public void onError(String error)
                        {
                            //创建房间失败
                        	ToastUtils.showLongToast(context, error);
                        }
						// Precondition: context must be an OpenLiveActivity, or the cast fails.
						// Types other than "qq" or "wechat" open nothing, but still clear the
						// stored share type.
						@Override
						public void QQorWechatShare(String type) {
							if(type.equals("qq"))
							{
								((OpenLiveActivity)context).openQQ();
							}
							else if(type.equals("wechat"))
							{
								((OpenLiveActivity)context).openWeiXin();
							}
							// Clearing prevents later overloads that reuse qqWechatshare from
							// opening the share again.
							qqWechatshare=null;
						}
                    });
                    // Help, resource and upload listeners are registered on every entry, whatever
                    // the room settings.
                    LiveSDKWithUI.setHelpListener(new LiveSDKWithUI.LPHelpListener()
                    {
                    
                        @Override
                        public BaseDialogFragment createFragment()
                        {
                    
                            return HelpDialogFragment.newInstance();
                        }
                    });
                    
                    LiveSDKWithUI.setResourceLibListener(new ResourceLibListener());
                    
                    LiveSDKWithUI.setUploadResourceLibListener(new UploadResourceLibListener());
                    
                    // A share listener is registered only when the room's settings enable sharing,
                    // and it carries that room's share_info.
                    if (liveRoomEntryModel.setting.share_show)
                    {
                        NewLiveImmediateRoomShareListener shareListener = new NewLiveImmediateRoomShareListener();
                        shareListener.setShareResultModel(liveRoomEntryModel.share_info);
                        LiveSDKWithUI.setShareListener(shareListener);
                    }
                    
                    if (liveRoomEntryModel.setting.gift_show)
                    {
                        // The gift dialog is created for whatever room id the SDK passes back.
                        LiveSDKWithUI.setGiftListener(new LiveSDKWithUI.LPGiftListener()
                        {
                    
                            @Override
                            public BaseDialogFragment createFragment(long roomId)
                            {
                    
                                return RewardDialogFragment.newInstance(roomId);
                            }
                        });
                    }
                    
                    // Exit always goes through a confirmation dialog. Its context is cast to
                    // Activity.
                    LiveSDKWithUI.setRoomExitListener(new LiveSDKWithUI.LPRoomExitListener()
                    {
                    
                        @Override
                        public void onRoomExit(final Context mContext, final LiveSDKWithUI.LPRoomExitCallback lpRoomExitCallback)
                        {
                            new BJDialog.Builder((Activity)mContext).setTitle("确定退出教室").setButtons(new String[] { "取消", "确定" }).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick()
                            {
                                @Override
                                public boolean onClick(View v, int btnIndex, EditText tag)
                                {
                                    // Button indexes follow the button array order: 0 is cancel
                                    // and 1 is confirm.
                                    if (btnIndex == 0)
                                    {
                                        lpRoomExitCallback.cancel();
                                    }
                                    else if (btnIndex == 1)
                                    {
                                        lpRoomExitCallback.exit();
                                        // The type is reset before LiveOverActivity starts, so
                                        // rooms opened later without a new type do not show the
                                        // end page.
                                        if(immediateLive== MICRO_COURSE)
                                        {
                                            immediateLive=-1;
                                            Intent i=new Intent(mContext, LiveOverActivity.class);
                                            mContext.startActivity(i);

                                        }
                                    }
                                    return false;
                                }
                            }).build().show();
                        }
                    });
                    
                    LiveSDKWithUI.setRecordListener(new LiveRoomRecordListener());
                }
            }
            
            @Override
            public void onFailure(int statusCode, String message, RequestParams params)
            {
                // On HTTP failure the server message is shown as a long toast and no room is
                // entered.
                ToastUtils.showLongToast(context, message);
            }
        });
        
        
    }
}
