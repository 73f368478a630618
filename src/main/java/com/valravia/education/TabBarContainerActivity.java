/*
 * Hosts the logged-in main screen: four tab fragments (home, messages, discover, me) share one
 * container and are switched by hand with hide and show. onCreate fills the fragment and tab-view
 * arrays, shows the home tab, checks login, then routes the launch intent. onNewIntent repeats
 * that routing, which can open a message sub-tab at once or later, through the pending-intent
 * hand-off with fragmentCreated. IM events and local broadcasts drive the unread badge, sound and
 * vibration, the new-message popup and the discover red dot. onResume refreshes the profile, app
 * config, points header and version check through time-gated or debounced requests, and asks once
 * for location to report the user's position.
 */
package com.valravia.education;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.api.appcompat.IAppContext;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.baijiahulian.common.gps.GPSService;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.api.BJTPushApi;
import com.valravia.education.api.HomePageWarningApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.faketeacherlibrary.model.HomePageWaringModel;
import com.valravia.education.faketeacherlibrary.model.StuResRedPointModel;
import com.valravia.education.faketeacherlibrary.network.JsonUtils;
import com.valravia.education.fragments.HomePageWarningDialog;
import com.valravia.education.manager.IMManager;
import com.valravia.education.manager.NewFindingManager;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.manager.PushBaiduManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.activitys.FeedBackActivity;
import com.valravia.education.ui.activitys.NewFindingFragment;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.message.MessageListActivity;
import com.valravia.education.ui.activitys.message.MyMessageFragment;
import com.valravia.education.ui.activitys.person.PersonHomePageFragment;
import com.valravia.education.ui.activitys.person.PersonInfoFragment;
import com.valravia.education.ui.widget.MessageWindow;
import com.valravia.education.utils.HubbleUtils;
import com.valravia.education.utils.UpdateUtil;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import me.data.Common;
import me.data.ShareContentData;

import rx.functions.Action1;

import util.misc.AppUtils;

/**
 * Handles tab clicks, the fragment-created callback that finishes pending sub-tab switches, and IM
 * event delivery. It is registered as an IM listener only after the login and IM-token checks
 * pass.
 */
public class TabBarContainerActivity extends BaseActivity implements View.OnClickListener, IFragmentCreatedListener, BJIMManager.BJIMEventListener {

    /**
     * 启动时指定跳转的页面
     */
    public static final String APP_LAUNCH_HOME = "home";
    /**
     * Values of the intent's "from" extra, read by redirectFragment. Home, message, discover and
     * mysetting select a tab. The recent and student values also pick a message sub-tab, system
     * opens the message list, and chat does nothing.
     */
    public static final String APP_LAUNCH_MESSAGE = "message";
    public static final String APP_LAUNCH_DISCOVER = "discover";
    public static final String APP_LAUNCH_MESSAGE_RECENT = "message_recent";
    public static final String APP_LAUNCH_MESSAGE_STUDENT = "message_student";
    public static final String APP_LAUNCH_MESSAGE_SYSTEM = "message_system";
    public static final String APP_LAUNCH_MESSAGE_CHAT = "message_chat";
    public static final String APP_LAUNCH_MYSETTING = "mysetting";

    private static final String TAG = "TabBarContainerActivity";

    /**
     * Holds the last created instance statically so TrialDialog, a static nested class, can start
     * an activity with the standard transition; it is set in onCreate.
     */
    private static BaseActivity mContext;
    /**
     * Tab indices, used both as positions in the four parallel arrays below and as values of
     * mLastSelectIndex; TAB_COUNT sizes those arrays.
     */
    private static int TAB_HOME = 0;
    private static int TAB_MESSAGE = 1;
    private static int TAB_DISCOVER = 2;
    private static int TAB_ME = 3;
    private static int TAB_COUNT = 4;

    private AudioManager audioManager;
    private Vibrator vibrator;

    private TextView mBadgeNum;
    /**
     * Time of the last back press that showed the exit hint. Because it starts at epoch zero, the
     * first back press on the home tab always shows the hint.
     */
    private Date mLastQuit = new Date(0);
    /**
     * Fragment, text, icon and container view for each tab, indexed by the TAB_ constants and
     * filled in onCreate before the first switchFragment call.
     */
    private BaseFragment[] mFragments = new BaseFragment[TAB_COUNT];
    private View[] mTabTextViews = new View[TAB_COUNT];
    private View[] mTabIconViews = new View[TAB_COUNT];
    private View[] mTabViews = new View[TAB_COUNT];

    /**
     * Index of the visible tab, or -1 before the first switch. The -1 lets the first
     * switchFragment(TAB_HOME) pass the same-tab check, and the range check in switchFragment then
     * skips deselecting it.
     */
    private int mLastSelectIndex = -1;
    private int mDefaultShowPage = TAB_HOME;

