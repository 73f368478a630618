/*
 * Runs the same share flow as the scheduled-class listener, plus a sixth target that copies a
 * live-room passphrase. The payload in shareResultModel can be fetched by getShareData or supplied
 * directly through setShareResultModel. setShareList builds entries from that payload and
 * onShareClicked acts on the tapped entry's type. Types 1 to 5 share through ShareHelper; type 6
 * copies the micro-course content to the clipboard and opens a dialog offering to launch QQ or
 * WeChat so the user can paste it.
 */
package com.valravia.education.faketeacherlibrary.listeners.impl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.valravia.education.R;
import com.valravia.education.api.LiveRoomApi;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.NewLiveRoomShareModel;
import com.valravia.education.models.ShareData;
import com.valravia.education.models.ShareResultModel;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;

/***
 * 立即直播课分享
 */

public class NewLiveImmediateRoomShareListener implements LiveSDKWithUI.LPShareListener {
    /**
     * Rebuilt on each setShareList call and returned to the SDK.
     */
    ArrayList<NewLiveRoomShareModel> list;
    /**
     * Share payload read by both setShareList and onShareClicked; while it is null no targets are
     * listed and clicks are ignored.
     */
    ShareResultModel shareResultModel;

    /**
     * Lets the caller supply a payload without a network fetch; a later successful getShareData
     * overwrites it.
     */
    public void setShareResultModel(ShareResultModel shareResultModel) {
        this.shareResultModel = shareResultModel;
    }

