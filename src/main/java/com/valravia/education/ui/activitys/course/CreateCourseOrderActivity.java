/*
 * Lets a teacher book lessons against a purchased order: it loads the order's bookable hours and
 * address, collects a time, frequency, repeat count, address and note through pickers and dialogs,
 * then posts the generated plan. Picking a time or a repeat count triggers a server conflict check
 * whose success handler builds the plan with ClassScheduleUtils and lists up to three clashes.
 * mTimeModel, mObjPlan, mRepeatTimes and mHasConflict are shared across these steps. clearTimeData
 * resets them whenever the frequency or time changes, so the frequency must be set before the time
 * for a plan to survive. onRightButtonClick validates this state before submitting.
 */
package com.valravia.education.ui.activitys.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook.NewAddressBookActivity;
import com.valravia.education.fragments.ClassCourseRepeatFragment;
import com.valravia.education.fragments.ClassCourseTimeFragment;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.ui.activitys.TransContainerActivity;
import com.valravia.education.ui.activitys.course.utils.ClassScheduleUtils;
import com.valravia.education.ui.activitys.course.utils.ClassScheduleUtils.RepeatRate;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJDialog.BJDialogMode;
import com.valravia.education.views.dialog.BJDialog.OnBJDialogButtonClick;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.dialog.SelectWeekDayDialog;
import com.valravia.education.views.dialog.SelectWeekDayDialog.OnResultInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Serves as the click listener for the time, frequency, repeat and note rows; the address row gets
 * its own listener in onCreate.
 */
public class CreateCourseOrderActivity extends BaseActivity implements OnClickListener {

    private static final float MIN_TIME_LEN = 0.5f;
    private static final int    START_TIME  = 6;
    private Date                mDateValue;
    /**
     * Length in hours of one lesson, used for plan generation and repeat-count math; onCreate and
     * clearTimeData reset it to mTotalHours, and a picked time replaces it with the picked span.
     */
    private double              mLenValue        = 0.5;
    private TextView            mFrequncyTextView;

