/*
 * Runs the account settings screen: it shows phone, email, cache size, version and Wechat binding
 * state, and opens the sub-screens for each setting. In onCreate it creates two data objects, the
 * question permission and the teacher SMS config, and refreshes each one. Their listeners fill the
 * question-setting flags and the do-not-disturb label. A social switch mirrors a server flag
 * through BJTSocialManager. Wechat binding goes from a ShareSDK authorize call, through the
 * handler, to a bind request and then the local account update. The update, unbind and
 * bind-success dialogs share the single mDialog field. onDestroy detaches the listeners and the
 * download receiver that onCreate registered.
 */
package com.valravia.education.ui.activitys.person;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.DownLoadCompleteReceiver;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.api.ThirdApproveApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.activitys.FeedBackActivity;
import com.valravia.education.ui.activitys.login.SmsLoginActivity;
import com.valravia.education.ui.activitys.question.QuestionSettingActivity;
import com.valravia.education.utils.CacheCleanManager;
import com.valravia.education.utils.UpdateUtil;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.QuestionPermission;
import me.data.TeacherSMSConfigInfoData;

import rx.functions.Action1;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 我的设置页面
 */
public class MyAccountSettingActivity extends BaseActivity implements DataListener, View.OnClickListener {

    /**
     * Checked means the social section is closed. ButterKnife.bind in onCreate fills this field,
     * so it is null before that call runs.
     */
    @Bind(R.id.setting_bbs_switch)
    Switch mBbsShiledSwitch;

    private static final String NOT_FILL_INVITE_CODE = "未填写";
    /**
     * Request codes for startActivityForResult. onActivityResult matches on them to tell the
     * phone-change result apart from the question-settings result.
     */
    private static final int CODE_CHANGE_PHONE = 100;
    private static final int CODE_QUESTION_SETTINGS = 200;

    private static final String TAG = MyAccountSettingActivity.class.getSimpleName();

    private TextView tvCacheSize;
    private TextView mTvPhoneNum;
    private String mPhoneNum;
    private String mEmail;

    private RelativeLayout mSmsNotificationLayout;
    private RelativeLayout mCallSettingLayout;
    private BJDialog mDialog;
    /**
     * The last social-switch state the server reported or accepted. The switch listener compares
     * against it, so programmatic setChecked calls that only mirror the server do not send a new
     * request.
     */
    private boolean isSocialClosed;

    /**
     * SMS config for the current person. Its DataEvent callback on this activity drives the
     * do-not-disturb label through refreshtoUI.
     */
    private TeacherSMSConfigInfoData mInfoData;
    private int mCourseNotice = 0; //查看是否收到课中，课后答疑通知
    private int mCourseSound = 0; //查看是否开启提示声音
    private int mCourseVibrate = 0; //查看是否开启震动
    /**
     * Question-permission data. Its separate listener sets whether the question-setting row is
     * shown and fills the three course flags below.
     */
    private QuestionPermission mQuestionPermission;
    private DataListener mQuestionPermissionListener;
    private DownloadManager downloadManager; //下载管理器
    private DownLoadCompleteReceiver downLoadCompleteReceiver; //下载完成广播接收

