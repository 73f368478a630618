/*
 * Shows a profile page for one IM contact, whose name, id, role, picture and friend flag come from
 * the launching Intent. onCreate reads those extras and builds the navigation bar. initWidgetData
 * then picks the sections to show by role, sends detail and blacklist requests to the presenter,
 * and shows the shared loading dialog. The presenter answers through the StudentRemarksView
 * callbacks, which fill the views and dismiss that dialog. The blacklist switch opens a confirm
 * dialog, and isClickCheck lets a cancel revert the switch without opening a second one; leaving
 * by back or the left bar button returns the current title as NEXT_PAGE_NAME.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.faketeacherlibrary.model.InstitutionDetailsModel;
import com.valravia.education.faketeacherlibrary.model.StudentDetailsModel;
import com.valravia.education.faketeacherlibrary.model.TeacherDetailsModel;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class StudentRemarksActivity extends BaseActivity implements
        NavigationBar.NavigationBarClickListener, View.OnClickListener,
        StudentRemarksContract.StudentRemarksView {
    protected NavigationBar mNavigationbar;
    public String name = null;
    /**
     * Compared with IMMessageUserRole values; getName stores -1 when the launching Intent has no
     * role extra.
     */
    private int userRole = 0;
    private long userId = 0;
    private String userPic = null;
    /**
     * Taken from the Intent, not from the IM contact list; it decides whether institution profiles
     * show remarks and blacklist and whether detail callbacks fill the remark line.
     */
    private boolean isFriend = false;
    /**
     * One dialog covers every request: initWidgetData shows it last, and each presenter callback
     * dismisses it.
     */
    private LoadingDialog loadingDialog;
    @Bind(R.id.friend_pic)
    ImageView friendPic;
    @Bind(R.id.friend_name)
    TextView friendName;
    @Bind(R.id.friend_id)
    TextView friendId;
    @Bind(R.id.friend_nick_name)
    TextView friendNickName;
    @Bind(R.id.stu_remarks_layout)
    LinearLayout stuRemarksLayout;
    @Bind(R.id.interest_tag)
    TextView interestTag;
    @Bind(R.id.stu_remarks_arrow)
    TextView remarksArrow;
    @Bind(R.id.stu_homepage_label)
    TextView homepageLabel;
    @Bind(R.id.stu_blacklist_layout)
    RelativeLayout blackListLayout;
    @Bind(R.id.stu_blacklist_switch)
    Switch blackSwitch;
    @Bind(R.id.send_msg)
    Button sendMessage;
    // 为false时忽略开关状态变化，不弹出确认框
    private boolean isClickCheck = true;
    private TextView titleView;
    /**
     * tvToast is the text inside toastLoading, a dialog built on a custom toast layout that
     * showErrorMsg uses as a timed message.
     */
    private TextView tvToast;
    private LoadingDialog toastLoading;
    private boolean isFromGroup;
    /**
     * Created in onCreate before any request is sent, and destroyed in onDestroy.
     */
    private StudentRemarksPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_remarks);
        // Binding has to follow setContentView, because every field is a required lookup in the
        // inflated layout.
        ButterKnife.bind(this);

        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);

        // The toast layout is inflated without a parent and handed to its own dialog; only its
        // text view is kept.
        View toastView = LayoutInflater
                .from(MyApplication.getInstance().getApplicationContext())
                .inflate(R.layout.layout_toast, null);
        tvToast = (TextView) toastView.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, toastView, true);

        mPresenter = new StudentRemarksPresenter(this);

        // Extras must be read first, because the title, the widget texts and every request below
        // use name, userId and userRole.
        getName();

        // 初始化TopBar
        initNavigationbar(this);
        // Needs titleView, which initNavigationbar has just looked up.
        initNavigationbarData();

        initWidgetData();
    }

    private void initWidgetData() {
        // With no picture URL the image view keeps its layout default.
        if (!TextUtils.isEmpty(userPic)) {
            friendPic.setImageURI(Uri.parse(userPic));
        }
        // The title line shows the remark name when one exists, while the nickname line shows the
        // name from the Intent.
        friendName.setText(getNickName());
        friendId.setText("ID: " + userId);
        friendNickName.setText("昵称: " + name);

        friendPic.setOnClickListener(this);
        stuRemarksLayout.setOnClickListener(this);
        sendMessage.setOnClickListener(this);

        // Students get remarks and blacklist plus both requests; institutions get them only when
        // isFriend is set. Another teacher, or any other role whose id equals the signed-in
        // account's number, gets teacher details with remarks, blacklist and the send button
        // hidden. Any other role with another id matches no branch, so no request is sent.
        if (userRole == IMConstants.IMMessageUserRole.STUDENT.value()) {
            stuRemarksLayout.setVisibility(View.VISIBLE);
            blackListLayout.setVisibility(View.VISIBLE);
            mPresenter.whetherInBlackList(userId);
            mPresenter.getStudentDetails(userId);
        } else if (userRole == IMConstants.IMMessageUserRole.INSTITUTION.value()) {
            homepageLabel.setText("主营类目");
            if (isFriend) {
                stuRemarksLayout.setVisibility(View.VISIBLE);
                blackListLayout.setVisibility(View.VISIBLE);
                mPresenter.whetherInBlackList(userId);
                mPresenter.getInstitutionDetails(userId);
            } else {
                stuRemarksLayout.setVisibility(View.GONE);
                blackListLayout.setVisibility(View.GONE);
                mPresenter.getInstitutionDetails(userId);
            }
        } else if (userRole == IMConstants.IMMessageUserRole.TEACHER.value() && userId != AppContext.getInstance().userAccount.number) {
            homepageLabel.setText("主营科目");
            stuRemarksLayout.setVisibility(View.GONE);
            blackListLayout.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
            mPresenter.getTeacherDetails(userId);
        } else if (userId == AppContext.getInstance().userAccount.number) {
            homepageLabel.setText("主营科目");
            stuRemarksLayout.setVisibility(View.GONE);
            blackListLayout.setVisibility(View.GONE);
            sendMessage.setVisibility(View.GONE);
            mPresenter.getTeacherDetails(userId);
        }

        // Registered after the requests go out; a change event reaches the dialog only while
        // isClickCheck is true.
        blackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isClickCheck)
                    showAddToBlackListDlg(isChecked);
                // Reset after each event, so a false flag skips only the next change event.
                isClickCheck = true;
            }
        });

        loadingDialog.show();
    }

    /**
     * 初始化导航条组件
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        // Layouts without a navi_bar get no bar and no title view.
        View view = findViewById(R.id.navi_bar);
        if (view == null) {
            return;
        }

        mNavigationbar = new NavigationBar(this, view, listener);

        // 设置左侧按钮图片
        mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);

        // Inflated without a parent, which the SuppressLint annotation allows; the bar takes it as
        // its title view.
        View titleView = LayoutInflater.from(this).inflate(
                R.layout.layout_custom_chat_title, null);
        mNavigationbar.setTitleView(titleView);

        // Stored in the field, not in the local of the same name, so onResume and the back
        // handlers can read and update the title later.
        this.titleView = (TextView) titleView
                .findViewById(R.id.layout_custom_title_text);
    }

    /**
     * 初始化导航条数据
     */
    protected void initNavigationbarData() {
        titleView.setText(getNickName());
    }

    /**
     * Reads every launch extra into fields; missing ones leave userId 0, userRole -1, isFriend and
     * isFromGroup false, and the strings null.
     */
    public void getName() {
        Intent intent = getIntent();
        name = intent.getStringExtra("username");
        userId = intent.getLongExtra("userId", 0);
        userRole = intent.getIntExtra("userRole", -1);
        userPic = intent.getStringExtra("userPic");
        isFriend = intent.getBooleanExtra("isFriend", false);
        isFromGroup = intent.getBooleanExtra("isFromGroup", false);
    }

    /**
     * Checked asks to add, with a red confirm button; unchecked asks to remove, with a blue one.
     * Button 1 confirms: the loading dialog shows and the presenter is called while the switch
     * keeps its new state. Button 0 cancels: isClickCheck is cleared and the switch is set back,
     * so that revert opens no dialog.
     */
    private void showAddToBlackListDlg(boolean isChecked) {
        if (isChecked) {
            new BJDialog.Builder(this)
                    .setMessage(R.string.teacher_setting_black_list_tip_add)
                    .setButtons(new String[]{"取消", "确定"})
                    .setButtonColors(
                            new int[]{getResources().getColor(R.color.black),
                                    getResources().getColor(R.color.red)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                               EditText editText) {
                            if (buttonIndex == 1) {
                                CommonEvent.EventHandler.umengOnEvent(StudentRemarksActivity.this,
                                        CommonEvent.UmengEvent.ADD_TO_BLACK_LIST);
                                loadingDialog.show();
                                // The stored int is turned back into the role enum that the
                                // presenter needs.
                                mPresenter.addToBlackList(userId, IMConstants.IMMessageUserRole.valueOf(userRole));
                            }
                            if (buttonIndex == 0) {
                                isClickCheck = false;
                                blackSwitch.setChecked(false);
                            }
                            return false;
                        }
                    }).build().show();
        } else {
            new BJDialog.Builder(this)
                    .setMessage(R.string.teacher_setting_black_list_tip_remove)
                    .setButtons(new String[]{"取消", "确定"})
                    .setButtonColors(
                            new int[]{getResources().getColor(R.color.black),
                                    getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                               EditText editText) {
                            if (buttonIndex == 1) {
                                loadingDialog.show();
                                mPresenter.removeFromBlackList(userId, IMConstants.IMMessageUserRole.valueOf(userRole));
                            }
                            if (buttonIndex == 0) {
                                isClickCheck = false;
                                blackSwitch.setChecked(true);
                            }
                            return false;
                        }
                    }).build().show();
        }
    }

    /**
     * The title text, which holds the remark name or the Intent name, is returned as
     * NEXT_PAGE_NAME with RESULT_OK; an empty title finishes without setting a result.
     */
    @Override
    public void onLeftButtonClick() {
        String txt = titleView.getText().toString();
        if (txt != null && !txt.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("NEXT_PAGE_NAME", txt);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the view fields, and the presenter is then
        // destroyed as well.
        ButterKnife.unbind(this);
        mPresenter.destroy();
    }

    @Override
    public void onClick(View v) {
        int widgetId = v.getId();

        switch (widgetId) {
            // 发送消息
            case R.id.send_msg:
                // Opens the teacher_chat action with the contact's id and role as string
                // parameters, for example c_id "42" for userId 42.
                Map<String, String> data = new HashMap<>();
                data.put("c_id", String.valueOf(userId));
                data.put("c_role", String.valueOf(userRole));
                BJActionUtil.sendToTarget(this, BJActionUtil.buildActionUrl("teacher_chat", data));
                break;

            // 用户头像
            case R.id.friend_pic:
                // The profile URL depends on role. For userId 42, a student gets host + "/x/42",
                // an institution host + "/i/42" and a teacher host + "/42"; any other role leaves
                // it null. The IM manager is asked to open it as an H5 page with this activity as
                // context.
                String host = UrlConstainer.getMHost();
                String detail_url = null;
                if (userRole == IMConstants.IMMessageUserRole.STUDENT.value()) {
                    detail_url = host + "/x/" + userId;
                } else if (userRole == IMConstants.IMMessageUserRole.INSTITUTION.value()) {
                    detail_url = host + "/i/" + userId;
                } else if (userRole == IMConstants.IMMessageUserRole.TEACHER.value()) {
                    detail_url = host + "/" + userId;
                }
                BJIMEvent.IMUrl imUrl = new BJIMEvent.IMUrl();
                imUrl.url = detail_url;
                imUrl.context = this;
                BJIMManager.getInstance().notifyOpenUrlH5(imUrl);
                break;

            // 备注与描述
            case R.id.stu_remarks_layout:
                // Request code 1 is what onActivityResult checks before it reads the returned
                // desRemark.
                Intent remark = new Intent(this,
                        StudentDetailRemarksActivity.class);
                remark.putExtra("stu_name", name);
                remark.putExtra("stu_id", userId);
                remark.putExtra("stu_role", userRole);
                startActivityForResult(remark, 1);
                break;
            default:
                break;
        }

    }

    @Override
    public void setPresenter(StudentRemarksContract.StudentRemarksPresenter presenter) {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Errors close the loading dialog and show the message in the toast dialog, which a
        // Handler on this thread's looper hides after 1500 ms.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLoading.dismiss();
            }
        }, 1500);
    }

    @Override
    public void onAddToBlackListSuccess() {
        loadingDialog.dismiss();
    }

    @Override
    public void onRemoveFromBlackListSuccess() {
        loadingDialog.dismiss();
    }

    @Override
    public void onGetStudentDetailsSuccess(StudentDetailsModel result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Friends get the interest tag and a remark line chosen in order: remark_desc, then
        // remark_name, then the Intent name, with empty strings counting as missing. Non-friends
        // get only the interest tag, and an empty tag leaves the old text.
        if (isFriend) {
            if (result.student != null) {
                if (result.student.prefer_string != null && !TextUtils.isEmpty(result.student.prefer_string)) {
                    interestTag.setText(result.student.prefer_string);
                }
            }
            if (result.im != null) {
                if (result.im.remark_desc != null && !TextUtils.isEmpty(result.im.remark_desc)) {
                    remarksArrow.setText(result.im.remark_desc);
                } else if (result.im.remark_name != null && !TextUtils.isEmpty(result.im.remark_name)) {
                    remarksArrow.setText(result.im.remark_name);
                } else {
                    remarksArrow.setText(name);
                }
            } else {
                remarksArrow.setText(name);
            }
        } else {
            if (result.student != null) {
                if (result.student.prefer_string != null && !TextUtils.isEmpty(result.student.prefer_string)) {
                    interestTag.setText(result.student.prefer_string);
                }
            }
        }
    }

    @Override
    public void onGetInstitutionDetailsSuccess(InstitutionDetailsModel result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Same order as the student case, with the organisation's subject_name as the tag.
        if (isFriend) {
            if (result.org != null) {
                if (result.org.subject_name != null && !TextUtils.isEmpty(result.org.subject_name)) {
                    interestTag.setText(result.org.subject_name);
                }
            }

            if (result.im != null) {
                if (result.im.remark_desc != null && !TextUtils.isEmpty(result.im.remark_desc)) {
                    remarksArrow.setText(result.im.remark_desc);
                } else if (result.im.remark_name != null && !TextUtils.isEmpty(result.im.remark_name)) {
                    remarksArrow.setText(result.im.remark_name);
                } else {
                    remarksArrow.setText(name);
                }
            } else {
                remarksArrow.setText(name);
            }
        } else {
            if (result.org != null) {
                if (result.org.subject_name != null && !TextUtils.isEmpty(result.org.subject_name)) {
                    interestTag.setText(result.org.subject_name);
                }
            }
        }
    }

    @Override
    public void onGetTeacherDetailsSuccess(TeacherDetailsModel result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Teacher results fill only the tag, never the remark line, which initWidgetData hides for
        // teachers.
        if (result.teacher != null) {
            if (result.teacher.subject_name != null && !TextUtils.isEmpty(result.teacher.subject_name)) {
                interestTag.setText(result.teacher.subject_name);
            }
        }
    }

    @Override
    public void showBlackListCheckResult(boolean isIn) {
        // Puts the membership result on the switch.
        loadingDialog.dismiss();
        if (isIn) {
            blackSwitch.setChecked(true);
        } else {
            blackSwitch.setChecked(false);
        }
    }

    /**
     * Checks the contact relation with the IM manager at call time instead of using the Intent
     * flag, and hides remarks and blacklist when there is none; the local isFriend shadows the
     * field.
     */
    public void isCutView() {
        IMConstants.IMMessageUserRole IMrole = IMConstants.IMMessageUserRole.valueOf(userRole);
        boolean isFriend = BJIMManager.getInstance().hasContactRelation(userId, IMrole);
        if (!isFriend) {
            stuRemarksLayout.setVisibility(View.GONE);
            blackListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed return from the remarks screen, request code 1, replaces the remark
        // line with the returned desRemark text.
        if (resultCode == RESULT_OK && requestCode == 1) {
            remarksArrow.setText(data.getStringExtra("desRemark"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both name views are re-read on each resume, so a remark name changed while this screen
        // was covered shows up.
        titleView.setText(getNickName());
        friendName.setText(getNickName());
    }

    /**
     * 屏幕物理返回键
     */
    @Override
    public void onBackPressed() {
        // Hardware back works like the left bar button: a non-empty title goes back as
        // NEXT_PAGE_NAME.
        String txt = titleView.getText().toString();
        if (txt != null && !txt.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("NEXT_PAGE_NAME", txt);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    public String getNickName() {
        // Looks up the IM user record for this id and role and returns its remark name, falling
        // back to the Intent name when that is null or empty; for example, a remark name of ""
        // returns the username extra.
        IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.valueOf(userRole);
        User user = BJIMManager.getInstance().getUser(userId, role, null);
        String txt = user.getRemark_name();
        if (txt != null && txt.equals("")) {
            txt = name;
        } else if (txt == null) {
            txt = name;
        }
        return txt;
    }
}
