/*
 * Shows the user's lessons and other schedule entries in a CourseCalendarView, fetching one
 * CourseTable data object per year-month and parsing its JSON into EventItem lists. The calendar
 * pulls a month's events through onMonthChanged, which either returns the cached list or starts a
 * fetch whose result comes back via DataEvent, gets parsed by resolveResultData, and triggers a
 * redraw. Fetches made so far and parsed results share the same "year-month" keys in two maps.
 * Taps on events, on empty slots and on the nav button lead to detail screens or an add-course
 * dialog. A broadcast with ACTION_COURSE_TABLE_CHANGED re-fetches the current and later months.
 */
package com.valravia.education.ui.activitys.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity;
import com.valravia.education.ui.activitys.course.utils.EventItem;
import com.valravia.education.ui.activitys.order.TeacherCanSubscribeOrderActivity;
import com.valravia.education.ui.activitys.timetable.FinishedLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.OtherLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonListActivity;
import com.valravia.education.ui.activitys.timetable.WaitDoLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;
import com.valravia.education.ui.viewsupport.CourseCalendarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.data.Common;
import me.data.CourseTable;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class CourseTableActivity extends BaseActivity implements
        DataListener,
        CourseCalendarView.OnMonthChangeListener,
        CourseCalendarView.OnEventItemClickListener,
        CourseCalendarView.OnAddEventClickListener,
        CourseCalendarView.OnFirstDayChangedListener {
    /**
     * Any component that sends a broadcast with this action while the activity is alive causes
     * refreshData to run through CourseTableChangeBroadCast.
     */
    public static final String ACTION_COURSE_TABLE_CHANGED = "action_course_table_changed";

    public CourseCalendarView mCalendarView;
    /**
     * Parsed events per month, keyed by String.format("%d-%d", year, month) with no zero padding,
     * so month 3 gives a key ending in "-3", not "-03".
     */
    private HashMap<String, List<EventItem>> mDatas;
    /**
     * One CourseTable per month requested so far, under the same keys as mDatas; an entry exists
     * as soon as the request is made, before any data arrives, which is how onMonthChanged avoids
     * creating a second table for a pending month.
     */
    private HashMap<String, CourseTable> mConnections;
    private CourseTableChangeBroadCast mBroadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course_table);
        initNavigationbar(this);
        mNavigationbar.setCenterString("课表");
        mNavigationbar.setRightButtonResource(R.drawable.ic_nav_add);
        setBack();

        mCalendarView = (CourseCalendarView) findViewById(R.id.fragment_course_table_weekView);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnEventItemClickListener(this);
        mCalendarView.setOnAddEventClickListener(this);
        mCalendarView.setOnFirstDayChangedListener(this);
        mDatas = new HashMap<>();
        mConnections = new HashMap<>();
        // The current month is requested up front; the listener is attached before refresh so the
        // result is delivered to DataEvent.
        Date today = TimeUtils.getTodayStart();
        int year = TimeUtils.getYear(today);
        int month = TimeUtils.getMonth(today);
        DataTransit transit = new DataTransit();
        transit.m_iArg0 = year;
        transit.m_iArg1 = month;
        CourseTable courseTable = (CourseTable) Common.GetSingletonsInstance()
                .mDataFactory.CreateData(CourseTable.class, transit);
        courseTable.AddListener(this);
        courseTable.refresh(hashCode());
        // Parses whatever the table already holds right away, so the calendar and banner can draw
        // before the refresh completes; DataEvent re-parses when new data arrives.
        resolveResultData(courseTable.getData(), year, month);
        mConnections.put(String.format("%d-%d", year, month), courseTable);
        mBroadCast = new CourseTableChangeBroadCast();
        IntentFilter filter = new IntentFilter(ACTION_COURSE_TABLE_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(mBroadCast, filter);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    /**
     * A null Calendar comes from the nav button and means no preset start; onAddEvent passes the
     * tapped slot instead.
     */
    public void tableCreateCourse(Calendar ca) {
        // The fragments package's copy: a fragment that the manager shows must be a public top-level or static class.
        com.valravia.education.fragments.ChooseDialogFragment dialog = new com.valravia.education.fragments.ChooseDialogFragment(ca);
        dialog.show(getSupportFragmentManager(), CourseTableActivity.class.toString());
    }

    @Override
    public void onRightButtonClick() {
        MobclickAgent.onEvent(this, "event054");//添加约课或其他课程按钮的点击次数
        tableCreateCourse(null);
    }

    private class ChooseDialogFragment extends DialogFragment {
        Calendar mCaStart;

        public ChooseDialogFragment(Calendar ca) {
            mCaStart = ca;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View view = inflater.inflate(R.layout.dialog_choose_class, container, false);
            TextView tv_order_class = (TextView) view.findViewById(R.id.tv_order_class);
            tv_order_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseTableActivity.this,
                            TeacherCanSubscribeOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((BaseActivity)ChooseDialogFragment.this.getActivity()).startActivityForResultWithAnimation(intent, 1, 1001);
                    ChooseDialogFragment.this.dismissAllowingStateLoss();
                    MobclickAgent.onEvent(v.getContext(), "event030");//添加课程-约课点击次数
                }
            });
            TextView tv_add_class = (TextView) view.findViewById(R.id.tv_add_class);
            tv_add_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseTableActivity.this,
                            AddOtherCourseActivity.class);
                    if (mCaStart != null) {
                        intent.putExtra("course_time", mCaStart.getTimeInMillis());
                    }
                    startActivityForResult(intent, 1001);
                    ChooseDialogFragment.this.dismissAllowingStateLoss();
                    MobclickAgent.onEvent(v.getContext(), "event031");//添加课程-其他课程点击次数
                }
            });
            return view;
        }
    }

    /**
     * Only tables for the current or later months are re-fetched; with the current month at 5, a
     * key for month 4 of the same year is skipped, while month 5 and every month of later years
     * are refreshed. The redraw below uses the cached lists; fresh data comes later through
     * DataEvent.
     */
    public void refreshData() {
        Date today = TimeUtils.getTodayStart();
        int year = TimeUtils.getYear(today);
        int month = TimeUtils.getMonth(today);
        for (String key : mConnections.keySet()) {
            // keys are "year-month"; compare numerically so that e.g. "2024-10" counts as later than "2024-9"
            String[] parts = key.split("-");
            int keyYear = Integer.parseInt(parts[0]);
            int keyMonth = Integer.parseInt(parts[1]);
            if (keyYear < year || (keyYear == year && keyMonth < month)) {
                continue;
            }
            CourseTable table = mConnections.get(key);
            table.refresh(hashCode());
        }
        mCalendarView.notifyDatasetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isRefreshing = false;
        for (String key : mConnections.keySet()) {
            CourseTable table =
                    mConnections.get(key);
            if (table.isConnection()) {
                isRefreshing = true;
                break;
            }
        }
        if (!isRefreshing) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver goes first so a broadcast can no longer reach refreshData while the tables
        // below are being released.
        unregisterReceiver(mBroadCast);
        mBroadCast = null;
        super.onDestroy();
        // Each table is cancelled, detached from this listener and released, so no DataEvent can
        // arrive for a destroyed activity.
        Collection<CourseTable> list = mConnections.values();
        for (CourseTable table : list) {
            table.cancelRefresh(0);
            table.RemoveListener(this);
            table.release();
        }
    }

    @Override
    public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
        CourseTable table = (CourseTable) data;
        resolveResultData(table.getData(), table.getYear(), table.getMonth());
    }

    /**
     * Reads the "order" and "schedule" arrays under "data" into one event list for the given
     * month, and also updates the banner from that same payload.
     */
    private void resolveResultData(Object data, int year, int month) {
        List<EventItem> events = new ArrayList<>();
        String key = String.format("%d-%d", year, month);
        Object object = JsonUtils.getObject(data, "data");
        int a0_amount = JsonUtils.getInteger(object, "a0_amount", 0);
        String a1_amount = JsonUtils.getString(object, "a1_amount", "0");
        // The banner reflects whichever month was parsed last, since every month's payload
        // rewrites it. A positive a0_amount wins: with a0_amount 2 it shows the
        // pending-confirmation text and opens WaitConfirmLessonListActivity, whatever a1_amount
        // holds. Only when a0_amount is 0 is a1_amount checked, as a string against "0"; with "3"
        // the formatted resource text shows and opens TeacherCanSubscribeOrderActivity. With both
        // zero or missing it is hidden.
        final TextView tv_wait_for_confirm = (TextView) findViewById(R.id.wait_for_confirm_label);
        if (a0_amount > 0) {
            tv_wait_for_confirm.setText("有" + a0_amount + "条待确认的约课记录");
            tv_wait_for_confirm.setVisibility(View.VISIBLE);
            tv_wait_for_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), WaitConfirmLessonListActivity.class);
                    startActivity(intent);
                }
            });
        } else if (!"0".equals(a1_amount)) {
            tv_wait_for_confirm.setText(String.format(getString(R.string.have_xx_need_subscribe_order), a1_amount));
            tv_wait_for_confirm.setVisibility(View.VISIBLE);
            tv_wait_for_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),TeacherCanSubscribeOrderActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            tv_wait_for_confirm.setVisibility(View.GONE);
        }
        // 约课
        Object orders = JsonUtils.getObject(object, "order");
        int count = JsonUtils.length(orders);
        for (int i = 0; i < count; i++) {
            Object order = JsonUtils.getObject(orders, i);
            Object course = JsonUtils.getObject(order, "course");
            Object user = JsonUtils.getObject(order, "user");
            String student = JsonUtils.getString(user, "realname", "");
            Date start = TimeUtils.parse(
                    JsonUtils.getString(order, "start_time", ""));
            Date end = TimeUtils.parse(
                    JsonUtils.getString(order, "end_time", ""));
            // A missing type defaults to -1, which is treated as an ordinary lesson.
            int orderType = JsonUtils.getInteger(order, "type", -1);

            // Type 2 orders get a "班课" line above the student name; onEventClick uses the same
            // type value to open ClassCourseDetailActivity.
            if (orderType == 2) {
                student = "班课\n" + student;
            }

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(start);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(end);
            EventItem item = new EventItem(startDate, endDate,
                    JsonUtils.getString(course, "course_name", ""),student);
            // The status drives the item's display state, and the raw order JSON travels with the
            // item as mParam.
            int status = JsonUtils.getInteger(order, "status", 0);
            item.mStatus = status;
            item.mParam = order;
            events.add(item);
        }
        // 其他日程
        Object schedules = JsonUtils.getObject(object, "schedule");
        count = JsonUtils.length(schedules);
        for (int i = 0; i < count; i++) {
            Object schedule = JsonUtils.getObject(schedules, i);
            Date start = TimeUtils.parse(
                    JsonUtils.getString(schedule, "start_time", ""));
            Date end = TimeUtils.parse(
                    JsonUtils.getString(schedule, "end_time", ""));
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(start);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(end);
            EventItem item = new EventItem(startDate, endDate,
                    JsonUtils.getString(schedule, "subject_name", ""),
                    JsonUtils.getString(schedule, "student_name", ""));
            // Schedule entries carry no status from the JSON; they all get the fixed status 999
            // instead of the order statuses used above.
            item.mParam = schedule;
            item.mStatus = 999;
            events.add(item);
        }
        // Replaces the month's previous list wholesale, so entries removed on the server disappear
        // after a refresh.
        mDatas.remove(key);
        mDatas.put(key, events);
        mCalendarView.notifyDatasetChanged();
    }

    @Override
    public ArrayList<EventItem> onMonthChanged(int year, int month) {
        String key = String.format("%d-%d", year, month);
        List<EventItem> list = mDatas.get(key);
        if (list != null) {
            return (ArrayList<EventItem>) list;
        }
        if (mConnections.containsKey(key)) {
            return null;
        }
        DataTransit transit = new DataTransit();
        transit.m_iArg0 = year;
        transit.m_iArg1 = month;
        CourseTable courseTable = (CourseTable) Common.GetSingletonsInstance()
                .mDataFactory.CreateData(CourseTable.class, transit);
        courseTable.AddListener(this);
        courseTable.refresh(hashCode());
        mConnections.put(String.format("%d-%d", year, month), courseTable);
        return null;
    }

    @Override
    public void onEventClick(ArrayList<Object> list) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (list.size() == 1) {
            MobclickAgent.onEvent(this, "event057");
            Object json = list.get(0);// 调用详情界面
            String serial_number = JsonUtils.getString(json, "serial_number", "");
            // No serial_number means the entry is looked up by numeric id in
            // OtherLessonDetailActivity; a missing id becomes "0".
            if (TextUtils.isEmpty(serial_number)) {
                int id = JsonUtils.getInteger(json, "id", 0);
                intent.setClass(this, OtherLessonDetailActivity.class);
                intent.putExtra("lesson_id", String.valueOf(id));
            } else {
                int type = JsonUtils.getInteger(json, "type", -1);
                if (type == 2) {
                    intent.setClass(this, ClassCourseDetailActivity.class);
                    intent.putExtra("serial_number", serial_number);
                } else {
                    // The status picks the screen: 10 opens the confirm screen, 20 or 30 the to-do
                    // screen, 40 the payment screen, and any other value, including a missing one
                    // read as 0, the finished screen.
                    int status = JsonUtils.getInteger(json, "status", 0);
                    if (status == 10) {
                        intent.setClass(this, WaitConfirmLessonDetailActivity.class);
                    } else if (status == 20 || status == 30) {
                        intent.setClass(this, WaitDoLessonDetailActivity.class);
                    } else if (status == 40) {
                        intent.setClass(this, WaitPayLessonDetailActivity.class);
                    } else {
                        intent.setClass(this, FinishedLessonDetailActivity.class);
                    }
                    intent.putExtra("serial_number", serial_number);
                    intent.putExtra("from_lesson_list", true);
                }
            }
            // Whatever screen was chosen, the full event JSON is also passed encoded under "data".
            intent.putExtra("data", JsonUtils.Encode(json));
        } else {
            MobclickAgent.onEvent(this, "event058");
            Object json = JsonUtils.New(true);
            for (int i = 0; i < list.size(); i++) {
                JsonUtils.insert(json, list.get(i), i);
            }
            intent.setClass(this, CourseTableGalleryActivity.class);
            intent.putExtra("events", JsonUtils.Encode(json));
        }
        startActivityWithStandTransition(intent);
    }

    @Override
    public void onAddEvent(Calendar date) {
        MobclickAgent.onEvent(this, "event053");
        tableCreateCourse(date);
    }

    @Override
    public void onFirstDayChanged(Calendar firstVisibleDay) {

        Date date = firstVisibleDay.getTime();
        TimeUtils.getDayInWeek(date);
    }

    /**
     * An inner class so onReceive can call the activity's refreshData directly; it is only
     * registered in code, in onCreate.
     */
    private class CourseTableChangeBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
}
