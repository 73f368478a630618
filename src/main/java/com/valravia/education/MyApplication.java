/*
 * Application entry point that sets up the app's shared services and holds static helpers for
 * network state and the soft keyboard. onCreate sets up the resource cache and crash reporting in
 * every process, and config, app context, social manager, environment flags and IM only in the
 * main process. initMain runs the heavier setup once: network layer, image loader, channel and
 * analytics, push, pay, API parameters, IM login and action routes. It then broadcasts that setup
 * is finished. The environment flags from checkEnvirnament pick the test, beta or live server for
 * pay, IM and push.
 */
package com.valravia.education;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.SharePreferenceUtil;
import com.android.api.utils.StringUtil;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.image.utils.BJAliyunImageUrlProcessor;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.baijiahulian.common.push.BJPushOptions;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.education.actions.ActionTypeConfig;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.DeviceInfo;
import com.valravia.education.common.ServiceApi;
import com.valravia.common.utils.ChannelUtils;
import com.valravia.education.faketeacherlibrary.network.JsonUtils;
import com.valravia.education.faketeacherlibrary.network.NetErrorCodeFilter;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;
import com.valravia.education.faketeacherlibrary.network.TeacherApiSignature;
import com.valravia.education.manager.IMManager;
import com.valravia.education.models.TeacherCityIdModel;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.add1.resource.ResourceHandler;

import util.network2.APIManager;

public class MyApplication extends MultiDexApplication {

    private static final String TAG = "MyApplication";
    /**
     * Name of the main process, compared with the running process name to decide which setup runs.
     */
    public static final String PROCESS_MAIN = "com.valravia.education";
    public static MyApplication mInstance;
    public boolean isReady = false;
    /**
     * Activities registered through addList and removed through remove; clearList finishes every
     * entry but does not remove any.
     */
    public ArrayList<Activity> mList = new ArrayList<Activity>();
    /**
     * Latitude kept as static state; its partner mLng holds the longitude.
     */
    public static double mLat;
    public static double mLng;

    public static MyApplication getInstance() {
        return mInstance;
    }

