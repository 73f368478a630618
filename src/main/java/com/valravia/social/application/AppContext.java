/*
 * Process-wide singleton context that holds the host bridge (compatListener), the current account,
 * the preference stores and two database handles. initialize builds it once. The IAppContext
 * constructor then runs showLog and init on the calling thread and posts asyncInit to a worker
 * thread. setSocialHandler must run before anything that reads compatListener, because initSetting
 * and initDB take the account from it and rebuild the per-user settings and the per-user database,
 * both named by account number and environment name. The nested AbsSocialHandler gives hosts
 * default behaviour: account changes re-run both steps, and requests are passed to MessageManager
 * or a ListDataManager with results sent back through a SocialCallback.
 */
package com.valravia.social.application;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.http.period.AgePeriodManager;
import com.valravia.common.utils.NetworkUtils;
import com.valravia.plugins.database.DbUtils;
import com.valravia.social.api.SocialAction;
import com.valravia.social.common.Const;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.MessageManager;
import com.valravia.social.model.MessageSwitchModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;
import com.valravia.social.setting.CommonSetting;
import com.valravia.social.setting.UserSetting;
import com.valravia.social.utils.UriUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.add1.resource.ResourceHandler;

public class AppContext extends IAppContext {
    /**
     * Abstract base for the host's ISocialCompat implementation, so the host still supplies every
     * ISocialCompat member not written here, such as getUserAccount and the listener registration
     * calls used by AppContext.
     */
    public abstract static class AbsSocialHandler implements ISocialCompat {
        public static final int COURSE_TYPE_COMMON = 0;

        public static final int COURSE_TYPE_VIDEO = 1;

        @Override
        public void notifyUserAccountChanged(UserAccount userAccount) {
            /*-----更改setting-----*/
            mInstance.initSetting();
            mInstance.initDB();
        }

        @Override
        public void notifyLocationChanged(ISocialCompat.Location location) {
            // A null location is ignored and keeps the previous global city id.
            if (location != null) {
                AppConfig.CITY_ID = location.cityId;
            }
        }

        @Override
        public void notifyMessageUnreadCount(int unReadCount) {
            MessageManager.getInstance().onMessageUnReadCountChange(unReadCount);
        }

        @Override
        public void requestHotTopic(final ISocialCompat.SocialCallback<ThreadModel> callback) {
            // The POST parameters, the list type THREAD_TYPE_HOT and the tag "thread_list" are the
            // same as in getCachedHotTopic, which reads this list without sending a request.
            RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_HOT_THREAD_LIST_URL);

            final ListDataManager<ThreadModel> manager = new ListDataManager<ThreadModel>(params, Const.LIST_DATA_MODEL_TYPE.THREAD_TYPE_HOT, ThreadModel.class);
            manager.setListTag("thread_list");
            manager.setListener(new IDataListener() {

                @Override
                public void onEvent(int type, String message, ListDataManager list, boolean hasNext, int totalPages, int totalCount, HttpResponse data, Bundle attachment) {
                    // Only a REFRESH event counts as success and passes the first thread, or null
                    // when the list is empty or missing. Every other event type falls through to
                    // onFailed with code -1 and the event's message.
                    switch (type) {
                        case IDataListener.REFRESH:
                            List<ThreadModel> tmpList = list.getList();
                            ThreadModel tmp = null;

                            if (tmpList != null && tmpList.size() > 0) {
                                tmp = tmpList.get(0);
                            }
                            if (callback != null) {
                                callback.onSuccess(tmp);
                            }
                            // Returning here keeps a successful refresh from also reaching
                            // onFailed below.
                            return;
                        default:
                            break;
                    }
                    if (callback != null) {
                        callback.onFailed(-1, message);
                    }
                }
            });
            // Starts the load; the result reaches the callback later through the listener above.
            manager.refresh();
        }

        @Override
        public ThreadModel getCachedHotTopic() {
            RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_HOT_THREAD_LIST_URL);
            // Builds the same manager as requestHotTopic but never calls refresh, so it returns
            // the first thread of the list the manager already holds, or null if there is none.
            ListDataManager<ThreadModel> manager = new ListDataManager<>(params, Const.LIST_DATA_MODEL_TYPE.THREAD_TYPE_HOT, ThreadModel.class);
            manager.setListTag("thread_list");
            List<ThreadModel> list = manager.getList();
            ThreadModel tmp = null;

