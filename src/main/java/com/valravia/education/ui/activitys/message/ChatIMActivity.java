/*
 * Runs a one-to-one or group chat screen on top of the IM library's ChatActivity and adds a top
 * action bar, a grid of extra actions, quick replies and a blacklist banner. onCreate registers
 * for two broadcast actions and asks for the peer's online status. initData then builds the action
 * list and sets up the screen for group or single mode. It also restores the unsent draft. The
 * cached mUserInfo, filled by refreshUserInfo, drives the title, the subscribe, call and SMS
 * buttons and the navigation bar's right action. Pickers opened with startActivityForResult return
 * through onActivityResult as card or image messages, and onDestroy saves the draft, resets unread
 * counts and unregisters the receiver.
 */
package com.valravia.education.ui.activitys.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.broadcast.DataBroadcast.DataBroadcasterListener;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.BJIMManager.BlackOperationListener;
import com.baijiahulian.hermes.IMConstants.IMMessageUserRole;
import com.baijiahulian.hermes.IMConstants.IMUserStatus;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel.GroupMemberInfo;
import com.baijiahulian.hermes.engine.models.IsAdminModel;
import com.baijiahulian.hermes.engine.models.SearchResultModel;
import com.baijiahulian.hermes.engine.models.SearchResultModel.SearchItemModel;
import com.baijiahulian.hermes.kit.activity.ChatActivity;
import com.baijiahulian.hermes.kit.listener.GoToGroupDetailsListener;
import com.baijiahulian.hermes.kit.utils.IMListenerUtil;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.valravia.education.NavigationBar;
import com.valravia.education.NavigationBar.NavigationBarClickListener;
import com.valravia.education.R;
import com.valravia.education.adapter.ChatQuickReplyAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.chat.NewGroupInfoActivity;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.api.QuickReplyApi;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel.QuickReplyItem;
import com.valravia.education.faketeacherlibrary.mvplogic.extensioncourse.ExtensionCourseActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.groupcontactdetails.GrouperDetailsActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.mybusinesscard.MyBussinessCardActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.quickreplysetting.QuickReplySettingActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.remarks.StudentRemarksActivity;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager.NetworkListener;
import com.valravia.education.manager.IMManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.AppConfigModel.CouponUrl;
import com.valravia.education.models.AppsModel;
import com.valravia.education.models.ChatUserInfoResultModel;
import com.valravia.education.ui.activitys.order.StudentLessonActivity;
import com.valravia.education.ui.activitys.order.TeacherCanSubscribeOrderActivity;
import com.valravia.education.ui.activitys.person.RectangleImageActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJDialog.BJDialogMode;
import com.valravia.education.views.dialog.BJDialog.OnBJDialogButtonClick;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own listener for broadcasts, the extra-actions grid, the navigation bar,
 * plain view clicks and group-member navigation. onItemClick serves only the grid, because the
 * quick-reply list gets its own anonymous listener in initQuickReply.
 */