    /**
     * One flag per weekday from SelectWeekDayDialog, where 1 marks a chosen day and the index
     * matches WEEK_STR; read only for weekly plans.
     */
    private int[]               mWeekData;
    /**
     * How many times the lesson repeats, 1 for a single lesson; recomputed by syncRepeatTime or
     * set from the repeat picker, and sent with the conflict check.
     */
    private int                 mRepeatTimes     = 1;
    private RepeatRate          mRepeatValue     = RepeatRate.NONE;
    /**
     * Begin and end time from the time picker; null means no time is chosen, which blocks the
     * repeat picker, the conflict check and submission.
     */
    private CourseScheduleModel mTimeModel;
    private TextView            mTvCourseTime;
    // 冲突处理
    private ViewGroup           mConflictContainerView;
    private TextView            mTvConflict;
    private TextView            mTvRepeatTimes;
    private TextView            mTvCourseNote;
    private static final String TAG              = "CreateCourseOrder";
    /**
     * Lesson plan JSON built in showResultTime and posted as "dates"; it stays null until a
     * conflict check succeeds and yields a non-empty plan.
     */
    private Object              mObjPlan;
    /**
     * Result of the latest successful conflict check; when true, submission first asks the user to
     * confirm.
     */
    private boolean             mHasConflict;
    private String              mNewAddress;
    /**
     * Id of an address picked in the address book, sent as address_id only when non-empty.
     */
    private String              mAddressID;
    private String              mOrderId;
    public static final String  INTENT_IN_ORDER_ID   = "order_id";
    public static final String  INTENT_IN_TOTAL_TIME = "total_time";
    /**
     * Hours still bookable on the order: first taken from the intent, then overwritten by
     * can_subscribed_hours from the order detail request.
     */
    private double              mTotalHours;
    /**
     * Location from the order detail; a non-empty value satisfies the address check on submit even
     * if no address was picked.
     */
    private String              mOrderAddress;
    /**
     * Its visibility, set from the order's lesson_way, decides whether an address is required on
     * submit.
     */
    private View                mAddressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course_order);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setRightButtonString("完成");
        mNavigationbar.setRightColorBlue();
        mNavigationbar.setCenterString("发起约课");
        // Order id and bookable hours come from the caller under the INTENT_IN_* keys; hours
        // default to 0 when the extra is absent.
        mOrderId = getIntent().getStringExtra(INTENT_IN_ORDER_ID);
        mTotalHours = getIntent().getDoubleExtra(INTENT_IN_TOTAL_TIME, 0);
        mLenValue = mTotalHours;
        // Starts the order detail request early; its callback later replaces mTotalHours and shows
        // or hides the address row.
        getOrderDetailShowAddress(mOrderId);
        ((TextView) findViewById(R.id.activity_create_course_order_tv_total_time)).setText(String.valueOf(mTotalHours));
        findViewById(R.id.activity_create_course_order_rl_course_time).setOnClickListener(this);

        mFrequncyTextView = (TextView) findViewById(R.id.activity_create_course_order_tv_course_fre);
        mTvRepeatTimes = (TextView) findViewById(R.id.activity_create_course_order_tv_repeat);
        mTvRepeatTimes.setOnClickListener(this);

        mTvCourseNote = (TextView) findViewById(R.id.activity_create_course_order_tv_note);
        mTvCourseNote.setOnClickListener(this);

        mTvCourseTime = (TextView) findViewById(R.id.activity_create_course_order_tv_course_time);
        mConflictContainerView = (ViewGroup) findViewById(R.id.activity_create_course_time_ll_conflict);
        mTvConflict = (TextView) findViewById(R.id.activity_create_course_time_tv_time_conflict);
        findViewById(R.id.activity_create_course_order_rl_course_fre).setOnClickListener(this);
        // The initial label matches the initial mRepeatValue of NONE.
        mFrequncyTextView.setText(STR_ONLYONE);
        // Must run after the views it touches are looked up above; since mRepeatValue starts as
        // NONE it sets the repeat label to the no-repeat text.
        clearTimeData();
        mAddressLayout = findViewById(R.id.activity_create_course_order_ll_address);
        mAddressLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CreateCourseOrderActivity.this, NewAddressBookActivity.class);
                // Request code 1008 is matched in onActivityResult to read address_id and
                // address_detail.
                CreateCourseOrderActivity.this.startActivityForResult(intent, 1008);
            }
        });

    }

    /**
     * Frequency labels; frequncySelect lists them as ONLYONE, EVERYDAY, EVERYWEEK, and that order
     * is the button index its handler switches on.
     */
    public static final String STR_EVERYDAY  = "每天上课";
    public static final String STR_EVERYWEEK = "每周上课";
    public static final String STR_ONLYONE   = "只上一次课";

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Checks run in order and only the first failing one is reported: a time and a generated
        // plan, a start not in the past, an address when the row is shown, then a repeat count for
        // repeating plans.
        if (mTimeModel == null || mObjPlan == null) {
            BJToast.makeToastAndShow(this, "请设置时间");
        } else if (mTimeModel.getBeginTime().getTime() < Calendar.getInstance().getTime().getTime()) {
            BJToast.makeToastAndShow(this, "开始时间错误");
        } else if (mAddressLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mAddressID)
                && TextUtils.isEmpty(mOrderAddress)) {
            BJToast.makeToastAndShow(this, "请选择地址");
        } else if (mRepeatValue != RepeatRate.NONE
                && (TextUtils.isEmpty(mTvRepeatTimes.getText()) || mRepeatTimes < 1)) {
            BJToast.makeToastAndShow(this, "请设置重复次数");
        } else {
            // Index 1 is the confirm button; cancelling leaves the form as it is.
            if (mHasConflict) {
                new BJDialog.Builder(this).setTitle("时间有冲突，依然提交？").setButtons(new String[] { "取消", "确定" })
                        .setCancelIndex(0).setPositiveIndex(1).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {

                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 1) {
                                    submit2();
                                }
                                return false;
                            }
                        }).build().show();
            } else {
                submit2();
            }
        }
    }

    /**
     * Posts the order id, the note text, the optional address id and the plan, all wrapped under a
     * single "data" key, to the reserve endpoint.
     */
    private void submit2() {
        Object data = JsonUtils.New(false);
        JsonUtils.setString(data, "purchase_id", mOrderId);
        JsonUtils.setString(data, "note", mTvCourseNote.getText().toString());
        if (!TextUtils.isEmpty(mAddressID)) {
            JsonUtils.setString(data, "address_id", mAddressID);
        }
        // mObjPlan is non-null here because onRightButtonClick calls this only after that check
        // passes.
        JsonUtils.setObject(data, "dates", mObjPlan);
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("data", data);
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(CreateCourseOrderActivity.this);
        loading.setLoadingText("提交数据...");
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager
                .InvokePostApi("/lesson/teacherReserveLesson2?&auth_token=", post_body,
                               new SimpleHttpManagerListener() {
                                   @Override
                                   public void httpFinished(HttpManager queue, HttpResult httpResult,
                                           AsyncTaskTransit transit, int state) {
                                       // A missing code falls back to -100, so only an explicit
                                       // code of 1 counts as success.
                                       int status = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                                       if (status == 1) {
                                           loading.dismiss();
                                           String msg = JsonUtils.getString(httpResult.mJson, "message",
                                                                            "约课成功\n请联系对方在系统中确认约课！");
                                           BJToast.makeToastAndShow(CreateCourseOrderActivity.this, msg);
                                           // Finishing is delayed 2000 ms so the toast with the
                                           // server message, or the default text, is seen first.
                                           new Handler().postDelayed(new Runnable() {

                                               @Override
                                               public void run() {
                                                   CreateCourseOrderActivity.this.finish();
                                               }
                                           }, 2000);
                                       } else {
                                           // On failure the loading dialog shows the error for two
                                           // seconds and the activity stays open, so the user can
                                           // submit again.
                                           loading.setLoadingResult(
                                                   JsonUtils.GetError(httpResult.mJson, state), -1);
                                           loading.dismissDelay(2000);
                                           Log.e(TAG,
                                                 "create course order error:"
                                                         + JsonUtils.GetError(httpResult.mJson, state));
                                       }
                                   }
                               }, null, 0);

    }

    /**
     * Resets time, plan, length, count and conflict display, but not the chosen address. A
     * null mTimeModel is what blocks submission afterwards.
     */
    private void clearTimeData() {
        // 清数据及恢复界面
        mTimeModel = null;
        mObjPlan = null;
        mDateValue = Calendar.getInstance().getTime();
        mLenValue = mTotalHours;
        mRepeatTimes = 1;
        mTvCourseTime.setText(null);
        mConflictContainerView.setVisibility(View.GONE);
        // No-repeat plans show a fixed label; repeating plans get an empty label that only a
        // successful checkConflict refills.
        if (mRepeatValue == RepeatRate.NONE) {
            mTvRepeatTimes.setText("无重复");
        } else {
            mTvRepeatTimes.setText(null);
        }
        mHasConflict = false;
        Log.d(TAG, "clear data");
    }

    /**
     * Builds the lesson plan from the frequency, weekday flags, start time, lesson length, repeat
     * count and bookable hours, then writes a summary into the time row. Called only from
     * checkConflict's success path, after mTimeModel was checked for null.
     */
    private void showResultTime() {
        Calendar ca = Calendar.getInstance();
        ca.setTime(mTimeModel.getBeginTime());
        mObjPlan = ClassScheduleUtils.generateCoursePlan(mRepeatValue, mWeekData, ca, mLenValue, mRepeatTimes,
                mTotalHours);
        // An empty plan means the settings produced no lesson; mObjPlan goes back to null so
        // submission stays blocked.
        if (JsonUtils.length(mObjPlan) == 0) {
            mObjPlan = null;
            BJToast.makeToastAndShow(CreateCourseOrderActivity.this, "上课时间设置不正确，请重新设置");
        } else {
            String timeStr = TimeUtils.getFormatTime(mTimeModel.getBeginTime(), mTimeModel.getEndTime());
            // The total is summed from the generated plan rather than mLenValue times
            // mRepeatTimes, so it shows what will actually be posted.
            float allHours = ClassScheduleUtils.getAllHours(mObjPlan);
            String t_all = "合计" + allHours + "课时";
            SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");
            // Single lessons show their date and time span; repeating plans show the span with the
            // first and last dates read from the plan.
            if (mRepeatValue == RepeatRate.NONE) {
                String t_start = time.format(mTimeModel.getBeginTime());
                mTvCourseTime.setText(t_start + " " + timeStr + "\n\n" + t_all);
            } else {
                String startDate = ClassScheduleUtils.getStartDate(mObjPlan);
                String endDate = ClassScheduleUtils.getEndDate(mObjPlan);
                String t_start = "从" + startDate + "开始";
                String t_end = "到" + endDate + "结束";
                mTvCourseTime.setText(timeStr + "\n\n" + t_start + "," + t_end + "," + t_all);
            }
        }
    }

    /**
     * Asks the server whether the chosen time, frequency and repeat count clash with existing
     * lessons. On success it also builds the plan through showResultTime, updates mHasConflict and
     * the conflict rows, and writes the repeat label; on failure none of these change.
     */
    private void checkConflict() {
        if (mTimeModel == null) {
            BJToast.makeToastAndShow(CreateCourseOrderActivity.this, "请设置时间");
        } else {
            // Times are sent as minute-precision strings, and interval is the String.valueOf form
            // of the RepeatRate value.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Dictionary<String, Object> post_body = new Hashtable<String, Object>();
            post_body.put("start_time", format.format(mTimeModel.getBeginTime()));
            post_body.put("end_time", format.format(mTimeModel.getEndTime()));
            post_body.put("interval", String.valueOf(mRepeatValue));
            post_body.put("repeat_times", String.valueOf(mRepeatTimes));
            final LoadingDialog loading = LoadingDialog.createLoadingDialog(CreateCourseOrderActivity.this);
            loading.setLoadingText("检测时间中...");
            loading.show();
            Common.GetSingletonsInstance().mMultiTaskManager
                    .InvokePostApi("/lesson/teacherCheckLessonConflict?&auth_token=", post_body,
                                   new SimpleHttpManagerListener() {
                                       @Override
                                       public void httpFinished(HttpManager queue, HttpResult httpResult,
                                               AsyncTaskTransit transit, int state) {
                                           int status = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                                           if (status == 1) {
                                               loading.dismiss();
                                               // 根据返回值是否有冲突数据来显示具体时间
                                               // 并显示冲突
                                               showResultTime();
                                               // Conflicts are read from result.list; a missing or
                                               // empty list clears the flag and hides the panel.
                                               Object conflict = JsonUtils
                                                       .getObject(JsonUtils.getObject(
                                                               httpResult.mJson, "result"),
                                                                  "list");
                                               if (conflict == null || JsonUtils.length(conflict) <= 0) {
                                                   mHasConflict = false;
                                                   mConflictContainerView.setVisibility(View.GONE);
                                               } else {
                                                   mHasConflict = true;
                                                   // show conflict list
                                                   mConflictContainerView.setVisibility(View.VISIBLE);
                                                   // Removes every child after the first, walking from
                                                   // the end so indices stay valid; without it, rows
                                                   // added by earlier checks would pile up.
                                                   if (mConflictContainerView.getChildCount() > 1) {
                                                       for (int i = mConflictContainerView.getChildCount() - 1;
                                                                       i > 0; i--) {
                                                           mConflictContainerView.removeViewAt(i);
                                                       }
                                                   }
                                                   int count = JsonUtils.length(conflict);
                                                   // At most three conflicts are shown (indices 0 to
                                                   // 2); the first reuses mTvConflict and the rest
                                                   // become new TextViews.
                                                   for (int i = 0; i < count; i++) {
                                                       if (i >= 3) {
                                                           break;
                                                       }

                                                       Object obj = JsonUtils.getObject(conflict, i);
                                                       String startTime = JsonUtils.getString(obj, "start_time", "");
                                                       String endTime = JsonUtils.getString(obj, "end_time", "");
                                                       String teacherName = JsonUtils.getString(JsonUtils.getObject(obj,
                                                                                                                    "user"),
                                                                                                "realname", "");
                                                       // Each row reads as the start day followed by the
                                                       // start–end span, both parsed from the server's
                                                       // strings.
                                                       String time = TimeUtils
                                                               .getFormatDay5(TimeUtils
                                                                       .parse(startTime))
                                                               + " " + TimeUtils.getFormatTime(
                                                                       TimeUtils.parse(startTime),
                                                                       TimeUtils.parse(endTime));
                                                       String conflictStr;
                                                       // Type 2 entries are reported as a class lesson
                                                       // without a name; other types name the other party
                                                       // from user.realname.
                                                       if (JsonUtils.getInteger(obj, "type", 0) == 2) {
                                                           conflictStr = "你有一节班课";
                                                       } else {
                                                           conflictStr = "你与" + teacherName + "有课";
                                                       }
                                                       if (i == 0) {
                                                           mTvConflict.setText(time + " " + conflictStr);
                                                       } else {
                                                           TextView tv = new TextView(
                                                                   CreateCourseOrderActivity.this);
                                                           // Copies layout, colour and size from mTvConflict so
                                                           // added rows match; getTextSize returns pixels,
                                                           // hence COMPLEX_UNIT_PX to avoid scaling the size
                                                           // twice.
                                                           tv.setLayoutParams(mTvConflict.getLayoutParams());
                                                           tv.setTextColor(mTvConflict.getTextColors());
                                                           tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                          mTvConflict.getTextSize());
                                                           tv.setText(time + " " + conflictStr);
                                                           mConflictContainerView.addView(tv);
                                                       }

                                                   }

                                               }
                                               // Writing the count here is what lets a repeating
                                               // plan pass the repeat-count check on submit.
                                               mTvRepeatTimes.setText("" + mRepeatTimes);

                                           } else {
                                               // The loading dialog shows the error for two
                                               // seconds; the plan, the conflict rows and the
                                               // repeat label are left as they were.
                                               loading.setLoadingResult(
                                                       JsonUtils.GetError(httpResult.mJson, state), -1);
                                               loading.dismissDelay(2000);
                                               Log.e(TAG,
                                                     "check lesson conflict error:"
                                                             + JsonUtils.GetError(httpResult.mJson, state));
                                           }
                                       }
                                   }, null, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Opens the time picker fragment inside TransContainerActivity with the bookable hours as
        // extra_len; the result arrives under REQ_TIME.
        case R.id.activity_create_course_order_rl_course_time:
            Intent it = new Intent(this, TransContainerActivity.class);
            it.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
            it.putExtra("extra_len", mTotalHours);
            startActivityForResult(it, REQ_TIME);
            break;
        case R.id.activity_create_course_order_rl_course_fre:
            // 上课频次
            frequncySelect();
            break;
        case R.id.activity_create_course_order_tv_repeat:
            // 重复次数，仅在重复频次时有效
            if (mTimeModel == null) {
                BJToast.makeToastAndShow(CreateCourseOrderActivity.this, "请先选择时间");
                return;
            }
            if (mRepeatValue == RepeatRate.NONE) {
                BJToast.makeToastAndShow(CreateCourseOrderActivity.this, "请先修改上课频次为重复类型");
                return;
            }
            Intent it2 = new Intent(this, TransContainerActivity.class);
            it2.putExtra("FRAGMENT", ClassCourseRepeatFragment.class.getName());
            // Recomputes the count first, so the picker opens with the value derived from the
            // current time, length and bookable hours rather than an earlier manual choice.
            syncRepeatTime();
            it2.putExtra("extra_repeat", mRepeatTimes);
            startActivityForResult(it2, REQ_REPEAT);
            break;
        case R.id.activity_create_course_order_tv_note:
            // Prefilled with the current note; confirm (index 1) stores the trimmed text, which
            // submit2 later sends as note.
            new BJDialog.Builder(this).setDialogMode(BJDialogMode.MODE_EDIT_MULTEXT).setButtons("取消", "确定").setPlaceHolder("请输入备注")
                    .setMessage(mTvCourseNote.getText().toString()).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 1) {
                                mTvCourseNote.setText(editText.getText().toString().trim());
                            }
                            return false;
                        }
                    }).build().show();
            break;
        default:
            break;
        }
    }

    /**
     * Each choice clears the picked time and plan, so a time must be picked again, and that result
     * recomputes the repeat count in onActivityResult. The weekly choice also opens a weekday
     * picker whose result decides between weekly and single.
     */
    private void frequncySelect() {
        new BJDialog.Builder(this).setDialogMode(BJDialogMode.MODE_ITEMS)
                .setButtons(new String[] { STR_ONLYONE, STR_EVERYDAY, STR_EVERYWEEK })
                .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            setupOnlyOne();
                            mLenValue = mTotalHours;

                            // 改频次则清理时间选项及上课时间
                            clearTimeData();
                            syncRepeatTime();
                        } else if (buttonIndex == 1) {
                            mFrequncyTextView.setText(STR_EVERYDAY);
                            mRepeatValue = RepeatRate.EVERY_DAY;
                            clearTimeData();
                            syncRepeatTime();
                        } else if (buttonIndex == 2) {
                            clearTimeData();
                            // The weekday picker is a dialog fragment; its result arrives after
                            // this handler has returned, so the clearTimeData below has already
                            // run by then.
                            SelectWeekDayDialog.newInstance(new OnResultInteface() {

                                @Override
                                public void onResult(int[] week_data, boolean confirm) {
                                    if (confirm) {
                                        // 是否选择了一天星期
                                        boolean select = false;
                                        int index = 0;
                                        String str = "每周";
                                        // Builds the label; for example, flags for the first and
                                        // third days give "每周" + WEEK_STR[0] + "、" + WEEK_STR[2] +
                                        // "、", and the trailing separator is removed below.
                                        for (int i : week_data) {
                                            if (i == 1) {
                                                select = true;
                                                str += (SelectWeekDayDialog.WEEK_STR[index] + "、");
                                            }
                                            index++;
                                        }
                                        if (str.endsWith("、")) {
                                            str = str.substring(0, str.length() - 1);
                                        }
                                        // With no day flagged the choice falls back to a single
                                        // lesson, as does cancelling the picker.
                                        if (select) {
                                            mRepeatValue = RepeatRate.EVERY_WEEK;
                                            mFrequncyTextView.setText(str);
                                            mWeekData = week_data;
                                            syncRepeatTime();
                                        } else {
                                            setupOnlyOne();
                                        }

                                    } else {
                                        setupOnlyOne();
                                    }
                                    // mTimeModel is null here after the clear, so a weekly choice
                                    // gets a count of 1 until a time is picked.
                                    syncRepeatTime();
                                }
                            }).show(getSupportFragmentManager(), TAG);
                        }
                        // Runs for every choice after its branch, resetting the time, plan and
                        // count again; for the single and daily choices the repeat label it writes
                        // matches the new frequency.
                        clearTimeData();
                        return false;
                    }

                    // Shared by the single choice and the weekly picker's fallbacks; it does not
                    // clear the time data itself.
                    private void setupOnlyOne() {
                        mRepeatValue = RepeatRate.NONE;
                        mFrequncyTextView.setText(STR_ONLYONE);
                        mRepeatTimes = 1;
                    }
                }).build().show();
    }

    /**
     * Derives the repeat count from the bookable hours and lesson length. Weekly counts also
     * depend on the start date and the chosen weekdays, so they need mTimeModel; daily counts do
     * not; every other case, including weekly without a time, gives 1.
     */
    private void syncRepeatTime() {
        if (mRepeatValue == RepeatRate.EVERY_WEEK && mTimeModel != null) {
            Date start = mTimeModel.getBeginTime();
            Calendar ca = Calendar.getInstance();
            ca.setTime(start);
            mRepeatTimes = ClassScheduleUtils.calculateScheduleWeekRepeatCount(mWeekData, ca, mLenValue, mTotalHours);
        } else if (mRepeatValue == RepeatRate.EVERY_DAY) {
            mRepeatTimes = ClassScheduleUtils.calculateScheduleRepeatCount(mRepeatValue, mLenValue, mTotalHours);
        } else {
            mRepeatTimes = 1;
        }
    }

    /**
     * Loads the order detail to replace the bookable hours and to decide whether an address is
     * needed. If the loading dialog is no longer showing when a failure arrives, the error goes to
     * a toast instead.
     */
    private void getOrderDetailShowAddress(String orderid) {

        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("purchase_id", orderid);
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(CreateCourseOrderActivity.this, true);
        loading.setLoadingText("努力加载中...");
        loading.show();
        Common.GetSingletonsInstance().mMultiTaskManager
                .InvokePostApi("/order/teacherOrderDetail?&auth_token=", post_body,
                               new SimpleHttpManagerListener() {
                                   @Override
                                   public void httpFinished(HttpManager queue, HttpResult httpResult,
                                           AsyncTaskTransit transit, int state) {
                                       int status = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                                       if (status == 1) {
                                           loading.dismiss();
                                           Object data = JsonUtils.getObject(
                                                   JsonUtils.getObject(httpResult.mJson, "result"), "data");
                                           // The hours arrive as a string, parsed as a float and
                                           // widened to double, e.g. "12.5" gives 12.5; a missing
                                           // field gives 0.
                                           mTotalHours = Float.valueOf(JsonUtils.getString(data, "can_subscribed_hours",
                                                                                           "0"));
                                           ((TextView) findViewById(R.id.activity_create_course_order_tv_total_time))
                                                   .setText(String.valueOf(mTotalHours));
                                           mOrderAddress = JsonUtils.getString(data, "location", "");
                                           int lesson_way = JsonUtils.getInteger(data, "lesson_way", 0);
                                           // Only lesson ways 1, 4 and 8 show the address row,
                                           // prefilled with the order's location; for other values
                                           // the row is hidden and onRightButtonClick skips the
                                           // address check.
                                           if (lesson_way == 1 || lesson_way == 4
                                                   || lesson_way == 8) {
                                               mAddressLayout.setVisibility(View.VISIBLE);
                                               ((TextView) findViewById(R.id.activity_create_course_order_tv_address))
                                                       .setText(mOrderAddress);
                                           } else {
                                               mAddressLayout.setVisibility(View.GONE);
                                           }
                                       } else {
                                           if (loading.isShowing()) {
                                               loading.setLoadingResult(
                                                       JsonUtils.GetError(httpResult.mJson, state), -1);
                                               loading.dismissDelay(2000);
                                           } else {
                                               BJToast.makeToastAndShow(CreateCourseOrderActivity.this,
                                                                        JsonUtils.GetError(httpResult.mJson, state));
                                           }
                                       }
                                   }
                               }, null, 0);
    }

    /**
     * Request codes for the time and repeat pickers, matched in onActivityResult alongside 1008
     * for the address book.
     */
    static final int REQ_TIME   = 18;
    static final int REQ_REPEAT = 19;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing; each request code updates only its own part
        // of the state.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1008) {
                // A picked address replaces the displayed order location; its id is what submit2
                // sends.
                mAddressID = data.getStringExtra("address_id");
                mNewAddress = data.getStringExtra("address_detail");
                ((TextView) findViewById(R.id.activity_create_course_order_tv_address)).setText(mNewAddress);
            } else if (requestCode == REQ_TIME) {
                // Clearing first drops any old plan, conflict rows and repeat count before the new
                // time is stored.
                clearTimeData();
                mTimeModel = data.getParcelableExtra("extra_schedule");
                // Lesson length in hours from the picked span; for example, 9:00 to 10:30 is
                // 5,400,000 ms / 3,600,000.0 = 1.5, and the double divisor keeps the fraction.
                long time = mTimeModel.getEndTime().getTime() - mTimeModel.getBeginTime().getTime();
                mLenValue = time / ((60 * 60) * 1000.0);
                // The count must be recomputed with the new length and start before checkConflict
                // sends it.
                syncRepeatTime();
                checkConflict();
            } else if (requestCode == REQ_REPEAT) {
                // Keeps the current count if the picker returned none; the new count is checked
                // again, which also rebuilds the plan.
                mRepeatTimes = data.getIntExtra("extra_repeat", mRepeatTimes);
                checkConflict();
            }
        }
    }
}
