/*
 * Shows an incoming IM message as a banner at the top of the screen in a system alert window. show
 * checks or requests overlay permission first; executeShow then adds the single reused content
 * view once, stores the message, restarts the auto-hide timer when enabled and fills name, text
 * and portrait from the stored message. A tap opens the matching chat or message list and
 * dismisses the banner, while dismiss stops the timer and removes the view. The isShowing flag
 * keeps addView and removeView paired, so the view is never added twice.
 */
package com.valravia.education.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.image.ImageOptions;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.message.MessageListActivity;

import rx.functions.Action1;

public class MessageWindow {

    /**
     * In milliseconds; used until setShowDuration is called.
     */
    private static final int DEFAULT_SHOW_DURATION = 2 * 1000;
    private Activity mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private View mContentView;
    private CommonImageView mPortraitIM;
    private TextView mNameTV;
    private TextView mContentTV;
    private IMMessage mMessage;
    private boolean isAutoHide;
    private CountDownTimer mCountDownTimer;
    private int mShowDuration;
    private boolean isShowing;
    /**
     * mCustomWaiter and mSystemSecretary are only used to pick a local drawable portrait when a
     * sender matches one of them by role and user id; they stay null until fetched while logged
     * in.
     */
    private User mCustomWaiter;
    private User mSystemSecretary;

    /**
     * The IM users are fetched before the view is built; the inflated view and window params are
     * then reused for every message.
     */
    public MessageWindow(Activity context){
        mContext = context;
        initIMParam();
        init();
    }

    /**
     * Milliseconds. It only affects the timer if called before the first auto-hide show, because
     * the timer is built once with the duration of that moment and then reused.
     */
    public void setShowDuration (int duration) {
        mShowDuration = duration;
    }
    public void setAutoHide (boolean autoHide) {
        this.isAutoHide = autoHide;
    }

