/*
 * Draws a horizontally scrolling course calendar. A left column shows the month and three labelled
 * bands (morning, afternoon, evening), and each day column is split into eighteen hour rows
 * starting at 6:00. The horizontal offset mCurrentOrigin.x is the central scroll state, and touch
 * gestures and the two scrollers change it. On each onDraw the offset becomes the first visible
 * day, columns are drawn from there, and OnMonthChangeListener is asked for courses over a sliding
 * three-month window kept in mEventsCache. A tap reports clicked course blocks, opens a one-hour
 * selection cell, or reports that cell's date and hour to add a course; onDraw must run first,
 * because it creates the cache and sets mFirstVisibleDay.
 */
package com.valravia.education.ui.viewsupport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.course.utils.EventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Extends View directly, so all layout inside it is computed from getWidth() and getHeight() on
 * each draw.
 */
@SuppressLint("NewApi")
public class CourseCalendarView extends View {

    private float mTitleHeight, mLeftWidth, mWidthPerDay;
    private float mHalfDayRectHeight, mHourLineHight, mSeperatorWidth, mWeekSeperatorWidth;
    private Paint mSeperatorPaint1, mSeperatorPaint2, mSeperatorPaint3, mSeperatorPaint4,
            mRectBackgroundPaint1, mRectBackgroundPaint2;
    private Paint mCommonTextPaint;
    private TextPaint mTodayTitlePaint;

    /**
     * Screen width measured in days: the area right of the left column shows 3.3 day columns, so
     * one column is always partly cut off.
     */
    private double mNumberOfVisibleActual = 3.3;
    /**
     * ceil turns 3.3 into 4; the draw loops add one more column, 5 in all, to cover both partly
     * visible edges.
     */
    private int mNumberOfVisible = (int) Math.ceil(mNumberOfVisibleActual); // 可见天数
    private Calendar mToday; // 今天
    private Calendar mFirstVisibleDay, mCopyFirstVisibleDay; // 当前画布上最左侧的日历，该变量非常重要
    /**
     * Only x is used. Zero puts today at the left edge; each step of -(mWidthPerDay +
     * mSeperatorWidth) moves one day later, and positive values show earlier days.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    /**
     * Horizontal distance from the latest onScroll, not yet applied to the origin; drawing
     * subtracts it and resets it.
     */
    private float mDistanceX = 0f;
    // Day offset from gotoDate kept until the day width is known.
    private float mPendingDayDiff = Float.NaN;
    /**
     * Set by gotoDate and notifyDatasetChanged; the next draw empties the cache and the month
     * window so courses are fetched again.
     */
    private boolean mRefreshEvent = false;
    // 已经请求过的月份，0代表没有记录月份
    private int[] mFetchedMonths = new int[]{0, 0, 0};

    /**
     * Drives fling motion of the origin; mStickyScroller below drives the short snap to the
     * nearest day boundary.
     */
    private Scroller mScroller;
    private OverScroller mStickyScroller;
    private GestureDetectorCompat mGestureDetector;

    private OnFirstDayChangedListener mOnFirstDayChangedListener;
    private OnMonthChangeListener mOnMonthChangeListener;
    private OnEventItemClickListener mOnEventItemClickListener;
    private OnAddEventClickListener mOnAddEventClickListener;

    /**
     * Key is year-month-day from getCacheKey; value is the blocks starting that day, kept in
     * insertion order until drawDayEvents sorts them in place.
     */
    private HashMap<String, List<EventBlock>> mEventsCache; // 课程缓存

    /**
     * Selected empty one-hour cell in screen pixels. While it is set, scroll and fling are ignored
     * and a tap inside it becomes an add-course request.
     */
    private Rect mSingleClickRect = null;
    /**
     * Set in computeScroll at fling speeds of 1500 and above; while true the draw skips course
     * blocks and draws only the grid and titles.
     */
    private boolean isScrollFast = false; // 控制scroll或fling过程中是否为高速移动

    public CourseCalendarView(Context context) {
        this(context, null);
    }

    public CourseCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    /**
     * Builds today's midnight, the gesture and scroll helpers, and all paints once; sizes that
     * depend on the view's size are left to onDraw.
     */
    private void initConfig() {
        mToday = Calendar.getInstance();
        mToday.setTime(new Date());
        // Zeroing the time makes today comparable with other midnight dates in gotoDate;
        // milliseconds are left as they are, and gotoDate drops them by dividing by 1000.
        mToday.set(Calendar.HOUR_OF_DAY, 0);
        mToday.set(Calendar.MINUTE, 0);
        mToday.set(Calendar.SECOND, 0);

        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        mScroller = new Scroller(getContext());
        mStickyScroller = new OverScroller(getContext());
        mSeperatorWidth = 1f;
        mWeekSeperatorWidth = 3f;
        mSeperatorPaint1 = new Paint();
        mSeperatorPaint1.setStrokeWidth(2);
        mSeperatorPaint1.setColor(0xFFd5d5d5);
        mSeperatorPaint2 = new Paint();
        mSeperatorPaint2.setStrokeWidth(1);
        mSeperatorPaint2.setColor(0xFFf1f1f1);
        mSeperatorPaint3 = new Paint();
        mSeperatorPaint3.setStrokeWidth(1);
        mSeperatorPaint3.setColor(0xFFeeeeee);
        mSeperatorPaint4 = new Paint();
        mSeperatorPaint4.setStrokeWidth(5);
        mSeperatorPaint4.setColor(0xFFf0f0f0);

        mRectBackgroundPaint1 = new Paint();
        mRectBackgroundPaint1.setColor(Color.WHITE);
        mRectBackgroundPaint2 = new Paint();
        mRectBackgroundPaint2.setColor(0xFFf8f8f9);
        mCommonTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mCommonTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCommonTextPaint.setColor(0xFF3D3D3D);
        mCommonTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);

        mTodayTitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTodayTitlePaint.setColor(getResources().getColor(R.color.ns_blue));
        mTodayTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTodayTitlePaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 调整mCurrentOrigin.x的值，让画布回归原位
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Snap on release: round the offset to whole days. With a day step of 101 and origin
            // -150, round(-1.485) is -1, the remainder is -150 + 101 = -49, and the sticky
            // scroller moves by +49 to -101, lining up a day edge.
            float leftDays = (Math.round(mCurrentOrigin.x / (mWidthPerDay + mSeperatorWidth)));
            int nearestOrigin = (int) (mCurrentOrigin.x - ((mWidthPerDay + mSeperatorWidth) * leftDays));
            mStickyScroller.startScroll((int) mCurrentOrigin.x, 0, -nearestOrigin, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The detector sees the same ACTION_UP after the snap has started; if it is a fling,
        // onFling stops the snap and starts the fling instead.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mLeftWidth = 30 * getResources().getDisplayMetrics().density;
        mTitleHeight = 30 * getResources().getDisplayMetrics().density;
        // Layout is recomputed on every draw. The 30 dp left column is taken off the width and the
        // rest divided by 3.3; with 360 px left over, each day is ceil(109.09) = 110 px.
        mWidthPerDay = (int) Math.ceil((getWidth() - mLeftWidth) / mNumberOfVisibleActual);
        // A gotoDate made before the first layout had no day width; the stored day offset is
        // turned into pixels here, once.
        if (!Float.isNaN(mPendingDayDiff) && mWidthPerDay > 0) {
            mCurrentOrigin.x = -mPendingDayDiff * (mWidthPerDay + mSeperatorWidth);
            mPendingDayDiff = Float.NaN;
        }
        // Three equal bands below the title, each of six hour rows, so the grid spans 18 hours
        // from 6:00 to 24:00.
        mHalfDayRectHeight = (getHeight() - mTitleHeight) / 3f;
        mHourLineHight = mHalfDayRectHeight / 6f;

        // 绘制标题行、背景、分隔线以及每天的课程
        drawHeaderRowAndSeperators(canvas);

        // Month label of the leftmost day, 1-based because Calendar.MONTH starts at 0.
        String month = (mFirstVisibleDay.get(Calendar.MONTH) + 1) + "月";
        Rect rect = new Rect(0, 0, (int) mLeftWidth, (int) mTitleHeight);
        canvas.drawRect(rect, mRectBackgroundPaint2);
        Point point = CourseCalendarView.computeRectInCenter(CourseCalendarView.computeTextRect(month, mCommonTextPaint),
                0, 0, (int) mLeftWidth, (int) mTitleHeight);
        canvas.drawText(month, point.x, point.y, mCommonTextPaint);

        rect = new Rect(0, (int) mTitleHeight, (int) mLeftWidth, (int) (mTitleHeight + mHalfDayRectHeight));
        canvas.drawRect(rect, mRectBackgroundPaint1);
        // Only point.x from this call is used; the two characters of each band label are drawn one
        // text size above and below the band's middle.
        point = CourseCalendarView.computeRectInCenter(CourseCalendarView.computeTextRect("上", mCommonTextPaint),
                0, 0, (int) mLeftWidth, (int) (mHalfDayRectHeight / 2f));
        canvas.drawText("上", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f - mCommonTextPaint.getTextSize()), mCommonTextPaint);
        canvas.drawText("午", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f + mCommonTextPaint.getTextSize()), mCommonTextPaint);

        rect = new Rect(0, (int) (mTitleHeight + mHalfDayRectHeight), (int) mLeftWidth, (int) (mTitleHeight + mHalfDayRectHeight * 2));
        canvas.drawRect(rect, mRectBackgroundPaint2);
        canvas.drawText("下", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f * 3f - mCommonTextPaint.getTextSize()), mCommonTextPaint);
        canvas.drawText("午", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f * 3f + mCommonTextPaint.getTextSize()), mCommonTextPaint);

        rect = new Rect(0, (int) (mTitleHeight + mHalfDayRectHeight * 2), (int) mLeftWidth, (int) (mTitleHeight + mHalfDayRectHeight * 3));
        canvas.drawRect(rect, mRectBackgroundPaint1);
        canvas.drawText("晚", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f * 5f - mCommonTextPaint.getTextSize()), mCommonTextPaint);
        canvas.drawText("上", point.x, (int) (mTitleHeight + mHalfDayRectHeight / 2f * 5f + mCommonTextPaint.getTextSize()), mCommonTextPaint);

        // Short separators across the left column at the title edge and the tops of the first two
        // bands, drawn after the labels so they stay on top.
        float[] lines = new float[12];
        for (int i = 0; i < 3; ++i) {
            lines[4 * i + 0] = 0;
            lines[4 * i + 1] = mTitleHeight + mHalfDayRectHeight * i;
            lines[4 * i + 2] = mLeftWidth;
            lines[4 * i + 3] = mTitleHeight + mHalfDayRectHeight * i;
        }
        canvas.drawLines(lines, mSeperatorPaint1);

        // Paints the selection cell and centres the add-course icon inside it; the icon is decoded
        // on each frame and recycled right after use.
        if (mSingleClickRect != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
            canvas.drawRect(mSingleClickRect, paint);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_course);
            float left = mSingleClickRect.left + (mSingleClickRect.width() - bitmap.getWidth()) / 2;
            float top = mSingleClickRect.top + (mSingleClickRect.height() - bitmap.getHeight()) / 2;
            canvas.drawBitmap(bitmap, left, top, paint);
            bitmap.recycle();
        }
    }

    /**
     * Draws everything that scrolls: band backgrounds, hour lines, column lines and day titles. It
     * also works out the first visible day, keeps the month window up to date and draws course
     * blocks. onDraw calls it before drawing the left column, so the left column covers columns
     * scrolled under it.
     */
    private void drawHeaderRowAndSeperators(Canvas canvas) {
        // Scroll deltas are applied here, at draw time, not in onScroll. mDistanceX is cleared
        // once applied, so each delta moves the origin only once.
        mCurrentOrigin.x -= mDistanceX;
        mDistanceX = 0f;
        // Number of whole days scrolled past the left column. With a step of 101 and origin -150,
        // ceil(-1.485) is -1, giving 1, so the first column is tomorrow; startFromPixel is then
        // -49 plus mLeftWidth, with its left edge partly hidden.
        int leftDaysWithGaps = (int) -(Math.ceil(mCurrentOrigin.x / (mWidthPerDay + mSeperatorWidth)));
        float startFromPixel = mCurrentOrigin.x + ((mWidthPerDay + mSeperatorWidth) * leftDaysWithGaps) + mLeftWidth;
        float startPixel = startFromPixel;

        Rect rect = new Rect(0, 0, getWidth(), (int) mTitleHeight);
        canvas.drawRect(rect, mRectBackgroundPaint2);
        rect = new Rect(0, (int) mTitleHeight, getWidth(), (int) (mTitleHeight + mHalfDayRectHeight));
        canvas.drawRect(rect, mRectBackgroundPaint1);
        rect = new Rect(0, (int) (mTitleHeight + mHalfDayRectHeight), getWidth(), (int) (mTitleHeight + mHalfDayRectHeight * 2));
        canvas.drawRect(rect, mRectBackgroundPaint2);
        rect = new Rect(0, (int) (mTitleHeight + mHalfDayRectHeight * 2), getWidth(), getHeight());
        canvas.drawRect(rect, mRectBackgroundPaint1);

        canvas.drawLine(0, mTitleHeight, getWidth(), mTitleHeight, mSeperatorPaint1);
        canvas.drawLine(0, mTitleHeight + mHalfDayRectHeight, getWidth(), mTitleHeight + mHalfDayRectHeight, mSeperatorPaint1);
        canvas.drawLine(0, mTitleHeight + mHalfDayRectHeight * 2, getWidth(), mTitleHeight + mHalfDayRectHeight * 2, mSeperatorPaint1);
        canvas.drawLine(mLeftWidth, 0, mLeftWidth, getHeight(), mSeperatorPaint1);

        float start = startPixel;
        // Five lines per band at rows 1 to 5; the sixth row edge coincides with the next band's
        // border, which is already drawn.
        int lineCount = 5;
        float[] lines = new float[lineCount * 4];
        int i;
        for (i = 0; i < lineCount; ++i) {
            float top = mTitleHeight + mHourLineHight * (i + 1);
            // Hour lines start no further left than the left column's edge.
            lines[4 * i + 0] = start < mLeftWidth ? mLeftWidth : start;
            lines[4 * i + 1] = top;
            lines[4 * i + 2] = (mWidthPerDay + mSeperatorWidth) * mNumberOfVisible + start;
            lines[4 * i + 3] = top;
        }
        canvas.drawLines(lines, mSeperatorPaint2);
        for (i = 0; i < lineCount; ++i) {
            float top = mTitleHeight + mHourLineHight * (i + 1) + mHalfDayRectHeight;
            lines[4 * i + 0] = start < mLeftWidth ? mLeftWidth : start;
            lines[4 * i + 1] = top;
            lines[4 * i + 2] = (mWidthPerDay + mSeperatorWidth) * mNumberOfVisible + start;
            lines[4 * i + 3] = top;
        }
        canvas.drawLines(lines, mSeperatorPaint3);
        for (i = 0; i < lineCount; ++i) {
            float top = mTitleHeight + mHourLineHight * (i + 1) + mHalfDayRectHeight * 2;
            lines[4 * i + 0] = start < mLeftWidth ? mLeftWidth : start;
            lines[4 * i + 1] = top;
            lines[4 * i + 2] = (mWidthPerDay + mSeperatorWidth) * mNumberOfVisible + start;
            lines[4 * i + 3] = top;
        }
        canvas.drawLines(lines, mSeperatorPaint2);

        // Column borders: a light line over the grid and a darker one over the title row.
        lines = new float[mNumberOfVisible * 4];
        for (i = 0; i < mNumberOfVisible; ++i) {
            float left = start + mWidthPerDay * (i + 1);
            lines[4 * i + 0] = left;
            lines[4 * i + 1] = mTitleHeight;
            lines[4 * i + 2] = left;
            lines[4 * i + 3] = getHeight();
        }
        canvas.drawLines(lines, mSeperatorPaint2);
        for (i = 0; i < mNumberOfVisible; ++i) {
            float left = start + mWidthPerDay * (i + 1);
            lines[4 * i + 0] = left;
            lines[4 * i + 1] = 0;
            lines[4 * i + 2] = left;
            lines[4 * i + 3] = mTitleHeight;
        }
        canvas.drawLines(lines, mSeperatorPaint1);

        // The first visible day is rebuilt from today plus the whole-day offset on every frame, so
        // it always matches the origin.
        mFirstVisibleDay = (Calendar) mToday.clone();
        mFirstVisibleDay.add(Calendar.DATE, leftDaysWithGaps);
        // The first frame only seeds the copy, so the listener is not called for the starting day.
        if (mCopyFirstVisibleDay == null) {
            mCopyFirstVisibleDay = (Calendar) mFirstVisibleDay.clone();
        }
        // Fires for each frame in which the leftmost day differs from the previous frame's.
        if (!CourseCalendarView.isSameDay(mFirstVisibleDay, mCopyFirstVisibleDay)) {
            if (mOnFirstDayChangedListener != null) {
                mOnFirstDayChangedListener.onFirstDayChanged(mFirstVisibleDay);
            }
        }
        mCopyFirstVisibleDay = (Calendar) mFirstVisibleDay.clone();

        if (mEventsCache == null) {
            mEventsCache = new HashMap<>();
        }
        // Clearing before the column loop makes getMoreEventBlocks see empty slots and fetch three
        // months around the first column's day.
        if (mRefreshEvent) {
            mEventsCache.clear();
            mFetchedMonths[0] = 0;
            mFetchedMonths[1] = 0;
            mFetchedMonths[2] = 0;
        }
        mRefreshEvent = false;

        Calendar day = (Calendar) mFirstVisibleDay.clone();
        // Walks mNumberOfVisible + 1 days from the first visible one, moving startPixel by one day
        // step and day by one date per column; the loop counter is not otherwise used.
        for (i = leftDaysWithGaps;
             i < mNumberOfVisible + leftDaysWithGaps + 1;
             ++i) {
            if (CourseCalendarView.isSameDay(day, mToday)) {
                Point point = CourseCalendarView.computeRectInCenter(
                        CourseCalendarView.computeTextRect(getDayName(day), mTodayTitlePaint),
                        startPixel, 0, (int) mWidthPerDay, (int) mTitleHeight);
                canvas.drawText(getDayName(day), point.x, point.y, mTodayTitlePaint);
            } else {
                Point point = CourseCalendarView.computeRectInCenter(
                        CourseCalendarView.computeTextRect(getDayName(day), mCommonTextPaint),
                        startPixel, 0, (int) mWidthPerDay, (int) mTitleHeight);
                canvas.drawText(getDayName(day), point.x, point.y, mCommonTextPaint);
            }

            // Runs for every drawn column, not only the first, so a column reaching the 10th or
            // 19th of an edge month shifts the window even when it is not leftmost.
            getMoreEventBlocks(day);
            if (!isScrollFast) drawDayEvents(canvas, day, startPixel);

            startPixel += mWidthPerDay + mSeperatorWidth;
            // Draws a thick line at the right edge of each Sunday column to mark the week
            // boundary; startPixel has already moved to that edge.
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                float left = startPixel - mSeperatorPaint4.getStrokeWidth() / 2f;
                canvas.drawLine(left, 0, left, getHeight(), mSeperatorPaint4);
            }

            day.add(Calendar.DATE, 1);
        }
    }

    /**
     * Sorts the day's blocks by start time and splits them by start hour into three bands: below
     * 12, 12 to 17, and 18 and later. Each band is laid out from its first hour. A day with no
     * cached list draws nothing.
     */
    private void drawDayEvents(Canvas canvas, Calendar date, float startPixel) {
        String key = getCacheKey(date);
        List<EventBlock> list = mEventsCache.get(key);
        if (list == null) return;
        sortBlockList(list);

        // 上午部分
        List<EventBlock> _list = getMorningBlocks(list);
        drawBlockList(_list, startPixel, canvas, 6);

        // 下午部分
        _list = getAfternoonBlocks(list);
        drawBlockList(_list, startPixel, canvas, 12);

        // 晚上部分
        _list = getNightBlocks(list);
        drawBlockList(_list, startPixel, canvas, 18);
    }

    /**
     * Places up to three blocks in one six-hour band starting at hourDelta. Every top uses (minute
     * - 360) / 1080 * 18 rows, which is one row per hour after 6:00, plus the title height. One
     * block sits at its start time, two blocks fill the band in halves, and three or more fill it
     * in thirds. Blocks after the third are neither laid out nor drawn, and an empty band draws
     * nothing.
     */
    private void drawBlockList(List<EventBlock> _list, float startPixel, Canvas canvas, int hourDelta) {
        if (_list.size() == 1) {
            _list.get(0).hasMore = false;
            _list.get(0).mStartPixel = startPixel;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(_list.get(0).mStartTime);
            float minute = calendar.get(Calendar.MINUTE)
                    + calendar.get(Calendar.HOUR_OF_DAY) * 60;
            // The lone block is three rows tall, so its start is capped three hours before the
            // band's end to keep it inside. A 10:30 morning block gives minute 630, capped to 540,
            // so its top is three rows below the title.
            if (hourDelta == 6) {
                minute = Math.min(9 * 60, minute);
            } else if (hourDelta == 12) {
                minute = Math.min(15 * 60, minute);
            } else {
                minute = Math.min(21 * 60, minute);
            }
            _list.get(0).mTop = (int) (((minute - 6 * 60f) / (18 * 60f)) * mHourLineHight * 18
                    + mTitleHeight);
            // A block starting before 6:00 would get a top above the grid, so it is pinned to the
            // title edge.
            if (_list.get(0).mTop < mTitleHeight) _list.get(0).mTop = (int) mTitleHeight;
            _list.get(0).mWidth = (int) mWidthPerDay;
            _list.get(0).mHeightMode = EventBlock.EVENTBLOCK_MODE_1;
            _list.get(0).draw(canvas);
        } else if (_list.size() == 2) {
            float minute;
            for (int i = 0; i < _list.size(); ++i) {
                _list.get(i).hasMore = false;
                _list.get(i).mStartPixel = startPixel;
                // Two blocks, three rows each, at hourDelta and hourDelta + 3 whatever their real
                // times.
                minute = (i * 3 + hourDelta) * 60;
                _list.get(i).mTop = (int) (((minute - 6 * 60f) / (18 * 60f)) * mHourLineHight * 18
                        + mTitleHeight);
                _list.get(i).mWidth = (int) mWidthPerDay;
                _list.get(i).mHeightMode = EventBlock.EVENTBLOCK_MODE_1;
                _list.get(i).draw(canvas);
            }
        } else if (_list.size() >= 3) {
            float minute;
            for (int i = 0; i < 3; ++i) {
                // Three two-row blocks at hourDelta, +2 and +4; only the third is marked as hiding
                // more, and only when a fourth block exists.
                _list.get(i).hasMore = i == 2 && _list.size() > 3;
                _list.get(i).mStartPixel = startPixel;
                minute = (i * 2 + hourDelta) * 60;
                _list.get(i).mTop = (int) (((minute - 6 * 60f) / (18 * 60f)) * mHourLineHight * 18
                        + mTitleHeight);
                _list.get(i).mWidth = (int) mWidthPerDay;
                _list.get(i).mHeightMode = EventBlock.EVENTBLOCK_MODE_2;
                _list.get(i).draw(canvas);
            }
        }
    }

    /**
     * Called by the framework while drawing. Applies the fling position, cuts a fling short once
     * it is within one day of its end and hands over to a snap, then applies the snap position.
     * Each active scroller schedules another frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // Flags fast movement so drawing skips the course blocks until the speed drops or a
            // snap begins.
            if (mScroller.getCurrVelocity() >= 1500) isScrollFast = true;
            else isScrollFast = false;
            mCurrentOrigin.x = mScroller.getCurrX();
            // The second test excludes flings with no travel. The snap uses the same rounding as
            // onTouchEvent, so the fling's end hands over to a move onto a day boundary.
            if ((Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) < (mWidthPerDay + mSeperatorWidth))
                    && (Math.abs(mScroller.getFinalX() - mScroller.getStartX()) != 0)) {
                mScroller.forceFinished(true);
                float leftDays = (Math.round(mCurrentOrigin.x / (mWidthPerDay + mSeperatorWidth)));
                int nearestOrigin = (int) (mCurrentOrigin.x - ((mWidthPerDay + mSeperatorWidth) * leftDays));
                mStickyScroller.startScroll((int) mCurrentOrigin.x, 0, -nearestOrigin, 0);
                isScrollFast = false;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Checked after the fling, so in a frame where both run, the snap position wins.
        if (mStickyScroller.computeScrollOffset()) {
            mCurrentOrigin.x = mStickyScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
            isScrollFast = false;
        }
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Any new touch stops moving content at once, so the finger takes over from the
            // current origin.
            mScroller.forceFinished(true);
            mStickyScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stores this delta to be applied at the next draw; while a selection cell is shown
            // the calendar stays still.
            if (mSingleClickRect == null) {
                mDistanceX = distanceX;
                ViewCompat.postInvalidateOnAnimation(CourseCalendarView.this);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mSingleClickRect == null) {
                mDistanceX = 0;
                mScroller.forceFinished(true);
                mStickyScroller.forceFinished(true);
                // Unbounded on x, so there is no first or last day; the y range is zero.
                mScroller.fling((int) mCurrentOrigin.x, 0, (int) velocityX, 0,
                        Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                ViewCompat.postInvalidateOnAnimation(CourseCalendarView.this);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // First case: a tap inside the open selection cell. The selection is closed whether or
            // not an add listener exists.
            if ((mSingleClickRect != null) && (mSingleClickRect.contains((int) e.getX(), (int) e.getY()))) {
                // 新增课程
                if (mOnAddEventClickListener != null) {
                    // Re-derives the column layout the way drawHeaderRowAndSeperators does, taking
                    // off a scroll delta not yet drawn.
                    float origin = mCurrentOrigin.x - mDistanceX;
                    int leftDaysWithGaps = (int) -(Math.ceil(origin / (mWidthPerDay + mSeperatorWidth)));
                    float startPixel = origin + ((mWidthPerDay + mSeperatorWidth) * leftDaysWithGaps) + mLeftWidth;
                    // Column index of the cell. The cell's left is the truncated left of its
                    // column, so the ratio falls just under a whole number and ceil restores it.
                    // With startPixel 40.6 and a step of 101, a cell at 242 gives ceil(1.994) = 2.
                    int index = (int) Math.ceil((mSingleClickRect.left - startPixel) / (mWidthPerDay + mSeperatorWidth));
                    Calendar date = (Calendar) mFirstVisibleDay.clone();
                    date.add(Calendar.DATE, index);
                    // Row index of the cell plus 6 gives the hour. The cell top is a truncated row
                    // edge, so ceil gives back the row, and row 4 becomes 10:00. Minutes and
                    // seconds stay at 0 from mToday.
                    date.set(Calendar.HOUR_OF_DAY, (int) (Math.ceil((mSingleClickRect.top - mTitleHeight) / mHourLineHight)) + 6);
                    mOnAddEventClickListener.onAddEvent(date);
                }
                mSingleClickRect = null;
                CourseCalendarView.this.invalidate();
                return true;
            }
            // Course hits and new selections are handled only when an event click listener is set.
            if (mOnEventItemClickListener != null) {
                float origin = mCurrentOrigin.x - mDistanceX;
                int leftDaysWithGaps = (int) -(Math.ceil(origin / (mWidthPerDay + mSeperatorWidth)));

                Calendar day = (Calendar) mFirstVisibleDay.clone();
                int i;
                boolean isClicked = false;
                // The hit test uses the positions stored by the last draw; checking the first
                // block's x skips days whose column is elsewhere.
                for (i = leftDaysWithGaps;
                     i < mNumberOfVisible + leftDaysWithGaps + 1;
                     ++i) {
                    String key = getCacheKey(day);
                    List<EventBlock> list = mEventsCache.get(key);
                    if (list != null && list.size() > 0) {
                        EventBlock firstBlock = list.get(0);
                        if (firstBlock.mStartPixel <= e.getX() && e.getX() <= (firstBlock.mStartPixel + firstBlock.mWidth)) {
                            for (int index = 0; index < list.size(); ++index) {
                                EventBlock block = list.get(index);
                                if (block.mStartPixel <= e.getX() && e.getX() <= (block.mStartPixel + block.mWidth)) {
                                    if (block.mTop <= e.getY() && e.getY() <= (block.mTop + block.mHeight)) {
                                        ArrayList<Object> params = new ArrayList<>();
                                        // A tap on a block marked "more" passes that block and
                                        // every later block of the same band. Otherwise it
                                        // passes just the tapped one.
                                        if (block.hasMore) {
                                            List<EventBlock> band = getMorningBlocks(list);
                                            if (!band.contains(block)) band = getAfternoonBlocks(list);
                                            if (!band.contains(block)) band = getNightBlocks(list);
                                            for (int k = band.indexOf(block); k < band.size(); ++k) {
                                                params.add(band.get(k).mParam);
                                            }
                                        } else {
                                            params.add(block.mParam);
                                        }
                                        mOnEventItemClickListener.onEventClick(params);
                                        isClicked = true;
                                        // break ends only the scan of this day's blocks; the outer
                                        // loop still moves through the remaining days.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    day.add(Calendar.DATE, 1);
                }
                // A tap that hit no course opens a cell when none is open, or closes the open one.
                if (!isClicked) {
                    if (mSingleClickRect == null) {
                        float startPixel = origin + ((mWidthPerDay + mSeperatorWidth) * leftDaysWithGaps) + mLeftWidth;
                        for (i = leftDaysWithGaps;
                             i < mNumberOfVisible + leftDaysWithGaps + 1;
                             ++i) {
                            if (startPixel <= e.getX() && e.getX() <= (startPixel + mWidthPerDay)) {
                                // Truncated row under the tap. With rows of 40 px, a title of 90
                                // and a tap at y 255, row 4 gives top 250; a tap in the title row
                                // truncates to row 0.
                                int start = (int) ((e.getY() - mTitleHeight) / mHourLineHight);
                                // The expression reduces to start * mHourLineHight + mTitleHeight,
                                // the top edge of that row.
                                int top = (int) (start * 60f / (18 * 60f) * mHourLineHight * 18 + mTitleHeight);
                                mSingleClickRect = new Rect((int) startPixel, top,
                                        (int) (startPixel + mWidthPerDay), (int) (top + mHourLineHight));
                                CourseCalendarView.this.invalidate();
                                break;
                            }
                            startPixel += mWidthPerDay + mSeperatorWidth;
                        }
                    } else {
                        mSingleClickRect = null;
                        CourseCalendarView.this.invalidate();
                    }
                }
            }
            return true;
        }
    };

    // 根据矩形大小截取文本
    private static String computeStringAdapter(String text, Paint textPaint, int width) {
        // Shortens text one character at a time from its end, adding "...", until the measured
        // width is below the given width. "Mathematics" becomes "Mathematic...", then
        // "Mathemati..." and so on.
        Rect rect = new Rect();
        int i = 0;
        String _text = text;
        while (_text.length() > 0) {
            ++i;
            _text = text.substring(0, text.length() - i);
            _text += "...";
            textPaint.getTextBounds(_text, 0, _text.length(), rect);
            if (rect.width() < width) break;
        }
        return _text;
    }

    // 计算文本使用屏幕像素宽高
    private static Rect computeTextRect(String text, Paint textPaint) {
        // Bounds of the drawn glyphs, used for centring and for width checks.
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    // 计算在这个矩形的正中央Point
    private static Point computeRectInCenter(Rect rect, float start, float top, int width, int height) {
        // Integer division centres horizontally, and text wider than the box is pinned to its left
        // edge. The y value is a baseline: for height 30 and text height 12, (30 - 12) / 2 = 9, so
        // the baseline is at top + 21 and the text spans 9 to 21.
        int x = (int) (start + ((width - rect.width()) / 2));
        x = (int) Math.max(x, start);
        int y = (int) (top + (height - ((height - rect.height()) / 2)));
        return new Point(x, y);
    }

    /**
     * Compares year and day of year and ignores the time, so any two moments on the same date
     * match.
     */
    private static boolean isSameDay(Calendar day1, Calendar day2) {
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Two-digit day of month, two spaces, then the weekday name from getDayWeekName.
     */
    private String getDayName(Calendar date) {
        String week = getDayWeekName(date);
        return String.format("%02d", date.get(Calendar.DAY_OF_MONTH)) + "  " + week;
    }

    private String getDayWeekName(Calendar date) {
        String week;
        int dayofWeek = date.get(Calendar.DAY_OF_WEEK);
        if (Calendar.MONDAY == dayofWeek) {
            week = " 周一";
        } else if (Calendar.TUESDAY == dayofWeek) {
            week = "周二";
        } else if (Calendar.WEDNESDAY == dayofWeek) {
            week = "周三";
        } else if (Calendar.THURSDAY == dayofWeek) {
            week = "周四";
        } else if (Calendar.FRIDAY == dayofWeek) {
            week = "周五";
        } else if (Calendar.SATURDAY == dayofWeek) {
            week = "周六";
        } else if (Calendar.SUNDAY == dayofWeek) {
            week = "周日";
        } else {
            week = "";
        }
        return week;
    }

    /**
     * Calendar.MONTH is 0-based, so its raw value is already the previous month in 1-based form;
     * January (0) wraps to 12.
     */
    private int getPreviousMonth(Calendar date) {
        int month = date.get(Calendar.MONTH);
        if (month == 0) {
            month = 12;
        }
        return month;
    }

    /**
     * Adding 2 to the 0-based month gives the 1-based next month; December (11) gives 13, which
     * wraps to 1.
     */
    private int getNextMonth(Calendar date) {
        int month = date.get(Calendar.MONTH);
        month += 2;
        if (month == 13) {
            month = 1;
        }
        return month;
    }

    private int getMonth(Calendar date) {
        return date.get(Calendar.MONTH) + 1;
    }

    /**
     * Keeps a window of three 1-based months around the drawn days. If any slot is 0, the window
     * is centred on this day's month and all three months are requested. Otherwise, reaching the
     * 10th of the earliest month asks for the month before it and clears the month two after the
     * day. Reaching the 19th of the latest month does the same in the other direction. With window
     * 2, 3, 4, drawing the 10th of month 2 fetches month 1, clears month 4 and sets 1, 2, 3.
     */
    private void getMoreEventBlocks(Calendar day) {
        if (mFetchedMonths[0] == 0 || mFetchedMonths[1] == 0 || mFetchedMonths[2] == 0) {
            mFetchedMonths[0] = getPreviousMonth(day);
            mFetchedMonths[1] = getMonth(day);
            mFetchedMonths[2] = getNextMonth(day);
            if (mOnMonthChangeListener != null) {
                // Requests go through a clone so the draw loop's day is not moved; adding months
                // carries the year across year ends.
                Calendar _date = (Calendar) day.clone();
                _date.add(Calendar.MONTH, -1);
                ArrayList<EventItem> list = mOnMonthChangeListener.onMonthChanged(_date.get(Calendar.YEAR), getMonth(_date));
                resolveEventItems(list);
                _date.add(Calendar.MONTH, 1);
                list = mOnMonthChangeListener.onMonthChanged(_date.get(Calendar.YEAR), getMonth(_date));
                resolveEventItems(list);
                _date.add(Calendar.MONTH, 1);
                list = mOnMonthChangeListener.onMonthChanged(_date.get(Calendar.YEAR), getMonth(_date));
                resolveEventItems(list);
            }
        } else {
            int month = getMonth(day);
            if (month == mFetchedMonths[0]) {
                if (day.get(Calendar.DATE) == 10) {
                    Calendar _date = (Calendar) day.clone();
                    _date.add(Calendar.MONTH, -1);
                    if (mOnMonthChangeListener != null) {
                        ArrayList<EventItem> list = mOnMonthChangeListener.onMonthChanged(_date.get(Calendar.YEAR), _date.get(Calendar.MONTH) + 1);
                        resolveEventItems(list);
                    }
                    Calendar _day = (Calendar) day.clone();
                    _day.add(Calendar.MONTH, 2);
                    clearEventItemsInCache(_day.get(Calendar.YEAR), _day.get(Calendar.MONTH) + 1);
                    // After the shift, the day's month is the middle slot, so later frames showing
                    // the same day do not fetch again.
                    mFetchedMonths[0] = getPreviousMonth(day);
                    mFetchedMonths[1] = month;
                    mFetchedMonths[2] = getNextMonth(day);
                }
            } else if (month == mFetchedMonths[2]) {
                if (day.get(Calendar.DATE) == 19) {
                    Calendar _date = (Calendar) day.clone();
                    _date.add(Calendar.MONTH, 1);
                    if (mOnMonthChangeListener != null) {
                        ArrayList<EventItem> list = mOnMonthChangeListener.onMonthChanged(_date.get(Calendar.YEAR), _date.get(Calendar.MONTH) + 1);
                        resolveEventItems(list);
                    }
                    Calendar _day = (Calendar) day.clone();
                    _day.add(Calendar.MONTH, -2);
                    clearEventItemsInCache(_day.get(Calendar.YEAR), _day.get(Calendar.MONTH) + 1);
                    mFetchedMonths[0] = getPreviousMonth(day);
                    mFetchedMonths[1] = month;
                    mFetchedMonths[2] = getNextMonth(day);
                }
            }
        }
    }

    /**
     * Null until the first draw.
     */
    public Calendar getFirstVisibleDay() {
        return mFirstVisibleDay;
    }

    /**
     * Moves the view so the given date becomes the leftmost column. The caller's calendar is
     * changed to midnight. The day count divides whole seconds by 86400 with integer division, so
     * it is truncated toward zero.
     */
    public void gotoDate(Calendar date) {
        mScroller.forceFinished(true);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        float diff = (date.getTime().getTime() / 1000 - mToday.getTime().getTime() / 1000) / 86400;
        mCurrentOrigin.x = -diff * (mWidthPerDay + mSeperatorWidth);
        // Before the first layout mWidthPerDay is 0, so the pixel origin above uses the wrong
        // scale; the day count is kept and onDraw recomputes the origin.
        mPendingDayDiff = mWidthPerDay > 0 ? Float.NaN : diff;
        // A jump can land outside the current month window, so the cache is reloaded around the
        // new position.
        mRefreshEvent = true;
        CourseCalendarView.this.invalidate();
    }

    public void setOnFirstDayChangedListener(OnFirstDayChangedListener listener) {
        mOnFirstDayChangedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mOnMonthChangeListener = listener;
    }

    public void setOnEventItemClickListener(OnEventItemClickListener listener) {
        mOnEventItemClickListener = listener;
    }

    public void setOnAddEventClickListener(OnAddEventClickListener listener) {
        mOnAddEventClickListener = listener;
    }

    /**
     * Makes the next draw drop all cached courses and request the three-month window again from
     * OnMonthChangeListener.
     */
    public void notifyDatasetChanged() {
        mRefreshEvent = true;
        this.invalidate();
    }

    public interface OnFirstDayChangedListener {
        void onFirstDayChanged(Calendar day);
    }

    /**
     * Called during drawing with a year and a 1-based month; the returned list, which may be null,
     * is turned into blocks and added to the cache.
     */
    public interface OnMonthChangeListener {
        ArrayList<EventItem> onMonthChanged(int year, int month);
    }

    /**
     * Receives mParam values: one for a normal block, or the tapped block and every later block of
     * its band when the tapped block is marked as having more.
     */
    public interface OnEventItemClickListener {
        void onEventClick(ArrayList<Object> list);
    }

    public interface OnAddEventClickListener {
        /**
         * Receives the date of the selected cell, with its hour set to the cell's row plus 6.
         */
        void onAddEvent(Calendar calendar);
    }

    // 数据结构区域
    // +--------------------+
    // | EventBlock:        |
    // | 逻辑上标识一个课程 |
    // | mStartTime         |
    // | mNameText          |
    // | mCourseText        |
    // | mTimeText          |
    // | mBackgroudColor    |
    // +--------------------+
    private final class EventBlock {
        /**
         * Start instant in milliseconds; it decides the block's cache day, sort order and band.
         */
        protected long mStartTime = 0;
        protected String mNameText;
        protected String mCourseText;
        protected String mTimeText;
        protected Paint mBackgroudColorPaint;
        protected Object mParam;
        /**
         * Mode 1 blocks are three rows tall and mode 2 blocks two; drawBlockList sets the mode
         * before each draw.
         */
        protected int mHeightMode = EVENTBLOCK_MODE_1;
        protected boolean hasMore;
        protected TextPaint mTextPaint;
        // computed members
        protected float mStartPixel;
        /**
         * Layout written by drawBlockList on each draw and read back by the tap hit test; blocks
         * that are not drawn keep their older values.
         */
        protected int mTop;
        protected int mWidth;
        protected int mHeight;

        protected static final int EVENTBLOCK_MODE_1 = 0; // 高度为三个小时格
        protected static final int EVENTBLOCK_MODE_2 = 1; // 高度为两个小时格

        {
            mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setColor(Color.WHITE);
        }

        protected EventBlock() {
        }

        /**
         * Computes the height from the mode and fills the block inset by 2 px. It then draws three
         * centred lines in equal thirds: time, course and name. Time and course are shortened to
         * fit the width, while the name is drawn as is.
         */
        protected void draw(Canvas canvas) {
            assert mTimeText != null;
            assert mCourseText != null;
            assert mNameText != null;
            if (mHeightMode == EVENTBLOCK_MODE_1) {
                mHeight = (int) (mHourLineHight * 3);
            } else if (mHeightMode == EVENTBLOCK_MODE_2) {
                mHeight = (int) (mHourLineHight * 2);
            }
            Rect rect = new Rect((int) mStartPixel + 2, mTop + 2,
                    (int) (mStartPixel + mWidth) - 2, mTop + mHeight - 2);
            canvas.drawRect(rect, mBackgroudColorPaint);

            int textLineHeight = (int) ((mHeight - 4) / 3f);

            rect = computeTextRect(mTimeText, mTextPaint);
            String text = mTimeText;
            if (rect.width() > mWidth) {
                text = computeStringAdapter(text, mTextPaint, mWidth);
            }
            Point point = CourseCalendarView.computeRectInCenter(
                    CourseCalendarView.computeTextRect(text, mTextPaint),
                    mStartPixel, mTop, mWidth, textLineHeight);
            canvas.drawText(text, point.x, point.y, mTextPaint);

            rect = computeTextRect(mCourseText, mTextPaint);
            text = mCourseText;
            if (rect.width() > mWidth) {
                text = computeStringAdapter(text, mTextPaint, mWidth);
            }
            point = CourseCalendarView.computeRectInCenter(
                    CourseCalendarView.computeTextRect(text, mTextPaint),
                    mStartPixel, mTop + textLineHeight, mWidth, textLineHeight);
            canvas.drawText(text, point.x, point.y, mTextPaint);

            point = CourseCalendarView.computeRectInCenter(
                    CourseCalendarView.computeTextRect(mNameText, mTextPaint),
                    mStartPixel, mTop + textLineHeight * 2, mWidth, textLineHeight);
            canvas.drawText(mNameText, point.x, point.y, mTextPaint);

            // A block that hides more courses gets an icon in its bottom-right corner, positioned
            // from the day width.
            if (hasMore) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        CourseCalendarView.this.getResources(), R.drawable.ic_lesson_more_cross);
                canvas.drawBitmap(bitmap,
                        mStartPixel + mWidthPerDay - bitmap.getWidth() - 2,
                        mTop + mHeight - bitmap.getHeight() - 2, new Paint());
                bitmap.recycle();
            }
        }
    }

    /**
     * Turns each returned item into a block appended to the list for its start day, creating the
     * list on first use; a null list adds nothing.
     */
    private void resolveEventItems(ArrayList<EventItem> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                EventItem item = items.get(i);
                String key = getCacheKey(item.startDate);
                List<EventBlock> list = mEventsCache.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    mEventsCache.put(key, list);
                }
                EventBlock block = new EventBlock();
                block.mStartTime = item.startDate.getTime().getTime();
                block.mNameText = item.userName;
                block.mCourseText = item.courseName;
                // Time label "HH:mm~HH:mm" from start and end, both zero-padded.
                block.mTimeText = String.format("%02d:%02d~%02d:%02d",
                        item.startDate.get(Calendar.HOUR_OF_DAY),
                        item.startDate.get(Calendar.MINUTE),
                        item.endDate.get(Calendar.HOUR_OF_DAY),
                        item.endDate.get(Calendar.MINUTE));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Background colour chosen by status code; codes 20 and 30 share a colour, and any
                // unlisted code gets the last, default colour.
                int status = item.mStatus;
                if (10 == status) {
                    paint.setColor(Color.parseColor("#ff9900"));
                } else if (20 == status
                        || 30 == status) {
                    paint.setColor(Color.parseColor("#ff5fac4e"));
                } else if (40 == status) {
                    paint.setColor(Color.parseColor("#ff6187dc"));
                } else if (999 == status) {
                    paint.setColor(Color.parseColor("#fff25c8a"));
                } else {
                    paint.setColor(Color.parseColor("#cccccc"));
                }
                block.mBackgroudColorPaint = paint;
                block.mParam = item.mParam;
                list.add(block);
            }
        }
    }

    /**
     * Empties, rather than removes, the lists of every cache key starting with "year-month", so
     * the keys remain and later lookups find empty lists.
     */
    private void clearEventItemsInCache(int year, int month) {
        String key = String.format("%d-%d", year, month);
        Set<String> keySet = mEventsCache.keySet();
        for (String _key : keySet) {
            if (_key.startsWith(key)) {
                mEventsCache.get(_key).clear();
            }
        }
    }

    /**
     * Month is 1-based with no zero padding. resolveEventItems, drawDayEvents, the tap test and
     * clearEventItemsInCache all depend on this exact format.
     */
    private String getCacheKey(Calendar date) {
        String key = String.format("%d-%d-%d", date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DATE));
        return key;
    }

    /**
     * Ascending by start time; the millisecond difference is cast to int for the comparator's
     * sign.
     */
    private void sortBlockList(List<EventBlock> list) {
        Collections.sort(list, new Comparator<EventBlock>() {
            @Override
            public int compare(EventBlock lhs, EventBlock rhs) {
                return (int) (lhs.mStartTime - rhs.mStartTime);
            }
        });
    }

    /**
     * Blocks starting before 12:00, including any before 6:00; the three band filters together
     * cover every hour.
     */
    private List<EventBlock> getMorningBlocks(List<EventBlock> list) {
        List<EventBlock> _list = new ArrayList<>();
        for (EventBlock block : list) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(block.mStartTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                _list.add(block);
            }
        }
        return _list;
    }

    private List<EventBlock> getAfternoonBlocks(List<EventBlock> list) {
        List<EventBlock> _list = new ArrayList<>();
        for (EventBlock block : list) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(block.mStartTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12
                    && calendar.get(Calendar.HOUR_OF_DAY) < 18) {
                _list.add(block);
            }
        }
        return _list;
    }

    private List<EventBlock> getNightBlocks(List<EventBlock> list) {
        List<EventBlock> _list = new ArrayList<>();
        for (EventBlock block : list) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(block.mStartTime);
            // HOUR_OF_DAY never exceeds 23, so this band takes every block from 18:00 on.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 18
                    && calendar.get(Calendar.HOUR_OF_DAY) <= 24) {
                _list.add(block);
            }
        }
        return _list;
    }
}
