/*
 * Lets a user pick weekly teaching availability for the current week and the three weeks after it,
 * shown as four swipeable calendar grids, and posts the result to the server. Each week's state
 * lives in one WeekCourseStruct slot of mWeekCourseStructs. The slot holds a cell bitmask (course)
 * and a button bitmask (weekButtons). Grid taps, quick-select buttons and server loads all update
 * a slot and then repaint its grid and the button row. The slot index matches the ViewPager page
 * index, and refreshCalendarTime fills the slots asynchronously after onCreate. In registration
 * mode the right button skips the page, and the back key is blocked with a toast.
 */
package com.valravia.education.ui.activitys.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.views.BJCalendarGridView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.WeekCourseStruct;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class CourseTime2Activity extends BaseActivity implements ViewPager.OnPageChangeListener,
        BJCalendarGridView.OnBJCalendarItemClickListener {
    /**
     * Cell masks for the six quick-select groups, kept in the same order as mButtons through
     * mTags; computeCourse and ComputeWeekButtons combine them with bitwise operations.
     */
    private static int TAG_WORK_DAY = 32767;
    private static int TAG_SATUARDAY = 229376;
    private static int TAG_SUNDAY = 1835008;
    private static int TAG_MORNING = 299593;
    private static int TAG_AFTERNOON = 599186;
    private static int TAG_NIGHT = 1198372;
    /**
     * The union of the three day-group masks.
     */
    private static int TAG_ALL =  TAG_WORK_DAY | TAG_SATUARDAY | TAG_SUNDAY;
    /**
     * Six low bits set, one per entry of mButtons.
     */
    private static int TAG_ALL_BUTTON = (1 << 6) - 1;
    /**
     * Bit i of a weekButtons value refers to mButtons[i] and mTags[i], so the three arrays must
     * keep the same order and length.
     */
    private int[] mButtons = new int[] {R.id.workDayBtn, R.id.satuardayBtn, R.id.sundayBtn,
            R.id.morningBtn, R.id.afterNoonBtn, R.id.nightBtn};

    private int[] mTags = new int[] {TAG_WORK_DAY, TAG_SATUARDAY, TAG_SUNDAY, TAG_MORNING, TAG_AFTERNOON, TAG_NIGHT};

    private CalendarPageAdapter mAdapter; // 用来存放日历
    private ViewPager mContainer;
    /**
     * One slot per page: slot i holds week i counted from today, and findIndexWeek locates a slot
     * by its year and week.
     */
    private WeekCourseStruct[] mWeekCourseStructs;
    /**
     * The start of today, which anchors every page; week i is this instant plus i times seven
     * days.
     */
    private Date mDate = TimeUtils.getTodayStart();
    /**
     * Id of the pending save request, or 0 when none is pending; onDestroy cancels it.
     */
    private int mHttpTaskId = 0;
    /**
     * The masks as last loaded from the server. A week whose load failed keeps 0 here.
     */
    private int[] mSourceCourses = new int[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_time2);

        // Only year and week are set here. The course and weekButtons fields are filled once each
        // load reply arrives.
        mWeekCourseStructs = new WeekCourseStruct[4];
        for (int i = 0; i < mWeekCourseStructs.length; ++i) {
            mWeekCourseStructs[i] = new WeekCourseStruct();
            Calendar c = Calendar.getInstance();
            c.setTime(mDate);
            // The 1000L literal makes the product a long; page 2, for example, starts 14 days
            // after today's start.
            Date temp = new Date(c.getTimeInMillis() + i * 7 * 24 * 60 * 60 * 1000L);
            mWeekCourseStructs[i].year = TimeUtils.yearOfWeek(temp);
            mWeekCourseStructs[i].week = TimeUtils.weekInYear(temp);
        }

        mContainer = (ViewPager) findViewById(R.id.container);
        mAdapter = new CalendarPageAdapter();
        mContainer.setAdapter(mAdapter);
        mContainer.setOnPageChangeListener(this);
        initNavigationbar(this);

        // judge the activity is register step
        if (this.getIntent().getBooleanExtra("register", false)) {
            mNavigationbar.setCenterString("可授课时间");
            mNavigationbar.setRightButtonString(R.string.skip);
            findViewById(R.id.rl_step_info).setVisibility(View.VISIBLE);
            findViewById(R.id.finished).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_placeholder).setVisibility(View.VISIBLE);
        } else {
            mNavigationbar.setCenterString("可授课时间");
            mNavigationbar.setRightButtonString(R.string.save);
            findViewById(R.id.rl_step_info).setVisibility(View.GONE);
            findViewById(R.id.finished).setVisibility(View.GONE);
            findViewById(R.id.rl_placeholder).setVisibility(View.GONE);
            setBack();
        }

        // Starts the four loads only after the adapter exists, because the reply handler repaints
        // calendars through mAdapter.
        refreshCalendarTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resetCalendarTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a save that is still running so its callback does not run on a destroyed
        // activity.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
    }

    @Override
    public void onBackPressed() {
        // In normal mode back leaves directly only when all four week masks still equal the loaded
        // masks. Otherwise a dialog asks first, and only button index 1 closes the page.
        if (!this.getIntent().getBooleanExtra("register", false)) {
            // Unsaved changes are detected by comparing each week's mask with
            // mSourceCourses, the masks as loaded.
            int endCourse = 0;
            for (int i = 0; i < mWeekCourseStructs.length; ++i) {
                if (mWeekCourseStructs[i].course != mSourceCourses[i]) {
                    endCourse = 1;
                }
            }
            if (endCourse == 0) {
                super.onBackPressed();
            } else {
                new BJDialog.Builder(this)
                    .setMessage("确定要放弃课程的修改？")
                    .setButtons(new String[] {"取消", "放弃"})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex == 1) {
                                finish();
                            }
                            return false;
                        }
                    })
                    .build().show();
            }
        } else {
            // During registration, back never leaves this page; only skip or a successful save
            // moves on.
            BJToast.makeToastAndShow(this, "请设置一下可授课时间吧~");
        }
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    private String[] checkAllParams() {
        // Builds one "year,week,course" string per slot, in slot order, for the save request.
        String[] result = new String[4];

        for (int i = 0; i < result.length; ++i) {
            result[i] = String.format("%d,%d,%d", mWeekCourseStructs[i].year, mWeekCourseStructs[i].week, mWeekCourseStructs[i].course);
        }
        return result;
    }

    @Override
    public void onRightButtonClick() {
        if (getIntent().getBooleanExtra("register", false)) { // skip这个界面
            skip();
        } else { // 并且把当前页面的数据保存
            saveCourseTime();
        }
    }

    /**
     * 当没有设置过可授课时间跳过这步
     */
    public void skip() {
        // FLAG_ACTIVITY_NEW_TASK is set before leaving for the tab container, and this page is
        // then finished.
        Intent intent = new Intent(this, TabBarContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithStandTransition(intent);
        this.finish();
    }

    public void onCompleteClick(View view) {
        saveCourseTime();
    }

    /**
     * 设置并且保存可授课时间
     */
    public void saveCourseTime() {

        // 获取数据
        String[] result = checkAllParams();
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();

        for (int i = 0; i < result.length; ++i) {
            // Keys time[0] to time[3] follow slot order, so the server receives the current week
            // first.
            post_body.put(String.format("time[%d]", i), result[i]);
        }

        // 上传数据
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this);
        loading.setLoadingText("努力加载中...");
        loading.show();
        // The returned id lets onDestroy cancel the request; the callback resets it to 0 when it
        // finishes.
        mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/assignTime?&auth_token=", post_body,
                new SimpleHttpManagerListener() {

                    @Override
                    public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                        mHttpTaskId = 0;
                        // Only a code of 1 counts as success; a missing code reads as -100 and
                        // takes the error path.
                        if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                            boolean isRegister = CourseTime2Activity.this.getIntent().getBooleanExtra(
                                    "register", false);
                            if (isRegister) { // 跳到首页
                                skip();
                            } else {
                                CourseTime2Activity.this.finish();
                            }
                            loading.dismiss();
                        } else {
                            // The server error stays visible in the loading dialog for 2000 ms.
                            // The page stays open, so the user can try again.
                            loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                            loading.dismissDelay(2000L);
                        }
                    }
                }, null, 0);
    }

    public void onNextWeek(View view) {
        int current = mContainer.getCurrentItem();
        // Page 3 is the last of the four; the grid is repainted from its slot after the page
        // moves.
        if (current != 3) {
            mContainer.setCurrentItem(++current, true);
            this.resetCalendarCourse(current);
        }
    }

    public void onLastWeek(View view) {
        int current = mContainer.getCurrentItem();
        // Page 0 is the first page; there is no earlier week to show.
        if (current != 0) {
            mContainer.setCurrentItem(--current, true);
            this.resetCalendarCourse(current);
        }
    }

    public void onWorkDayClick(View view) {
        // The index passed to setCourseByButtons is the bit position of that button in weekButtons
        // and mTags.
        setCourseByButtons(0);
    }

    public void onSaturdayClick(View view) {
        setCourseByButtons(1);
    }

    public void onSundayClick(View view) {
        setCourseByButtons(2);
    }

    public void onMorningClick(View view) {
        setCourseByButtons(3);
    }

    public void onAfternoonClick(View view) {
        setCourseByButtons(4);
    }

    public void onNightClick(View view) {
        setCourseByButtons(5);
    }

    private void resetButtons(int index) {
        // A set bit in weekButtons shows the button in orange with its hook icon. A clear bit
        // shows it in gray without the hook.
        WeekCourseStruct struct = mWeekCourseStructs[index];

        for (int i = 0; i < mButtons.length; ++i) {
            View btn_view = this.findViewById(mButtons[i]);
            if ((struct.weekButtons & (1 << i)) == 0) {
                ((TextView) btn_view.findViewById(R.id.textView)).setTextColor(this.getResources().getColor(R.color.gray66));
                btn_view.findViewById(R.id.icon_hook).setVisibility(View.GONE);
            } else {
                ((TextView) btn_view.findViewById(R.id.textView)).setTextColor(this.getResources().getColor(R.color.orangetab));
                btn_view.findViewById(R.id.icon_hook).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At the start of a drag and when scrolling stops, every instantiated grid is repainted
        // from its slot. This shows values that onToggleClick copied into other weeks.
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
            for (int i = 0; i < 4; i++) {
                BJCalendarGridView calendar = mAdapter.getCalendarView(i);
                // Grids are cached once created, so stopping at the first null slot skips only
                // pages that were never built.
                if (calendar == null)
                    break;
                int position = this.findIndexWeek(calendar.getYear(), calendar.getWeek());
                if (position >= 0) {
                    calendar.setCourse(mWeekCourseStructs[i].course);
                } else {
                    throw new IllegalStateException();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int current) {
        // The week buttons are disabled at each end of the four pages, and the button row is
        // redrawn for the new page.
        resetCalendarTitle();
        if (current == 0) {
            findViewById(R.id.btn_last_week).setEnabled(false);
        } else if (current == 3) {
            findViewById(R.id.btn_next_week).setEnabled(false);
        } else {
            findViewById(R.id.btn_next_week).setEnabled(true);
            findViewById(R.id.btn_last_week).setEnabled(true);
        }
        this.resetButtons(current);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setCourseByButtons(int position) {
        // Toggling a button first removes from the grid every cell covered by the old button set,
        // then adds the cells of the new set. Cells tapped one by one outside the old set survive.
        // For example, with no buttons set, pressing Saturday (position 1) turns weekButtons into
        // 2 and adds TAG_SATUARDAY to the course.
        BJCalendarGridView calendar = mAdapter.getCalendarView(mContainer.getCurrentItem());
        int index = this.findIndexWeek(calendar.getYear(), calendar.getWeek());
        if (index < 0) {
            throw new IllegalStateException();
        }
        int course = calendar.getCourse();
        int flag = computeCourse(mWeekCourseStructs[index].weekButtons);
        course &= ~flag;
        // The bit for position is flipped: pressing a set button clears it.
        if ((mWeekCourseStructs[index].weekButtons & (1 << position)) == 0) {
            mWeekCourseStructs[index].weekButtons |= 1 << position;
        } else {
            mWeekCourseStructs[index].weekButtons &= ~(1 << position);
        }
        flag = computeCourse(mWeekCourseStructs[index].weekButtons);
        course |= flag;
        calendar.setCourse(course);
        mWeekCourseStructs[index].course = course;

        this.resetButtons(index);
    }

    /**
     * 这个函数是要根据button状态组合得到一个课程id
     */
    public int computeCourse(int weekButtons) {
        // Day buttons (bits 0 to 2) and time-of-day buttons (bits 3 to 5) are first ORed into two
        // separate masks.
        int course1 = 0;
        for (int i = 0; i < 3; i++) {
            if ((weekButtons & (1 << i)) != 0) {
                course1 |= mTags[i];
            }
        }

        int course2 = 0;
        for (int i = 3; i < mButtons.length; i++) {
            if ((weekButtons & (1 << i)) != 0) {
                course2 |= mTags[i];
            }
        }
        // With both kinds selected, the result is their intersection; for example, work day plus
        // morning gives TAG_WORK_DAY & TAG_MORNING. With only one kind selected, the result is
        // that kind's union, and with none it is 0.
        if (course1 != 0) {
            if (course2 == 0) {
                course2 = course1;
            } else {
                course2 &= course1;
            }
        }
        return course2;
    }

    /**
     * 根据course得到完全包含的按钮组合
     */
    public int ComputeWeekButtons(int course) {
        int  weekButtons = 0;
        if (course == 0) {
            weekButtons = 0;
        } else {
            // A button counts as set only when every cell of its mask is in course, so a partly
            // filled group leaves its button off.
            for (int i = 0; i < mTags.length; ++i) {
                if ((mTags[i] & course) == mTags[i]) {
                    weekButtons |= (1 << i);
                }
            }
        }
        return weekButtons;
    }

    /*
     * 点击日历每天事件
     */
    @Override
    public void onItemClick(BJCalendarGridView grid, View item, int itemIndex) {
        int course = grid.getCourse();
        // Each grid cell owns one bit, so cell 3 toggles the value 8 in the week's mask.
        int tag = 1 << itemIndex;
        if ((course & tag) == 0) {
            course |= tag;
        } else {
            course &= ~tag;
        }
        grid.setCourse(course);

        int index = this.findIndexWeek(grid.getYear(), grid.getWeek());
        if (index < 0) {
            throw new IllegalStateException();
        }
        mWeekCourseStructs[index].course = course;
        // After a cell tap the buttons are recomputed from the cells. A group's button lights up
        // only once all of its cells are set.
        int weekButtons = ComputeWeekButtons(course);
        mWeekCourseStructs[index].weekButtons = weekButtons;
        this.resetButtons(index);
    }

    public void onToggleClick(View view) {
        // The page index is used directly as the slot index.
        int current = mContainer.getCurrentItem();
        int course = mWeekCourseStructs[current].course;
        int button = mWeekCourseStructs[current].weekButtons;

        // Only later weeks are overwritten; earlier weeks keep their values. Grids are not
        // repainted here, only on the next scroll or week-button step.
        for (int i = current + 1; i < mWeekCourseStructs.length; ++i) {
            mWeekCourseStructs[i].course = course;
            mWeekCourseStructs[i].weekButtons = button;
        }

        BJToast.makeToastAndShow(this, "已成功设置");
    }

    /**
     * Holds four pages. Each BJCalendarGridView is built on first request and cached for the life
     * of the activity.
     */
    private class CalendarPageAdapter extends PagerAdapter {
        public static final int maxCount = 4;
        private BJCalendarGridView[] mListViews = new BJCalendarGridView[4];

        @Override
        public int getCount() {
            return maxCount;
        }

        public BJCalendarGridView getCalendarView(int position) {
            return mListViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in mListViews, so getCalendarView still returns
            // it and instantiateItem reuses it.
            container.removeView(mListViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is created only once, with its date and its slot's course set at creation.
            if (mListViews[position] == null) {
                BJCalendarGridView gridView = new BJCalendarGridView(CourseTime2Activity.this);
                gridView.setOnBJCalendarItemClickListener(CourseTime2Activity.this);
                Calendar c = Calendar.getInstance();
                c.setTime(mDate); // 这里用初始的时间来设置
                // Uses the same today-start offset as onCreate, so page i shows the week stored in
                // slot i.
                long time = c.getTimeInMillis() + position * 7 * 24 * 3600 * 1000L;
                gridView.setDate(new Date(time));
                WeekCourseStruct strcut = mWeekCourseStructs[position];
                gridView.setCourse(strcut == null ? 0 : strcut.course);
                mListViews[position] = gridView;
            }
            // A cached view is attached again with full size each time the pager asks for its
            // page.
            container.addView(mListViews[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return mListViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void refreshCalendarTime() {
        // Sends one load request per week; the replies can arrive in any order.
        for (int i = 0; i < 4; ++i) {
            // The week is computed from the current time rather than mDate; any instant in the
            // same week gives the same year and week.
            final Date date = new Date(System.currentTimeMillis() + i * 7 * 24 * 3600 * 1000L);
            int year = TimeUtils.yearOfWeek(date);
            int week = TimeUtils.weekInYear(date);

            Dictionary<String, Object> post_body = new Hashtable<String, Object>();
            post_body.put("year", String.valueOf(year));
            post_body.put("week", String.valueOf(week));

            // The request carries the year and week, so the reply can be matched to its slot no
            // matter when it arrives.
            AsyncTaskTransit transit = new AsyncTaskTransit();
            transit.arg0 = year;
            transit.arg1 = week;

            Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/getTime?&auth_token=", post_body,
                    new SimpleHttpManagerListener() {

                        @Override
                        public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
                            if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                                // The result's flag becomes the week's cell mask; a missing flag
                                // reads as 0.
                                int flag = JsonUtils.getInteger(JsonUtils.getObject(httpResult.mJson, "result"), "flag", 0);
                                int year = transit.arg0;
                                int week = transit.arg1;

                                for (int i = 0; i < mWeekCourseStructs.length; ++i) {
                                    if (year == mWeekCourseStructs[i].year && week == mWeekCourseStructs[i].week) {
                                        int weekButtons = ComputeWeekButtons(flag);
                                        mWeekCourseStructs[i].weekButtons = weekButtons;
                                        // The button row shows only the current page, so it is
                                        // redrawn only when this slot is on screen.
                                        if (i == mContainer.getCurrentItem()) {
                                            resetButtons(i);
                                        }
                                        mWeekCourseStructs[i].course = flag;
                                        // Builds the baseline that onBackPressed compares against.
                                        // A failed response leaves its week at the default.
                                        mSourceCourses[i] = flag;

                                        // A grid is repainted only if it has been built; a later
                                        // instantiateItem reads the slot directly.
                                        BJCalendarGridView calendar = mAdapter.getCalendarView(i);
                                        if (calendar != null) {
                                            calendar.setCourse(mWeekCourseStructs[i].course);
                                        }

                                        break;
                                    }
                                }
                            }
                        }
            }, transit, 1);
        }
    }

    private void resetCalendarCourse(int index) {
        BJCalendarGridView calendar = mAdapter.getCalendarView(index);
        if (calendar != null) {
            // The slot is found by matching the grid's own year and week, not by page position.
            for (int i = 0; i < mWeekCourseStructs.length; ++i) {
                if (calendar.getYear() == mWeekCourseStructs[i].year && calendar.getWeek() == mWeekCourseStructs[i].week) {
                    calendar.setCourse(mWeekCourseStructs[i].course);
                    break;
                }
            }
        }
    }

    /**
     * 返回index 用来判断mWeekCourseStructs的哪个数据
     */
    private int findIndexWeek(int year, int week) {
        // A linear search over the four slots; it returns -1 when nothing matches, and the callers
        // then throw IllegalStateException.
        for (int i = 0; i < mWeekCourseStructs.length; ++i) {
            if (mWeekCourseStructs[i].year == year && mWeekCourseStructs[i].week == week) {
                return i;
            }
        }
        return -1;
    }

    private void resetCalendarTitle() {
        TextView calendarTitle = (TextView) findViewById(R.id.text_title_calendar);
        BJCalendarGridView calendar = mAdapter.getCalendarView(mContainer.getCurrentItem());
        // Before the first page is built, the title falls back to today's date with its weekday
        // name from R.array.week.
        if (calendar == null) {
            String title = String.format(
                    "本周 %s 周%s",
                    TimeUtils.format("MM月dd日", mDate),
                    getResources().getStringArray(R.array.week)[TimeUtils.getDayInWeek(mDate)]);
            calendarTitle.setText(title);
        } else {
            Date start = calendar.getDateInWeek(0);
            Date end = calendar.getDateInWeek(6);
            String title;
            // If the shown week contains the current moment, the title reads as this week with
            // today's date. Any other week shows its first to last day, taken from grid days 0 and
            // 6.
            if (TimeUtils.beforeNow(start) && TimeUtils.afterNow(end)) {
                title = String.format(
                        "本周 %s 周%s",
                        TimeUtils.format("MM月dd日", mDate),
                        getResources().getStringArray(R.array.week)[TimeUtils.getDayInWeek(mDate)]);
            } else {
                title = String.format(
                        "%s-%s",
                        TimeUtils.format("MM月dd日", start),
                        TimeUtils.format("MM月dd日", end));
            }
            calendarTitle.setText(title);
        }
    }
}