            if (list != null && list.size() > 0) {
                tmp = list.get(0);
            }
            return tmp;
        }

        @Override
        public void setMessageSwitch(int messageChannel, boolean isOpen, final ISocialCompat.SocialCallback<MessageSwitchModel> callback) {
            // Wraps the single channel in a one-element array and maps isOpen to TYPE_STATE_OPEN
            // or TYPE_STATE_CLOSE, the same as the array overload below.
            MessageManager.getInstance().requestSetMessageSwitch(new int[]{messageChannel},
                    isOpen ? MessageSwitchModel.TYPE_STATE_OPEN : MessageSwitchModel.TYPE_STATE_CLOSE, new ServiceApi.HttpResultListener<MessageSwitchModel>(MessageSwitchModel.class) {

                        @Override
                        public void onSuccess(MessageSwitchModel data, RequestParams requestParams) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content, RequestParams requestParams) {
                            if (callback != null) {
                                callback.onFailed(statusCode, content);
                            }
                        }
                    });
        }

        @Override
        public void requestMessageSwitch(final ISocialCompat.SocialCallback<MessageSwitchModel> callback) {
            MessageManager.getInstance().requestMessageSwitch(new MessageManager.GetMessageSwitchListener() {

                @Override
                public void onSuccess(MessageSwitchModel messageSwitchModel) {
                    callback.onSuccess(messageSwitchModel);
                }

                @Override
                public void onFailed(int statusCode, String msg) {
                    callback.onFailed(statusCode, msg);
                }
            });
        }

        @Override
        public MessageSwitchModel getCachedMessageSwitch() {
            // Returns the state MessageManager already holds; no request is sent.
            return MessageManager.getInstance().getMessageSwitch();
        }

        @Override
        public boolean notifyReceivedAction(Context context, Uri uri) {
            // uri must not be null. The query parameter "a" holds the action URL. For example,
            // "...?a=x&id=5" calls SocialAction.onAction(context, "x", all query parameters of the
            // uri) and returns true. A missing or empty "a" returns false so the caller can handle
            // the uri itself.
            if (!TextUtils.isEmpty(uri.getQueryParameter("a"))) {
                String actionUrl = uri.getQueryParameter("a");

                if (!TextUtils.isEmpty(actionUrl)) {
                    SocialAction.onAction(context, actionUrl, UriUtils.getAllQueryParams(uri));

                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public void setMessageSwitch(int[] messageChannel, boolean isOpen,
 final ISocialCompat.SocialCallback<MessageSwitchModel> callback) {
            MessageManager.getInstance().requestSetMessageSwitch(messageChannel,
                    isOpen ? MessageSwitchModel.TYPE_STATE_OPEN : MessageSwitchModel.TYPE_STATE_CLOSE,
                    new ServiceApi.HttpResultListener<MessageSwitchModel>(MessageSwitchModel.class) {

                @Override
                public void onSuccess(MessageSwitchModel data, RequestParams requestParams) {
				    if (callback != null) {
					    callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, RequestParams requestParams) {
                    if (callback != null) {
                        callback.onFailed(statusCode, content);
                    }
                }
            });
        }

    }

    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static AppContext mInstance;

    /**
     * Set by setSocialHandler. initSetting, initDB, requestUserApi and checkUser all dereference
     * it, so it must be set before they run.
     */
    public ISocialCompat compatListener;

    /**
     * Re-read from compatListener by initSetting, initDB and requestUserApi, so a value given to
     * setUserAccount lasts only until the next of those calls.
     */
    public UserAccount userAccount;

    public CommonSetting commonSetting;

    /**
     * Replaced only when an account with a positive number is found; checkUserSetting reports
     * whether one was ever built.
     */
    public UserSetting userSetting;

    public final String TAG = AppContext.class.getSimpleName();

    /**
     * Per-user database, closed and reopened on every initDB call with a valid account, and closed
     * and set to null when there is none.
     */
    private DbUtils userDB;

    /**
     * Shared database "DB.db", opened once and kept across account changes.
     */
    private DbUtils commonDB;

    /**
     * The last message switch request started by requestUserApi, kept so that the next call can
     * cancel it before starting another.
     */
    public HttpCall mRequestMsgSwitchCall;

    private AppContext(Context base) {
        super(base);
        // The network state is set up only while it is still unknown. This runs after the super
        // constructor, so after init has run and asyncInit has been posted.
        if (NetworkUtils.getCurrentNetwork() == NetworkUtils.NETWORK_UNKNOWN) {
            NetworkUtils.initNetWork(base);
        }
    }

    public static AppContext getInstance() {
        return mInstance;
    }

    public static void initialize(Context context) {
        // Double-checked locking: the second check inside the lock stops two threads from both
        // creating the instance. Later calls, even with another context, do nothing.
        if (mInstance == null) {
            synchronized (AppContext.class) {
                if (mInstance == null) {
                    mInstance = new AppContext(context);
                    // Builds the resource handler with HTTP type 1 and a bitmap cache, then
                    // initializes AppConfig. Both run only on the first call.
                    new ResourceHandler.Builder().setHttpType(1)
                            .enableBitmapCache().build(context);
                    AppConfig.init(context);
                }
            }
        }
    }

    public ISocialCompat getSocialHandler() {
        return this.compatListener;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public void setSocialHandler(ISocialCompat compatListener) {
        // Stores the handler, then rebuilds settings and databases for its current account. A null
        // handler throws inside initSetting.
        this.compatListener = compatListener;
        initSetting();
        initDB();
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    protected boolean showLog() {
        // Non-short-circuit OR on two booleans: logging is on when either flag is true.
        // IAppContext calls this during construction.
        return AppConfig.isDebug | AppConfig.isBeta;
    }

    @Override
    protected void initSetting() {
        // Each environment gets its own common store; with environment name "test" the store is
        // named "common_setting_test".
        commonSetting = new CommonSetting(this, "common_setting" + "_"
                + AppConfig.getEnvirnmentName());
        // Unregistering first keeps the listener from being registered twice. It is registered
        // again only when a valid account follows, so it stays unregistered while no account is
        // logged in.
        compatListener.unRegisterSocialMessageListener();
        userAccount = compatListener.getUserAccount();
        // An account counts as logged in only when its number is greater than zero.
        if (userAccount != null && userAccount.getNumber() > 0) {
            long number = userAccount.getNumber();
            // With account 42 and environment "test", the stores are named "user_42_setting_test"
            // and "age_period_42_test".
            userSetting = new UserSetting(this, "user" + "_" + number + "_"
                    + "setting" + "_" + AppConfig.getEnvirnmentName());
            AgePeriodManager.initialize(this, "age_period" + "_" + number + "_" + AppConfig.getEnvirnmentName());
            compatListener.registerSocialMessageListener();
            // 重新请求用户消息开关状态
            requestUserApi();
        }
    }

    @Override
    protected void initDB() {
        try {
            if (commonDB == null) {
                commonDB = DbUtils.create(this, "DB.db");
            }

            userAccount = compatListener.getUserAccount();
            if (userAccount != null && userAccount.getNumber() > 0) {
                long number = userAccount.getNumber();
                // The old handle is closed before a new one is opened, even when the account has
                // not changed.
                if (userDB != null) {
                    userDB.close();
                }
                // With account 42 and environment "test", the file is named "DB_42_test.db";
                // transactions are enabled on it.
                userDB = DbUtils.create(this, "DB" + "_" + number + "_" + AppConfig.getEnvirnmentName() + ".db");
                userDB.configAllowTransaction(true);
            } else if (userDB != null) {
                userDB.close();
                userDB = null;
            }

        } catch (Exception e) {
            // Failures are only printed, so a database returned by getDB can be null.
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        try {
            // Loading AsyncTask here runs its static initialization on the thread that constructs
            // this context. This runs inside the super constructor, before AppContext's own
            // constructor body.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Fresco.initialize(this);
    }

    @Override
    protected void asyncInit() {
    }

    @Override
    public void requestUserApi() {
        userAccount = compatListener.getUserAccount();
        if (userAccount != null && userAccount.getNumber() > 0) {
            // Cancels an earlier request that is still active before starting a new one, so this
            // method leaves at most one of its own requests running.
            if (mRequestMsgSwitchCall != null
                    && !mRequestMsgSwitchCall.isCanceled()) {
                mRequestMsgSwitchCall.cancel();
            }
            mRequestMsgSwitchCall = MessageManager.getInstance()
                    .requestMessageSwitch();
        }
    }

    public boolean checkUserSetting() {
        return userSetting != null;
    }

    public boolean checkUser() {
        // Reads the account straight from the handler and does not update userAccount. Returns
        // true only when the number is greater than zero.
        UserAccount user = AppContext.getInstance().compatListener.getUserAccount();
        return user == null || user.getNumber() <= 0 ? false : true;
    }

    public DbUtils getDB(int type) {
        // Any type other than DB_TYPE_USER returns the common database. The user database can be
        // null when no account is logged in.
        if (Const.DB_TYPE_USER == type) {
            return userDB;
        } else {
            return commonDB;
        }
    }

    @Override
    public void release() {
        if (userDB != null) {
            userDB.close();
        }
        if (commonDB != null) {
            commonDB.close();
        }

        if (compatListener != null) {
            compatListener.unRegisterSocialMessageListener();
        }

    }

}
