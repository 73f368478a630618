package com.valravia.education.application;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.appcompat.IAppContext;
import com.android.api.database.DbUtils;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.manager.IMManager;
import com.valravia.education.models.UserAccount;
import com.valravia.education.setting.CommonSetting;
import com.valravia.education.setting.UserSetting;

/**
 * The app's process-wide context: the common and per-user settings, the common and per-user
 * databases, the broadcaster (inherited) and the login state. The login state lives in
 * commonSetting (user id and tokens), so a new process comes back logged on.
 *
 * IAppContext's constructor calls initSetting() and initDB() before this class's field
 * initialisers would run, so the fields below carry no initialisers.
 */
public class AppContext extends IAppContext {

    private static AppContext mInstance;

    public CommonSetting commonSetting;

    public UserSetting userSetting;

    public UserAccount userAccount;

    public DbUtils commonDB;

    public DbUtils userDB;

    /**
     * Logged on: a user id and an auth token are stored. LogonManager ANDs in the IM login.
     */
    public boolean isLogon;

    public long mUserId;

    public int socialMessageCount;

    private AppContext(Context base) {
        super(base);
    }

    /**
     * Null until initialize() has run.
     */
    public static AppContext getInstance() {
        return mInstance;
    }

    public static void initialize(Context context) {
        if (mInstance == null) {
            synchronized (AppContext.class) {
                if (mInstance == null) {
                    mInstance = new AppContext(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public boolean isLogon() {
        return isLogon;
    }

    /**
     * Stores the tokens and the user id, then opens that user's settings and database.
     */
    public void onLogon(String authToken, long userId, String imToken) {
        commonSetting.setAuthToken(authToken);
        ServiceApi.getInstance().setAuthToken(authToken);
        commonSetting.setImToken(imToken);
        commonSetting.setUserId(userId);
        initSetting();
        initDB();
    }

    public void onLogoff(boolean kicked) {
        onLogoff(kicked, true);
    }

    /**
     * Clears the stored tokens and user id, logs out of IM and closes the user's database. With
     * notify, "ACTION_LOGOFF" is broadcast (the tab screen then opens the logon screen); its
     * bundle tells with "kicked" whether the server or IM ended the session.
     */
    public void onLogoff(boolean kicked, boolean notify) {
        commonSetting.setAuthToken(null);
        ServiceApi.getInstance().setAuthToken(null);
        commonSetting.setImToken(null);
        commonSetting.setUserId(0);
        isLogon = false;
        mUserId = 0;
        userAccount = null;
        socialMessageCount = 0;
        IMManager.getInstance().logoutIm();
        if (userDB != null) {
            userDB.close();
            userDB = null;
        }
        if (notify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("kicked", kicked);
            getBroadcast().sendBroadcast("ACTION_LOGOFF", 1048580, bundle);
        }
    }

    @Override
    protected boolean showLog() {
        return AppConfig.isDebug | AppConfig.isBeta;
    }

    /**
     * Common settings per environment ("common_setting_E"); a user's settings per user and
     * environment ("user_1001_setting_E"). Without a stored user the previous user settings stay.
     */
    @Override
    protected void initSetting() {
        String env = AppConfig.getEnvirnmentName();
        if (commonSetting == null) {
            commonSetting = new CommonSetting(this, "common_setting" + "_" + env);
        }
        mUserId = commonSetting.getUserId();
        isLogon = mUserId > 0 && !TextUtils.isEmpty(commonSetting.getAuthToken());
        if (mUserId > 0) {
            userSetting = new UserSetting(this, "user" + "_" + mUserId + "_" + "setting" + "_" + env);
            userAccount = userSetting.getUserAccount();
        }
    }

    /**
     * "DB.db" is opened once; the user's "DB_1001_E.db" while a user is stored.
     */
    @Override
    protected void initDB() {
        try {
            if (commonDB == null) {
                commonDB = DbUtils.create(this, "DB.db");
            }
            if (userDB != null) {
                userDB.close();
                userDB = null;
            }
            if (mUserId > 0) {
                userDB = DbUtils.create(this, "DB" + "_" + mUserId + "_" + AppConfig.getEnvirnmentName() + ".db");
                userDB.configAllowTransaction(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
    }

    @Override
    protected void asyncInit() {
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int taskId, Bundle bundle) {
    }

    @Override
    public void release() {
        unRegisterReceiver();
        if (userDB != null) {
            userDB.close();
        }
        if (commonDB != null) {
            commonDB.close();
        }
        handlerThread.quit();
    }
}
