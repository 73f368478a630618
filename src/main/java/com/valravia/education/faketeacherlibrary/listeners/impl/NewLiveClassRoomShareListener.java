/*
 * Supplies the live SDK with share targets for a room and performs the share when one is tapped.
 * getShareData fetches the room's share payload asynchronously and stores it in shareResultModel.
 * setShareList and onShareClicked both read that field, so until the response arrives the list is
 * empty and clicks do nothing. The integer type links the two methods: 1 WeChat friend, 2 WeChat
 * timeline, 3 QQ, 4 Qzone, 5 Weibo.
 */
package com.valravia.education.faketeacherlibrary.listeners.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.valravia.education.R;
import com.valravia.education.api.LiveRoomApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.NewLiveRoomShareModel;
import com.valravia.education.models.ShareData;
import com.valravia.education.models.ShareResultModel;

import java.util.ArrayList;

/***
 * 直播课分享
 */

public class NewLiveClassRoomShareListener implements LiveSDKWithUI.LPShareListener {
    /**
     * Rebuilt from scratch on each setShareList call and returned to the SDK.
     */
    ArrayList<NewLiveRoomShareModel> list;
    /**
     * Parsed server payload; null until getShareData succeeds, and a failed or empty response
     * leaves any earlier value in place.
     */
    ShareResultModel shareResultModel;

    @Override
    public void onShareClicked(Context context, int type) {
        ShareData shareData = null;
        String channnel = null;
        // Nothing happens when the payload has not arrived, when type is outside 1 to 5, or when
        // the matching platform entry is null; shareData then stays null and the share call below
        // is skipped.
        if (shareResultModel != null) {
            if (type == 1) {
                if (shareResultModel.getWeixinFriend() != null) {
                    // Each branch converts that platform's entry into a ShareData and picks the
                    // channel string passed to ShareHelper; for example type 3 with a QQ entry
                    // shares through "share_qq".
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
            if (shareData != null) {
                ShareHelper.shareSingleWidthoutUI(context, shareData, channnel);
            }
        }
    }

    @Override
    public ArrayList<? extends LPShareModel> setShareList() {
        // A fresh list replaces the field on each call, so the entries reflect the payload present
        // at call time; platforms whose entry is null are left out.
        list = new ArrayList<>();
        if (shareResultModel != null) {
            // Entries are added in the fixed order WeChat, timeline, QQ, Qzone, Weibo; each type
            // value must match the branch in onShareClicked that handles it.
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
        }
        return list;
    }

    @Override
    public void getShareData(Context context, long roomId) {
        // The request is asynchronous, so this method returns before shareResultModel is set; a
        // share list built in the meantime is empty.
        LiveRoomApi.requestRoomShare(String.valueOf(roomId), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // A null or empty body keeps the previous model rather than clearing it.
                if (result != null && !TextUtils.isEmpty(result.result)) {
                    shareResultModel = JSON.parseObject(result.result, ShareResultModel.class);
                }
            }

            // Failures change nothing, so the targets stay as they were, which is none if no
            // earlier fetch succeeded.
            @Override
            public void onFailure(int code, String message, RequestParams params) {

            }
        });
    }
}
