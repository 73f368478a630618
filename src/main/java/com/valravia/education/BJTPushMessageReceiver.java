/*
 * Turns incoming push payloads into system notifications. onStarted binds the push token once the
 * app context is ready. onReceivePushMessage parses the JSON body and hands it to
 * showNotification, which reports receipt, may drop or silence the message, plays sound or
 * vibration, and then posts a notification whose id depends on the "t" type in custom_content. The
 * static counters are shared state: number feeds PendingIntent request codes and the num_ fields
 * seed notification ids. BJTXiaomiMessageReceiver increments these same fields, so both receivers
 * draw ids from one sequence.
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
import android.util.Log;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.base.log.BJLog;
import com.baijiahulian.common.push.base.time.BJTimeUtils;
import com.baijiahulian.common.push.receiver.BJPushReceiver;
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

public class BJTPushMessageReceiver extends BJPushReceiver {
    private static final String TAG = BJTPushMessageReceiver.class.getSimpleName();

    /**
     * Incremented before each use as a PendingIntent request code, so the first notification gets
     * 1, the next 2, and so on.
     */
    public static int number = 0;
    /**
     * Never incremented, so every find-teacher notification is posted under id 0 and replaces the
     * previous one.
     */
    public static int num_find_t = 0;
    /**
     * Base values for notification ids, one range per message type. default, ask and plain IM are
     * pre-incremented before posting, so the first default message gets id 2, the first ask 100001
     * and the first plain IM 1000001. num_chat is never incremented; it is offset by the chat or
     * group id instead.
     */
    public static int num_default = 1;
    public static int num_ask = 100000;
    public static int num_im = 1000000;
    public static int num_chat = 10000000;

    /**
     * Values of the "t" field in custom_content. They choose the id range in showNotification; any
     * other value still plays sound or vibration but posts no notification.
     */
    public static final int MSG_ASK = 2; //派发老师
    public static final int MSG_DEFAULT = 0; //默认消息
    public static final int MSG_IM = 1; //IM消息
    public static final int MSG_FIND_TEACHER = 3;//找老师


    public BJTPushMessageReceiver() {
        super();
    }

    /**
     * Called when the push platform reports a token. If AppContext has no userSetting yet, it is
     * initialized from this context first, so the mUserId check below reads a prepared context.
     * The token goes to BJTPushManager.bindPush only when mUserId is positive; otherwise nothing
     * is bound.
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
     * Entry point for each push. A null or empty body is only logged and dropped; otherwise the
     * parsed JSON object goes to showNotification.
     */
    @Override
    public void onReceivePushMessage(Context context, BJPushMessage messaget) {

        String strMsg = messaget.message;
        String log = String.format("%s APP收到消息 平台： %s 内容：%s", BJTimeUtils.getCurrentDate(), messaget.platform.getName(), messaget.message);
        BJLog.d(log);
        if (!TextUtils.isEmpty(strMsg)) {
            Object objMsg = JsonUtils.Parse(strMsg);
            showNotification(context, objMsg, messaget);
        }
    }


    /**
     * Reads description, and from custom_content the type "t" (default 0), the scheme "s" and
     * "cc"; missing strings default to empty.
     */
    private void showNotification(Context context, Object objMsg, BJPushMessage messaget) {
        String description = JsonUtils.getString(objMsg, "description", "");

        Object objCustomContent = JsonUtils.getObject(objMsg, "custom_content");
        int msgType = JsonUtils.getInteger(objCustomContent, "t", 0);

        String customScheme = JsonUtils.getString(objCustomContent, "s", "");
        String cc = JsonUtils.getString(objCustomContent, "cc", "");

        // Receipt is reported before any filtering, so messages dropped below still count as
        // received.
        BJTPushApi.reportPush("receive", cc, messaget.platform.getId());

        // When GrapStudentAcitivity is the top activity and the scheme's protocol equals the
        // teacher_snatch_stu_new action name, the message is dropped with no sound or
        // notification. A scheme that fails to parse gives a null protocol, which never matches.
        String activityName = CommonUtils.getTopActivity(context);
        String grapName = GrapStudentAcitivity.class.getName();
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
        if (msgType == MSG_IM && AppUtils.isRunningForeground(context)) {
        } else {
            // IM messages that arrive while the app runs in the foreground skip this whole branch,
            // including sound and vibration. Sound and shake play when their value is "0", which
            // is also the default when missing. notice "1" returns right after them, so the user
            // gets sound or vibration with no notification.
            Object objNotification = JsonUtils.getObject(objCustomContent, "notification");
            String isSound = JsonUtils.getString(objNotification, "sound", "0");
            String isShake = JsonUtils.getString(objNotification, "shake", "0");
            String isNotice = JsonUtils.getString(objNotification, "notice", "0");
            setSoundAndShake(isSound, isShake, context);
            if ("1".equals(isNotice)) {
                return;
            }
            // The fixed ticker text is used only as the title fallback when the payload's title is
            // empty.
            String tickerText = "跟谁学老师版";
            String contentTitle = JsonUtils.getString(objMsg, "title", "");
            if (TextUtils.isEmpty(contentTitle)) {
                contentTitle = tickerText;
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping opens TabBarContainerActivity with the scheme, cc and platform id as extras.
            Intent notificationIntent = new Intent(context.getApplicationContext(), TabBarContainerActivity.class);
            notificationIntent.putExtra("custom_scheme", customScheme);
            notificationIntent.putExtra("cc", cc);
            notificationIntent.putExtra("push_channel", messaget.platform.getId());

            // A fresh request code per notification keeps the PendingIntents distinct. Extras play
            // no part in PendingIntent matching, so reusing a code with FLAG_UPDATE_CURRENT would
            // rewrite the extras of earlier notifications still on screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ++number, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = null;
            // Builder.build() exists only from Jelly Bean (API 16), so older releases call
            // getNotification(); both branches set the same fields.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification.Builder(context).setContentTitle(contentTitle)
                        .setContentText(description).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setSmallIcon(getSmallIcon()).setTicker(description).getNotification();
            } else {
                notification = new Notification.Builder(context).setContentTitle(contentTitle)
                        .setContentText(description).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setSmallIcon(getSmallIcon()).setTicker(description).build();
            }
            // Each type draws its id from its own range: a reused id replaces the notification
            // already shown, while a fresh id adds a new one.
            switch (msgType) {
                case MSG_DEFAULT:
                    mNotificationManager.notify(++num_default, notification);
                    Log.d("marion", messaget.platform.getName() + "msg default " + num_default);
                    break;
                case MSG_ASK:
                    mNotificationManager.notify(++num_ask, notification);
                    Log.d("marion", messaget.platform.getName() + "msg ask " + num_ask);
                    break;
                case MSG_IM:
                    // For IM, a teacher_chat action is keyed by conversation. The id is num_chat
                    // plus c_id for a one-to-one chat, or plus group_id when that is present, so
                    // new messages in one conversation replace its earlier notification. Example:
                    // c_id 42 gives id 10000042, while a missing or non-numeric id falls back to
                    // 0, giving 10000000. Other actions get a fresh id from num_im, and a scheme
                    // that fails to parse posts nothing.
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
                                System.out.println("notify   " + (showCid + num_chat));
                                mNotificationManager.notify(showCid + num_chat, notification);
                                Log.d("marion", messaget.platform.getName() + "单聊 " + (showCid + num_chat));
                            } else {
                                int gid = 0;
                                try {
                                    gid = Integer.valueOf(groupId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println("notify   " + (gid + num_chat));
                                mNotificationManager.notify(gid + num_chat, notification);
                                Log.d("marion", messaget.platform.getName() + "群聊 " + (gid + num_chat));
                            }
                        } else {
                            mNotificationManager.notify(++num_im, notification);
                            Log.d("marion", messaget.platform.getName() + "IM " + num_im);
                        }
                    }
                    break;
                case MSG_FIND_TEACHER:
                    mNotificationManager.notify(num_find_t, notification);
                    Log.d("marion", messaget.platform.getName() + "msg find teacher " + num_find_t);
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
     * 1000 when isShake is "0". Any other value, such as "1", skips that effect.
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