public class ChatIMActivity extends ChatActivity
    implements DataBroadcasterListener, OnItemClickListener, NavigationBarClickListener, OnClickListener, GoToGroupDetailsListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each must
     * differ from the other codes here and from the literal codes 9000, 9001, 9999 and 110 used
     * with RectangleImageActivity, or a result would land in the wrong branch.
     */
    private static final int REQUEST_CODE_CHOOSE_COUPON = 101;

    /** 分享课程的keyCode */
    private static final int REQUEST_CODE_CHOOSE_COURSE = 100;
    /**
     * Its result carries a File under qrCodeBitmapFilePath plus width and height, and is sent as
     * an image.
     */
    private static final int REQUEST_CODE_ME_CARD = 103;

    /** 点击启动群公告 和 群详情的标记 */
    private static final int REQUEST_GROUP_DETAIL = 102;
    /**
     * Created only when the layout contains navi_bar; the title, notice and status views hang off
     * it.
     */
    protected NavigationBar mNavigationbar;
    /**
     * The call and SMS icons start INVISIBLE in initView and become VISIBLE only when an
     * ACTION_CAN_CALL_STUDENT_STATE broadcast for this peer carries flag true.
     */
    private ImageView mCallStudentImageView;
    private ImageView mSenSMSToStudentImageView;
    /**
     * Pending user-info request started in initData for single chats; onDestroy cancels it.
     */
    private RequestCall mUserInfoCall;
    private View mRl_top;
    /**
     * Filled by initMoreData and read on demand by AppsAdapter, which reports zero items while the
     * list is null.
     */
    private AppsAdapter mAppsAdapter;
    private ArrayList<AppsModel> mAppsList;
    private TextView titleView;
    private TextView statusView;
    /**
     * Obtained from the app broadcaster only when registerReceiver() returns true; onDestroy makes
     * the same check before unregistering it.
     */
    private BroadcastReceiver receiver;
    /**
     * Snapshot of the cached chat-user info, read in refreshUserInfo; it stays null until
     * something has been cached for mUserId, so handlers check it before use.
     */
    private ChatUserInfoResultModel mUserInfo;
    private View ventureTip;
    /**
     * Static, so one close of the risk tip hides it in every later chat screen for the rest of the
     * process lifetime.
     */
    public static Boolean isHiddenVentureTipView = false;
    private ImageView ventureTipCloseView;
    private ImageView noticeView;
    private LoadingDialog loadingDialog;
    private RelativeLayout rlTopBlackList;
    private TextView tvRemove;
    /**
     * Copy of the IM library's blacklist, reloaded on each refreshBlackStatus call.
     */
    private List<User> mBlackList;
    private ChatQuickReplyAdapter adapter;
    private QuickReplyApi quickReplyApi;
    /**
     * Remembered on the first initQuickReply call so that onActivityResult can reload the same
     * list after quick-reply settings close.
     */
    private ListView lvQuickReply;
    /**
     * Read from GROUP_ID only in group mode and used for the admin-permission lookups; the draft
     * cache uses the inherited mGroupId instead.
     */
    Long groupId;
    /**
     * These two codes are also checked after the RESULT_OK switch, so they react even when the
     * child screen returns another result code.
     */
    private static final int REQUEST_QUICK_REPLY = 1000;
    private static final int REQUEST_EDIT_INFO = 1001;
    /**
     * Last flag received from the can-call broadcast.
     */
    private boolean isCanCall = false;

    /**
     * When both ids are given, group_id wins and the role is not sent. For example user_id "12",
     * role 2 and an empty group_id start a single chat with USER_ID 12 and USER_ROLE 2. Both ids
     * empty returns without starting anything, and a non-numeric id makes Long.valueOf throw
     * NumberFormatException.
     */
    public static void actionStart(Context context, String user_id, int role, String group_id) {
        if (TextUtils.isEmpty(user_id) && TextUtils.isEmpty(group_id)) {
            return;
        }
        Intent intent = new Intent(context, ChatIMActivity.class);
        if (!TextUtils.isEmpty(group_id)) {
            intent.putExtra("GROUP_ID", Long.valueOf(group_id));
        } else {
            intent.putExtra("USER_ID", Long.valueOf(user_id));
            intent.putExtra("USER_ROLE", Integer.valueOf(role));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mUserId and the other m-prefixed conversation fields used below are inherited from
        // ChatActivity.
        super.onCreate(savedInstanceState);

        // 设置客服和系统消息头像
        IMManager.getInstance().setKefuAvatar();
        IMManager.getInstance().setSysAvatar();

        // Registration and the matching unregistration in onDestroy both go through
        // registerReceiver(), so a subclass returning false skips both; setBroadcastFilter chooses
        // the actions.
        if (registerReceiver()) {
            receiver = AppContext.getBroadcast().getReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            AppContext.getBroadcast().registerReceiver(receiver, filter);
        }

        // USER_ROLE defaults to 0 when absent, as in chats started with a group id. The status
        // text written in the callback stays out of sight in group mode because initData hides
        // statusView there.
        int userRole = getIntent().getIntExtra("USER_ROLE", 0);
        BJIMManager.getInstance().getUserOnlineStatus(mUserId, IMMessageUserRole.valueOf(userRole),
                new BJIMManager.GetUserOnlineStatus() {
                    @Override
                    public void onGetUserOnlieStatus(User user) {
                        // Only an explicit Offline status shows the offline label; every other
                        // status shows the online label.
                        if (user.getOnlineStatus() == IMUserStatus.Offline) {
                            statusView.setText("离线");
                        } else {
                            statusView.setText("在线");
                        }
                    }
                });
    }

    @Override
    protected void initMoreApps(GridView gridView) {
        // Called by the parent with its grid; items come from mAppsList, which initMoreData fills.
        mAppsAdapter = new AppsAdapter();
        gridView.setAdapter(mAppsAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Passing this makes onLeftButtonClick and onRightButtonClick below receive the bar's
        // button taps.
        initNavigationbar(this);

        mCallStudentImageView = (ImageView) findViewById(R.id.btn_call);
        mSenSMSToStudentImageView = (ImageView) findViewById(R.id.btn_sendsms);

        findViewById(R.id.btn_subscribe).setOnClickListener(this);
        findViewById(R.id.btn_course).setOnClickListener(this);

        mSenSMSToStudentImageView.setOnClickListener(this);
        mCallStudentImageView.setOnClickListener(this);

        mRl_top = findViewById(R.id.rl_top);

        // 风险提醒
        ventureTip = (View) findViewById(R.id.hermes_activity_chat_venture_tip_layout);
        ventureTipCloseView = (ImageView) findViewById(R.id.close_imageview);

        // refreshUserInfo can only hide these again; onReceive is the one place that shows them.
        mSenSMSToStudentImageView.setVisibility(View.INVISIBLE);
        mCallStudentImageView.setVisibility(View.INVISIBLE);

        // Shown while a blacklist removal is in flight and dismissed by either callback; the back
        // key can also cancel it.
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);

        rlTopBlackList = (RelativeLayout) findViewById(R.id.chat_rl_top_black_list_tip);
        tvRemove = (TextView) findViewById(R.id.chat_tv_remove_from_black_list);
    }

    /**
     * If navi_bar is missing, mNavigationbar, titleView, noticeView and statusView all stay null.
     * The custom title layout is inflated without a parent and handed to the bar. Its notice
     * button routes through onClick to showGroupAnnouncement.
     */
    protected void initNavigationbar(NavigationBarClickListener listener) {
        View view = findViewById(R.id.navi_bar);
        if (view != null) {
            mNavigationbar = new NavigationBar(this, view, listener);
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);

            View titleLayout = LayoutInflater.from(this).inflate(R.layout.layout_custom_chat_title, null);
            mNavigationbar.setTitleView(titleLayout);
            titleLayout.findViewById(R.id.layout_custom_title_notice_btn).setOnClickListener(this);
            titleView = (TextView) titleLayout.findViewById(R.id.layout_custom_title_text);
            noticeView = (ImageView) titleLayout.findViewById(R.id.layout_custom_title_notice_btn);
            statusView = (TextView) titleLayout.findViewById(R.id.layout_custom_chat_status);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // initMoreData reads isGroup and mChatToUser, so it has to run after super.initData.
        initMoreData();

        // Without an IM login the app logs off, and the method returns before any title, draft or
        // blacklist setup.
        if (!IMEnvironment.getInstance().isLogin()) {
            AppContext.getInstance().onLogoff(true);
            return;
        }

        // In group mode the right button opens group details, the announcement icon is shown and
        // the online status is hidden.
        if (isGroup) {
            groupId = getIntent().getLongExtra("GROUP_ID", 0);
            titleView.setText(mChatToGroup.getGroup_name());
            mNavigationbar.setRightButtonResource(R.drawable.ic_nav_group);
            noticeView.setImageResource(R.drawable.ic_nav_announcement);
            noticeView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        } else {
            // The title is drawn from cached info first. A fresh request follows, and onReceive
            // re-runs refreshUserInfo when ACTION_GET_CHAT_USER_INFO arrives with type 1048580.
            refreshUserInfo();
            mNavigationbar.setRightButtonResource(R.drawable.ic_nav_personnal);
            mUserInfoCall = IMManager.getInstance().getUserInfo(mUserId, mUserRole);
            noticeView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            // The risk tip appears for teacher, student and institution peers unless it was closed
            // earlier in this process. The empty click listener makes the tip clickable, so taps
            // on it are consumed instead of reaching the views beneath.
            if (isHiddenVentureTipView == false
                    && (mUserRole == IMMessageUserRole.TEACHER || mUserRole == IMMessageUserRole.STUDENT
                            || mUserRole == IMMessageUserRole.INSTITUTION)) {
                ventureTip.setVisibility(View.VISIBLE);
                ventureTip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Set in every single chat, even when the tip was not shown.
            ventureTipCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ventureTip.setVisibility(View.INVISIBLE);
                    isHiddenVentureTipView = true;
                }
            });
            refreshBlackStatus();
        }

        // The cursor goes to the end of the restored draft, so a 5-character draft gets selection
        // 5.
        String inputCache = IMManager.getInstance().getInputCache(isGroup, mGroupId, mUserId);
        if (!TextUtils.isEmpty(inputCache)) {
            mKv_bar.getEt_chat().setText(inputCache);
            mKv_bar.getEt_chat().setSelection(inputCache.length());
        }

        IMManager.getInstance().refreshUnreadRed();

        // Bound in both modes; the banner it sits in is only made visible by refreshBlackStatus in
        // single chats.
        tvRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveFromBlackListDlg();
            }
        });
    }

    /**
     * Button index 0 is cancel and index 1 is confirm; only confirm starts the removal.
     */
    private void showRemoveFromBlackListDlg() {
        new BJDialog.Builder(this).setMessage(R.string.teacher_setting_black_list_tip_remove)
                .setButtons(new String[] {"取消", "确定"})
                .setButtonColors(new int[] {getResources().getColor(R.color.black), getResources()
                        .getColor(R.color.ns_blue)}).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            removeUserFromBlackList();
                        }
                        return false;
                    }
                }).build().show();
    }

    /**
     * Does nothing when mChatToUser is null. Otherwise it reloads the blacklist and shows the top
     * banner exactly when the peer's user id is on it.
     */
    private void refreshBlackStatus() {
        if (mChatToUser != null) {
            mBlackList = BJIMManager.getInstance().getBlackList();
            if (isCurUserInBlackList(mChatToUser)) {
                rlTopBlackList.setVisibility(View.VISIBLE);
            } else {
                rlTopBlackList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan by user id; a null or empty blacklist returns false without touching user.
     */
    private boolean isCurUserInBlackList(User user) {
        if (mBlackList != null && mBlackList.size() > 0) {
            for (int i = 0; i < mBlackList.size(); i++) {
                User blockedUser = mBlackList.get(i);
                if (user.getUser_id() == blockedUser.getUser_id()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void removeUserFromBlackList() {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();
        // The peer's own role is passed to removeBlack, as the profile's blacklist switch does.
        BJIMManager.getInstance().removeBlack(mChatToUser.getUser_id(), mChatToUser.getRole(),
                new BlackOperationListener() {
                    @Override
                    public void onBlackOperationSuccess() {
                        loadingDialog.dismiss();
                        rlTopBlackList.setVisibility(View.GONE);
                        // After a successful removal the banner is hidden, and
                        // ACTION_REMOVE_MY_BLACK_LIST goes out with type 1048580 and no bundle to
                        // receivers of that action.
                        AppContext.getBroadcast()
                                .sendBroadcast("ACTION_REMOVE_MY_BLACK_LIST",
                                        1048580, null);
                    }

                    @Override
                    public void onBlackOperationFailure(String msg) {
                        loadingDialog.dismiss();
                        // The failure text from the IM library is shown as is, and the banner
                        // stays.
                        BJToast.makeToastAndShow(msg);
                    }
                });
    }

    @Override
    public void onGetGroupInfo(Group group) {
        super.onGetGroupInfo(group);
        // Replaces the title initData took from mChatToGroup once fresh group info arrives.
        titleView.setText(group.getGroup_name());
    }

    /**
     * The title order is remark name first, then the peer's name, then the cached user_name.
     * Example: name empty, user_name "x", remark "y" gives "y"; with remark null or empty it gives
     * "x". Nothing changes when no info is cached for mUserId.
     */
    private void refreshUserInfo() {
        mUserInfo = AppContext.getInstance().userSetting.getChatUserInfo(mUserId);
        if (mUserInfo != null && mUserInfo.result != null) {
            String name = mChatToUser.getName();
            // Falls back to the cached user_name when the peer's own name is empty.
            if (!(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name))) {
                name = mUserInfo.result.user_name;
            }
            String txt = mChatToUser.getRemark_name();
            // A remark name replaces the title only when it is non-null and non-empty.
            if ((txt != null && txt.equals("")) || txt == null) {
            } else {
                name = txt;
            }
            titleView.setText(name);

            // Role-specific setup: non-visitor students get the top bar, customer service gets the
            // online-service title and a call icon, and institutions get a text button that opens
            // their page.
            IMMessageUserRole role = mChatToUser.getRole();
            switch (role) {
            case STUDENT:
                boolean is_visitor = mUserInfo.result.is_visitor;
                if (!is_visitor) {
                    mRl_top.setVisibility(View.VISIBLE);

                    Button start_subscribe = (Button) findViewById(R.id.btn_subscribe);
                    boolean canSubscribe = mUserInfo.result.can_subscribe;
                    boolean canFastSubscribe = mUserInfo.result.can_fast_subscribe;
                    String mobile = mUserInfo.result.mobile;
                    if (canSubscribe) {
                        start_subscribe.setVisibility(View.VISIBLE);
                        // With fast subscribe the button's background image replaces its text.
                        if (canFastSubscribe) {
                            start_subscribe.setBackgroundResource(R.drawable.btn_subscribe_fast);
                            start_subscribe.setText("");
                        }
                    } else {
                        start_subscribe.setVisibility(View.GONE);
                    }

                    // A student without a mobile number keeps the call and SMS icons hidden.
                    if (TextUtils.isEmpty(mobile)) {
                        mCallStudentImageView.setVisibility(View.INVISIBLE);
                        mSenSMSToStudentImageView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case KEFU:
                titleView.setText(getString(R.string.kefu_online));
                mNavigationbar.setRightButtonResource(R.drawable.ic_call_orange);
                break;
            case INSTITUTION:
                mNavigationbar.setRightButtonString("机构主页");
                mNavigationbar.setRightColorBlue();
                break;

            default:
                break;
            }
        }
    }

    /** 是否注册广播 */
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * A subclass can add actions here, but onReceive below handles only these two.
     */
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_GET_CHAT_USER_INFO");
        filter.addAction("ACTION_CAN_CALL_STUDENT_STATE");
    }

    /**
     * Both actions use type 1048580 for the main path and 1048581 for showing the bundle's message
     * string. The can-call result is paired with the current peer by user_number.
     */
    public void onReceive(String action, int type, Bundle bundle) {
        if (action.equals("ACTION_GET_CHAT_USER_INFO")) {
            if (type == 1048580) {
                // After refreshing, the can-call state is requested only if the peer has a mobile
                // number. Its answer comes back as ACTION_CAN_CALL_STUDENT_STATE.
                refreshUserInfo();
                if (mUserInfo != null && mUserInfo.result != null && !TextUtils.isEmpty(mUserInfo.result.mobile)) {
                    UserManager.getInstance().requestCanCallStudentStateV1(mUserInfo.result.user_number);
                }
            } else if (type == 1048581) {
                String errorMsg = bundle.getString("message");
                BJToast.makeToastAndShow(this, errorMsg);
            }
        } else if ("ACTION_CAN_CALL_STUDENT_STATE".equals(action)) {
            if (bundle != null) {
                // A bundle without an id is dropped outright.
                if (!bundle.containsKey("id")) {
                    return;
                }

                String userNumber = bundle.getString("id");
                // Results for another user are ignored. With cached user_number "123", a broadcast
                // with id "456" returns here and leaves the buttons as they are.
                if (mUserInfo == null || mUserInfo.result == null || TextUtils.isEmpty(mUserInfo.result.user_number)
                        || !mUserInfo.result.user_number.equals(userNumber)) {
                    return;
                }
            }

            if (type == 1048580) {
                // The flag is read only when the bundle has one; both icons are shown or hidden
                // together.
                if (bundle != null && bundle.containsKey("flag")) {
                    isCanCall = bundle.getBoolean("flag");
                    if (isCanCall) {
                        mSenSMSToStudentImageView.setVisibility(View.VISIBLE);
                        mCallStudentImageView.setVisibility(View.VISIBLE);
                    } else {
                        mSenSMSToStudentImageView.setVisibility(View.INVISIBLE);
                        mCallStudentImageView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (type == 1048581) {
                String errorMsg = bundle.getString("message");
                BJToast.makeToastAndShow(this, errorMsg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The unread count is reset and the red dot refreshed only when the parent has a
        // conversation.
        if (mConversation != null) {
            try {
                // Any exception from the reset is printed and swallowed, so the rest of teardown
                // still runs.
                BJIMManager.getInstance().resetConversationUnreadnum(mConversation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IMManager.getInstance().refreshUnreadRed();
        }
        // 保存输入框的未发送内容
        IMManager.getInstance().saveInputCache(isGroup, mGroupId, mUserId,
                mKv_bar.getEt_chat().getText().toString().trim());
        super.onDestroy();

        if (registerReceiver()) {
            AppContext.getBroadcast().unregisterReceiver(receiver);
        }

        // Cancels the user-info request if it is still pending.
        if (mUserInfoCall != null) {
            mUserInfoCall.cancel();
        }

        if (IMListenerUtil.listener == this) {
            IMListenerUtil.listener = null;
        }

        if (quickReplyApi != null) {
            quickReplyApi = null;
        }
    }

    /** 初始化更多功能列表 */
    private void initMoreData() {
        mAppsList = new ArrayList<AppsModel>();
        String[] funcArray = this.getResources().getStringArray(R.array.chat_apps);
        String[] funcIconArray = this.getResources().getStringArray(R.array.chat_apps_res);
        int[] funcTypeArray = this.getResources().getIntArray(R.array.chat_app_type);

        for (int i = 0; i < funcArray.length; i++) {
            AppsModel bean = new AppsModel();
            bean.icon = funcIconArray[i];
            bean.name = funcArray[i];
            bean.type = AppsModel.AppsType.valueOf(funcTypeArray[i]);
            mAppsList.add(bean);
        }

        // Accounts with an organization never see the coupon action.
        if (AppContext.getInstance().userAccount.has_organization) {
            mAppsList.remove(new AppsModel(AppsModel.AppsType.COUPON));
        }

        // 客服不展示名片、课程和优惠券入口
        if (!isGroup && mChatToUser.getRole() == IMMessageUserRole.KEFU) {
            mAppsList.remove(new AppsModel(AppsModel.AppsType.ME_CARD));
            mAppsList.remove(new AppsModel(AppsModel.AppsType.CLASS_COURSE));
            mAppsList.remove(new AppsModel(AppsModel.AppsType.COUPON));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppsModel item = (AppsModel) mAppsAdapter.getItem(position);
        switch (item.type) {
        case CAMERA:
            MobclickAgent.onEvent(this, "event107");
            RectangleImageActivity.launchFromAlbumOrCamera(this, 9001, -4, 80);
            mKv_bar.hideAutoView();
            break;
        case ALBUM:
            MobclickAgent.onEvent(this, "event108");
            RectangleImageActivity.launchFromAlbumOrCamera(this, 9000, -4, 80);
            mKv_bar.hideAutoView();
            break;
        case ME_CARD:
            MobclickAgent.onEvent(this, "event109");
            Intent intent = new Intent(this, MyBussinessCardActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ME_CARD);
            break;
        case FAST_RESPONSE:
            MobclickAgent.onEvent(this, "event110");
            break;
        case CLASS_COURSE:
            MobclickAgent.onEvent(this, "event111");
            Intent extensionIntent = new Intent(this, ExtensionCourseActivity.class);
            startActivityForResult(extensionIntent, REQUEST_CODE_CHOOSE_COURSE);
            mKv_bar.hideAutoView();
            break;
        case COUPON:
            MobclickAgent.onEvent(this, "event113");
            // The coupon picker needs the from_im URL from the app config. Without it, a config
            // reload is requested and the user has to tap again.
            AppConfigModel model = AppContext.getInstance().userSetting.getAppConfig();
            if (model != null) {
                CouponUrl couponUrl = model.getCouponUrl();
                if (couponUrl != null && !TextUtils.isEmpty(couponUrl.from_im)) {
                    Intent couponIntent = ActivityHelper.getCouponManagerIntent(this, couponUrl.from_im);
                    startActivityForResult(couponIntent, REQUEST_CODE_CHOOSE_COUPON);
                    mKv_bar.hideAutoView();
                } else {
                    UserManager.getInstance().requestConfigV1();
                }
            } else {
                UserManager.getInstance().requestConfigV1();
            }
            break;
        case HISTORY:
            MobclickAgent.onEvent(this, "event112");
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

            case REQUEST_CODE_CHOOSE_COURSE:
                // A course pick with no result data shows a toast instead of sending.
                if (null != data) {
                    String shareCourseUrl = data.getStringExtra("shareCourseUrl");
                    sendCard(shareCourseUrl);
                } else {
                    ToastUtils.showLongToast(this, "没有找到该课程的分享数据");
                }
                break;

            case REQUEST_CODE_CHOOSE_COUPON:
                String url = data.getStringExtra("url");
                sendCard(url);
                break;
            // Code 9999 carries a CropItem under KEY_CROP_ITEM, whose file and size are sent as an
            // image.
            case 9999:
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                sendImg(item.file, item.width, item.height);
                break;
            case REQUEST_CODE_ME_CARD:
                File bitmap = (File) data.getSerializableExtra("qrCodeBitmapFilePath");
                String path = bitmap.getPath();
                // A missing width or height falls back to 40.
                int height = data.getIntExtra("height", 40);
                int width = data.getIntExtra("width", 40);
                sendImg(path, width, height);
                break;
            // Code 110 carries the cropped image path under img_croped, with the same 40 fallback
            // for its size.
            case 110:
                String filepath = data.getStringExtra("img_croped");
                int h = data.getIntExtra("height", 40);
                int w = data.getIntExtra("width", 40);
                sendImg(filepath, w, h);
                break;
            case REQUEST_EDIT_INFO:
                // The profile page returns its name under NEXT_PAGE_NAME, which becomes the title.
                String textName = data.getStringExtra("NEXT_PAGE_NAME");
                titleView.setText(textName);
                break;
            default:
                break;
            }
        }

        // The group detail screen opened from onRightButtonClick closes the chat when it returns
        // DELETE_OR_EXIT_GROUP.
        if (resultCode == NewGroupInfoActivity.DELETE_OR_EXIT_GROUP && requestCode == REQUEST_GROUP_DETAIL) {
            finish();
        }

        // Any return from quick-reply settings refetches the list into the remembered ListView.
        if (requestCode == REQUEST_QUICK_REPLY) {
            initQuickReply(lvQuickReply);
        }

        // The profile page opened with REQUEST_EDIT_INFO is followed by a fresh blacklist check.
        if (requestCode == REQUEST_EDIT_INFO) {
            refreshBlackStatus();
        }
    }

    @Override
    public void onMessageClick(IMMessage message, View v) {
        switch (message.getMsg_t()) {
        case CARD:
            onCardClick(message);
            break;
        default:
            break;
        }
    }

    @Override
    public void onMessageLongClick(IMMessage message, View v) {
        // Only text messages react to a long press.
        switch (message.getMsg_t()) {
        case TXT:
            onTxtLongClick(message);
            break;
        default:
            break;
        }
    }

    /**
     * The card type is appended as an extra query parameter, so the URL is expected to have a
     * query string already. For example "path?id=5" with type 3 becomes "path?id=5&type=3".
     */
    private void onCardClick(IMMessage message) {
        IMCardMessageBody body = (IMCardMessageBody) message.getMessageBody();
        int type = body.getType();
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", body.getUrl() + "&type=" + type);
        startActivity(webIntent);
    }

    /**
     * The dialog has one item, so any tap copies the text body to the parent's mClipboard and
     * confirms with a toast.
     */
    private void onTxtLongClick(final IMMessage message) {
        new BJDialog.Builder(this).setDialogMode(BJDialogMode.MODE_ITEMS)
                .setButtons(new String[] {getString(R.string.copy)}).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        IMTxtMessageBody body = (IMTxtMessageBody) message.getMessageBody();
                        mClipboard.setText(body.getContent());
                        BJToast.makeToastAndShow(ChatIMActivity.this, getString(R.string.copyed));
                        return false;
                    }
                }).build().show();
    }

    /** 点击头像探详情 */
    @Override
    public void onAvaterClick(IMMessage message, boolean isSend) {
        // The sender and contact relation are looked up before any async call and captured by the
        // callback.
        final long senderId = message.getSender();
        final IMMessageUserRole senderRole = message.getSender_r();
        final User senderUser = BJIMManager.getInstance().getUser(senderId, senderRole, this);
        final boolean isFriend = BJIMManager.getInstance().hasContactRelation(senderId, senderRole);

        // The user's own avatar always opens the remarks page with isFriend false.
        if (senderId == AppContext.getInstance().userAccount.number) {
            Intent intent = new Intent(this, StudentRemarksActivity.class);
            intent.putExtra("username", senderUser.getName());
            intent.putExtra("userId", senderUser.getUser_id());
            intent.putExtra("userRole", senderUser.getRole().value());
            intent.putExtra("userPic", senderUser.getAvatar());
            intent.putExtra("isFriend", false);
            startActivity(intent);
        } else {
            if (isGroup) {
                // In groups, is_admin values 1 and 2 open the member-management page with that
                // permission level; any other value opens the remarks page. A failed lookup only
                // shows a toast.
                BJIMManager.getInstance().getIsAdminInfo(groupId, new BJIMManager.OnGetIsAdminListener() {
                    @Override
                    public void onGetIsAdminSuccess(IsAdminModel isAdminModel) {
                        if (isAdminModel.data.is_admin == 1
                                || isAdminModel.data.is_admin == 2) {
                            Intent intent = new Intent(ChatIMActivity.this, GrouperDetailsActivity.class);
                            intent.putExtra("username", senderUser.getName());
                            intent.putExtra("userId", senderUser.getUser_id());
                            intent.putExtra("userRole", senderUser.getRole().value());
                            intent.putExtra("userPic", senderUser.getAvatar());
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("groupPermission", isAdminModel.data.is_admin);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ChatIMActivity.this, StudentRemarksActivity.class);
                            intent.putExtra("username", senderUser.getName());
                            intent.putExtra("userId", senderUser.getUser_id());
                            intent.putExtra("userRole", senderUser.getRole().value());
                            intent.putExtra("userPic", senderUser.getAvatar());
                            intent.putExtra("isFriend", isFriend);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onGetIsAdminFailed(String errorMsg) {
                        BJToast.makeToastAndShow(errorMsg);
                    }
                });
            } else {
                // In single chats only institution and student senders open a page; other roles do
                // nothing.
                if (senderUser.getRole() != IMMessageUserRole.KEFU
                        && (senderUser.getRole() == IMMessageUserRole.INSTITUTION || senderUser.getRole() == IMMessageUserRole.STUDENT)) {
                    Intent intent = new Intent(this, StudentRemarksActivity.class);
                    intent.putExtra("username", senderUser.getName());
                    intent.putExtra("userId", senderUser.getUser_id());
                    intent.putExtra("userRole", senderUser.getRole().value());
                    intent.putExtra("userPic", senderUser.getAvatar());
                    intent.putExtra("isFriend", isFriend);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        if (isGroup) {
            // Registers this activity as the static GoToGroupDetailsListener before opening group
            // details. onDestroy clears the field if it still points at this screen.
            IMListenerUtil.listener = this;
            // the app's group detail, which returns DELETE_OR_EXIT_GROUP when the group is left or disbanded
            startActivityForResult(new Intent(this, NewGroupInfoActivity.class), REQUEST_GROUP_DETAIL);
        } else if (mUserRole == IMMessageUserRole.INSTITUTION) {
            if (mUserInfo != null && mUserInfo.result != null) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", mUserInfo.result.url);
                startActivity(intent);
            }
        } else if (mUserRole == IMMessageUserRole.KEFU) {
            if (mUserInfo != null && mUserInfo.result != null) {
                final String mobile = mUserInfo.result.mobile;
                new BJDialog.Builder(this).setTitle("拨打客服热线").setMessage(mobile + "\n让我们更好的帮助您")
                        .setTitleColor(getResources().getColor(R.color.ns_blue))
                        .setButtons(new String[] {"取消", "拨打"})
                        .setButtonColors(new int[] {getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Index 1 dials the number; index 0, which is also the cancel
                                // index, just closes.
                                if (buttonIndex == 1) {
                                    toCall(mobile);
                                }
                                return false;
                            }
                        }).setCancelIndex(0).setCancelable(true).build().show();
            }
        } else {
            // Opened for result with REQUEST_EDIT_INFO, so returning triggers refreshBlackStatus
            // in onActivityResult.
            final IMMessageUserRole IMrole = IMMessageUserRole.valueOf(mChatToUser.getRole().value());
            final boolean isFriend = BJIMManager.getInstance().hasContactRelation(mChatToUser.getUser_id(), IMrole);
            Intent intent = new Intent(this, StudentRemarksActivity.class);
            intent.putExtra("username", mChatToUser.getName());
            intent.putExtra("userId", mChatToUser.getUser_id());
            intent.putExtra("userRole", mChatToUser.getRole().value());
            intent.putExtra("userPic", mChatToUser.getAvatar());
            intent.putExtra("isFriend", isFriend);
            startActivityForResult(intent, REQUEST_EDIT_INFO);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.STU_CHAT_SETTING);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    public void toCall(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
     */
    public void toSendSms(String mobile) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + mobile));
        startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set although the start comes from an activity context.
     */
    public void toLesson() {
        Intent intent = new Intent(this, StudentLessonActivity.class);
        intent.putExtra("student_id", mUserId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Nothing happens before user info is cached. The no-hint flag is stored per account, so
     * personID 42 uses the key "fast_subscribe_no_hint42".
     */
    public void toSubscrible() {
        if (mUserInfo != null) {
            final long personID = AppContext.getInstance().userAccount.getPersonID();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean fast_subscribe_no_hint = sp.getBoolean("fast_subscribe_no_hint" + personID, false);

            boolean canFastSubscribe = mUserInfo.result.can_fast_subscribe;
            // The fast-subscribe notice shows only until the user picks the first button. That
            // button stores the flag with a synchronous commit and does not navigate; the second
            // button opens the booking page.
            if (canFastSubscribe && !fast_subscribe_no_hint) {
                new BJDialog.Builder(this)
                        .setTitle("发起约课")
                        .setCancelable(true)
                        .setMessage(
                                "该学生为你开启了闪电模式\n你向该学生约课将会被系统自动确认。")
                        .setButtons(new String[] {"不再提示", "知道了"})
                        .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 0) {
                                    PreferenceManager.getDefaultSharedPreferences(ChatIMActivity.this).edit()
                                            .putBoolean("fast_subscribe_no_hint" + personID, true).commit();
                                } else if (buttonIndex == 1) {
                                    Intent intent = new Intent(ChatIMActivity.this, TeacherCanSubscribeOrderActivity.class);
                                    intent.putExtra("student_id", mUserId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                // When fast subscribe is off or the notice was dismissed for good, the booking
                // page opens directly.
                Intent intent = new Intent(this, TeacherCanSubscribeOrderActivity.class);
                intent.putExtra("student_id", mUserId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_subscribe:
            MobclickAgent.onEvent(this, "event113");
            toSubscrible();
            break;
        case R.id.btn_course:
            MobclickAgent.onEvent(this, "event114");
            toLesson();
            break;
        case R.id.btn_sendsms:
            // Call and SMS use the cached mobile number and do nothing before user info is cached.
            if (mUserInfo != null) {
                MobclickAgent.onEvent(this, "event116");
                toSendSms(mUserInfo.result.mobile);
            }
            break;
        case R.id.btn_call:
            if (mUserInfo != null) {
                MobclickAgent.onEvent(this, "event115");
                toCall(mUserInfo.result.mobile);
            }

            break;

        case R.id.layout_custom_title_notice_btn:
            showGroupAnnouncement();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCenterClick() {
    }

    /**
     * Each resume resets the title to the remark name, or to the peer's name when the remark is
     * null or empty; this runs only when mChatToUser is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChatToUser != null) {
            String txt = mChatToUser.getRemark_name();
            String s = (txt != null && txt.equals("")) || txt == null ? mChatToUser.getName()
                    : txt;
            titleView.setText(s);
        }

    }

    /**
     * Uses a tag-held view holder so recycled grid cells skip findViewById. Icons are looked up by
     * drawable name at bind time, and getIdentifier returns 0 when the name is not a drawable in
     * this package.
     */
    private class AppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppsList == null ? 0 : mAppsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_more_apps, null);
                holder = new Viewholder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            AppsModel item = mAppsList.get(position);
            Resources resources = holder.iv_icon.getResources();
            int resId = resources.getIdentifier(item.icon, "drawable", holder.iv_icon.getContext().getPackageName());
            holder.iv_icon.setImageResource(resId);
            holder.tv_name.setText(item.name);

            return convertView;
        }

        public final class Viewholder {
            public ImageView iv_icon;
            public TextView tv_name;
        }
    }

    @Override
    protected void sendTxt(String text) {
        // After the parent sends, the stored draft for this conversation is cleared.
        super.sendTxt(text);
        // 清空输入框草稿
        IMManager.getInstance().clearInputCache(isGroup, mGroupId, mUserId);
    }

    @Override
    public void onLoginConflict(String msg) {
        // Login conflicts are handed to the app-wide IMManager.
        IMManager.getInstance().onLoginConflict(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRetryMsgClick(final IMMessage message) {
        // Only the second button, index 1, resends the failed message.
        new BJDialog.Builder(this).setTitle("确定重发这条消息吗？").setButtons(new String[] {"取消", "确定"})
                .setCancelable(true).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            retryMessage(message);
                        }
                        return false;
                    }
                }).build().show();
    }

    /** 进入对方个人详情页 */
    @Override
    public void goToGroupDetails(final Object obj) {
        if (obj instanceof SearchResultModel.SearchItemModel) {
            SearchResultModel.SearchItemModel model = (SearchItemModel) obj;
            if (model.user_number == AppContext.getInstance().userAccount.number) {
                Intent intent = new Intent(this, StudentRemarksActivity.class);
                intent.putExtra("username", model.user_name);
                intent.putExtra("userId", model.user_number);
                intent.putExtra("userRole", model.user_role);
                intent.putExtra("userPic", model.avatar);
                intent.putExtra("isFriend", false);
                startActivity(intent);
                return;
            }
        } else if (obj instanceof GroupMembersModel.GroupMemberInfo) {
            GroupMemberInfo model = (GroupMemberInfo) obj;
            if (model.user_number == AppContext.getInstance().userAccount.number) {
                Intent intent = new Intent(this, StudentRemarksActivity.class);
                intent.putExtra("username", model.user_name);
                intent.putExtra("userId", model.user_number);
                intent.putExtra("userRole", model.user_role);
                intent.putExtra("userPic", model.avatar);
                intent.putExtra("isFriend", false);
                startActivity(intent);
                return;
            }
        }

        BJIMManager.getInstance().getIsAdminInfo(groupId, new BJIMManager.OnGetIsAdminListener() {
            @Override
            public void onGetIsAdminSuccess(IsAdminModel isAdminModel) {
                if (isAdminModel.data.is_admin == 1
                        || isAdminModel.data.is_admin == 2) {
                    if (obj instanceof SearchResultModel.SearchItemModel) {
                        SearchItemModel model = (SearchItemModel) obj;
                        Intent intent = new Intent(ChatIMActivity.this, GrouperDetailsActivity.class);
                        intent.putExtra("username", model.user_name);
                        intent.putExtra("userId", model.user_number);
                        intent.putExtra("userRole", model.user_role);
                        intent.putExtra("userPic", model.avatar);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupPermission", isAdminModel.data.is_admin);
                        startActivity(intent);
                    } else if (obj instanceof GroupMembersModel.GroupMemberInfo) {
                        GroupMemberInfo model = (GroupMemberInfo) obj;
                        Intent intent = new Intent(ChatIMActivity.this, GrouperDetailsActivity.class);
                        intent.putExtra("username", model.user_name);
                        intent.putExtra("userId", model.user_number);
                        intent.putExtra("userRole", model.user_role);
                        intent.putExtra("userPic", model.avatar);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupPermission", isAdminModel.data.is_admin);
                        startActivity(intent);
                    }

                } else {
                    if (obj instanceof SearchResultModel.SearchItemModel) {
                        SearchItemModel model = (SearchItemModel) obj;
                        // The role arrives as an int here and is converted to look up the contact
                        // relation.
                        final IMMessageUserRole IMrole = IMMessageUserRole.valueOf(model.user_role);
                        final boolean isFriend = BJIMManager.getInstance().hasContactRelation(model.user_number, IMrole);
                        Intent intent = new Intent(ChatIMActivity.this, StudentRemarksActivity.class);
                        intent.putExtra("username", model.user_name);
                        intent.putExtra("userId", model.user_number);
                        intent.putExtra("userRole", model.user_role);
                        intent.putExtra("userPic", model.avatar);
                        intent.putExtra("isFriend", isFriend);
                        startActivity(intent);
                    } else if (obj instanceof GroupMembersModel.GroupMemberInfo) {
                        GroupMemberInfo model = (GroupMemberInfo) obj;
                        final IMMessageUserRole IMrole = IMMessageUserRole.valueOf(model.user_role);
                        final boolean isFriend = BJIMManager.getInstance().hasContactRelation(model.user_number, IMrole);
                        Intent intent = new Intent(ChatIMActivity.this, StudentRemarksActivity.class);
                        intent.putExtra("username", model.user_name);
                        intent.putExtra("userId", model.user_number);
                        intent.putExtra("userRole", model.user_role);
                        intent.putExtra("userPic", model.avatar);
                        intent.putExtra("isFriend", isFriend);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onGetIsAdminFailed(String errorMsg) {
                BJToast.makeToastAndShow(errorMsg);
            }
        });
    }

    /** 初始化快捷回复数据 */
    @Override
    protected void initQuickReply(final ListView listView) {
        super.initQuickReply(listView);
        // Setup runs again only while the list or API is missing, for example after onDestroy has
        // dropped the API.
        if (lvQuickReply == null || quickReplyApi == null) {
            lvQuickReply = listView;
            quickReplyApi = new QuickReplyApi();
        }
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_rv_diver));
        quickReplyApi.getQuickReplyList(new NetworkListener<QuickReplyListModel>() {
            @Override
            public void onSuccess(QuickReplyListModel result) {
                if (result != null) {
                    final ArrayList<QuickReplyItem> list = new ArrayList<QuickReplyItem>();
                    Collections.addAll(list, result.list);
                    QuickReplyItem lastItem = new QuickReplyItem();
                    lastItem.content = "自定义快捷回复 >";
                    list.add(lastItem);
                    adapter = new ChatQuickReplyAdapter(ChatIMActivity.this, list);
                    listView.setAdapter(adapter);
                    // 快捷回复高度保持不变
                    mKv_bar.setQuickReplyHeight(getResources().getDimensionPixelOffset(
                            R.dimen.hermes_height_keyboard_foot));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position == (list.size() - 1)) {
                                Intent intent = new Intent(ChatIMActivity.this, QuickReplySettingActivity.class);
                                startActivityForResult(intent, REQUEST_QUICK_REPLY);
                            } else {
                                mKv_bar.clearEditText();
                                mKv_bar.addContent(list.get(position).content);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // A failed fetch shows the error text and keeps whatever adapter the list already
                // had.
                BJToast.makeToastAndShow(exception.getMessage());
            }
        });
    }

}
