/*
 * Shows a month calendar for one student and, under it, the lessons of a chosen day. The calendar
 * is a three-page ViewPager: the previous month, the current month and the next month. Lessons are
 * fetched from a time-range API and kept in the static LessonCacheManager, which the static
 * haveLesson also reads. A swipe moves currentYear/currentMonth one month, then refreshLessonData
 * either uses the cache or posts a request widened by CACHE_MONTH months on each side. Either way,
 * adjustViewPagerToCenter refills all three pages around the new month and snaps back to the
 * middle one. onCreateView does not start a load itself, so refreshLessonData must be called after
 * the view exists.
 */
package com.valravia.education.ui.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.map.ShowLocActivity;
import com.valravia.education.ui.viewsupport.CalendarDrawHelper;
import com.valravia.education.ui.viewsupport.MyCalendar;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class StudentLessonFragment extends BaseFragment {

    /**
     * Taken once when the fragment is built; it serves as "today" and as the template cloned for
     * every range calendar.
     */
    private final Calendar mCalendarNow = Calendar.getInstance();

    private View lessonView;

    private LayoutInflater mInflater;

    /**
     * Static, so it is shared with the static haveLesson; each onCreateView replaces it with an
     * empty manager.
     */
    static LessonCacheManager mCacheManager;

    private ViewPager viewpager;
    /**
     * Always three pages: index 0 is the month before currentMonth, index 1 is currentMonth, index
     * 2 is the month after.
     */
    private List<View> listCalendarItem;
    /**
     * Ids of the ten fixed lesson slots in the fragment layout, so at most ten lessons of a day
     * can be shown.
     */
    private static final Integer[] fLessons =
        { R.id.lesson_0, R.id.lesson_1, R.id.lesson_2, R.id.lesson_3, R.id.lesson_4, R.id.lesson_5,
            R.id.lesson_6, R.id.lesson_7, R.id.lesson_8, R.id.lesson_9,

        };
    /**
     * Stays true until the first centring, which shows today's lessons once.
     */
    private boolean mOneShot = true;

    private ArrayList<Object> mSelectedDayLessonDetail = new ArrayList<Object>();
    private MyAdapter myViewPagerAdapter;
    private int currentYear;
    private int currentMonth;
    private CalendarDrawHelper drawHelper;
    
    /**
     * -1 until doRefresh posts a request; onStop cancels whatever id is stored here.
     */
    private int mTaskId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        lessonView = mInflater.inflate(R.layout.fragment_calendar_lesson, container, false);
        
        viewpager = (ViewPager) lessonView.findViewById(R.id.viewpager);
        listCalendarItem = new ArrayList<View>();

        currentYear = mCalendarNow.get(Calendar.YEAR);
        currentMonth = mCalendarNow.get(Calendar.MONTH);
        // The diffMonth argument does not affect the inflated page; the month shown is applied
        // later by fillBasicCalendarData.
        View inflate = infalateCalendarItem(currentYear, currentMonth, -1);
        listCalendarItem.add(inflate);
        inflate = infalateCalendarItem(currentYear, currentMonth, 0);
        listCalendarItem.add(inflate);
        // Only the middle page gets a date listener, so only taps there change the lesson list.
        setDateListener((MyCalendar) inflate.findViewById(R.id.calendarView1));
        inflate = infalateCalendarItem(currentYear, currentMonth, 1);
        listCalendarItem.add(inflate);

        mCacheManager = new LessonCacheManager();
        myViewPagerAdapter = new MyAdapter();
        viewpager.setAdapter(myViewPagerAdapter);
        viewpager.setCurrentItem(1);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                
                if (position != 1) {// 如果不是中间的表格了
                    if (position > 1) { // 滑到后一页，切换到下一个月
                        updateCurrentYearMonth(1);
                    } else { // 滑到前一页，切换到上一个月
                        updateCurrentYearMonth(-1);
                    }
                    // refreshLessonData ends in adjustViewPagerToCenter, either at once or after
                    // the network reply. That moves back to page 1, and a selection of 1 is
                    // ignored above, so re-centring does not shift the month a second time.
                    refreshLessonData();
                }
            }
        });
        
        return lessonView;
    }

    private void adjustViewPagerToCenter() { // 将ViewPager重置到中间表格显示，并决定是否显示当天课程
        for (int i = 0; i < listCalendarItem.size(); i++) {
            // Page i gets offset i - 1: -1, 0 and +1 relative to currentYear/currentMonth.
            fillBasicCalendarData((MyCalendar) listCalendarItem.get(i).findViewById(R.id.calendarView1),
                currentYear, currentMonth, i - 1);
        }
        viewpager.setCurrentItem(1, false);
        if (mOneShot) {
            showLessonByDay(currentYear, currentMonth, mCalendarNow.get(Calendar.DAY_OF_MONTH));
            mOneShot = false;
        }
    }

    private void fillBasicCalendarData(MyCalendar calendarView, int year, int month, int diffMonth) {// 为对应的Calendar View设置月份范围和绘制方式
        // Only the sign of diffMonth is used, so the shift is at most one month. For example,
        // month 0 with -1 becomes month 11 of the year before, and month 11 with +1 becomes month
        // 0 of the next year.
        if (diffMonth < 0) {
            if (month > 0) {
                month--;
            } else {
                month = 11;
                year--;
            }
        } else if (diffMonth > 0) {
            if (month > 10) {
                month = 0;
                year++;
            } else {
                month++;
            }
        }

        Calendar caStart = (Calendar) mCalendarNow.clone();
        // The clone keeps mCalendarNow's time of day; only year, month and day are replaced.
        caStart.set(year, month, 1);
        Calendar caEnd = (Calendar) caStart.clone();
        // getActualMaximum gives the month's real length, such as 28 or 29 for February depending
        // on the year.
        caEnd.set(year, month, caEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (caStart.getTimeInMillis() > calendarView.getMaxDate()) {// 新范围在当前最大值之后时，必须先set最大值
            calendarView.setMaxDate(caEnd.getTimeInMillis());
            calendarView.setMinDate(caStart.getTimeInMillis());
        } else {
            calendarView.setMinDate(caStart.getTimeInMillis());
            calendarView.setMaxDate(caEnd.getTimeInMillis());
        }
        // A new helper is built on each call and attached to this page's calendar; the field only
        // holds the one from the latest call.
        drawHelper = new CalendarDrawHelper(mCalendarNow, year, month,diffMonth,this.lessonView.getContext());
        calendarView.invalidate();
        calendarView.setOnDrawCalendarItemListener(drawHelper);
    }

    private void fillLessonItem(View lessonItem, Object lesson, int day) {
        ((TextView) lessonItem.findViewById(R.id.addtime)).setText("该课程由" + JsonUtils.getString(lesson, "created_at", "") + "添加");
        TextView coursename = (TextView) lessonItem.findViewById(R.id.course_name);
        TextView location = (TextView) lessonItem.findViewById(R.id.location);
        Object course = JsonUtils.getObject(lesson, "course");
        View showmap = lessonItem.findViewById(R.id.btn_showmap);
        if (course != null) {
            coursename.setText(JsonUtils.getString(course, "course_name", ""));
            final String city = JsonUtils.getString(course, "city", "");
            final String strLocation = JsonUtils.getString(course, "location", "");
            location.setText(strLocation);
            // The map button is hidden when there is no location or when lesson_way equals "2";
            // compareTo returns 0 only for equal strings.
            if (TextUtils.isEmpty(strLocation)
                    || "2".compareTo(JsonUtils.getString(course, "lesson_way", "")) == 0) {
                showmap.setVisibility(View.GONE);
            } else {
                showmap.setVisibility(View.VISIBLE);
                showmap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetailMap(city, strLocation);
                    }
                });
            }
        } else {
            showmap.setVisibility(View.GONE);
            location.setText("");
            coursename.setText("");
        }
        ((TextView) lessonItem.findViewById(R.id.course_time)).setText("上课时间 " + formatLessonTime(lesson));
        ((TextView) lessonItem.findViewById(R.id.detail)).setText(lesson.toString());
    }

    private String formatLessonTime(Object lesson) {
        String start_time = JsonUtils.getString(lesson, "start_time", "");
        String end_time = JsonUtils.getString(lesson, "end_time", "");
        // Only 19-character strings are cut, and characters 11 to 15 are taken. That is the HH:mm
        // part when the value has the yyyy-MM-dd HH:mm:ss layout. Any other length on either side
        // gives an empty time.
        if (start_time.length() == 19 && end_time.length() == 19) {
            return start_time.substring(11, 16) + " - " + end_time.substring(11, 16);
        } else {
            return "";
        }
    }

    private void showDetailMap(String city, String strLocation) {
        // Passes the course's city and address as the loc_city and loc_addr extras.
        Intent showMapIntent = new Intent(getActivity(), ShowLocActivity.class);
        showMapIntent.putExtra("loc_city", city);
        showMapIntent.putExtra("loc_addr", strLocation);
        startActivity(showMapIntent);
    }

    private static ArrayList<Object> filterLessonByDay(int year, int month, int day) {
        // Reads the static cache, so it needs an onCreateView to have run first; otherwise
        // mCacheManager is null.
        return mCacheManager.get(year, month, day);
    }

    public static boolean haveLesson(int year, int month, int day) {
        // True when the cache holds at least one lesson on that day.
        return filterLessonByDay(year, month, day).size() == 0 ? false : true;
    }

    /**
     * Number of months added on each side of the window when the cache misses.
     */
    private static final int CACHE_MONTH = 3;

    /**
     * Serves the three fixed page views from listCalendarItem. Each view is added on instantiate,
     * used as its own key, and matched to it by identity.
     */
    private final class MyAdapter extends PagerAdapter {

        public MyAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(listCalendarItem.get(position));
        }

        @Override
        public int getCount() {
            return listCalendarItem.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(listCalendarItem.get(position), 0);
            return listCalendarItem.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View infalateCalendarItem(int year, int month, int diffMonth) {
        // Every page is inflated from the same layout with no parent, so the ViewPager can add it
        // as a child.
        return mInflater.inflate(R.layout.item_calendar_container, null);
    }

    public void refreshLessonData() {
        // Starts from the 1st of currentMonth at 00:00:00, using the clone so the other fields
        // come from mCalendarNow.
        Calendar ca_start = (Calendar) mCalendarNow.clone();
        ca_start.set(currentYear, currentMonth, 1, 0, 0, 0);
        Calendar ca_end = (Calendar) ca_start.clone();
        // The lenient Calendar reads day -1 as two days before the 1st, because day 0 is the last
        // day of the month before.
        ca_start.set(Calendar.DAY_OF_MONTH, -1);
        // ca_end becomes the 2nd of the next month. The checked window therefore covers the month
        // plus a two-day margin before it and one extra day after it.
        ca_end.add(Calendar.MONTH, 1);
        ca_end.add(Calendar.DAY_OF_MONTH, 1);
        if (mCacheManager.haveCache(ca_start, ca_end)) {
            adjustViewPagerToCenter(); // 如果已经存在
        } else {
            // On a miss the window grows three months each way. With currentMonth 5, the start
            // lands near the end of month index 1 and the end falls on the 2nd of month index 9.
            ca_start.add(Calendar.MONTH, -CACHE_MONTH);
            ca_end.add(Calendar.MONTH, CACHE_MONTH);
            doRefresh(ca_start, ca_end);
        }
    }
    
    @Override
    public void onStop() {
        // Cancels the request whose id doRefresh stored; the id is -1 when none has been posted.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        super.onStop();
    }

    private void doRefresh(final Calendar ca_start, final Calendar ca_end) {

        Dictionary<String, Object> post_body = new Hashtable<String, Object>();

        // Both ends of the range go out as epoch milliseconds in string form.
        post_body.put("sdate", String.valueOf(ca_start.getTimeInMillis()));
        post_body.put("edate", String.valueOf(ca_end.getTimeInMillis()));
        // Needs non-null arguments; getLong returns 0 when student_id is absent.
        post_body.put("student_id", String.valueOf(getArguments().getLong("student_id")));
        String api = "/lesson/teacherStudentLessonsByRangeTime?&auth_token=";

        final LoadingDialog loading = LoadingDialog.createLoadingDialog(lessonView.getContext(), true);
        loading.setLoadingText("努力加载中...");
        loading.show();
        // Records the send time so a fast reply still keeps the dialog up for a moment.
        final Calendar starttime = Calendar.getInstance();
        mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(api, post_body,
        		new SimpleHttpManagerListener() {
                        @Override
                        public void httpFinished(HttpManager queue, HttpResult http_result, AsyncTaskTransit transit, int state) {
                            // Code 1 means success; -100 is returned when the reply has no code.
                            if (JsonUtils.getInteger(http_result.mJson, "code", -100) == 1) {
                                Object lessonApiResult = JsonUtils.getObject(
                                    JsonUtils.getObject(http_result.mJson, "result"), "list");
                                // The cache is replaced with the reply's result.list for exactly
                                // this widened window, so later months inside it hit the cache.
                                mCacheManager.reset(lessonApiResult, ca_start, ca_end);
                                // Under one second since sending, the dialog closes 1000 ms later;
                                // otherwise it closes at once.
                                if (Calendar.getInstance().getTimeInMillis() - starttime.getTimeInMillis() < 1000) {
                                    loading.dismissDelay(1000);
                                } else {
                                    loading.dismiss();
                                }
                            } else {
                                // The error goes into the dialog while it is still open, and it
                                // closes after two seconds. Otherwise the error appears as a
                                // toast.
                                if (loading.isShowing()) {
                                    loading.setLoadingResult(JsonUtils.GetError(http_result.mJson, state), -1);
                                    loading.dismissDelay(2000);
                                } else {
                                    BJToast.makeToastAndShow(StudentLessonFragment.this.getActivity(),
                                        JsonUtils.GetError(http_result.mJson, state));
                                }
                            }
                            // Runs after both success and failure, so the pages are refilled and
                            // recentred in both cases; after a failure the cache is left as it
                            // was.
                            adjustViewPagerToCenter();
                        }
                    }, null, 0);

    }

    private void setDateListener(MyCalendar calendarView) {
        calendarView.setOnDateChangeListener(new MyCalendar.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(MyCalendar view, int year, int month, int dayOfMonth) {
                showLessonByDay(year, month, dayOfMonth);
            }
        });
    }

    private void showLessonByDay(int year, int month, int day) {
        // Keeps the day's list in mSelectedDayLessonDetail; the slot views are looked up in
        // lessonView, not in a calendar page.
        mSelectedDayLessonDetail = filterLessonByDay(year, month, day);
        for (int i = 0; i < fLessons.length; i++) {
            View itemView = lessonView.findViewById(fLessons[i]);
            // With three lessons, slots 0 to 2 are filled and shown and slots 3 to 9 are hidden;
            // lessons past the tenth are not shown.
            if (i < mSelectedDayLessonDetail.size()) {
                fillLessonItem(itemView, mSelectedDayLessonDetail.get(i), day);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes the fields in place with the same roll-over rule as fillBasicCalendarData. For
     * example, currentMonth 11 with +1 becomes 0 and currentYear goes up by one.
     */
    private void updateCurrentYearMonth(int diff) {
        if (diff < 0) {
            if (currentMonth > 0) {
                currentMonth--;
            } else {
                currentMonth = 11;
                currentYear--;
            }
        } else if (diff > 0) {
            if (currentMonth > 10) {
                currentMonth = 0;
                currentYear++;
            } else {
                currentMonth++;
            }
        }
    }
}
