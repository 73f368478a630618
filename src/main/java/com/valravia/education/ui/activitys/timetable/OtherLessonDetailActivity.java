/*
 * Shows one lesson, chosen by the id in LESSON_ID, and lets the user call or text the student,
 * edit the lesson note, cancel the lesson and add it to the system calendar. onCreate builds the
 * map and buttons, then asks a shared OtherLessonDetail data object to load. Its DataEvent
 * callback passes the payload's "data" object to refreshViews, which fills the fields that the
 * click handlers read later. Note edits and cancellation are posted through the shared task
 * manager. Only the cancel request's task id is kept for onDestroy, and a successful cancel
 * broadcasts a table-changed action and closes the screen.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.OtherLessonDetail;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.StringUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class OtherLessonDetailActivity extends LessonDetailActivity implements DataListener, View.OnClickListener {

    public static final String LESSON_ID = "lesson_id";

    private View mCallBtn;
    private View mSmsView;
    private OtherLessonDetail mLessonDetail;
    private TextView mTvNote;
    private String mPhoneNumber;
    private String mRemark;
    private String mUserShowName;
    private String mAddress;
    private View mCancelBtn;
    private String mLessonId;
    /**
     * These are 0.0 when the payload lacks coordinates, and refreshViews treats 0 as no location.
     */
    private Double mLat;
    private Double mLng;
    private Date mStartDate;
    private Date mEndDate;
    private String mCourseName;
    /**
     * Stays -1 unless the cancel request was started; it is not reset when that request finishes.
     */
    private int mHttpTaskId = -1;//http网络请求的taskId,用于取消http

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_lesson_info);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.other_lesson_info_title));
        mLessonId = getIntent().getStringExtra(LESSON_ID);
        // Without a lesson id the screen closes at once, and none of the views or data below are
        // set up.
        if (TextUtils.isEmpty(mLessonId)) {
            finish();
        } else {
            // Must run before refreshViews, because showMap there uses the map and views built by
            // initMapView.
            initMapView(findViewById(R.id.activity_other_lesson_ll_map_view),
                    R.id.activity_other_lesson_fl_map_view);

            mCallBtn = findViewById(R.id.activity_other_lesson_iv_call);
            mCallBtn.setOnClickListener(this);
            mSmsView = findViewById(R.id.activity_other_lesson_iv_sms);
            mSmsView.setOnClickListener(this);
            // Call and SMS stay disabled until refreshViews finds a phone number.
            mCallBtn.setEnabled(false);
            mSmsView.setEnabled(false);

            findViewById(R.id.activity_other_lesson_ll_lesson_note).setOnClickListener(this);
            mTvNote = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_note);

            // The conflict section is always hidden on this screen.
            findViewById(R.id.activity_other_lesson_ll_conflict_container).setVisibility(View.GONE);

            mCancelBtn = findViewById(R.id.activity_other_lesson_tv_cancel);
            mCancelBtn.setOnClickListener(this);

            // The lesson id travels as the first string argument. The factory builds the
            // OtherLessonDetail, this screen listens for its events, and the refresh is tagged
            // with this activity's hash code.
            DataTransit dt = new DataTransit();
            dt.m_sArg0 = mLessonId;
            mLessonDetail = (OtherLessonDetail) Common.GetSingletonsInstance().mDataFactory
                    .CreateData(OtherLessonDetail.class, dt);
            mLessonDetail.AddListener(this);
            mLessonDetail.refresh(hashCode());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the cancel-lesson request if one was started, and releases the data object
        // created in onCreate.
        if (mHttpTaskId != -1)
            Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
        if (mLessonDetail != null)
            mLessonDetail.release();
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void DataEvent( Data data, int error, int op, String str_error, Object[] params) {
        // Whether the views refresh depends only on the payload having a "data" object, not on the
        // error arguments; otherwise the screen is left as it is.
        Object json = mLessonDetail.getData();

        if (null != json && null != JsonUtils.getObject(json, "data")) {
            json = JsonUtils.getObject(json, "data");
            refreshViews(json);
        }
    }

    @Override
    protected void refreshViews( Object json) {
        // Missing fields fall back to "" or 0.0, so each view still gets a value.
        mRemark = JsonUtils.getString(json, "remark", "");
        mTvNote.setText(mRemark);

        mPhoneNumber = JsonUtils.getString(json, "student_mobile", "");
        // With no number, the two buttons are hidden rather than only disabled.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mCallBtn.setVisibility(View.GONE);
            mSmsView.setVisibility(View.GONE);
        } else {
            mCallBtn.setEnabled(true);
            mSmsView.setEnabled(true);
        }

        TextView userName = (TextView) findViewById(R.id.activity_other_lesson_tv_user_name);
        // The student name is cut to 10 and the subject to 20 by getMixSubString, with "..."
        // added; these shortened strings also form the calendar title.
        mUserShowName = StringUtils.getMixSubString(JsonUtils.getString(json, "student_name", ""), 10, "...");
        userName.setText(mUserShowName);

        TextView lessonName = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_name);
        mCourseName = StringUtils.getMixSubString(JsonUtils.getString(json, "subject_name", ""), 20, "...");
        lessonName.setText(mCourseName);

        mAddress = JsonUtils.getString(json, "address", "");
        mLat = JsonUtils.getDouble(json, "address_lat", 0.0);
        mLng = JsonUtils.getDouble(json, "address_lng", 0.0);

        TextView lessonAddr = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_addr);
        // An empty address hides both the address text and the outer map area.
        if (!TextUtils.isEmpty(mAddress)) {
            lessonAddr.setVisibility(View.VISIBLE);
            lessonAddr.setText("上课地址:" + mAddress);
        } else {
            findViewById(R.id.activity_other_lesson_ll_map_view).setVisibility(View.GONE);
            lessonAddr.setVisibility(View.GONE);
        }
        // Both coordinates must be non-zero to pin; the 0.0 default from a missing field skips the
        // map.
        if (mLat != 0 && mLng != 0) {
            showMap(new LatLng(mLat, mLng));
        }

        // Start and end strings are parsed by TimeUtils; the dates feed the three time labels here
        // and the calendar entry.
        String startTime = JsonUtils.getString(json, "start_time", "");
        String endTime = JsonUtils.getString(json, "end_time", "");
        mStartDate = TimeUtils.parse(startTime);
        mEndDate = TimeUtils.parse(endTime);

        // The calendar button is wired only once data has arrived, so it does nothing before that.
        View addCal = findViewById(R.id.addtocalendar);
        addCal.setOnClickListener(this);
        TextView lessonDate = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_time_day);
        lessonDate.setText(TimeUtils.getFormatDay3(mStartDate));

        TextView lessonTime = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_time_time);
        lessonTime.setText(TimeUtils.getFormatTime(mStartDate, mEndDate));

        TextView lessonDayPart = (TextView) findViewById(R.id.activity_other_lesson_tv_lesson_time_day_part);
        lessonDayPart.setText(TimeUtils.getFormatDayPart(mStartDate));
    }

    /**
     * The note view is already updated before this request is sent. On failure the view is
     * restored to the previous note. This request is not stored in mHttpTaskId, so
     * onDestroy does not cancel it.
     */
    private void updateNote( final String note) {
        // Hashtable rejects null values, so mLessonId and note must be non-null; note is never
        // empty here because the dialog refuses empty text.
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("lesson_id", mLessonId);
        post_body.put("note", note);

        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/schedule/updateLessonNote?&auth_token=",
                post_body,
                new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished( HttpManager queue, HttpResult httpResult,
                            AsyncTaskTransit transit, int error) {
                        // A code of 1 means success, and a missing code reads as -100, which
                        // counts as a failure. On success the note is stored in mRemark, which the
                        // failure path uses to restore the view.
                        int result = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                        if (result == 1) {
                            mRemark = note;
                            BJToast.makeToastAndShow(
                                    OtherLessonDetailActivity.this, getString(R.string.other_lesson_info_update_note_success));
                        } else {
                            mTvNote.setText(mRemark);
                            BJToast.makeToastAndShow(
                                    OtherLessonDetailActivity.this, getString(R.string.other_lesson_info_update_note_fail));
                        }
                    }
                }, null, 0);

    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.addtocalendar:
                addToSystemCalendar();
                break;

            case R.id.activity_other_lesson_iv_sms:
                // Opens the messaging app addressed to the number through an smsto: URI.
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_SENDTO);
                    smsIntent.setData(Uri.parse("smsto:" + mPhoneNumber));
                    startActivity(smsIntent);
                }
                break;

            case R.id.activity_other_lesson_iv_call:
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    String uri = "tel:" + mPhoneNumber;
                    // The DIAL action only fills in the dialer; the user still places the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(uri));
                    startActivity(phoneIntent);
                }
                break;
            case R.id.activity_other_lesson_ll_lesson_note:
                // Opens a multi-line edit dialog prefilled with the note currently shown.
                new BJDialog.Builder(this)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_MULTEXT)
                        .setTitle(getString(R.string.add_other_course_note_hint))
                        .setMessage(mTvNote.getText().toString())
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick( View button, int buttonIndex, EditText editText) {
                                String one_intro = editText.getText().toString();
                                // Empty text sets an error on the field and sends nothing.
                                // Otherwise the view shows the new note at once and updateNote
                                // posts it.
                                if (TextUtils.isEmpty(one_intro)) {
                                    editText.setError("请输入备注信息");
                                    return true;
                                } else {
                                    mTvNote.setText(one_intro);
                                    updateNote(one_intro);
                                }
                                return false;
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.activity_other_lesson_tv_cancel:
                // A two-button confirmation; only index 1, the confirm button, posts the request,
                // and any other button just returns.
                new BJDialog.Builder(this)
                        .setTitle("确定要取消课程么？\n取消之后无法恢复！")
                        .setButtons(new String[] {"取消", "确定"})
                        .setCancelIndex(0)
                        .setPositiveIndex(1)
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick( View button, int buttonIndex, EditText editText) {
                                if (buttonIndex != 1) {
                                    return false;
                                }
                                // Sends the detail's serialNumber as lesson_id, not the mLessonId
                                // taken from the intent.
                                final String sn = mLessonDetail.serialNumber;
                                final LoadingDialog loading = LoadingDialog
                                        .createLoadingDialog(OtherLessonDetailActivity.this, true);
                                loading.setLoadingText("正在处理...");
                                loading.show();
                                Dictionary<String, Object> post_body = new Hashtable<String, Object>();
                                post_body.put("lesson_id", sn);
                                // The task id is kept so onDestroy can cancel this request if the
                                // screen goes away first.
                                mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
                                        .InvokePostApi("/schedule/cancelLesson?&auth_token=", post_body,
                                                new SimpleHttpManagerListener() {
                                                    @Override
                                                    public void httpFinished( HttpManager queue,
                                                            HttpResult httpResult,
                                                            AsyncTaskTransit transit, int state) {
                                                        int code = JsonUtils.getInteger(
                                                                httpResult.mJson, "code", -100);
                                                        // On success it shows a toast, disables the cancel
                                                        // button, broadcasts "action_course_table_changed"
                                                        // so listeners can reload, and closes this screen.
                                                        if (code == 1) {
                                                            BJToast.makeToastAndShow(
                                                                    OtherLessonDetailActivity.this,
                                                                    "成功取消");
                                                            loading.dismiss();
                                                            mCancelBtn.setEnabled(false);

                                                            Intent i = new Intent("action_course_table_changed");
                                                            sendBroadcast(i);
                                                            finish();
                                                        } else {
                                                            // On failure, the error text from the response goes
                                                            // into the loading dialog, which closes after 2000
                                                            // ms; if the dialog is no longer showing, a toast is
                                                            // shown instead.
                                                            if (loading.isShowing()) {
                                                                loading.setLoadingResult(
                                                                        JsonUtils
                                                                                .GetError(
                                                                                        httpResult.mJson,
                                                                                        state),
                                                                        -1);
                                                                loading.dismissDelay(2000);
                                                            } else {
                                                                BJToast.makeToastAndShow(
                                                                        OtherLessonDetailActivity.this,
                                                                        JsonUtils.GetError(
                                                                                httpResult.mJson,
                                                                                state));
                                                            }
                                                        }

                                                    }
                                                }, null, 0);
                                return false;
                            }
                        }).build().show();

                break;
        }
    }

    private void addToSystemCalendar() {
        // Records an analytics event before building the entry.
        MobclickAgent.onEvent(this, "event005");
        // The description lists phone and note on separate lines, each only if non-empty; for
        // example, a number with no note gives "电话:<number>\n".
        String detailInfo = "";
        if (!mPhoneNumber.isEmpty()) {
            detailInfo = "电话:" + mPhoneNumber + "\n";
        }
        if (!mRemark.isEmpty()) {
            detailInfo += "备注:" + mRemark + "\n";
        }
        String location = mAddress;
        // Without an address, the location falls back to "lat,lng" text such as "39.9,116.4", or
        // "0.0,0.0" when no coordinates came back.
        if (TextUtils.isEmpty(location)) {
            location = mLat + "," + mLng;
        }
        // Built from the shortened name and subject, for example "Name(Subject)".
        String title = mUserShowName + "(" + mCourseName + ")";
        // Opens the calendar app's insert screen prefilled with begin and end times in epoch
        // milliseconds and marked busy; the user confirms the event there.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mStartDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEndDate.getTime())
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, detailInfo)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BJToast.makeToastAndShow(this, "没有兼容的日历");
        }
    }

    /**
     * The tag is the fully qualified class name.
     */
    protected String getTag() {
        return OtherLessonDetailActivity.class.getName();
    }
}