    /**
     * On API 23 and up, a missing overlay permission only opens the system settings screen and the
     * message is dropped, with no retry afterwards. Below that, the permission is requested
     * asynchronously and the message is shown only if the result is granted, else a toast is
     * shown.
     */
    public void show (final IMMessage message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext)) {
                executeShow(message);
            } else {
                //若没有权限，提示获取.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                mContext.startActivity(intent);
            }
        } else {
            if (AppPermissions.newPermissions(mContext).isGranted(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                executeShow(message);
            } else {
                AppPermissions.newPermissions(mContext).request(Manifest.permission.SYSTEM_ALERT_WINDOW).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            executeShow(message);
                        } else {
                            ToastUtils.showShortToast(mContext, "没有悬浮窗权限");
                        }
                    }
                });
            }
        }
    }

    /**
     * The isShowing guard means a second call does not remove the view again.
     */
    public void dismiss () {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (isShowing) {
            isShowing = false;
            mWindowManager.removeView(mContentView);
        }
    }

    public boolean isShowing () {
        return isShowing;
    }

    private void init () {
        mShowDuration = DEFAULT_SHOW_DURATION;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_popup_window, null);
        mPortraitIM = (CommonImageView) mContentView.findViewById(R.id.layout_message_popup_window_portrait);
        mNameTV = (TextView) mContentView.findViewById(R.id.layout_message_popup_window_name);
        mContentTV = (TextView) mContentView.findViewById(R.id.layout_message_popup_window_content);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing, and the banner stays, while the IM environment reports a
                // current single or group chat.
                if (!IMEnvironment.getInstance().isCurrentChatToChat() && !IMEnvironment.getInstance().isCurrentChatToGroup()) {
                    // A single chat from a SYS sender opens the message list with its user id;
                    // other single chats open ChatIMActivity with user id and role; group messages
                    // open it with the group id only.
                    if (mMessage.getChat_t() == IMConstants.IMChatType.Chat) {
                        User user = mMessage.getSendUser();
                        if (user.getRole() == IMConstants.IMMessageUserRole.SYS) {
                            //系统消息
                            Intent intent = new Intent(mContext, MessageListActivity.class);
                            intent.putExtra("USER_ID", user.getUser_id());
                            mContext.startActivity(intent);
                        } else {
                            ChatIMActivity.actionStart(mContext, String.valueOf(user.getUser_id()), user.getRole().value(), null);
                        }
                    } else {
                        Group group = mMessage.getReceiveGroup();
                        ChatIMActivity.actionStart(mContext, null, 0, String.valueOf(group.getGroup_id()));
                    }
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    dismiss();
                }
            }
        });

        // TYPE_SYSTEM_ALERT draws above other apps, and FLAG_NOT_FOCUSABLE leaves key input with
        // the window underneath; the banner spans the full width at the top with its content
        // height.
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mWindowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowParams.format = PixelFormat.TRANSPARENT;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        mWindowParams.windowAnimations = R.style.MyAnimation_TopToBottom;//设置窗口动画
    }

    /**
     * When not logged in the users stay null, and executeShow retries this on each message until
     * both are set.
     */
    private void initIMParam () {
        if (IMEnvironment.getInstance().isLogin()) {
            mCustomWaiter = BJIMManager.getInstance().getCustomWaiter();
            mSystemSecretary = BJIMManager.getInstance().getSystemSecretary();
        }
    }

    /**
     * A message arriving while the banner is up replaces its content and restarts the countdown,
     * e.g. with 2000 ms a second message at 1500 ms keeps the banner until 3500 ms.
     */
    private void executeShow (final IMMessage message) {
        if (mCustomWaiter == null || mSystemSecretary == null) {
            //客服或系统助手尚未获取到时，重新获取
            initIMParam();
        }
        mMessage = message;

        if (!isShowing) {
            isShowing = true;
            mWindowManager.addView(mContentView, mWindowParams);
        }
        if (isAutoHide) {
            if (mCountDownTimer == null) {
                // Interval equals the total duration, so only onFinish matters, and it hides the
                // banner.
                mCountDownTimer = new CountDownTimer(mShowDuration, mShowDuration) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                };
            }
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
        // Must come after mMessage is stored, since filling reads the field, not the argument.
        fullData();
    }

    private void fullData () {
        //填充控件
        mNameTV.setText(getNameStr(mMessage));
        mContentTV.setText(getMessageStr(mMessage));
        showPortrait(mMessage);
    }

    /**
     * A SYS sender shows a fixed label instead of a name; group messages append the group name in
     * brackets, e.g. sender N in group G gives N[G].
     */
    private String getNameStr (IMMessage message) {
        StringBuilder builder = new StringBuilder();
        if (message.getSender_r() == IMConstants.IMMessageUserRole.SYS) {
            //系统消息
            builder.append("系统信息");
        } else {
            builder.append(message.getSendUser().getName());
        }

        if (message.getChat_t() == IMConstants.IMChatType.GroupChat) {
            builder.append("[");
            builder.append(message.getReceiveGroup().getGroup_name());
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * Text messages show their content, the other listed types a bracketed label, and any type not
     * listed the generic new-message prompt.
     */
    private String getMessageStr (IMMessage message) {
        String res = "您有一条新消息";
        switch (message.getMsg_t()) {
            case TXT:
                res = ((IMTxtMessageBody) message.getMessageBody()).getContent();
                break;
            case IMG:
                res = "[图片]";
                break;
            case AUDIO:
                res = "[语音]";
                break;
            case LOCATION:
                res = "[位置]";
                break;
            case NOTIFICATION:
                res = "[通知]";
                break;
            case CARD:
                res = "[名片]";
                break;
            case EMOJI:
                res = "[表情]";
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * The sender is compared with mCustomWaiter and then mSystemSecretary by role and user id. For
     * those two the avatar string is a drawable resource name; if it resolves to no resource, the
     * previous portrait is left in place. Any other sender's avatar goes to ImageLoader at the
     * avatar dimension size, and an empty avatar in any branch shows the default head icon.
     */
    private void showPortrait (IMMessage message) {
        User user = message.getSendUser();
        long userId = user.getUser_id();
        IMConstants.IMMessageUserRole userRole = user.getRole();
        if (mCustomWaiter != null && mCustomWaiter.getRole() == userRole && mCustomWaiter.getUser_id() == userId) {
            //客服头像
            if (!StringUtils.isEmpty(mCustomWaiter.getAvatar())) {
                int resID = mContext.getResources().getIdentifier(mCustomWaiter.getAvatar(), "drawable", mContext.getPackageName());
                if (resID != 0) {
                    mPortraitIM.setImageDrawable(ContextCompat.getDrawable(mContext, resID));
                }
            } else {
                mPortraitIM.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.hermes_ic_head_home));
            }

        } else if (mSystemSecretary != null && mSystemSecretary.getRole() == userRole && mSystemSecretary.getUser_id() == userId) {
            //系统助手头像
            if (!StringUtils.isEmpty(mSystemSecretary.getAvatar())) {
                int resID = mContext.getResources().getIdentifier(mSystemSecretary.getAvatar(), "drawable", mContext.getPackageName());
                if (resID != 0) {
                    mPortraitIM.setImageDrawable(ContextCompat.getDrawable(mContext, resID));
                }
            } else {
                mPortraitIM.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.hermes_ic_head_home));
            }
        } else {
            String portrait = message.getSendUser().getAvatar();
            if(!TextUtils.isEmpty(portrait)){
                int size = mContext.getResources().getDimensionPixelOffset(R.dimen.hermes_width_avatar);
                ImageOptions options=new ImageOptions.Builder()
                        .setImageSize(new ImageOptions.ImageSize(size, size))
                        .build();
                ImageLoader.displayImage(message.getSendUser().getAvatar(),mPortraitIM, options);
            }else{
                mPortraitIM.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.hermes_ic_head_home));
            }
        }
    }
}
