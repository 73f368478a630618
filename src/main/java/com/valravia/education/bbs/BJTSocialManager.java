/*
 * Static entry points that connect the host app to the social module and forward calls to the
 * social handler stored in the module's AppContext. init binds the module to the application
 * instance, and setHandler installs a BJTSocialProcessor only while the host user is logged on.
 * The other methods look the handler up on each call. The switch and hot-topic queries report a
 * cached value first and then the network result, so a listener may be called twice for one
 * request. Account changes and log off both go through the processor's notifyUserAccountChanged,
 * which differs only in its flag.
 */
package com.valravia.education.bbs;

import android.content.Context;
import android.net.Uri;

import com.valravia.education.MyApplication;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.MessageSwitchModel;
import com.valravia.social.model.ThreadModel;

public class BJTSocialManager {

    public static void init() {
        AppContext.initialize(MyApplication.mInstance);
    }

    /**
     * The handler is installed only when the host user is logged on. open and setSocialSwitch
     * use the handler without a null check, so they rely on this having run
     * first.
     */
    public static void setHandler() {
        if (com.valravia.education.application.AppContext.getInstance().isLogon()) {
            AppContext.getInstance().setSocialHandler(new BJTSocialProcessor(MyApplication.mInstance));
        }
    }

    public static void notifyUserAccountChanged() {
        // The cast expects the installed handler to be a BJTSocialProcessor. When setHandler ran
        // while logged off, no handler is set, so the null check skips the notification.
        BJTSocialProcessor processor = (BJTSocialProcessor) AppContext.getInstance().getSocialHandler();
        if (processor != null) {
            // false keeps the account's real number in the pushed UserAccount; logOff passes true
            // instead, which makes the number -1.
            processor.notifyUserAccountChanged(false);
        }
    }

    public static void notifyLocationChanged() {

    }

    public static void gotoSocialPage(Context context) {
        context.startActivity(IntentCommonBuilder.getSocialMainIntent(2));
    }

    public static void open(Context context, Uri uri) {
        // A null context or uri does nothing and does not reach the handler.
        if (context != null && uri != null) {
            AppContext.getInstance().getSocialHandler().notifyReceivedAction(context, uri);
        }
    }

    /**
     * 获取圈子接收推送的开关状态
     */
    public static void getSocialSwitch(final OnSocialSwitchLitener litener) {
        // Returning here means neither the cache read nor the network request happens without a
        // listener.
        if (litener == null) {
            return ;
        }

        // 先读缓存
        if (AppContext.getInstance().getSocialHandler() != null) {
            // A cached model gives an immediate onSuccess. The network result below can then call
            // the same listener a second time, possibly with a different value.
            MessageSwitchModel model = AppContext.getInstance().getSocialHandler().getCachedMessageSwitch();
            if (model != null) {
                litener.onSuccess(isSocialSwitchOpen(model));
            }
        }

        // The handler is checked again because the cache branch above does not return; without a
        // handler there is no network request and no callback.
        if (AppContext.getInstance().getSocialHandler() == null) {
            return;
        }

        // 再请求网络
        AppContext.getInstance().getSocialHandler().requestMessageSwitch(new ISocialCompat.SocialCallback<MessageSwitchModel>() {
            @Override
            public void onSuccess(MessageSwitchModel messageSwitchModel) {
                // A null network model produces no callback, so a caller that got no cached value
                // hears nothing at all.
                if (messageSwitchModel != null) {
                    litener.onSuccess(isSocialSwitchOpen(messageSwitchModel));
                }
            }

            @Override
            public void onFailed(int status, String message) {
                // The status code is dropped and only the message reaches the listener.
                litener.onFailed(message);
            }
        });
    }

    // 任意开关打开了，就是全开了
    static boolean isSocialSwitchOpen(MessageSwitchModel messageSwitchModel) {
        // With comment false, praise true, reply false and system false the result is true; it is
        // false only when all four are false.
        return messageSwitchModel.isComment() || messageSwitchModel.isPraise() || messageSwitchModel.isReply() || messageSwitchModel.isSystem();
    }

    /**
     * 设置圈子接收推送的开关状态
     */
    public static void setSocialSwitch(final boolean isChecked, final OnSocialSwitchLitener litener) {
        // The same on/off value is applied to every type in this array in one request.
        int[] types = {1, 2, 3, 4};
        // The value sent is the inverse of isChecked, and the success callback reports isChecked
        // itself. For example, isChecked true sends false and then calls onSuccess(true).
        AppContext.getInstance().getSocialHandler().setMessageSwitch(types, !isChecked, new ISocialCompat.SocialCallback<MessageSwitchModel>() {
            @Override
            public void onSuccess(MessageSwitchModel messageSwitchModel) {
                // The returned model is ignored, and the listener gets the requested state rather
                // than the server's.
                litener.onSuccess(isChecked);
            }

            @Override
            public void onFailed(int status, String message) {
                litener.onFailed(message);
            }
        });
    }

    /**
     * 获取热帖
     */
    public static void getSocialHotPost(final OnSocialHotTopicListener listener) {
        if (listener == null) {
            return;
        }

        // Without a handler neither the cache nor the network is read, and the listener gets no
        // callback.
        if (AppContext.getInstance().getSocialHandler() == null) {
            return;
        }

        // 先读缓存
        ThreadModel model = AppContext.getInstance().getSocialHandler().getCachedHotTopic();
        if (model != null) {
            // The cached name is reported at once; the network result below reports again.
            listener.onTopicResponse(model.getName());
        }

        // 再读网络
        AppContext.getInstance().getSocialHandler().requestHotTopic(new ISocialCompat.SocialCallback<ThreadModel>() {
            @Override
            public void onSuccess(ThreadModel threadModel) {
                // threadModel is dereferenced without a check, so a null success value throws
                // here.
                listener.onTopicResponse(threadModel.getName());
            }

            @Override
            public void onFailed(int status, String message) {
                // Failure is reported as an empty topic, so a listener cannot tell a failed
                // request from an empty name.
                listener.onTopicResponse("");
            }
        });
    }

    public static void logOff() {
        BJTSocialProcessor processor = (BJTSocialProcessor) AppContext.getInstance().getSocialHandler();
        if (processor != null) {
            // true makes getAppUserAccount report number -1, and the processor keeps that flag for
            // later getUserAccount calls.
            processor.notifyUserAccountChanged(true);
        }
    }

    public interface OnSocialHotTopicListener {
        public void onTopicResponse(String topic);
    }

    public interface OnSocialSwitchLitener {
        public void onSuccess(boolean isOpen);

        public void onFailed(String msg);
    }
}
