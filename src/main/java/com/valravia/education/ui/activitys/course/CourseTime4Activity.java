/*
 * Edits a single available-time value and a description of up to 30 characters for the teacher.
 * Both are loaded and saved through CourseApi. refreshCalendarTime stores the server value in both
 * mCourse and mSource, fills the description, and may pin a verification-status bar. Dragging the
 * calendar updates mCourse. The save button retries the load until it has succeeded and saves only
 * after that. Going back compares mCourse with mSource to decide whether to ask before discarding.
 */
package com.valravia.education.ui.activitys.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseUsableResultModel;
import com.valravia.education.models.VerifyModel;
import com.valravia.education.views.BJCalendarGridView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class CourseTime4Activity extends BaseActivity implements BJCalendarGridView.OnBJCalendarDragListener {
    /**
     * Toast text shown when a description is cut to 30 characters.
     */
    public static final String STR_LIMITATION_WARNING = "保留前30个字符";

    private BJCalendarGridView mCalendarView;
    /**
     * Value being edited, updated on each drag.
     */
    private int mCourse;
    /**
     * Value as loaded; onBackPressed compares it with mCourse.
     */
    private int mSource;
    private TextView mTvDescription;

    private int mTaskId = -1;
    /**
     * Becomes true only when the load succeeds; until then onRightButtonClick reloads instead of
     * saving.
     */
    private boolean mLoaded = false;
    private int mGetCalendarTimeTaskId = 0;

    private LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_time4);
        CommonEvent.EventHandler.umengOnEvent(this, R.string.event_course_can_teach_time);

        initNavigationbar(this);
        mNavigationbar.setCenterString("可授课时间");
        mNavigationbar.setRightButtonString(R.string.save);
        mNavigationbar.setRightColorBlue();
        setBack();

        mCalendarView = (BJCalendarGridView) findViewById(R.id.activity_course_time4_calendar);
        mCalendarView.setOnBJCalendarDragListener(this);
        mCalendarView.setDate(TimeUtils.getTodayStart());
        // mCourse is still 0 here, so the loaded value replaces it later.
        mCalendarView.setCourse(mCourse);

        mTvDescription = (TextView) findViewById(R.id.description);
        refreshCalendarTime();

        mProgressDialog = LoadingDialog.createLoadingDialog(this);
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    protected void onStop() {
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mGetCalendarTimeTaskId);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Only the time value is compared, so description edits alone leave without a prompt.
        // Button index 1 ("放弃") finishes the activity.
        if (mSource != mCourse) {
            BJDialog.Builder builder = new BJDialog.Builder(this);
            builder.setMessage("确定要放弃对课程时间的修改？");
            builder.setButtons(new String[]{"取消", "放弃"});
            builder.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                @Override
                public boolean onClick(View button, int buttonIndex, EditText editText) {
                    if (buttonIndex == 1) {
                        finish();
                    }

                    return false;
                }
            });
            builder.build().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the current value and description. Success closes the dialog and finishes; failure
     * shows the message as a toast and keeps the screen open for another try.
     */
    private void save() {
        mProgressDialog.show();

        CourseApi.saveUsableCourseTime(mCourse
                , mTvDescription.getText().toString()
                , new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse result, RequestParams params) {
                        mProgressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg, RequestParams params) {
                        BJToast.makeToastAndShow(CourseTime4Activity.this, strMsg);
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Shows the status text in a bar placed in android.R.id.widget_frame. Tapping the bar opens a
     * dialog with the verification title and tips.
     */
    private void showTips(final VerifyModel verifyModel) {
        // 显示审核状态，展示在固定位置
        View view = getLayoutInflater().inflate(R.layout.layout_course_verify, null);
        TextView textView = (TextView) view.findViewById(android.R.id.message);
        textView.setText(verifyModel.getStatusText());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BJDialog.Builder(CourseTime4Activity.this)
                        .setCancelable(true)
                        .setMessage(verifyModel.getTips())
                        .setTitle(verifyModel.getTitle())
                        .setButtons(new String[]{getString(R.string.common_known)})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                return false;
                            }
                        })
                        .build()
                        .show();
            }
        });

        mCrouton = Crouton.make(this, view, android.R.id.widget_frame);
        // With infinite duration, the bar stays until onDestroy hides it.
        mCrouton.setConfiguration(new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build());
        mCrouton.show();
    }

    Crouton mCrouton;

    @Override
    protected void onDestroy() {
        if (mCrouton != null) {
            mCrouton.hide();
        }
        super.onDestroy();
    }

    @Override
    public void onRightButtonClick() {
        // Saving before the load succeeds could store the initial 0, so this retries the load
        // instead.
        if (!mLoaded) {
            refreshCalendarTime();
            return;
        }
        save();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCalendarView.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /* (non-Javadoc)
     * @see com.valravia.education.views.BJCalendarGridView.OnBJCalendarDragListener#onDragFinished(com.valravia.education.views.BJCalendarGridView)
     */
    @Override
    public void onDragFinished(BJCalendarGridView calendarView) {
        mCourse = calendarView.getCourse();
    }

    /**
     * Opens a multi-line edit dialog that starts with the current description.
     */
    public void OnDescriptionClick(View v) {
        BJDialog.Builder builder = new BJDialog.Builder(this);
        builder.setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT).setPlaceHolder("请输入描述")
                .setMessage(mTvDescription.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Button index 1 confirms. The text is trimmed and then cut to 30
                        // characters: 35 characters keep the first 30 and show a toast.
                        if (buttonIndex == 1) {
                            String strDescription = editText.getText().toString().trim();
                            if (strDescription.length() > 30) {
                                strDescription = strDescription.substring(0, 30);
                                BJToast.makeToastAndShow(button.getContext(), STR_LIMITATION_WARNING);
                            }
                            mTvDescription.setText(strDescription);
                            // The label shows only while the description is empty.
                            findViewById(R.id.description_label).setVisibility(
                                    TextUtils.isEmpty(strDescription) ? View.VISIBLE : View.GONE);
                        }

                        return false;
                    }
                }).build().show();
    }

    private void refreshCalendarTime() {
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mGetCalendarTimeTaskId);

        Object json = JsonUtils.New(true);
        Date date = new Date(System.currentTimeMillis());
        int year = TimeUtils.yearOfWeek(date);
        int weekOfYear = TimeUtils.weekInYear(date);

        Object item = JsonUtils.New(false);
        JsonUtils.setString(item, "year", String.valueOf(year));
        JsonUtils.setString(item, "week", String.valueOf(weekOfYear));
        JsonUtils.insert(json, item, 0);

        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("data", JsonUtils.Encode(json));

        // On success, both values are set from the time flag, the screen is marked loaded, the
        // grid and description are filled, and a verification bar is shown when one is returned.
        CourseApi.getUsableCourseTime(new ServiceApi.HttpResultListener<CourseUsableResultModel>(CourseUsableResultModel.class) {
            @Override
            public void onSuccess(CourseUsableResultModel result, RequestParams params) {
                mCourse = result.getTimeFlag();
                mSource = result.getTimeFlag();
                mLoaded = true;
                mCalendarView.setCourse(mCourse);
                mTvDescription.setText(result.getDescription());
                if (TextUtils.isEmpty(result.getDescription())) {
                    findViewById(R.id.description_label).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.description_label).setVisibility(View.GONE);
                }

                if (result.getVerify() != null) {
                    showTips(result.getVerify());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, RequestParams params) {
                // mLoaded stays false, so the next save tap retries the load.
                BJToast.makeToastAndShow(CourseTime4Activity.this, strMsg);
            }
        });
    }
}
