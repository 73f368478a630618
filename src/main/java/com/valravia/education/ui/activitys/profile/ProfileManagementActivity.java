/*
 * A profile-editing hub screen. It shows one row each for personal info, the authentication
 * center, home decoration, course info, a second personal-info entry, photos, videos and recorded
 * audio, and tapping a row opens the matching screen. Completion progress and media counts are
 * drawn from models. initDate first shows the cached profile status, then every onResume issues a
 * fresh status request. Values that arrive later through onReceive are routed to updateStatus for
 * profile progress or to updateUI for media counts. A menu item opens the account's home page in a
 * web view.
 */
package com.valravia.education.ui.activitys.profile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.fragments.IndexTemplateSelectFragment;
import com.valravia.education.manager.ProfileManager;
import com.valravia.education.models.MediaInfoModel;
import com.valravia.education.models.ProfileStatusModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.MyVideosActivity;
import com.valravia.education.ui.activitys.person.NewPersonalInfoActivity;
import com.valravia.education.ui.activitys.person.TeachingInfoActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.views.dialog.BJToast;

/**
 * Acts as its own click listener, so onClick tells the tapped row apart by comparing it with the
 * layout fields.
 */
public class ProfileManagementActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Tappable rows; each is given this activity as its click listener in initDate and matched in
     * onClick.
     */
    private View mPersonalInfoLayout, mAuthCenterLayout, mHomeDecorationLayout,
                 mCourseInfoLayout, mNewPersonalInfoLayout, mPhotoLayout, mVideoLayout, mSpeakToStudentLayout;
    /**
     * Latest media counts handed to updateUI; after the first updateUI call it is never null.
     */
    private MediaInfoModel mMediaInfo;
    private TextView mPhotoTextView;
    private TextView mVideoTextView;
    private TextView mSpeakToStudentTextView;
    /**
     * Shows "certified/total" text built in updateStatus.
     */
    private TextView mAuthProgressTV;
    /**
     * Shows the personal-info completion as a percentage.
     */
    private TextView mPersonaInfoProgressTV;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_management;
    }

    @Override
    protected void findViewById() {
        mPersonalInfoLayout = findViewById(R.id.personal_info_layout);
        mAuthCenterLayout = findViewById(R.id.activity_profile_authentication_center_layout);
        mHomeDecorationLayout = findViewById(R.id.home_decoration_layout);
        mCourseInfoLayout = findViewById(R.id.activity_profile_course_info_layout);
        mNewPersonalInfoLayout = findViewById(R.id.activity_profile_personal_info_layout);
        mPhotoLayout = findViewById(R.id.photo_layout);
        mPhotoTextView = (TextView) findViewById(R.id.photo_count_textView);
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoTextView = (TextView) findViewById(R.id.video_count_textView);
        mSpeakToStudentLayout = findViewById(R.id.speak_to_student_layout);
        mSpeakToStudentTextView = (TextView) findViewById(R.id.speak_to_student_textView);
        mPersonaInfoProgressTV = (TextView) findViewById(R.id.activity_profile_personal_info_progress);
        mAuthProgressTV = (TextView) findViewById(R.id.activity_profile_authentication_center_progress);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mPersonalInfoLayout.setOnClickListener(this);
        mPhotoLayout.setOnClickListener(this);
        mAuthCenterLayout.setOnClickListener(this);
        mHomeDecorationLayout.setOnClickListener(this);
        mCourseInfoLayout.setOnClickListener(this);
        mNewPersonalInfoLayout.setOnClickListener(this);
        mPhotoLayout.setOnClickListener(this);
        mVideoLayout.setOnClickListener(this);
        mSpeakToStudentLayout.setOnClickListener(this);
        // The cached status may be absent; updateStatus ignores null, so the progress views then
        // keep their layout defaults.
        ProfileStatusModel model = AppContext.getInstance().userSetting.getProfileStatus();
        updateStatus(model);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("主页编辑");
        // Supplies a single menu entry that opens the account's home page.
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.item_view_homepage, -1, R.string.person_info_view_homepage, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_view_homepage:
                        // With no home scheme (null or empty) the tap does nothing; otherwise
                        // ActivityHelper builds a web-view intent for that scheme.
                        if (!TextUtils.isEmpty(AppContext.getInstance().userAccount.home_scheme)) {
                            Intent intent = ActivityHelper.getWebViewIntent(ProfileManagementActivity.this, AppContext.getInstance().userAccount.home_scheme);
                            ProfileManagementActivity.this.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Returns false for every item, including the one just handled.
                return false;
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These action strings must match the ones tested in onReceive, or updates for them are
        // dropped.
        filter.addAction("ACTION_MEDIA_INFO");
        filter.addAction("ACTION_PROFILE_STATUS");
    }

    @Override
    public void onReceive(String action, int flag, Bundle bundle) {
        if ("ACTION_MEDIA_INFO".equals(action)) {
            switch (flag) {
                case 1048580:
                    if (bundle != null) {
                        // The cast assumes "data" holds a MediaInfoModel; a null value still
                        // reaches updateUI, which treats it as empty.
                        MediaInfoModel model = (MediaInfoModel) bundle.getSerializable("data");
                        updateUI(model);
                    }
                    break;
                case 1048581:
                    if (bundle != null) {
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if ("ACTION_PROFILE_STATUS".equals(action)) {
            switch (flag) {
                case 1048580:
                    if (bundle != null) {
                        ProfileStatusModel model = (ProfileStatusModel) bundle.getSerializable("data");
                        updateStatus(model);
                    }
                    break;
                default:
                    if (bundle != null) {
                        String message = bundle.getString("message");
                        if (!TextUtils.isEmpty(message)) {
                            BJToast.makeToastAndShow(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only issues the request; no result is read here, and updateStatus is reached solely through
     * initDate and onReceive.
     */
    private void loadProfile () {
        ProfileManager.getInstance().requestStatus();
    }

    /**
     * Stores the model and fills the three media labels. A null model is replaced with a fresh
     * MediaInfoModel, so its default counts are shown instead of crashing. For example, 3 photos
     * gives the upload prefix followed by "3" and the photo unit, while 0 clears the label.
     */
    private void updateUI(MediaInfoModel model) {
        mMediaInfo = model;
        if (mMediaInfo == null) {
            mMediaInfo = new MediaInfoModel();
        }
        int photoCount = mMediaInfo.getPhoto_count();
        if (photoCount > 0) {
            mPhotoTextView.setText("已上传" + String.valueOf(photoCount) + "张");
        } else {
            mPhotoTextView.setText("");
        }
        int videoCount = mMediaInfo.getVideo_count();
        if (videoCount > 0) {
            mVideoTextView.setText("已上传" + String.valueOf(videoCount) + "个");
        } else {
            mVideoTextView.setText("");
        }
        // Audio changes only the hint, which shows only while the label has no text, and switches
        // between the recorded wording and the string resource tip.
        if (mMediaInfo.getAudio_count() > 0) {
            mSpeakToStudentTextView.setHint("已录制");
        } else {
            mSpeakToStudentTextView.setHint(R.string.speak_to_student_tip);
        }
    }

    /**
     * Writes profile progress and certification counts; for example profile 80, cert 2 and
     * certCount 5 show "80%" and "2/5". A null model leaves the previous text, but a non-null
     * model with a null result would throw.
     */
    private void updateStatus (ProfileStatusModel model) {
        if (model != null) {
            mPersonaInfoProgressTV.setText(String.valueOf(model.result.profile) + "%");
            mAuthProgressTV.setText(String.valueOf(model.result.cert) + "/" + String.valueOf(model.result.certCount));
        }
    }

    public void onPhotoClick() {
        Intent intent = new Intent(this, BJTChooseMorePhotoActivity.class);
        // addFlags keeps existing flags while the next two methods use setFlags, which replaces
        // them; on a fresh intent both leave only FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onVideoClick() {
        Intent intent = new Intent(this, MyVideosActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onSpeakToStudentClick() {
        Intent intent = new Intent(this, MySpeakToStudentActicity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (mPersonalInfoLayout.equals(v)) {
            Intent intent = ActivityHelper.getPersonalBaseInfoIntent(this);
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_PERSONINFO);
        } else if (mAuthCenterLayout.equals(v)) {
            Intent intent = ActivityHelper.getAuthSettingIntent(this);
            startActivity(intent);
        } else if (mHomeDecorationLayout.equals(v)) {
            Intent intent = new Intent(this, ContainerActivity.class);
            // ContainerActivity is told which fragment to host by its class name under the
            // "FRAGMENT" extra.
            intent.putExtra("FRAGMENT", IndexTemplateSelectFragment.class.getName());
            startActivity(intent);
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION);
        } else if (mPhotoLayout.equals(v)) {
            onPhotoClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_PHOTO);
        } else if (mVideoLayout.equals(v)) {
            onVideoClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_VIDEO);
        } else if (mSpeakToStudentLayout.equals(v)) {
            onSpeakToStudentClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_AUDIO);
        } else if (mCourseInfoLayout.equals(v)) {
            // The course-info and new personal-info rows go through static start helpers on the
            // target activities and log no event.
            TeachingInfoActivity.start (this);
        } else if (mNewPersonalInfoLayout.equals(v)) {
            NewPersonalInfoActivity.start (this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 250) {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
            intent.putExtra("page", 2);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
