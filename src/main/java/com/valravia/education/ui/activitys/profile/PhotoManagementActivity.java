/*
 * Shows a teacher's media counts and links to the photo, video and voice-message screens. initDate
 * first shows the counts cached in the user settings, then asks MediaManager for fresh info. The
 * reply comes back as an ACTION_MEDIA_INFO broadcast, and onReceive passes it to updateUI, the
 * only method that writes the labels. Each row click opens its screen in a new task and logs an
 * analytics event.
 */
package com.valravia.education.ui.activitys.profile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.MediaManager;
import com.valravia.education.models.MediaInfoModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.MyVideosActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.views.dialog.BJToast;
import com.umeng.analytics.MobclickAgent;

public class PhotoManagementActivity extends BaseActivity implements View.OnClickListener {

    private View mPhotoLayout;
    private TextView mPhotoTextView;
    private View mVideoLayout;
    private TextView mVideoTextView;
    private View mSpeakToStudentLayout;
    private TextView mSpeakToStudentTextView;

    /**
     * Last model shown; once updateUI has run, it is never null.
     */
    private MediaInfoModel mMediaInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_management;
    }

    @Override
    protected void findViewById() {
        mPhotoLayout = findViewById(R.id.photo_layout);
        mPhotoTextView = (TextView) findViewById(R.id.photo_count_textView);

        mVideoLayout = findViewById(R.id.video_layout);
        mVideoTextView = (TextView) findViewById(R.id.video_count_textView);

        mSpeakToStudentLayout = findViewById(R.id.speak_to_student_layout);
        mSpeakToStudentTextView = (TextView) findViewById(R.id.speak_to_student_textView);
    }

    @Override
    protected void initDate(Bundle bundle) {
        mPhotoLayout.setOnClickListener(this);
        mVideoLayout.setOnClickListener(this);
        mSpeakToStudentLayout.setOnClickListener(this);

        // Cached info is shown first, so the rows have counts before the request in loadMediaInfo
        // answers.
        MediaInfoModel model = AppContext.getInstance().userSetting.getMediaInfo();
        updateUI(model);

        loadMediaInfo();
    }

    @Override
    public void initTitle(NavBarLayout layout) {
        layout.setHomeAsUp(this);
        layout.setTitle(R.string.common_photo);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_MEDIA_INFO");
    }

    @Override
    public void onReceive(String action, int rtnCode, Bundle bundle) {
        if("ACTION_MEDIA_INFO".equals(action)) {
            switch (rtnCode) {
                // 1048580 carries a MediaInfoModel under "data" that replaces what is shown.
                // 1048581 carries a message that is shown only when non-empty. Other codes and a
                // null bundle are ignored.
                case 1048580:
                    if (bundle != null) {
                        MediaInfoModel media = (MediaInfoModel) bundle.getSerializable("data");
                        updateUI(media);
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
        }
    }

    private void updateUI(MediaInfoModel media) {
        mMediaInfo = media;
        if (mMediaInfo == null) {
            // A null model is replaced with a new MediaInfoModel so the getters below can still be
            // called.
            mMediaInfo = new MediaInfoModel();
        }
        int photoCount = mMediaInfo.getPhoto_count();
        // Only a positive count writes text. Otherwise the text is cleared.
        if (photoCount > 0) {
            // For example, a count of 3 shows "3张"; videos use "个" instead.
            mPhotoTextView.setText(String.valueOf(photoCount) + "张");
        } else {
            mPhotoTextView.setText("");
        }

        int videoCount = mMediaInfo.getVideo_count();
        if (videoCount > 0) {
            mVideoTextView.setText(String.valueOf(videoCount) + "个");
        } else {
            mVideoTextView.setText("");
        }

        int audioCount = mMediaInfo.getAudio_count();
        // Voice messages show no count: a positive count only clears the hint, and zero or less
        // shows the speak_to_student_tip hint in the empty label.
        if (audioCount > 0) {
            mSpeakToStudentTextView.setHint("");
        } else {
            mSpeakToStudentTextView.setHint(R.string.speak_to_student_tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by the view objects themselves, not by their ids.
        if (mPhotoLayout.equals(v)) {
            onPhotoClick();
        } else if (mVideoLayout.equals(v)) {
            onVideoClick();
        } else if (mSpeakToStudentLayout.equals(v)) {
            onSpeakToStudentClick();
        }
    }

    public void loadMediaInfo() {
        MediaManager.getInstance().requestMediaInfo();
    }

    public void onPhotoClick() {
        Intent intent = new Intent(this, BJTChooseMorePhotoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set on each of the three intents before it is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The analytics event is logged after the screen starts; each row has its own event id.
        MobclickAgent.onEvent(this, "event308");
    }

    public void onVideoClick() {
        Intent intent = new Intent(this, MyVideosActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event307");
    }

    public void onSpeakToStudentClick() {
        Intent intent = new Intent(this, MySpeakToStudentActicity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        MobclickAgent.onEvent(this, "event309");
    }
}