    @Override
    public void onShareClicked(Context context, int type) {
        ShareData shareData = null;
        String channnel = null;
        if (shareResultModel != null) {
            // Types 1 to 5 only pick the data and channel here; the share itself happens after the
            // type 6 check.
            if (type == 1) {
                if (shareResultModel.getWeixinFriend() != null) {
                    // For example, type 1 with a WeChat friend entry yields its converted
                    // ShareData and the "share_weixin" channel.
                    shareData = ShareResultModel.transSingleShare(shareResultModel.getWeixinFriend());
                    channnel = "share_weixin";
                }
            } else if (type == 2) {
                if (shareResultModel.getWeixinTimeline() != null) {
                    shareData = ShareResultModel.transSingleShare(shareResultModel.getWeixinTimeline());
                    channnel = "share_pyq";
                }
            } else if (type == 3) {
                if (shareResultModel.getQq() != null) {
                    shareData = ShareResultModel.transSingleShare(shareResultModel.getQq());
                    channnel = "share_qq";
                }
            } else if (type == 4) {
                if (shareResultModel.getQzone() != null) {
                    shareData = ShareResultModel.transSingleShare(shareResultModel.getQzone());
                    channnel = "share_qzone";
                }
            } else if (type == 5) {
                if (shareResultModel.getWeibo() != null) {
                    shareData = ShareResultModel.transSingleShare(shareResultModel.getWeibo());
                    channnel = "share_weibo";
                }
            }

            // Type 6 is handled entirely inside this block and returns early, so it never reaches
            // ShareHelper, even when there is no micro-course entry.
            if (type == 6) {
                if (shareResultModel.getMicro_course() != null) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The passphrase text goes to the clipboard so the user can paste it in QQ or
                    // WeChat; the same text is shown as the dialog message.
                    cm.setText(shareResultModel.getMicro_course().getContent());
                    // The cast requires context to be an Activity. The two button labels and the
                    // two colour resources are listed in the same order, so index 0 is the QQ
                    // button and index 1 the WeChat button.
                    new BJDialog.Builder((Activity) context)
                            .setDialogMode(BJDialog.BJDialogMode.MODE_COPY_ITEM)
                            .setTitle("直播密令")
                            .setCancelable(true)
                            .setMessage(shareResultModel.getMicro_course().getContent())
                            .setButtons(new String[]{"去QQ粘贴", "去微信粘贴"})
                            .setButtonColors(new int[]{context.getResources().getColor(R.color.ns_grey_500),
                                    context.getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View v, int buttonIndex, EditText liveRoomPasswordEdt) {
                                    // Each button first checks that its app is available, then
                                    // records an event through CommonEvent and opens the app; if
                                    // the check fails a toast says the app could not be started.
                                    if (buttonIndex == 0) {
                                        if (ActivityHelper.isQQAvilible(context)) {
                                            CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_QQ);
                                            ActivityHelper.openQQ(context);
                                        } else {
                                            BJToast.makeToastAndShow(context, "未能启动QQ");
                                        }
                                    } else if (buttonIndex == 1) {
                                        if (ActivityHelper.isWeixinAvilible(context)) {
                                            CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_WEIXIN);
                                            ActivityHelper.openWeiXin(context);
                                        } else {
                                            BJToast.makeToastAndShow(context, "未能启动微信");
                                        }
                                    }
                                    // The same false result is returned for both buttons and for
                                    // any other index.
                                    return false;
                                }
                            })
                            .build()
                            .show();
                }
                return;
            }
            // Reached only for types other than 6; a null shareData, from an unknown type or a
            // missing platform entry, means no share.
            if (shareData != null) {
                ShareHelper.shareSingleWidthoutUI(context, shareData, channnel);
            }
        }
    }

    @Override
    public ArrayList<? extends LPShareModel> setShareList() {
        // A fresh list each call; only platforms present in the payload appear.
        list = new ArrayList<>();
        if (shareResultModel != null) {
            // Order is WeChat, timeline, QQ, Qzone, Weibo, then the passphrase; each type value
            // must match its branch in onShareClicked.
            if (shareResultModel.getWeixinFriend() != null) {
                NewLiveRoomShareModel weixinShareModel = new NewLiveRoomShareModel();
                weixinShareModel.title = "微信";
                weixinShareModel.icon = R.drawable.ic_wechat;
                weixinShareModel.type = 1;
                list.add(weixinShareModel);
            }

            if (shareResultModel.getWeixinTimeline() != null) {
                NewLiveRoomShareModel pyqRoomShareModel = new NewLiveRoomShareModel();
                pyqRoomShareModel.title = "朋友圈";
                pyqRoomShareModel.icon = R.drawable.ic_wechatscle;
                pyqRoomShareModel.type = 2;
                list.add(pyqRoomShareModel);
            }


            if (shareResultModel.getQq() != null) {
                NewLiveRoomShareModel qqRoomShareModel = new NewLiveRoomShareModel();
                qqRoomShareModel.title = "QQ";
                qqRoomShareModel.icon = R.drawable.ic_new_live_room_qq;
                qqRoomShareModel.type = 3;
                list.add(qqRoomShareModel);
            }

            if (shareResultModel.getQzone() != null) {
                NewLiveRoomShareModel qqZoneRoomShareModel = new NewLiveRoomShareModel();
                qqZoneRoomShareModel.title = "QQ空间";
                qqZoneRoomShareModel.icon = R.drawable.ic_zone_live_share;
                qqZoneRoomShareModel.type = 4;
                list.add(qqZoneRoomShareModel);
            }

            if (shareResultModel.getWeibo() != null) {
                NewLiveRoomShareModel weiboZoneRoomShareModel = new NewLiveRoomShareModel();
                weiboZoneRoomShareModel.title = "新浪微博";
                weiboZoneRoomShareModel.icon = R.drawable.ic_new_live_room_weibo;
                weiboZoneRoomShareModel.type = 5;
                list.add(weiboZoneRoomShareModel);
            }

            // The passphrase entry appears only when a micro-course entry exists, which is also
            // the condition onShareClicked checks before copying.
            if (shareResultModel.getMicro_course() != null) {
                NewLiveRoomShareModel LivePasswordRoomShareModel = new NewLiveRoomShareModel();
                LivePasswordRoomShareModel.title = "直播口令";
                LivePasswordRoomShareModel.icon = R.drawable.ic_live_room_password;
                LivePasswordRoomShareModel.type = 6;
                list.add(LivePasswordRoomShareModel);
            }
        }
        return list;
    }

    @Override
    public void getShareData(Context context, long roomId) {
        // Asynchronous: the payload is available only after onSucceed runs, so a share list built
        // before then is empty unless setShareResultModel was called.
        LiveRoomApi.requestRoomShare(String.valueOf(roomId), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // A null or empty body leaves the current model in place, including one set
                // through setShareResultModel.
                if (result != null && !TextUtils.isEmpty(result.result)) {
                    shareResultModel = JSON.parseObject(result.result, ShareResultModel.class);
                }
            }

            // Failure changes nothing.
            @Override
            public void onFailure(int code, String message, RequestParams params) {

            }
        });
    }
}
