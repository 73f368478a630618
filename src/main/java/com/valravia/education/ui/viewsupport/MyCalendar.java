package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * One month as a grid of day cells, weeks starting on Sunday, with the last days of the month
 * before and the first days of the month after filling the first and last weeks. The month shown
 * is the one of the minimum date. Each cell is drawn by the OnDrawCalendarItemListener (plain
 * day numbers without one); tapping a day of the month selects it and tells the
 * OnDateChangeListener.
 */
public class MyCalendar extends View {

    public interface OnDateChangeListener {
        /** month is zero-based, as in Calendar.MONTH. */
        void onSelectedDayChange(MyCalendar view, int year, int month, int dayOfMonth);
    }

    public interface OnDrawCalendarItemListener {
        /**
         * The canvas is moved to the cell's top left corner; (x, y) is where the day's text
         * centre and baseline go, width is the cell's width.
         */
        void drawItem(Canvas canvas, int x, int y, int width, String dayNumber, Paint textPaint,
                      boolean isThisMonth, boolean isSelected);
    }

    private static final int COLUMNS = 7;

    private long mMinDate;
    private long mMaxDate;
    private int mYear;
    private int mMonth;
    private int mSelectedDay = -1;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateChangeListener mDateChangeListener;
    private OnDrawCalendarItemListener mDrawListener;

    public MyCalendar(Context context) {
        this(context, null);
    }

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1900, Calendar.JANUARY, 1);
        mMinDate = calendar.getTimeInMillis();
        calendar.set(2100, Calendar.JANUARY, 1);
        mMaxDate = calendar.getTimeInMillis();
        setMonth(Calendar.getInstance());
    }

    public long getMinDate() {
        return mMinDate;
    }

    /** The month of this date is the one shown; the selection is cleared. */
    public void setMinDate(long minDate) {
        mMinDate = minDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);
        setMonth(calendar);
    }

    public long getMaxDate() {
        return mMaxDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    private void setMonth(Calendar calendar) {
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mSelectedDay = -1;
        requestLayout();
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mDateChangeListener = listener;
    }

    public void setOnDrawCalendarItemListener(OnDrawCalendarItemListener listener) {
        mDrawListener = listener;
        invalidate();
    }

    /** Cells before the 1st of the month in its first week. */
    private int getLeadingDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getRows() {
        return (getLeadingDays() + getDaysInMonth(mYear, mMonth) + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width / COLUMNS * getRows();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rows = getRows();
        int cellWidth = getWidth() / COLUMNS;
        int cellHeight = getHeight() / rows;
        int leading = getLeadingDays();
        int daysInMonth = getDaysInMonth(mYear, mMonth);
        int daysBefore = getDaysInMonth(mMonth == 0 ? mYear - 1 : mYear, (mMonth + 11) % 12);
        int x = cellWidth / 2;
        int y = (int) (cellHeight / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
        for (int cell = 0; cell < rows * COLUMNS; cell++) {
            int day = cell - leading + 1;
            boolean thisMonth = day >= 1 && day <= daysInMonth;
            int shownDay = thisMonth ? day : (day < 1 ? daysBefore + day : day - daysInMonth);
            String text = String.valueOf(shownDay);
            canvas.save();
            canvas.translate(cell % COLUMNS * cellWidth, cell / COLUMNS * cellHeight);
            if (mDrawListener != null) {
                mDrawListener.drawItem(canvas, x, y, cellWidth, text, mTextPaint, thisMonth, thisMonth && day == mSelectedDay);
            } else if (thisMonth) {
                canvas.drawText(text, x, y, mTextPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth()));
            int row = (int) (event.getY() * getRows() / getHeight());
            int day = row * COLUMNS + column - getLeadingDays() + 1;
            if (day >= 1 && day <= getDaysInMonth(mYear, mMonth)) {
                mSelectedDay = day;
                invalidate();
                if (mDateChangeListener != null) {
                    mDateChangeListener.onSelectedDayChange(this, mYear, mMonth, day);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