    private int mSetInviteTaskId = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and the findViewById calls, or they would
        // find no views.
        setContentView(R.layout.activity_my_account_setting);
        ButterKnife.bind(this);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("设置");
        mSmsNotificationLayout = (RelativeLayout) findViewById(R.id.sms_notification_layout);
        // Accounts that belong to an organization never see the system SMS notification row.
        if (AppContext.getInstance().userAccount.has_organization) {//判断是否显示系统短信sms
            mSmsNotificationLayout.setVisibility(View.GONE);
        } else {
            mSmsNotificationLayout .setVisibility(View.VISIBLE);
        }
        //呼叫设置
        mCallSettingLayout = (RelativeLayout) findViewById(R.id.call_setting_layout);
        mCallSettingLayout.setOnClickListener(this);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        // If computing the cache size throws, the error is only printed and the label keeps its
        // layout text.
        try {
            tvCacheSize.setText(CacheCleanManager.getTotalCacheSize(MyAccountSettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("当前版本：" + AppConfig.APP_VERSION_NAME);

        findViewById(R.id.account_setting_question_setting).setOnClickListener(this);
        // This runs only on success. It reads the nested "data" object and shows the
        // question-setting row only when has_permission is true; nothing here hides the row. Each
        // of notice, sound and shake becomes 1 only when the value equals 1. Any other value, or a
        // missing key (default 0), becomes 0. For example, shake 2 gives mCourseVibrate 0.
        mQuestionPermissionListener = new DataListener() {

            @Override
            public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
                if (error == Data.ERROR_SUCCESSFULL) {
                    Object object = JsonUtils.getObject(mQuestionPermission.getData(), "data");
                    Boolean has_permission = (Boolean) JsonUtils.getObject(object, "has_permission");
                    if (null != has_permission) {
                        if (has_permission) {
                            findViewById(R.id.account_setting_question_setting).setVisibility(View.VISIBLE);
                        }
                    }
                    int notice = JsonUtils.getInteger(object, "notice", 0);
                    if (notice == 1) {
                        mCourseNotice = 1;
                    } else {
                        mCourseNotice = 0;
                    }
                    int sound = JsonUtils.getInteger(object, "sound", 0);
                    if (sound == 1) {
                        mCourseSound = 1;
                    } else {
                        mCourseSound = 0;
                    }
                    int vibrate = JsonUtils.getInteger(object, "shake", 0);
                    if (vibrate == 1) {
                        mCourseVibrate = 1;
                    } else {
                        mCourseVibrate = 0;
                    }
                }
            }
        };
        // The data object is built through the shared data factory with no argument. Its result
        // reaches mQuestionPermissionListener, which onDestroy removes before release.
        mQuestionPermission = (QuestionPermission) Common.GetSingletonsInstance().mDataFactory
                .CreateData(QuestionPermission.class, null);
        mQuestionPermission.refresh(hashCode());
        mQuestionPermission.AddListener(mQuestionPermissionListener);

       // The current social flag is fetched. isSocialClosed is set before setChecked, so the
       // resulting onCheckedChanged sees isChecked equal to isSocialClosed and sends no request.
       // The view update is posted with runOnUiThread because the view must be changed on the UI
       // thread. On failure the switch keeps its current state.
       BJTSocialManager.getSocialSwitch(new BJTSocialManager.OnSocialSwitchLitener() {
            @Override
            public void onSuccess(final boolean isOpen) {
                isSocialClosed = !isOpen;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBbsShiledSwitch.setChecked(!isOpen);
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });

        // A request is sent only when the new state differs from the server state. On success the
        // new state is recorded. On failure the switch is reverted, and the revert re-enters this
        // listener with !isChecked. That value equals isSocialClosed, so no second request
        // follows. Example: closed is false and the user checks the switch, so a request goes out.
        // If it fails, setChecked(false) runs, false equals false, and nothing more is sent.
        mBbsShiledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked != isSocialClosed) {
                    CommonEvent.EventHandler.umengOnEvent(MyAccountSettingActivity.this, CommonEvent.UmengEvent.ME_SETTING_SOCIETY_HIDE);
                    BJTSocialManager.setSocialSwitch(isChecked, new BJTSocialManager.OnSocialSwitchLitener() {
                        @Override
                        public void onSuccess(boolean isChekced) {
                            isSocialClosed = isChecked;
                        }

                        @Override
                        public void onFailed(final String errorMsg) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BJToast.makeToastAndShow(mActivity,errorMsg);
                                    mBbsShiledSwitch.setChecked(!isChecked);
                                }
                            });
                        }
                    });
                }
            }
        });
        // The person id travels in m_lArg0 so the SMS config is loaded for the logged-in user.
        // This activity is added as the listener, so its DataEvent receives the result.
        DataTransit uid = new DataTransit();
        uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        mInfoData = (TeacherSMSConfigInfoData) Common.GetSingletonsInstance().mDataFactory.CreateData(TeacherSMSConfigInfoData.class, uid);
        mInfoData.AddListener(this);
        mInfoData.refresh(this.hashCode());
        // The account fields are filled from the cached account right away. onResume does this
        // again each time the screen returns.
        refreshView();
        initDownloadReceiver();

    }

    /**
     * 初始化广播接收
     */
    private void initDownloadReceiver() {
        // Listens for both download-complete and notification-click broadcasts. onDestroy
        // unregisters the receiver, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadCompleteReceiver = new DownLoadCompleteReceiver();
        registerReceiver(downLoadCompleteReceiver, filter);
    }

    /**
     * Reads phone and email from the global account. An empty email or the literal string "NULL"
     * counts as unbound: the label shows 未绑定 and mEmail is reset to "", which is what the
     * bind-email screen then receives.
     */
    private void refreshView() {
        mPhoneNum = AppContext.getInstance().userAccount.mobile;
        mEmail = AppContext.getInstance().userAccount.email;

        mTvPhoneNum = (TextView) findViewById(R.id.phone_number);
        mTvPhoneNum.setText(mPhoneNum);

        TextView tv_email = (TextView) findViewById(R.id.email);
        if(TextUtils.isEmpty(mEmail) || "NULL".equals(mEmail)){

            mEmail = "";
            tv_email.setText("未绑定");
        }else{
            tv_email.setText(mEmail);
        }

        refreshBindState();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before each data object is released, so no callback reaches a
        // destroyed activity. Any open dialog is dismissed and the receiver registered in onCreate
        // is unregistered before the superclass runs.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mSetInviteTaskId);
        mQuestionPermission.RemoveListener(mQuestionPermissionListener);
        mQuestionPermission.release();
        mInfoData.RemoveListener(this);
        mInfoData.release();
        dismissTipDialog();
        unregisterReceiver(downLoadCompleteReceiver);
        super.onDestroy();
    }

    /**
     * 隐私设置
     * @param view
     */
    public void onPrivacyClick (View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_HIDE);
        Intent intent = new Intent ( this, MyPrivacyActivity.class );
        intent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivityWithStandTransition(intent);
        MobclickAgent.onEvent ( this, "event323" );
    }

    @Override
    public void onLeftButtonClick() {
        finish ();
    }

    /**
     * 更绑手机号
     *
     * @param view 控件
     */
    public void onBindPhoneClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_PHONE_NUMBER);
        Intent intent = new Intent ( this, ChangePhoneActivity.class );
        // The current number is passed in. The new one comes back in onActivityResult under
        // CODE_CHANGE_PHONE.
        intent.putExtra("mPhoneNum",mPhoneNum);
        startActivityForResult(intent,CODE_CHANGE_PHONE);
        MobclickAgent.onEvent(this, "event317");
    }

    /**
     * 绑定邮箱
     *
     * @param view 控件
     */
    public void onBindEmailClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_EMAIL);
        Intent intent = new Intent();
        intent.setClass(this, MyBindEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // mEmail is "" when no email is bound, as set in refreshView.
        intent.putExtra("mEmail",mEmail );
        startActivityWithStandTransition(intent);
        MobclickAgent.onEvent(this, "event318");
    }

    /**
     * 修改密码
     *
     * @param view 控件
     */
    public void onModifyPasswordClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_PASSWORD);
        Intent intent = new Intent();
        intent.setClass(this, SmsLoginActivity.class);
        // The SMS login screen is reused for the password change, and the "change_psd" extra is
        // how it is told so.
        intent.putExtra("change_psd", "change_psd");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event319");
    }

    /**
     * 意见反馈
     *
     * @param view 控件
     */
    public void onFeedbackClick(View view) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, FeedBackActivity.class);
        startActivityWithStandTransition(intent);
        MobclickAgent.onEvent(this, "event324");
    }

    /**
     * 检查新版本
     *
     * @param view 控件
     */
    public void OnCheckUpdate(View view) {
        checkNewVersion();
        MobclickAgent.onEvent(this, "event328");
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
        try {
            // The update dialog is shown only when the result reports an update and the activity
            // is not finishing. Request failures are ignored, and an exception thrown by the call
            // itself is only printed.
            HubbleStatisticsSDK.checkUpdate(this, 1,
                    String.valueOf(AppConfig.APP_VERSION_NAME), AppConfig.APP_CHANNEL,
                    new AppCheckUpdateCallback() {
                        @Override
                        public void onSuccess(AppUpdateModel appUpdateModel) {
                            if (appUpdateModel.hasUpdate && !isFinishing()) {
                                showAppVersionDialog(appUpdateModel);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e) {
                            //do nothing
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the shared mDialog if it is showing. Each dialog builder closes the previous one
     * first, so at most one of these dialogs is open at a time.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * The message is the new version, a blank line, then the notes. Example: newVersion "2.1" and
     * notice "fixes" give "最新版本：2.1\n\nfixes". Button 0 asks for storage permission and downloads
     * from model.url only if it is granted. Button 1 closes the dialog, and for a forced update it
     * also opens TabBarContainerActivity with FORCE_UPDATE_FOR_NEW_VERSION set and finishes this
     * screen.
     */
    private void showAppVersionDialog(final AppUpdateModel model) {
        dismissDialog();
        String title;
        String message;
        title = "发现新版本";
        message = "最新版本：" + model.newVersion + "\n\n" + model.notice;
        mDialog = new BJDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setButtons(new String[]{"立即更新", "以后再说"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_grey_500)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                             // The APK download needs write access to external storage, so it
                             // waits for the permission result. A denial only shows a toast.
                             AppPermissions.newPermissions(MyAccountSettingActivity.this)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if(aBoolean){
                                                UpdateUtil.downloadApk(MyAccountSettingActivity.this,model.url);
                                            }else{
                                                BJToast.makeToastAndShow("未获取读写SD卡权限");
                                            }
                                        }
                                    });

                        } else if (buttonIndex == 1) {
                            dismissDialog();
                            // Declining a forced update does not stay here: the tab container is
                            // started with the force flag and this activity finishes.
                            if (model.isForce) {
                                Intent intent = new Intent(MyAccountSettingActivity.this, TabBarContainerActivity.class);
                                intent.putExtra("FORCE_UPDATE_FOR_NEW_VERSION", true);
                                startActivity(intent);
                                finish();
                            }
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * 关于我们点击事件
     *
     * @param view
     */
    public void onAboutUsClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_ABOUT);
        Intent i = new Intent(this, MyAboutUsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithStandTransition(i);
        MobclickAgent.onEvent(this, "event329");
    }

    /**
     * 清除缓存
     *
     * @param view 控件
     */
    public void onClearCacheClick(View view) {
        // Only button 1 (确定) clears the cache. The label is then set to "0.00KB" directly, not
        // recomputed. If clearing throws, the error is printed and the old size stays on screen.
        new BJDialog.Builder(this)
                .setTitle(R.string.teacher_setting_auto_tip)
                .setMessage(R.string.message_clean_cache)
                .setButtons(new String[]{"取消", "确定"})
                .setButtonColors(new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            try {
                                CacheCleanManager.clearAllCache(MyAccountSettingActivity.this);
                                tvCacheSize.setText("0.00KB");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                }).build().show();
    }

    /**
     * 常见问题与反馈点击事件
     *
     * @param view
     */
    public void onSuggestionsClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_HELP);
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 绑定微信
     * @param view
     */
    public void onBindWebChatClick(View view) {
        // An account that is already bound is offered unbinding. Otherwise the Wechat
        // authorization starts.
        if ( AppContext.getInstance().userAccount.isWeixinBound() ) {
            showUnbindTipDialog();
        } else {
            // Each ShareSDK callback is turned into a handler message with arg1 set to -1 for
            // cancel, 0 for error, or 1 for success. Only success puts the platform in obj. The
            // messages go through the handler so that the toasts and the bind request run on its
            // thread, not the callback thread.
            authorize(new Wechat ( MyAccountSettingActivity.this ), "weixin", new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 1;
                    message.obj = platform;
                    handler.sendMessage(message);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Message message = handler.obtainMessage();
                    message.arg1 = -1;
                    handler.sendMessage(message);
                }
            });
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSON_INFO_BIND_WEIXIN);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread. msg.obj holds a platform only for success codes, and only cases 1 to 3 read
     * it. Case 1 reads the user id, token, expiry and unionid from the platform's stored data and
     * sends them to bind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case -1:
                    BJToast.makeToastAndShow("取消授权");
                    break;
                case 0:
                    BJToast.makeToastAndShow("授权失败");
                    break;
                case 1:
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "weixin", String.valueOf(plat.getDb().getExpiresIn()), plat.getDb().get("unionid"));
                    break;
                case 2:
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "qq", String.valueOf(plat.getDb().getExpiresIn()), null);
                    break;
                case 3:
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "weibo", String.valueOf(plat.getDb().getExpiresIn()), null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A valid stored account is removed first, so a fresh authorization always runs and the token
     * is not a cached one. SSOSetting gets true only for "weibo" and false for every other type.
     * The listener is set before authorize so it receives the result.
     */
    private void authorize(Platform plat, String snsType, PlatformActionListener listener) {
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(listener);
        if ("weibo".equals(snsType)) {
            plat.SSOSetting(true);
        } else {
            plat.SSOSetting(false);
        }
        plat.authorize();
    }

    /**
     * On success, only the "weixin" type is handled here. The "user" object of the response is
     * parsed into a UserAccount and passed to UserManager, and then, if the screen is still open,
     * the bind label and a success dialog are updated. A parse error is printed and leaves the UI
     * unchanged. On failure the server message is shown as a toast.
     */
    private void bind(String openid, String access_token, final String sns_type, String expires_in, String unionid) {
        ThirdApproveApi.addBind(openid, access_token, sns_type, expires_in, unionid, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                try {
                    if ("weixin".equals(sns_type)) {
                        UserAccount userAccount = JSON.parseObject(result.getResultJSONObject().getJSONObject("user").toJSONString(), UserAccount.class);
                        UserManager.getInstance().onUserAccountUpdate(userAccount);
                        if (!isFinishing()) {
                            refreshBindState();
                            showBindSuccessTipDialog();
                        }

                    } else if ("qq".equals(sns_type)) {

                    } else if ("weibo".equals(sns_type)) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (!isFinishing()) {
                    BJToast.makeToastAndShow(message);
                }
            }
        });
    }

    /**
     * Mirrors bind: the returned "user" object replaces the account through UserManager and the
     * bind label is refreshed. No success message is shown. A parse error only prints, and a
     * failure shows the server message unless the activity is finishing.
     */
    private void unBind(final String snsType) {
        ThirdApproveApi.destroyBind(snsType, new HttpListener() {

            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {

                try {
                    UserAccount userAccount = JSON.parseObject(result.getResultJSONObject().getJSONObject("user").toJSONString(), UserAccount.class);
                    UserManager.getInstance().onUserAccountUpdate(userAccount);
                    if (!isFinishing()) {
                        refreshBindState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isFinishing()) {
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (!isFinishing()) {
                    BJToast.makeToastAndShow(message);
                }
            }
        });
    }

    /**
     * Button 0 (remove) sends the Wechat unbind request, and button 1 (cancel) just closes the
     * dialog. The dialog is stored in mDialog, so onDestroy can dismiss it.
     */
    private void showUnbindTipDialog() {
        dismissTipDialog();
        String message = getString(R.string.person_info_weixin_sns_unbind_tip);
        mDialog = new BJDialog.Builder(this)
                .setTitle(getString(R.string.common_unbind_tip))
                .setMessage(message)
                .setMessageGravity ( Gravity.CENTER_HORIZONTAL )
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.common_remove), getString(R.string.common_cancel)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            unBind("weixin");
                            CommonEvent.EventHandler.umengOnEvent(MyAccountSettingActivity.this, CommonEvent.UmengEvent.PERSON_INFO_BIND_WEIXIN);
                        } else if (buttonIndex == 1) {
                            dismissTipDialog();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * When the app config exists and reports Wechat push as ready, the dialog gets a bind-success
     * title and an HTML tip message. Otherwise it has no title, and the bind-success text becomes
     * the message. It has a single confirm button, which closes it.
     */
    private void showBindSuccessTipDialog() {
        dismissTipDialog();
        AppConfigModel model = AppContext.getInstance().userSetting.getAppConfig();
        CharSequence message;
        BJDialog.Builder builder = new BJDialog.Builder(this);
        if (model != null && model.isWeixinPushReady()) {
            message = Html.fromHtml(getString(R.string.person_info_weixin_bind_tip));
            builder = builder.setTitle(getString(R.string.common_bind_success));
        } else {
            message = Html.fromHtml(getString(R.string.common_bind_success));
        }
        mDialog = builder.setMessage(message)
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)})
                .setButtons(new String[]{getString(R.string.common_confirm)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissTipDialog();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    private void dismissTipDialog() {
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * The label reflects the global account's Wechat flag at the moment of the call, so it must
     * run after the account has been updated.
     */
    private void refreshBindState() {
        TextView txtBindWebChat = (TextView) findViewById(R.id.weixin_bind_status_textView);
        if (AppContext.getInstance().userAccount.isWeixinBound()) {
            txtBindWebChat.setText(R.string.common_bound);
        } else {
            txtBindWebChat.setText(R.string.common_unbound);
        }
    }

    /**
     * 刷新账号设置
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The account fields are reloaded whenever the screen returns, for example from the
        // bind-email or phone screens, so edits made there show up here.
        super.onResume();
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the label is changed from the "phone" extra. mPhoneNum is reloaded from the account
        // by refreshView.
        if ( requestCode == CODE_CHANGE_PHONE && resultCode == RESULT_OK ) {
            String phoneNum = data.getStringExtra("phone");
            mTvPhoneNum.setText(phoneNum);
            } else if(requestCode == CODE_QUESTION_SETTINGS && resultCode == RESULT_OK) {
	            // The array must hold at least three entries, in the order notice, sound, vibrate,
	            // which is the same order onClick sends them as separate extras.
	            int[] courses = data.getIntArrayExtra("settings");
	            mCourseNotice = courses[0];
	            mCourseSound = courses[1];
	            mCourseVibrate = courses[2];
	        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出登录点击事件
     *
     * @param view
     */
    public void onQuitAppClick(final View view) {
        // The IM token is added to the logout body only when it is non-empty. httpFinished logs
        // off locally and cancels the "正在退出..." toast whatever errorCode is, so the local logout
        // still happens when the request fails.
        MobclickAgent.onEvent(this, "event331");
        BJToast.makeToastAndShow(MyAccountSettingActivity.this, "正在退出...");
        String im_token = AppContext.getInstance().commonSetting.getImToken();
        Dictionary<String, Object> post_body = new Hashtable<>();
        if ( !TextUtils.isEmpty ( im_token ) ) {
            post_body.put("im_token", im_token);
        }
        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/auth/logout?&auth_token=", post_body, new SimpleHttpManagerListener() {

            @Override
            public void httpFinished(HttpManager queue, HttpResult httpResult,
                                     AsyncTaskTransit transit, int errorCode) {
                AppContext.getInstance().onLogoff(false);
                BJToast.cancel();
            }
        }, null, 0);
    }

    /**
     * 系统短信通知的url跳转
     *
     * @param view
     */
    public void onSMSNotificationClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_SMS_SELF);
        Intent intent = new Intent(this, MySMSNotificationActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event326");
    }

    /**
     * 系统短信免打扰时间
     *
     * @param view
     */
    public void onSMSTimeSettingClick(View view) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_SMS_HIDE);
        Intent intent = new Intent(this, MySMSNotificationTimeActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event327");
    }

    /**
     * This callback serves mInfoData, the SMS config. Success updates the do-not-disturb label,
     * and a failure shows the error text in a toast.
     */
    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        if (error == Data.ERROR_SUCCESSFULL) {
            refreshtoUI();
        } else {
            BJToast.makeToastAndShow(getApplicationContext(), str_error);
        }
    }

    /**
     * Reads data.time. When it is missing, the label is left as it was. A nodisturb value of 0, or
     * a missing one, shows 未开启. Any other value shows the trimmed nodisturbtime, which falls back
     * to "" when absent.
     */
    private void refreshtoUI() {
        Object object = JsonUtils.getObject(mInfoData.getData(), "data");
        Object time = JsonUtils.getObject(object, "time");
        if (null != time) {
            int nodisturb = JsonUtils.getInteger(time, "nodisturb", 0);
            if (nodisturb == 0) {//没有免打扰时间
                ((TextView) findViewById(R.id.sms_time_setting)).setText("未开启");
            } else {
                String strTime = JsonUtils.getString(time, "nodisturbtime", "").trim();
                ((TextView) findViewById(R.id.sms_time_setting)).setText(strTime);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The question-setting row passes the three current flags and expects them back under
        // CODE_QUESTION_SETTINGS. The call-setting row just opens its screen.
        switch (view.getId()) {
            case R.id.account_setting_question_setting:
                Intent i = new Intent(MyAccountSettingActivity.this, QuestionSettingActivity.class);
                i.putExtra("notice", mCourseNotice);
                i.putExtra("sound", mCourseSound);
                i.putExtra("vibrate", mCourseVibrate);
                startActivityForResult(i, CODE_QUESTION_SETTINGS);
                MobclickAgent.onEvent(this, "event320");
                break;
            case R.id.call_setting_layout:
                CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_SETTING_PHONE_SETTING);
                Intent intent = new Intent(this, CallSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

}
