/*
 * Handles push callbacks delivered through BJXiaomiBaseMessageReceiver, which tags each message
 * with a kind in messaget.type. Pass-through messages go to showNotification, which repeats the
 * filtering and posting flow of BJTPushMessageReceiver. Arrival of an already displayed
 * notification is only reported. A click is reported as "open" and launches
 * TabBarContainerActivity directly. Notification ids and PendingIntent request codes come from the
 * static counters in BJTPushMessageReceiver, so ids continue one sequence across both receivers.
 */
package com.valravia.education;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.base.log.BJLog;
import com.baijiahulian.common.push.base.time.BJTimeUtils;
import com.baijiahulian.common.push.xiaomi.BJXiaomiBaseMessageReceiver;
import com.baijiahulian.common.tools.url.BJUrl;
import com.valravia.education.api.BJTPushApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.chat.CommonUtils;
import com.valravia.education.manager.BJTPushManager;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAcitivity;
import com.valravia.education.utils.RemindUtils;

import java.util.HashMap;

import util.misc.AppUtils;
import util.misc.JsonUtils;

public class BJTXiaomiMessageReceiver extends BJXiaomiBaseMessageReceiver {
    public BJTXiaomiMessageReceiver() {
        super();
    }

    /**
     * Called when the platform reports a token. AppContext is initialized first if userSetting is
     * still null, so the mUserId check reads a prepared context, and BJTPushManager.bindPush runs
     * only when mUserId is positive.
     */
    @Override
    public void onStarted(Context context, BJPlatformType platformType, String pushToken, String extra) {
        String log = String.format("%s APP收到绑定回调 平台： %s", BJTimeUtils.getCurrentDate(), platformType.getName());
        BJLog.d(log);
        if (AppContext.getInstance().userSetting == null) {
            AppContext.initialize(context);
        }
        if (AppContext.getInstance().mUserId > 0) {
            BJTPushManager.bindPush(platformType, pushToken);
        }

    }