    private Thread.UncaughtExceptionHandler mUCExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e(TAG, "Uncaught exception is: ", ex);
            String userName = AppContext.getInstance().userAccount.mobile;
            String token = ServiceApi.getInstance().getAuthToken();
            String appVersionName = AppConfig.APP_VERSION_NAME;
            String deviceModel = android.os.Build.MODEL;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            String threadName = thread.getName();
            StringBuilder builder = new StringBuilder();
            builder.append(userName + ";");
            builder.append(deviceModel + ";");
            builder.append(currentapiVersion + ";");
            builder.append(appVersionName + ";");
            builder.append(threadName + "\n");
            builder.append(token + "\n");
            builder.append(ex.getMessage());
            MobclickAgent.reportError(getApplicationContext(), builder.toString());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MobclickAgent.onKillProcess(mInstance);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    /**
     * Reads the environment choice stored under ENVIRNMENT_TYPE in app_setting. The default -1 and
     * any unknown value leave the AppConfig flags unchanged. Only the test case sets isTest; the
     * other cases set just isDebug and isBeta.
     */
    public void checkEnvirnament() {
        SharedPreferences sp = getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        int envType = sp.getInt("ENVIRNMENT_TYPE", -1);
        if (envType >= 0) {
            switch (envType) {
                default:
                    break;
                case AppConfig.ENVIRNMENT_TYPE_OFFICIAL:
                    AppConfig.isDebug = false;
                    AppConfig.isBeta = false;
                    break;
                case AppConfig.ENVIRNMENT_TYPE_BETA:
                    AppConfig.isDebug = false;
                    AppConfig.isBeta = true;
                    break;
                case AppConfig.ENVIRNMENT_TYPE_DEBUG:
                    AppConfig.isDebug = true;
                    AppConfig.isBeta = false;
                    break;

                case AppConfig.ENVIRNMENT_TYPE_TEST:
                    AppConfig.isTest = true;
                    AppConfig.isDebug = false;
                    AppConfig.isBeta = false;
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the init steps below reach the application through
        // getInstance.
        mInstance = this;
        new ResourceHandler.Builder()
                .enableBitmapCache()
                .setHttpType(1)
                .build(this);
        String processName = getCurrentProcessName();
        // getCurrentProcessName can return null, and equals then gives false, so only the main
        // process runs this block.
        if (PROCESS_MAIN.equals(processName)) {
            AppConfig.init(this);
            AppContext.initialize(this);
            BJTSocialManager.init();
            checkEnvirnament();
            initIM();
        }
        initBuglyCrash();
    }

    /**
     * A debuggable build starts crash reporting under one app ID with debug output on, and any
     * other build under another ID with it off. Both attach the user ID only when the app context
     * and common setting exist and a user is logged in.
     */
    private void initBuglyCrash() {
        if ((getInstance().getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_DEBUG_APP_ID", true);
            if (AppContext.getInstance() != null && AppContext.getInstance().commonSetting != null && AppContext.getInstance().isLogon()) {
                CrashReport.setUserId(String.valueOf(AppContext.getInstance().commonSetting.getUserId()));
            }
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_RELEASE_APP_ID", false);
            if (AppContext.getInstance() != null && AppContext.getInstance().commonSetting != null && AppContext.getInstance().isLogon()) {
                CrashReport.setUserId(String.valueOf(AppContext.getInstance().commonSetting.getUserId()));
            }
        }
    }

    public boolean getStatus() {
        return isReady;
    }

    public void addList(Activity activity) {
        mList.add(activity);
    }

    public void remove(Activity activity) {
        mList.remove(activity);
    }

    public void clearList() {
        for (Activity items : mList) {
            items.finish();
        }
    }

    /**
     * Runs once: a second call only repeats the finish broadcast, and isReady is set before setup
     * so that even a failure below does not allow a rerun.
     */
    public void initMain() {
        if (isReady) {
            AppContext.getBroadcast().sendBroadcast("ACTION_INIT_MAIN_FINISH", 1048580);
            return;
        }
        isReady = true;
        JsonUtils.initGson(new GsonBuilder());
        // 初始化网络层
        NetworkManager.DEFAULT.initialize(getApplicationContext(), null, new TeacherApiSignature(), new NetErrorCodeFilter());
        // A second manager set up with no signature or error filter, registered for the IM module,
        // so IM requests stay apart from the default manager.
        NetworkManager networkManager = new NetworkManager();
        networkManager.initialize(getApplicationContext(), null, null);
        NetworkManager.registerModuleNetworkManager("IM", networkManager);

        ImageLoader.init(this, getCacheDir(), new BJAliyunImageUrlProcessor());

        // Must run before loadRuntimeParameters, which reads AppConfig.APP_CHANNEL.
        initChannel();
        startPush();
        initPay();
        loadRuntimeParameters();
        if (AppContext.getInstance().isLogon) {
            // Leaves isLogon true only when IM login succeeds: a true isLogon with loginIm
            // returning false becomes false, and with true it stays true.
            AppContext.getInstance().isLogon = !AppContext.getInstance().isLogon || !IMManager.getInstance().loginIm() ? false : true;
        }
        BJTSocialManager.init();
        try {
            getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getTeacherCityid();
        initBJAction();
        AppContext.getBroadcast().sendBroadcast("ACTION_INIT_MAIN_FINISH", 1048580);
    }

    private void initBJAction() {
        BJActionUtil.initialAction("bjhlteacher", "o.c", null, "a");
        BJActionUtil.loadActions(ActionTypeConfig.getActionTypeConfigs());
    }

    /**
     * Debug and beta builds turn on push debug mode and filtering. Each of the three platform
     * types is then initialized and started in list order with the same options.
     */
    private void startPush() {
        BJPushOptions options = new BJPushOptions();
        if (AppConfig.isDebug || AppConfig.isBeta) {
            options.setDebugMode(true);
            options.setFiltable(true);
        }

        ArrayList<BJPlatformType> platformList = new ArrayList<>();
        platformList.add(BJPlatformType.Xiaomi);
        platformList.add(BJPlatformType.Baidu);
        platformList.add(BJPlatformType.Huawei);
        BJPushManager manager = BJPushManager.getInstance(this);
        for (BJPlatformType platform : platformList) {
            manager.init(platform, options);
            manager.start(platform);
        }
    }

    /**
     * Picks the pay server in priority order: debug or test over beta, and beta over live. It then
     * registers the teacher app type with a user agent that ends in the app version name, and
     * initializes the pay SDK.
     */
    private void initPay() {
        if (AppConfig.isDebug || AppConfig.isTest) {
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_TEST);
        } else if (AppConfig.isBeta) {
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_BETA);
        } else {
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_ONLINE);
        }
        String userAgent = "-GenShuiXue-teacher-" + AppConfig.APP_VERSION_NAME;
        BJPay.registerAppType(BJPay.AppType.APP_TEACHER, "YOUR_PAY_APP_KEY", userAgent);
        BJPay.init(this);
    }

    /**
     * Uses the same debug/test, beta, live order as initPay, so the IM and pay servers always
     * follow the same environment.
     */
    private void initIM() {
        BJIMManager.getInstance().initialize(this);
        if (AppConfig.isDebug || AppConfig.isTest) {
            BJIMManager.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
        } else if (AppConfig.isBeta) {
            BJIMManager.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.BETA);
        } else {
            BJIMManager.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.MASTER);
        }
    }

    /**
     * The stored channel wins, then the one from ChannelUtils, then a fixed default name. All
     * three values go back to storage and into AppConfig, so later starts read the stored channel.
     * Code and tag are written back unchanged, null included, and analytics starts with the chosen
     * channel.
     */
    private void initChannel() {
        SharePreferenceUtil spUtils = new SharePreferenceUtil(this, "TeacherApp");
        String appChannel = spUtils.getStringValue("CHANNEL_NAME", null);
        String channelCode = spUtils.getStringValue("CHANNEL_NAME_CODE", null);
        String channelTag = spUtils.getStringValue("CHANNEL_NAME_TAG", null);
        if (StringUtil.isEmpty(appChannel)) {
            appChannel = ChannelUtils.getChannel(this);
            if (TextUtils.isEmpty(appChannel)) {
                appChannel = "GenShuiXue";
            }
        }

        spUtils.putString("CHANNEL_NAME", appChannel);
        spUtils.putString("CHANNEL_NAME_CODE", channelCode);
        spUtils.putString("CHANNEL_NAME_TAG", channelTag);
        AppConfig.APP_CHANNEL = appChannel;
        AppConfig.APP_CHANNEL_CODE = channelCode;
        AppConfig.APP_CHANNEL_TAG = channelTag;
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", appChannel);
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * Looks up this pid among running processes; returns null when no entry matches.
     */
    public String getCurrentProcessName() {
        String processName = null;

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * True when any running process has the main process name, whatever process calls it.
     */
    public boolean isMainProcessAlive() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            if (appProcess.processName.equals(PROCESS_MAIN)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // Only the main process holds an initialized app context, so only it releases one.
        if (getCurrentProcessName().equals(PROCESS_MAIN)) {
            AppContext.getInstance().release();
        }
        super.onTerminate();
    }

    /**
     * API信息
     */
    private void loadRuntimeParameters() {
        StringBuilder infoStringBuilder = new StringBuilder();
        infoStringBuilder.append("\nVERSION(SDK_INT) = " + Build.VERSION.SDK_INT);
        infoStringBuilder.append("\nPRODUCT = " + Build.PRODUCT);
        infoStringBuilder.append("\nMODEL = " + Build.MODEL);
        infoStringBuilder.append("\nMANUFACTURER = " + Build.MANUFACTURER);
        infoStringBuilder.append("\nDEVICE = " + Build.DEVICE);
        StringBuffer appUserAgent = new StringBuffer();
        appUserAgent.append(android.os.Build.MANUFACTURER).append(":").append(android.os.Build.MODEL);
        // Sets global request parameters: version name, an agent string of manufacturer and model,
        // the SDK level, the UUID, the channel, and the device IMEI and MAC.
        APIManager.setGlobalApiParamsWithCurrentVersion(AppConfig.APP_VERSION_NAME, "android-"
                + appUserAgent.toString(), "android" + String.valueOf(Build.VERSION.SDK_INT), AppConfig.UUID,
                AppConfig.APP_CHANNEL, DeviceInfo.IMEI, DeviceInfo.MAC);
    }

    /**
     * Requests the teacher's city and, on success, stores the parsed model's id as a string in the
     * common setting; a failure is ignored.
     */
    public static void getTeacherCityid() {
        UserApi.requestTeacherCity(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams requestParams) {
                JSONObject resultObj = result.getResultJSONObject();
                TeacherCityIdModel model = JSON.parseObject(resultObj.toJSONString(), TeacherCityIdModel.class);
                AppContext.getInstance().commonSetting.saveCityId(String.valueOf(model.getId()));
            }

            @Override
            public void onFailure(int error, String message, RequestParams requestParams) {

            }
        });
    }

    /**
     * Bit mask of both links. Mobile adds 1 when disconnected, 16 when connecting or
     * disconnecting, and 64 when connected. Wi-Fi adds 2 when disconnected, 8 when disconnecting,
     * 32 when connecting, and 128 when connected. A missing mobile link adds nothing. Any
     * exception, such as a null Wi-Fi NetworkInfo, yields 2.
     */
    public static int getNetworkStatu(Context context) {
        // 2 is returned when the state cannot be read
        int i = 2;
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            int state = 0;
            // mobile
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device with no mobile network gives a null state, which matches no branch below
            // and adds nothing.
            NetworkInfo.State nbConnect = mobileInfo == null ? null : mobileInfo.getState();
            if (nbConnect == NetworkInfo.State.DISCONNECTED)
                state |= 1;
            else if (nbConnect == NetworkInfo.State.DISCONNECTING)
                state |= 16;
            else if (nbConnect == NetworkInfo.State.CONNECTING)
                state |= 16;
            else if (nbConnect == NetworkInfo.State.CONNECTED)
                state |= 64;

            // wifi
            NetworkInfo.State wifiConnect = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiConnect == NetworkInfo.State.DISCONNECTED)
                state |= 2;
            else if (wifiConnect == NetworkInfo.State.DISCONNECTING)
                state |= 8;
            else if (wifiConnect == NetworkInfo.State.CONNECTING)
                state |= 32;
            else if (wifiConnect == NetworkInfo.State.CONNECTED)
                state |= 128;
            i = state;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * No state value reaches 64 without the 64 or 128 bit, so this is true only when either link
     * is connected. E.g. mobile connected with Wi-Fi off gives 66, true; mobile connecting with
     * Wi-Fi connecting gives 48, false; the error value 2 gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        return getNetworkStatu(context) >= 64;
    }

    public static void hideInputMethod(Activity activity) {
        // With no focused view the two-argument overload does nothing.
        View view = activity.getCurrentFocus();
        hideInputMethod(activity, view);
    }

    public static void hideInputMethod(Context ctx, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns early on a null context or view; the keyboard is then requested with the implicit
     * flag.
     */
    public static void showInputMethod(Context ctx, View view) {
        if (ctx == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
