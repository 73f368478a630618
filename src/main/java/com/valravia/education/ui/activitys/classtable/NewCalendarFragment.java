/*
 * Shows a three-page month calendar whose pages hold the previous, current and next month around
 * currentYear/currentMonth, and marks the days that have lessons. Paging or the back/forward
 * buttons shift the month and broadcast it. refreshLessonData then checks the static
 * NewCourseTableCacheManager for the visible range. On a hit the pages are refilled at once. On a
 * miss a widened range is requested and queued in mPendingRanges, and onReceive later takes that
 * range off the queue, resets the cache and refills the pages. NewCalendarHelper reads lesson
 * flags back through the static haveLesson while drawing, so init must create the cache before any
 * page draws.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.NewCalenderRequestmanager;
import com.valravia.education.manager.NewCourseTableCacheManager;
import com.valravia.education.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 新课表 课程日历Fragment
 */
public class NewCalendarFragment extends BaseFragment {

    Button mBtnback, mBtnforward;
    TextView mTvCurrentMonth;
    ViewPager viewPager;
    private List<View> listCalendarItem;

    /**
     * Reference "now", and the base cloned for every range, so fields not set explicitly, such as
     * milliseconds and time zone, come from it.
     */
    private final Calendar mCalendarNow = Calendar.getInstance();
    /**
     * Year and month of the middle page; currentMonth is 0-11, as in Calendar.MONTH.
     */
    private int currentYear;
    private int currentMonth;
    private MyAdapter myViewPagerAdapter;
    /**
     * Months added on each side of the visible range when a request is needed, so nearby months
     * later hit the cache.
     */
    private static final int CACHE_MONTH = 3;
    /**
     * Visible range from the latest refreshLessonData; onReceive falls back to it when no pending
     * range is queued.
     */
    Calendar ca_start;
    Calendar ca_end;
    /**
     * Ranges of the requests sent by doRefresh, oldest first, one per expected response.
     */
    private final LinkedList<Calendar[]> mPendingRanges = new LinkedList<Calendar[]>();
    /**
     * Helper of the most recently filled page; each page keeps its own through
     * setOnDrawCalendarItemListener.
     */
    NewCalendarHelper drawHelper;
    OnDateSelectListener mListener;
    /**
     *  月份改变回调接口
     */
    public static interface OnMonthChangeListener {
        void onSelectDate(int monthChanged);
    }