    /**
     * Empty bodies are only logged. cc and the scheme "s" are read here for the reporting and
     * click branches; the pass-through branch reads them again inside showNotification.
     */
    @Override
    protected void onReceivePushMessage(Context context, BJPushMessage messaget) {
        String strMsg = messaget.message;
        String log = String.format("%s APP收到消息 平台： %s 内容：%s", BJTimeUtils.getCurrentDate(), messaget.platform.getName(), messaget.message);
        BJLog.d(log);
        if (!TextUtils.isEmpty(strMsg)) {
            Object objMsg = JsonUtils.Parse(strMsg);

            Object objCustomContent = JsonUtils.getObject(objMsg, "custom_content");
            String cc = JsonUtils.getString(objCustomContent, "cc", "");
            String customScheme = JsonUtils.getString(objCustomContent, "s", "");
            switch (messaget.type){
                // Only pass-through payloads become a notification in this class. showNotification
                // reports receipt itself, so this branch is counted once.
                case PassThrough:
                    showNotification(context, objMsg, messaget);
                    break;
                // Only a receipt report; nothing is built or shown on this path.
                case NotificationMessageArrived:
                    BJTPushApi.reportPush("receive", cc, messaget.platform.getId());
                    break;
                // A click opens the same screen with the same extras as the notification intent
                // built in showNotification. Starting an activity from a non-Activity context
                // needs FLAG_ACTIVITY_NEW_TASK, and EXCLUDE_FROM_RECENTS keeps the launched task
                // out of the recent-apps list.
                case  NotificationClick:
                    BJTPushApi.reportPush("open", cc, messaget.platform.getId());
                    Intent launchIntent = new Intent(context, TabBarContainerActivity.class);
                    launchIntent.putExtra("custom_scheme", customScheme);
                    launchIntent.putExtra("cc",cc);
                    launchIntent.putExtra("push_channel",messaget.platform.getId());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(launchIntent);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Follows the same order as BJTPushMessageReceiver.showNotification: report receipt, drop
     * teacher_snatch_stu_new schemes while GrapStudentAcitivity is on top, skip foreground IM,
     * apply sound and shake, then post under an id chosen by type.
     */
    private void showNotification(Context context, Object objMsg, BJPushMessage messaget) {
        String description = JsonUtils.getString(objMsg, "description", "");

        Object objCustomContent = JsonUtils.getObject(objMsg, "custom_content");
        int msgType = JsonUtils.getInteger(objCustomContent, "t", 0);

        String customScheme = JsonUtils.getString(objCustomContent, "s", "");
        String cc = JsonUtils.getString(objCustomContent, "cc", "");

        // Reported before filtering, so dropped messages still count as received.
        BJTPushApi.reportPush("receive", cc, messaget.platform.getId());


        String activityName = CommonUtils.getTopActivity(context);
        String grapName = GrapStudentAcitivity.class.getName();
        // The drop applies only when GrapStudentAcitivity is on top and the parsed protocol
        // matches. A scheme that fails to parse yields a null protocol and never matches.
        if (activityName.equals(grapName)) {
            if (!TextUtils.isEmpty(customScheme)) {
                BJUrl url = BJUrl.parse(customScheme, true);
                String protocol = url == null ? null : url.getProtocol();
                if (ActionManager.Action.teacher_snatch_stu_new.name.equals(protocol)) {
                    return;
                }
            }
        }
        // IM消息在app外才显示通知
        if (msgType == BJTPushMessageReceiver.MSG_IM && AppUtils.isRunningForeground(context)) {
        } else {
            // Sound and shake play when their value is "0", also the default when the notification
            // object or field is missing. notice "1" returns after them, leaving sound or
            // vibration without a visible notification.
            Object objNotification = JsonUtils.getObject(objCustomContent, "notification");
            String isSound = JsonUtils.getString(objNotification, "sound", "0");
            String isShake = JsonUtils.getString(objNotification, "shake", "0");
            String isNotice = JsonUtils.getString(objNotification, "notice", "0");
            setSoundAndShake(isSound, isShake, context);
            if ("1".equals(isNotice)) {
                return;
            }
            // The fixed ticker text doubles as the title when the payload has no title.
            String tickerText = "跟谁学老师版";
            String contentTitle = JsonUtils.getString(objMsg, "title", "");
            if (TextUtils.isEmpty(contentTitle)) {
                contentTitle = tickerText;
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context.getApplicationContext(), TabBarContainerActivity.class);
            notificationIntent.putExtra("custom_scheme", customScheme);
            notificationIntent.putExtra("cc", cc);
            notificationIntent.putExtra("push_channel", messaget.platform.getId());

            // The counter shared with BJTPushMessageReceiver gives each PendingIntent its own
            // request code. Extras are ignored when PendingIntents are matched, so with
            // FLAG_UPDATE_CURRENT a reused code would overwrite the extras behind earlier
            // notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ++BJTPushMessageReceiver.number, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            // Before Jelly Bean the legacy constructor takes the app icon, the fixed ticker text
            // and the current time, and FLAG_AUTO_CANCEL stands in for setAutoCancel(true). From
            // API 16 the builder sets title, text, tap intent and both icons.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification(
                        R.drawable.app_icon,//small icon 小图标的资源
                        tickerText,//显示在状态栏的滚动文本
                        System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                notification = new Notification.Builder(context).setContentTitle(contentTitle)
                        .setContentText(description).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setSmallIcon(getSmallIcon()).setTicker(description).build();
            }
            // Ids come from the shared counters. default and ask are pre-incremented, so the first
            // default id is 2 and the first ask id is 100001. find-teacher always uses num_find_t,
            // which stays 0, and any other type posts nothing.
            switch (msgType) {
                case BJTPushMessageReceiver.MSG_DEFAULT:
                    mNotificationManager.notify(++BJTPushMessageReceiver.num_default, notification);
                    break;
                case BJTPushMessageReceiver.MSG_ASK:
                    mNotificationManager.notify(++BJTPushMessageReceiver.num_ask, notification);
                    break;
                case BJTPushMessageReceiver.MSG_IM:
                    // A teacher_chat action gets num_chat plus c_id for a one-to-one chat, or plus
                    // group_id when that is present, so one conversation keeps replacing a single
                    // notification. Example: group_id 7 gives 10000007, while a missing or
                    // non-numeric id falls back to 0, giving 10000000. Other IM actions take a
                    // fresh num_im id, and a scheme that fails to parse posts nothing.
                    BJUrl url = BJUrl.parse(customScheme, true);
                    if (url != null) {
                        HashMap<String, String> parameters = url.getParameters();

                        String action = parameters.get("a");
                        if (ActionManager.Action.teacher_chat.name.equals(action)) {
                            String groupId = parameters.get("group_id");
                            if (TextUtils.isEmpty(groupId)) {//单聊
                                String cid = parameters.get("c_id");
                                int showCid = 0;
                                try {
                                    showCid = Integer.valueOf(cid);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("notify   " + (showCid + BJTPushMessageReceiver.num_chat));
                                mNotificationManager.notify(showCid + BJTPushMessageReceiver.num_chat, notification);
                            } else {
                                int gid = 0;
                                try {
                                    gid = Integer.valueOf(groupId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println("notify   " + (gid + BJTPushMessageReceiver.num_chat));
                                mNotificationManager.notify(gid + BJTPushMessageReceiver.num_chat, notification);
                            }
                        } else {
                            mNotificationManager.notify(++BJTPushMessageReceiver.num_im, notification);
                        }
                    }
                    break;
                case BJTPushMessageReceiver.MSG_FIND_TEACHER:

                    mNotificationManager.notify(BJTPushMessageReceiver.num_find_t, notification);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Lollipop and later use a separate small-icon drawable.
     */
    private int getSmallIcon() {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher_small : R.drawable.ic_launcher_small_lol;
    }

    /**
     * Plays the system notification sound when isSound is "0" and calls RemindUtils.vibrate with
     * 1000 when isShake is "0". Any other value skips that effect.
     */
    private void setSoundAndShake(String isSound, String isShake, Context context) {
        if ("0".equals(isSound)) {
            RemindUtils.playSystemNotifySound(context);
        }
        if ("0".equals(isShake)) {
            RemindUtils.vibrate(context, 1000);
        }
    }
}