    private RequestCall mAppConfigCall;
    private RequestCall mPointsHeaderCall;
    private RequestCall mProfileCall;
    private BJDialog mDialog;
    private MessageWindow mMessageWindow;

    //当前点击的Fragment (尚未创建时)
    private int mPendingIndex;
    /**
     * Together with mPendingIndex, holds the tab index and a copy of the intent whose sub-tab
     * switch waits until that tab's fragment reports creation; it is null when nothing is waiting.
     */
    private Intent mPendingIntent;
    /**
     * Fragment currently shown. The first switchFragment in onCreate always sets it, and onPause
     * relies on that.
     */
    private BaseFragment mLastFragment;
    private DownLoadCompleteReceiver downLoadCompleteReceiver;
    private DownloadManager downloadManager;
    /**
     * Main-thread handler that delays and merges profile requests through mRequestProfileRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Cleared after either version-dialog button is pressed, so later onResume checks in this
     * instance do not show the dialog again.
     */
    private boolean isShowVersionDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbar);
        ButterKnife.bind(this);
        mContext = this;

        // 初始化分享
        BJTSocialManager.setHandler();

        //初始化统计
        HubbleUtils.initHubbleStatistic(this);

        // The home fragment's refresh callback asks for a debounced profile request, which skips
        // the time gate used by requestProfile.
        mFragments[TAB_HOME] = PersonHomePageFragment.newInstance(new PersonHomePageFragment.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestProfileNow();
            }
        });
        // A tab's container view, text and icon share one index: text and icon get the selected
        // state, and the container gets the click listener below.
        mTabViews[TAB_HOME] = findViewById(R.id.activity_tabbar_ll_home);
        mTabTextViews[TAB_HOME] = findViewById(R.id.activity_tabbar_tv_home);
        mTabIconViews[TAB_HOME] = findViewById(R.id.activity_tabbar_iv_home);

        mFragments[TAB_MESSAGE] = new MyMessageFragment();
        mTabViews[TAB_MESSAGE] = findViewById(R.id.activity_tabbar_ll_msg);
        mTabTextViews[TAB_MESSAGE] = findViewById(R.id.activity_tabbar_tv_msg);
        mTabIconViews[TAB_MESSAGE] = findViewById(R.id.activity_tabbar_iv_msg);

        mFragments[TAB_DISCOVER] = new NewFindingFragment();
        mTabViews[TAB_DISCOVER] = findViewById(R.id.activity_tabbar_ll_discover);
        mTabTextViews[TAB_DISCOVER] = findViewById(R.id.activity_tabbar_tv_discover);
        mTabIconViews[TAB_DISCOVER] = findViewById(R.id.activity_tabbar_iv_discover);

        mFragments[TAB_ME] = new PersonInfoFragment();
        mTabViews[TAB_ME] = findViewById(R.id.activity_tabbar_ll_me);
        mTabTextViews[TAB_ME] = findViewById(R.id.activity_tabbar_tv_me);
        mTabIconViews[TAB_ME] = findViewById(R.id.activity_tabbar_iv_me);

        findViewById(R.id.activity_tabbar_ll_home).setOnClickListener(this);
        findViewById(R.id.activity_tabbar_ll_msg).setOnClickListener(this);
        findViewById(R.id.activity_tabbar_ll_discover).setOnClickListener(this);
        findViewById(R.id.activity_tabbar_ll_me).setOnClickListener(this);

        mBadgeNum = (TextView) findViewById(R.id.activity_tabbar_tv_msg_num);

        // Runs only after all four arrays are filled, since switchFragment indexes them. The home
        // tab is allowed without login, so this always shows it and sets mLastFragment.
        switchFragment(mDefaultShowPage);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // May finish the activity and open the logon screen when the user is not logged in or no
        // IM token is stored; the launch intent is still routed afterwards.
        checkLoginInitParams();
        checkIntentWhenComeIn(getIntent());

        // Counts this start for the current version code and may lay the rating prompt over the
        // screen.
        checkRating();
        initDownloadReceiver();

        // Created after intent routing; messageTip checks it for null before using it as the
        // new-message popup.
        mMessageWindow = new MessageWindow(this);
        mMessageWindow.setAutoHide(true);
        showWarningDialog();
    }

    private void showWarningDialog() {
        // Requests the warning list only when this setting returns false. A successful response
        // body is parsed as a JSON array and, if that yields a list, shown in a dialog tagged
        // warningDialog.
        boolean isNotRemind = AppContext.getInstance().userSetting.isHomePageWarningRemind();

        if (!isNotRemind) {
            HomePageWarningApi.requestHomePageWarningInfo(new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    if (result != null) {
                        List<HomePageWaringModel> list = JSON.parseArray(result.result, HomePageWaringModel.class);
                        if (list != null) {
                            HomePageWarningDialog dialog = new HomePageWarningDialog();
                            dialog = HomePageWarningDialog.newInstance(list);
                            dialog.show(getSupportFragmentManager(), "warningDialog");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    // On failure, the server message is shown as a short toast and no dialog
                    // appears.
                    ToastUtils.showShortToast(TabBarContainerActivity.this, message);
                }
            });
        }

    }


    /**
     * Listens for download-complete and notification-click broadcasts. The matching
     * unregisterReceiver is in onDestroy, so this must run once per instance, as onCreate does.
     */
    private void initDownloadReceiver() {
        //广播监听下载的各个状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadCompleteReceiver = new DownLoadCompleteReceiver();
        registerReceiver(downLoadCompleteReceiver, filter);
    }

    private void refreshRedDot() {
        View iv_discover_new = findViewById(R.id.iv_discover_new);
        // The discover dot is shown when the manager reports no item and hidden when it has one.
        if (!NewFindingManager.getInstance().hasItem()) {
            iv_discover_new.setVisibility(View.VISIBLE);
        } else {
            iv_discover_new.setVisibility(View.GONE);
        }
    }

    private void checkRating() {
        // The start-counter key includes the app version code, so each new version counts from
        // zero; for example, version code 57 uses the key start_count_57.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.mInstance);
        String key = "start_count_" + AppUtils.getAppVersionCode(this);

        int count = preferences.getInt(key, 0);
        count++;
        preferences.edit().putInt(key, count).commit();

        // Equality rather than >= means the prompt appears only on the third start of each
        // version; later starts pass 3 and skip it.
        if (count == SHOW_COMMENT) {
            showComment();
        }
    }

    /**
     * Number of starts of one version after which the rating prompt appears.
     */
    private static final int SHOW_COMMENT = 3;

    private void showComment() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_to_comment, null);
        final View ll = view.findViewById(R.id.ll);
        View tltle_layout = view.findViewById(R.id.content_bg_layout);
        // Measuring with spec 0 (unspecified) gives the content's natural height. The background
        // is then sized to that height plus 150 dp converted to pixels.
        ll.measure(0, 0);

        ViewGroup.LayoutParams layoutParams = tltle_layout.getLayoutParams();
        layoutParams.height = ll.getMeasuredHeight() + DipPixUtil.dip2px(this, 150);
        tltle_layout.setLayoutParams(layoutParams);

        // The empty listener makes the overlay root clickable, so taps on it are consumed instead
        // of reaching the tab screen underneath.
        view.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        view.findViewById(R.id.btn_good_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opens the store page for this package. When no app handles the market URI,
                    // startActivity throws and a thank-you toast is shown instead; either way the
                    // overlay is removed afterwards.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    BJToast.makeToastAndShow(v.getContext(), "没有可以打分的应用商店，感谢支持！");
                }
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.btn_tucao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback screen in a new task, then removes the overlay from its
                // parent.
                Intent intent = new Intent(TabBarContainerActivity.this, FeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithStandTransition(intent);
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        // Added as extra content on top of the existing layout and filling the window; each of the
        // three buttons closes it by removing it from its parent.
        this.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 切换Fragment
    private void switchFragment(int index) {
        // Tabs other than home need login. Without it, the call is redirected to the home tab,
        // which recurses no further because home passes this check.
        if (index != TAB_HOME && !AppContext.getInstance().isLogon) {
            switchFragment(TAB_HOME);
        } else if (index == mLastSelectIndex) {
            if (index == TAB_MESSAGE) {
                //点击相同tab回到default Fragment
                ((MyMessageFragment) mFragments[TAB_MESSAGE]).switchToOther();
            }
        } else {
            // Each real tab change may request the profile, subject to the manager's time gate.
            requestProfile();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            //隐藏上次选择tab
            if (mLastFragment != null) {
                // Hide and show do not move fragments through pause, stop, start or resume. Those
                // callbacks are therefore called by hand on the outgoing fragment here and on an
                // already created incoming one below.
                ft.hide(mLastFragment);
                mLastFragment.onPause();
                mLastFragment.onStop();
            }

            // A fragment is added to the container only on its first selection; later selections
            // just show it again.
            if (!mFragments[index].isAdded()) {
                ft.add(R.id.activity_tabbar_fl_container, mFragments[index]);
            }
            // 显示当前选择tab
            ft.show(mFragments[index]).commitAllowingStateLoss();
            mTabIconViews[index].setSelected(true);
            mTabTextViews[index].setSelected(true);

            // The range check skips deselection on the first switch, when mLastSelectIndex is
            // still -1.
            if (mLastSelectIndex >= 0 && mLastSelectIndex < TAB_COUNT) {
                mTabIconViews[mLastSelectIndex].setSelected(false);
                mTabTextViews[mLastSelectIndex].setSelected(false);
            }

            // Recorded before the created check below, which casts the new fragment to
            // ICheckFragmentListener, so every tab fragment must implement that interface.
            mLastSelectIndex = index;
            mLastFragment = mFragments[index];

            // 已创建的Fragment需手动触发生命周期并重新请求
            if (((ICheckFragmentListener) mLastFragment).ifCreated()) {
                mLastFragment.onStart();
                mLastFragment.onResume();
                mLastFragment.request();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without login, every tab click opens the logon screen instead of switching tabs.
        if (!AppContext.getInstance().isLogon) {
            Intent intent = new Intent(TabBarContainerActivity.this, LogonActivity.class);
            startActivity(intent);
        } else {
            switch (v.getId()) {
                case R.id.activity_tabbar_ll_home: {
                    // Each tab click reports two analytics events before switching.
                    MobclickAgent.onEvent(this, "event032");// 事件名对应友盟后台事件及参数的名称
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE);

                    switchFragment(TAB_HOME);
                }
                break;
                case R.id.activity_tabbar_ll_msg: {
                    MobclickAgent.onEvent(this, "event100");// 事件名对应友盟后台事件及参数的名称
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.MESSAGE);

                    switchFragment(TAB_MESSAGE);
                }
                break;
                case R.id.activity_tabbar_ll_discover: {
                    MobclickAgent.onEvent(this, "event299");// 事件名对应友盟后台事件及参数的名称
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.FINDING);

                    switchFragment(TAB_DISCOVER);
                }
                break;
                case R.id.activity_tabbar_ll_me: {
                    MobclickAgent.onEvent(this, "event300");// 事件名对应友盟后台事件及参数的名称
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME);
                    switchFragment(TAB_ME);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void exitFullScreen() {
        // Clears the fullscreen flag through the window attributes, and clears the no-limits
        // layout flag, so the window returns to a normal layout around the system bars.
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attr);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume. The profile, app-config and points-header calls return early
        // unless their managers' time checks allow a new request.
        refreshMsgsCount();
        requestProfile();
        requestAppConfig();
        requestPointsHeader();

        checkNewVersion();
        activateMe();
    }

    // 激活
    private boolean hasCheckedPermission = false;

    private void activateMe() {
        // The flag is set after the first call whatever the result, so a denied permission is not
        // asked for again until a new instance is created. If granted, GetUserGPS runs; if denied,
        // a toast is shown.
        if (!hasCheckedPermission) {
            AppPermissions.newPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        GetUserGPS();
                    } else {
                        BJToast.makeToastAndShow("未获取定位权限");
                    }
                }
            });
        }
        hasCheckedPermission = true;
    }

    private void GetUserGPS() {
        // The GPS service is shared through the Common singleton and created on first use.
        if (Common.GetSingletonsInstance().mGPSService == null) {
            Common.GetSingletonsInstance().mGPSService = new GPSService(this);
        }

        GPSListener gpsListener = new GPSListener() {
            GPSCoordinate gps = null;

            @Override
            public void GPSChanged(GPSCoordinate data) {
                // An error code of 1 is taken as a usable fix, which also notifies the social
                // manager; any other code leaves gps null. Either way finish runs, so the listener
                // removes itself after its first callback.
                if (data.getError_code() == 1) {
                    gps = data;
                    BJTSocialManager.notifyLocationChanged();
                }
                finish();
            }

            void finish() {
                if (gps != null) {
                    // Stores the coordinates as strings in the common settings when they exist,
                    // then posts lat, lng and usertype to the activation path.
                    double mLng = gps.getBdlocation().getLongitude();
                    double mLat = gps.getBdlocation().getLatitude();

                    if (AppContext.getInstance().commonSetting != null) {
                        AppContext.getInstance().commonSetting.saveLng(String.valueOf(mLng));
                        AppContext.getInstance().commonSetting.saveLat(String.valueOf(mLat));
                    }

                    Dictionary<String, Object> postBody = new Hashtable<String, Object>();
                    postBody.put("lat", mLat);
                    postBody.put("lng", mLng);
                    postBody.put("usertype", "0");

                    Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
                            "/auth/active?&auth_token=",
                            postBody, null, null, 0);
                    // Clearing gps keeps a repeated finish call from posting twice.
                    gps = null;
                }

                if (Common.GetSingletonsInstance().mGPSService != null) {
                    Common.GetSingletonsInstance().mGPSService.removeListener(this);
                }
            }
        };
        if (Common.GetSingletonsInstance().mGPSService != null) {
            Common.GetSingletonsInstance().mGPSService.addListener(gpsListener);
        }
    }

    private void refreshShareContent() {
        // Creates the share-content data object through the shared data factory and refreshes it,
        // keyed by this activity's hash code.
        ShareContentData shareData = (ShareContentData) Common.GetSingletonsInstance().mDataFactory.CreateData(ShareContentData.class, null);
        shareData.refresh(hashCode());
    }

    private void checkLoginInitParams() {
        // A missing login and an empty IM token lead to the same result: the logon screen opens, a
        // re-login toast is shown and this activity finishes.
        if (!AppContext.getInstance().isLogon) {
            Intent intent = new Intent(TabBarContainerActivity.this, LogonActivity.class);
            startActivity(intent);
            BJToast.makeToastAndShow(TabBarContainerActivity.this, "请重新登录");
            finish();
        } else {
            String im_token = AppContext.getInstance().commonSetting.getImToken();
            if (TextUtils.isEmpty(im_token)) {
                Intent intent = new Intent(TabBarContainerActivity.this, LogonActivity.class);
                startActivity(intent);
                BJToast.makeToastAndShow(TabBarContainerActivity.this, "请重新登录");
                finish();
            } else {
                // IM login and event-listener registration happen only on this path; onDestroy
                // unregisters the listener.
                IMManager.getInstance().loginIm();
                BJIMManager.getInstance().registerEventListener(this);
                refreshShareContent();

                NewFindingManager.getInstance().requestFinding(true);
                PushBaiduManager.getInstance(getApplicationContext()).start();

                refreshRedDot();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageWindow != null) {
            mMessageWindow.dismiss();
        }
        BJIMManager.getInstance().unregisterEventListener(this);
        UserManager.getInstance().saveRequestProfileTime(-1);
        UserManager.getInstance().savRequestAppConfigTime(-1);
        dismissDialog();
        // Pairs with initDownloadReceiver in onCreate.
        unregisterReceiver(downLoadCompleteReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the login check and routing, then asks for the profile without the
        // time gate.
        checkLoginInitParams();
        checkIntentWhenComeIn(intent);

        requestProfileNow();

        // An intent carrying FORCE_UPDATE_FOR_NEW_VERSION set to true closes the activity after
        // the routing above.
        boolean isForceUpdate = intent.getBooleanExtra("FORCE_UPDATE_FOR_NEW_VERSION", false);
        if (isForceUpdate) {
            finish();
        }
    }

    private void checkIntentWhenComeIn(Intent intent) {
        String url = intent.getDataString();
        String from = intent.getStringExtra("from");
        String customScheme = intent.getStringExtra("custom_scheme");
        String cc = intent.getStringExtra("cc");
        // push_channel defaults to 0 when absent. The open report below is sent for every routed
        // intent, including ones that did not come from a push.
        int pushChannel = intent.getIntExtra("push_channel", 0);

        // 上报推送打开信息
        BJTPushApi.reportPush("open", cc, pushChannel);

        // The data URI is tried first. Only when it is empty, or the action util does not handle
        // it, are the from extra and then custom_scheme checked, and from takes priority over
        // custom_scheme.
        if (TextUtils.isEmpty(url) || !BJActionUtil.sendToTarget(this, url)) {
            if (!TextUtils.isEmpty(from)) {
                redirectFragment(from, intent);
            } else if (!TextUtils.isEmpty(customScheme)) {
                Uri uri = Uri.parse(customScheme);
                if ("bjhlteacher".equals(uri.getScheme()) && uri.getQueryParameter("a") != null
                        && uri.getQueryParameter("a").startsWith("sns_")) {
                    // mActivity comes from the base class; the social open is skipped while it is
                    // null.
                    if (mActivity != null) {
                        BJTSocialManager.open(mActivity, uri);
                    }
                } else {
                    BJActionUtil.sendToTarget(this, customScheme);
                }
            }
        }
    }

    private void redirectFragment(String from, Intent intent) {
        if (from != null) {
            if (from.equals(APP_LAUNCH_MESSAGE)) {
                switchFragment(TAB_MESSAGE);
            } else if (from.equals(APP_LAUNCH_MESSAGE_RECENT)) {
                switchFragment(TAB_MESSAGE);
                // switchFragment runs first so the message fragment gets added. If its view is not
                // created yet, the intent is stored and fragmentCreated makes the sub-tab switch.
                if (!checkIfNeedPending(TAB_MESSAGE, intent)) {
                    ((MyMessageFragment) mFragments[TAB_MESSAGE]).switchToRecent();
                }
            } else if (from.equals(APP_LAUNCH_MESSAGE_STUDENT)) {
                switchFragment(TAB_MESSAGE);
                if (!checkIfNeedPending(TAB_MESSAGE, intent)) {
                    ((MyMessageFragment) mFragments[TAB_MESSAGE]).switchToMystutent();
                }
            } else if (from.equals(APP_LAUNCH_MESSAGE_SYSTEM)) {
                // The system value opens the message list as its own activity without changing
                // tabs; the chat value below is accepted but does nothing.
                Intent intentMsg = new Intent(this, MessageListActivity.class);
                intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentMsg);
            } else if (from.equals(APP_LAUNCH_MESSAGE_CHAT)) {
            } else if (from.equals(APP_LAUNCH_MYSETTING)) {
                switchFragment(TAB_ME);
            } else if (from.equals(APP_LAUNCH_HOME)) {
                switchFragment(TAB_HOME);
            } else if (from.equals(APP_LAUNCH_DISCOVER)) {
                switchFragment(TAB_DISCOVER);
            }

        }
    }

    /**
     * If the tab's fragment is not created yet, stores the index and a clone of the intent and
     * returns true. Otherwise clears any pending intent and returns false, so the caller switches
     * the sub-tab at once.
     */
    private boolean checkIfNeedPending(int index, Intent intent) {
        Fragment fragment = mFragments[index];
        if (!((ICheckFragmentListener) fragment).ifCreated()) {
            mPendingIndex = index;
            mPendingIntent = (Intent) intent.clone();
            return true;
        } else {
            mPendingIntent = null;
            return false;
        }
    }

    @Override
    public void fragmentCreated() {
        // Once the fragment reports creation, this check sees it as created, clears the pending
        // intent and performs the sub-tab switch it requested.
        Intent pending = mPendingIntent;
        // Only the recent and student values lead to a sub-tab switch. If the fragment is still
        // not created, checkIfNeedPending stores the intent again for the next callback.
        if (pending != null && !checkIfNeedPending(mPendingIndex, pending)) {
            String from = pending.getStringExtra("from");
            if (APP_LAUNCH_MESSAGE_RECENT.equals(from)) {
                ((MyMessageFragment) mFragments[TAB_MESSAGE]).switchToRecent();
            } else if (APP_LAUNCH_MESSAGE_STUDENT.equals(from)) {
                ((MyMessageFragment) mFragments[TAB_MESSAGE]).switchToMystutent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back on any tab but home returns to home. On home, two presses within 3000 ms exit:
        // presses at 10000 and 12500 ms differ by 2500, so the second exits, while presses 3500 ms
        // apart only show the hint again.
        if (mLastSelectIndex != TAB_HOME) {
            switchFragment(TAB_HOME);
        } else {
            Date current = new Date();
            long diff = current.getTime() - mLastQuit.getTime();
            if (diff > 3000) {
                BJToast.makeToastAndShow(this, "再按一次退出");
                mLastQuit = current;
            } else {
                super.onBackPressed();
            }
        }
    }

    private void refreshMsgsCount() {
        if (mBadgeNum != null) {
            try {
                // Worked cases: 5 unread with the new-student-resource flag on shows 6, and with
                // it off shows 5. 150 unread shows 99+ either way. 0 unread with the flag on shows
                // 1, and with it off hides the badge. Any exception is printed and leaves the
                // badge as it was.
                int all = IMManager.getInstance().getUnReadCount();
                if (all > 0 && AppContext.getInstance().userSetting.getRecReceiveNewStuResource()) {
                    mBadgeNum.setVisibility(View.VISIBLE);
                    if (all > 99)
                        mBadgeNum.setText("99+");
                    else
                        mBadgeNum.setText(String.valueOf(all + 1));
                } else if (all > 0 && !AppContext.getInstance().userSetting.getRecReceiveNewStuResource()) {
                    mBadgeNum.setVisibility(View.VISIBLE);
                    if (all > 99)
                        mBadgeNum.setText("99+");
                    else
                        mBadgeNum.setText(String.valueOf(all));
                } else if (all <= 0 && AppContext.getInstance().userSetting.getRecReceiveNewStuResource()) {
                    mBadgeNum.setVisibility(View.VISIBLE);
                    mBadgeNum.setText("1");
                } else
                    mBadgeNum.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // Each action added here is handled by one branch of onReceive.
        intentFilter.addAction("ACTION_DISCOVER_NEW_ITEM");
        intentFilter.addAction("ACTION_REFRESH_UNREAD_MESSAGE_COUNT");
        intentFilter.addAction("ACTION_LOGOFF");
        intentFilter.addAction("ACTION_IMMSG_RED");
        intentFilter.addAction("ACTION_USER_ACCOUNT");
        intentFilter.addAction("ACTION_NETWORK_CHANGED");
        intentFilter.addAction("ACTION_NEW_FINDING");
        super.setBroadcastFilter(intentFilter);
    }

    @Override
    public void onReceive(String action, int taskId, Bundle extra) {
        if (action.equals("ACTION_DISCOVER_NEW_ITEM")) {
            refreshRedDot();
        } else if (action.equals("ACTION_REFRESH_UNREAD_MESSAGE_COUNT")) {
            refreshMsgsCount();
        } else if (action.equals("ACTION_LOGOFF")) {
            // Logoff opens the logon screen in a fresh task, clearing the existing one, and
            // finishes this activity.
            Intent intent = new Intent(this, LogonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (action.equals("ACTION_IMMSG_RED")) {
            refreshMsgsCount();
        } else if ("ACTION_USER_ACCOUNT".equals(action)) {
            // Only this task id is acted on. When the account exists but its init flag is false,
            // the account and tokens are captured now. After 500 ms, the register screen opens
            // with them, then logoff and finish follow.
            if (1048580 == taskId) {
                final UserAccount account = AppContext.getInstance().userAccount;
                final String authToken = AppContext.getInstance().commonSetting.getAuthToken();
                final String imToken = AppContext.getInstance().commonSetting.getImToken();
                if (account != null && !account.init) {
                    AppContext.getInstance().mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = ActivityHelper.getRegisterIntent(TabBarContainerActivity.this, authToken, imToken, account);
                            startActivity(intent);
                            AppContext.getInstance().onLogoff(true, false);
                            finish();
                        }
                    }, 500);
                }
            }
        } else if ("ACTION_NETWORK_CHANGED".equals(action)) {
            // Profile and app config are requested again, still time-gated, whenever the reported
            // network type is not 0.
            if (IAppContext.networkState.getNetworkType() != 0) {
                requestProfile();
                requestAppConfig();
            }
        } else if ("ACTION_NEW_FINDING".equals(action)) {
            if (taskId == 1048578) {
                // Only this task id hides the discover dot; other ACTION_NEW_FINDING broadcasts
                // leave it as it is.
                findViewById(R.id.iv_discover_new).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEvent(BJIMEvent bjimEvent) {
        if (bjimEvent.event == BJIMEvent.Event.EventNewMessage) {
            // A new message updates the badge, then may play a sound, vibrate and show the popup.
            refreshMsgsCount();
            whetherVibrate();
            messageTip(bjimEvent);
        } else if (bjimEvent.event == BJIMEvent.Event.EventLoginConflict) {
            IMManager.getInstance().onLoginConflict(bjimEvent.msg);
        } else if (bjimEvent.event.equals(BJIMEvent.Event.EventOpenUrl)) {
            // The event data is cast to an IM URL holder, whose own context opens the web view.
            BJIMEvent.IMUrl imUrl = (BJIMEvent.IMUrl) bjimEvent.data;
            WebViewActivity.actionStart(imUrl.context, imUrl.url);
        } else if (bjimEvent.event == BJIMEvent.Event.EventNewCMDMessage) {
            List<IMMessage> list = new ArrayList<>();
            // Only the first command message is read. Its JSON body is parsed, and the payload
            // action cmd_tapp_reservations_red turns on the new-student-resource flag read by
            // refreshMsgsCount, then refreshes the unread dot.
            list = (List<IMMessage>) bjimEvent.data;
            if (list != null && list.size() > 0) {
                IMMessage msg = list.get(0);
                String jsonData = msg.getBody();
                StuResRedPointModel model = JsonUtils.parseString(jsonData, StuResRedPointModel.class);
                if (model != null && model.payload != null) {
                    switch (model.payload.action) {
                        case "cmd_tapp_reservations_red":
                            AppContext.getInstance().userSetting.setReceiveNewStuResource(true);
                            IMManager.getInstance().refreshUnreadRed();
                    }
                }
            }
        }
    }

    private void whetherVibrate() {
        // IM 页面消息震动及声音提示
        if (!IMEnvironment.getInstance().isCurrentChatToChat() && !IMEnvironment.getInstance().isCurrentChatToGroup() && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
                && AppContext.getInstance().userSetting.isImVoiceAndVibrateOpen()) {
            // Reached only outside an open single or group chat, with the ringer not silent and
            // the user's IM sound-and-vibrate setting on. The default notification sound plays if
            // one resolves, then a 300 ms vibration runs if the device has a vibrator.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            if (r != null) {
                r.play();
            }
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(300);
            }
        }
    }

    private void requestProfile() {
        // Gated by UserManager's time check; callers that need a profile regardless use
        // requestProfileNow.
        if (UserManager.getInstance().isCanRequestProfileByTime()) {
            requestProfileNow();
        }
    }

    private Runnable mRequestProfileRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels any profile call still open before starting a new one, so this activity
            // keeps at most one profile call open.
            CommonUtils.cancelRequest(mProfileCall);
            mProfileCall = UserManager.getInstance().requestProfileV1();
        }
    };

    private void requestProfileNow() {
        // Debounces calls: the pending run is removed before posting, so calls within 500 ms of
        // each other give one request, 500 ms after the last call. For example, calls at 0 and 300
        // ms run once at 800 ms.
        mHandler.removeCallbacks(mRequestProfileRunnable);
        mHandler.postDelayed(mRequestProfileRunnable, 500);
    }

    private void requestAppConfig() {
        if (UserManager.getInstance().isCanRequestAppConfigByTime()) {
            // Uses the same cancel-then-request pattern as the profile, without the delay.
            CommonUtils.cancelRequest(mAppConfigCall);
            mAppConfigCall = UserManager.getInstance().requestConfigV1();
        }
    }

    private void requestPointsHeader() {
        if (PointsManager.getInstance().isCanRequestPointsHeaderByTime()) {
            CommonUtils.cancelRequest(mPointsHeaderCall);
            mPointsHeaderCall = PointsManager.getInstance().requestPointsHeader();
        }
    }

    private void messageTip(BJIMEvent bjimEvent) {
        // The popup shows only off the message tab, with the app-remind setting on, outside an
        // open chat, and it displays the event's first message. A failed cast or show is printed
        // and ignored.
        if (mLastSelectIndex != TAB_MESSAGE && AppContext.getInstance().userSetting.isNewMessageAppRemind() && !IMEnvironment.getInstance().isCurrentChatToChat() && !IMEnvironment.getInstance().isCurrentChatToGroup() && mMessageWindow != null && bjimEvent != null) {
            try {
                List<IMMessage> list = (List<IMMessage>) bjimEvent.data;
                if (list != null && list.size() > 0) {
                    mMessageWindow.show(list.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkNewVersion() {
        try {
            // onSuccess shows the dialog only when an update exists, the activity is not finishing
            // and no dialog button has been pressed yet in this instance. Failures are ignored,
            // and any exception thrown while starting the check is printed.
            HubbleStatisticsSDK.checkUpdate(this, 1, String.valueOf(AppConfig.APP_VERSION_NAME), AppConfig.APP_CHANNEL, new AppCheckUpdateCallback() {
                @Override
                public void onSuccess(AppUpdateModel appUpdateModel) {
                    if (appUpdateModel.hasUpdate && !isFinishing() && isShowVersionDialog) {
                        showAppVersionDialog(appUpdateModel);
                    }
                }

                @Override
                public void onFailure(HttpException e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAppVersionDialog(final AppUpdateModel model) {
        // Closes any dialog still showing, so two version dialogs never stack.
        dismissDialog();
        String title = "发现新版本";
        String message = "最新版本：" + model.newVersion + "\n\n" + model.notice;
        mDialog = new BJDialog.Builder(this).setTitle(title).setMessage(message).setButtons(new String[]{"立即更新", "以后再说"}).setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_grey_500)}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
            @Override
            public boolean onClick(View view, int index, EditText editText) {
                // Button 0 asks for storage permission and downloads the APK from the model URL
                // once granted. Button 1 closes the dialog and, for a forced update, finishes the
                // activity. Both buttons stop later version dialogs.
                if (index == 0) {
                    AppPermissions.newPermissions(TabBarContainerActivity.this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                UpdateUtil.downloadApk(TabBarContainerActivity.this, model.url);
                            } else {
                                BJToast.makeToastAndShow("未获取读写SD卡权限");
                            }
                        }
                    });
                    isShowVersionDialog = false;

                } else if (index == 1) {
                    dismissDialog();
                    isShowVersionDialog = false;

                    if (model.isForce) {
                        finish();
                    }
                }
                return false;
            }
        }).setCancelable(true).build();
        mDialog.show();
    }

    private void dismissDialog() {
        // isShowing is a field of BJDialog, checked so dismiss runs only on a visible dialog.
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tab fragments are hidden rather than removed, so the shown fragment gets its pause and
        // stop by hand here. mLastFragment is non-null because onCreate's first switch always sets
        // it.
        mLastFragment.onPause();
        mLastFragment.onStop();
    }

    /**
     * 提示dialog
     */
    public static class TrialDialog extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // No frame is drawn; onCreateView also makes the window background transparent, so
            // only the inflated layout is visible.
            setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = inflater.inflate(R.layout.dialog_trial_course_home_tip, container, false);
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });

            view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), TrialCourseSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts the settings screen through the static mContext, the last
                    // TabBarContainerActivity created, then closes the dialog, allowing state
                    // loss.
                    mContext.startActivityWithStandTransition(intent);
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }
}