    OnMonthChangeListener mListenerMonth;

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_CALENDAR_LESSON");
    }

    /**
     * 刷新课表成功/失败后回调
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        if (action.equals("ACTION_CALENDAR_LESSON")) {
            // Taken off the queue on every response, success or not, so the queue stays aligned
            // with the requests in order; null if nothing is queued.
            Calendar[] range = mPendingRanges.poll();
            if (resultCode == 1048580) {
                String result = data.getString("item");
                // The cache is reset to the range of the request this response answers.
                mCacheManager.reset(result, range != null ? range[0] : ca_start,
                        range != null ? range[1] : ca_end);
                adjustViewPagerToCenter();
            } else if (resultCode == 1048581) {
                // On this result code the pages are still refilled from whatever the cache already
                // holds.
                adjustViewPagerToCenter();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_calendar;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        listCalendarItem = new ArrayList<View>();
        currentYear = mCalendarNow.get(Calendar.YEAR);
        currentMonth = mCalendarNow.get(Calendar.MONTH);
        // Pages are created for offsets -1, 0 and 1; only the middle page gets the date listener,
        // because the pager is recentred after every move.
        View v1 = infalateCalendarItem(currentYear, currentMonth, -1);
        listCalendarItem.add(v1);
        View v2 = infalateCalendarItem(currentYear, currentMonth, 0);
        listCalendarItem.add(v2);
        NewCalendar newCa = (NewCalendar) v2.findViewById(R.id.calendarView1);
        setDateListener(newCa);
        View v3 = infalateCalendarItem(currentYear, currentMonth, 1);
        listCalendarItem.add(v3);
        // Created before the adapter so haveLesson has a cache once pages draw; being static, it
        // is shared by every instance and replaced by each init.
        mCacheManager = new NewCourseTableCacheManager();
        myViewPagerAdapter = new MyAdapter();
        viewPager.setAdapter(myViewPagerAdapter);//设置viewpager的适配器
        viewPager.setCurrentItem(1);//设置到中间的页面
        viewPager.setPageMargin(2);//设置页面间的边距
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 1 is reached again when adjustViewPagerToCenter recentres the pager;
                // returning here stops that jump from shifting the month a second time.
                if (position == 1) {
                    return;
                } else if (position > 1) {
                    updateCurrentYearMonth(1);
                } else {
                    updateCurrentYearMonth(-1);
                }
                refreshLessonData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mBtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCurrentYearMonth(-1);
                refreshLessonData();
            }
        });
        mBtnforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCurrentYearMonth(1);
                refreshLessonData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen re-checks the cache for the visible month.
        refreshLessonData();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                           View contentView, Bundle savedInstanceState) {
        mBtnback = (Button) contentView.findViewById(R.id.month_back);
        mBtnforward = (Button) contentView.findViewById(R.id.month_forward);
        mTvCurrentMonth = (TextView) contentView.findViewById(R.id.time_year);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

    }


    /**
     * viewpager适配器
     */
    private final class MyAdapter extends PagerAdapter {

        public MyAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return listCalendarItem.size();
        }

        /**
         * 判断页面View与instantiateItem返回的对象是否对应
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 做了两件事，第一：将当前视图添加到container中，第二：返回当前View
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            // Each position maps to one fixed view in listCalendarItem, so the same three views
            // are reused and only their content changes.
            pViewPager.addView(listCalendarItem.get(position), 0);
            return listCalendarItem.get(position);
        }

        /**
         * 移除指定位置的页面View
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(listCalendarItem.get(position));
        }
    }

    private void setDateListener(NewCalendar mListenerCalendar) {
        mListenerCalendar.setOnDateChangeListener(new NewCalendar.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(NewCalendar view, int year, int month, int dayOfMonth) {
                if (mListener != null) {
                    mListener.onSelectDate(year, month, dayOfMonth); // month：0-11
                }
            }
        });
    }

    /**
     * 日期改变回调接口
     *
     */
    public static interface OnDateSelectListener {
        void onSelectDate(int year, int month, int day);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mListenerMonth = listener;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Inflates an empty page container; its calendar is filled later by fillBasicCalendarData.
     */
    private View infalateCalendarItem(int year, int month, int posMonth) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.item_new_calendar_container, null);
    }

    /**
     * 更新当前课表日历的年月值，并且发送月份改变的广播
     *
     * @param step 上/当月页标识值(-1:上月， 0:当月， 1:下月）
     */
    private void updateCurrentYearMonth(int step) {
        Bundle data = new Bundle();
        //上个月
        if (step < 0) {
            // Wraps across the year: a step of -1 from month 0 gives month 11 of the previous
            // year, and a step forward from month 11 gives month 0 of the next year.
            if (currentMonth > 0) {
                currentMonth--;
            } else {
                currentMonth = 11;
                currentYear--;
            }
        //下个月
        } else if (step > 0) {
            if (currentMonth > 10) {
                currentMonth = 0;
                currentYear++;
            } else {
                currentMonth++;
            }
        }
        //将当前月份用广播发送出去
        data.putInt("item", currentMonth);
        // Listeners receive the new 0-based month under the "item" key.
        AppContext.getBroadcast().sendBroadcast("ACTION_MONTH_CHANGE", 1048578, data);
    }

    /**
     * 设置顶部日历年月值，并且开启可见月份课表数据的刷新检查
     */
    public void refreshLessonData() {
        //更新顶部当前月显示值
        if (currentMonth < 9) {
            // currentMonth below 9 means a displayed month of 1 to 9, which gets a leading zero:
            // currentMonth 8 shows as 09月.
            mTvCurrentMonth.setText(currentYear + "年0" + (currentMonth + 1) + "月");
        } else {
            mTvCurrentMonth.setText(currentYear + "年" + (currentMonth + 1) + "月");
        }
        ca_start = (Calendar) mCalendarNow.clone();
        // First day of the month at midnight; the clone keeps milliseconds and zone from
        // mCalendarNow.
        ca_start.set(currentYear, currentMonth, 1, 0, 0, 0);
        ca_end = (Calendar) ca_start.clone();
        //范围为当月，并向前后各多取几天
        ca_start.set(Calendar.DAY_OF_MONTH, -1);
        ca_end.add(Calendar.MONTH, 1);
        // End becomes the 2nd of the next month, covering the cells shown from neighbouring
        // months.
        ca_end.add(Calendar.DAY_OF_MONTH, 1);
        //有缓存则直接刷新显示，否则请求数据
        if (mCacheManager.haveCache(ca_start, ca_end)) {
            // Cache hit: no request is sent and the pages are refilled at once.
            adjustViewPagerToCenter();
        } else {
            //往前三个月
            ca_start.add(Calendar.MONTH, -CACHE_MONTH);
            //往后三个月
            ca_end.add(Calendar.MONTH, CACHE_MONTH);
            // Cache miss: the range is widened by CACHE_MONTH on each side, so for March it runs
            // from late November to early July, and onReceive loads that span into the cache.
            doRefresh(ca_start, ca_end);
        }
    }

    /**
     * 向自定义单元刷新课表数据
     */
    private void adjustViewPagerToCenter() {
        //更新三个日历页的范围填充显示值
        for (int i = 0; i < listCalendarItem.size(); i++) {
            NewCalendar newCa = (NewCalendar) listCalendarItem.get(i).findViewById(R.id.calendarView1);
            // i - 1 maps list positions 0, 1 and 2 to offsets -1, 0 and 1 around the current
            // month.
            fillBasicCalendarData(newCa, currentYear, currentMonth, i - 1);
        }
        // Jumps without animation to the middle page, so the user again sits between the previous
        // and next month.
        viewPager.setCurrentItem(1, false);
    }

    /** 根据日期挑选出当天是否有课
     * @param year 当前月份年值
     * @param month 当前月份月值
     * @param day 当前月第几天
     * @return 该天有无课程
     */
    private static boolean filterLessonByDay(int year, int month, int day) {
        // Reads the static cache, so the answer comes from whatever range the last reset loaded.
        return mCacheManager.get(year, month, day);
    }

    /**
     * Static entry point that NewCalendarHelper calls while drawing cells.
     */
    public static boolean haveLesson(int year, int month, int day) {
        return filterLessonByDay(year, month, day);
    }

    static NewCourseTableCacheManager mCacheManager;

    /**
     * 设置日历页的日期范围及绘制助手
     * @param calendarView 自定义单元格对象
     * @param year 当前月份年值
     * @param month 当前月份月值
     * @param posMonth 上/当月页标识值(-1:上月， 0:当月， 1:下月）
     */
    private void fillBasicCalendarData(NewCalendar calendarView, int year, int month, int posMonth) {
        if (posMonth < 0) {
            // Same year wrapping as updateCurrentYearMonth, applied to the parameters so
            // currentYear/currentMonth stay unchanged.
            if (month > 0) {
                month--;
            } else {
                month = 11;
                year--;
            }
        } else if (posMonth > 0) {
            if (month > 10) {
                month = 0;
                year++;
            } else {
                month++;
            }
        }
        //获取当前日历年月起止值（第一天/最后一天）
        Calendar ca_start = (Calendar) mCalendarNow.clone();
        ca_start.set(year, month, 1);
        Calendar ca_end = (Calendar) ca_start.clone();
        // End is the last day of the month, from getActualMaximum, e.g. 30 for April.
        ca_end.set(year, month, ca_end.getActualMaximum(Calendar.DAY_OF_MONTH));

        // When the new month starts after the old maximum, the maximum is raised first, so the new
        // minimum is never set while it is later than the old maximum; otherwise the minimum goes
        // first, so the new maximum never falls below the old minimum.
        if (ca_start.getTimeInMillis() > calendarView.getMaxDate()) {
            calendarView.setMaxDate(ca_end.getTimeInMillis());
            calendarView.setMinDate(ca_start.getTimeInMillis());

        } else {
            calendarView.setMinDate(ca_start.getTimeInMillis());
            calendarView.setMaxDate(ca_end.getTimeInMillis());
        }

        // A new helper per fill carries this page's year, month and offset; invalidate and the new
        // listener make the page redraw with it.
        drawHelper = new NewCalendarHelper(mCalendarNow, year, month, posMonth, getActivity());
        calendarView.invalidate();
        calendarView.setOnDrawCalendarItemListener(drawHelper);
    }

    /**
     * 刷新课表数据
     * @param mCalendarStart 起始Calender
     * @param mCalendarEnd 终止Calender
     */
    public void doRefresh(Calendar mCalendarStart, Calendar mCalendarEnd) {
        // Copies are queued so later changes to the passed Calendars do not alter the recorded
        // range; the queue is first-in first-out, matching the poll in onReceive.
        mPendingRanges.add(new Calendar[]{(Calendar) mCalendarStart.clone(), (Calendar) mCalendarEnd.clone()});
        NewCalenderRequestmanager.getInstance().requestCalenderLesson(mCalendarStart, mCalendarEnd);
    }
}
