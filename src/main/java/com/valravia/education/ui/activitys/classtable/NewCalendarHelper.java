/*
 * Draws each day cell of one month page of NewCalendar, using the page's year, month and offset
 * passed in by the fragment. Cells outside the month are drawn pale, with a small dot when the
 * fragment's static haveLesson reports a lesson in the neighbouring month. Selection circles and
 * lesson dots for in-month days appear only on the middle page (offset 0). Today's date is drawn
 * in blue and selected text in white. Paints are static and created lazily, so all helpers share
 * them and their text size comes from the first context used.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新课表 日历单元格填充数据处理
 */
public class NewCalendarHelper implements
        NewCalendar.OnDrawCalendarItemListener {

    /**
     * 上个月, 本月 ,下月标识
     */
    private int mDirection;

    /**
     * init传入方法，日历初始年月
     */
    private int mYear;

    /**
     * month 0:1月 ... 11:12月
     */
    private int mMonth;

    /**
     * 月份值转月份文字
     */
    private static final Map<Integer, String> mapMonthToString = new HashMap<Integer, String>() {

        {
        put(0, "1月");
        put(1, "2月");
        put(2, "3月");
        put(3, "4月");
        put(4, "5月");
        put(5, "6月");
        put(6, "7月");
        put(7, "8月");
        put(8, "9月");
        put(9, "10月");
        put(10, "11月");
        put(11, "12月");
        }
    };

    /**
     * Static paints are built once on first use and shared by every helper instance.
     */
    private static Paint mPaintBG;
    private static Paint mSelectedPaintBG;//自定义的画笔
    private static Paint mPaintWhiteText;
    private static Paint mPaintOrangeText;
    private static Paint mPaintBlackText;
    private static Paint mPaintBlueText;
    private static Paint mPaintNotInMonthText;
    /**
     * Today's date, taken from calendarNow, decides which cell gets the blue text.
     */
    private int todayYear;
    private int todayMonth;
    private int today;
    private Context mContext;

    public NewCalendarHelper(Calendar calendarNow, int year, int month, int direction, Context context) {
        super();
        mContext = context;
        mYear = year;
        mMonth = month;
        mDirection = direction;
        todayYear = calendarNow.get(Calendar.YEAR);
        todayMonth = calendarNow.get(Calendar.MONTH);
        today = calendarNow.get(Calendar.DAY_OF_MONTH);
    }

    private Paint getBlueBGPaint() {
        if (mPaintBG == null) {
            mPaintBG = new Paint();
            mPaintBG.setColor(Color.rgb(140, 200,253));//圆圈背景淡蓝色
            mPaintBG.setStyle(Paint.Style.FILL);
        }
        return mPaintBG;
    }

    private Paint getSelectedBGPaint() {
        if (mSelectedPaintBG == null) {
            mSelectedPaintBG = new Paint();
            mSelectedPaintBG.setColor(Color.rgb(55, 164, 245));//背景蓝色
            mSelectedPaintBG.setStyle(Paint.Style.FILL);
        }
        return mSelectedPaintBG;
    }

    private Paint getOrangeTextPaint() {
        if (mPaintOrangeText == null) {
            mPaintOrangeText = new Paint();
            mPaintOrangeText.setColor(Color.argb(255, 170, 32, 0));
            mPaintOrangeText.setStyle(Paint.Style.FILL);
            mPaintOrangeText.setTextSize(getTextSize());
            mPaintOrangeText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintOrangeText;
    }

    private Paint getBlackTextPaint() {
        if (mPaintBlackText == null) {
            mPaintBlackText = new Paint();
            mPaintBlackText.setColor(Color.rgb(61, 61, 62));//日期黑色
            mPaintBlackText.setStyle(Paint.Style.FILL);
            mPaintBlackText.setTextSize(getTextSize());
            mPaintBlackText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintBlackText;
    }

    private Paint getBlueTextPaint() {
        if (mPaintBlueText == null) {
            mPaintBlueText = new Paint();
            mPaintBlueText.setColor(Color.rgb(55, 164, 245));//日期蓝色
            mPaintBlueText.setStyle(Paint.Style.FILL);
            mPaintBlueText.setTextSize(getTextSize());
            mPaintBlueText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintBlueText;
    }

    private Paint getGreyTextPaint() {
        if (mPaintBlackText == null) {
            mPaintBlackText = new Paint();
            mPaintBlackText.setColor(Color.rgb(157, 158, 158));//日期灰色
            mPaintBlackText.setStyle(Paint.Style.FILL);
            mPaintBlackText.setTextSize(getTextSize());
            mPaintBlackText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintBlackText;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 16dp at density 2.65 is 42.4, plus 0.5 gives 42.9, which the cast
        // truncates to 42.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getTextSize() {
        // Called only when a paint is first built, so the size follows the density of that first
        // context.
        return dip2px(mContext, 16f);
    }

    private Paint getTextSeletedPaint() {
        if (mPaintWhiteText == null) {
            mPaintWhiteText = new Paint();
            mPaintWhiteText.setColor(Color.rgb(255, 255, 255));//日期白色
            mPaintWhiteText.setStyle(Paint.Style.FILL);
            mPaintWhiteText.setTextSize(getTextSize());
            mPaintWhiteText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintWhiteText;
    }

    private Paint getTextNotInMonthPaint() {
        if (mPaintNotInMonthText == null) {
            mPaintNotInMonthText = new Paint();
            mPaintNotInMonthText.setColor(Color.rgb(205,205,206));
            mPaintNotInMonthText.setStyle(Paint.Style.FILL);
            mPaintNotInMonthText.setTextSize(getTextSize());
            mPaintNotInMonthText.setTextAlign(Paint.Align.CENTER);
        }
        return mPaintNotInMonthText;
    }

    /**
     * 将日历单元格画到屏幕上
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @param rx 单元格矩形宽
     * @param text 该单元格日期数字
     * @param paint 该单元格文本画笔
     * @param isThisMonth 该单元格是否属于当前月
     * @param isSelected 该单元格是否被选中
     */
    @Override
    public void drawItem(Canvas canvas, int x, int y, int rx, String text,
                         Paint paint, boolean isThisMonth, boolean isSelected) {
        //不属于当月的单元格
        if (! isThisMonth) {
            // Out-of-month cells always use the pale text; the day number decides which
            // neighbouring month to check.
            canvas.drawText(text, x, y, getTextNotInMonthPaint());
            int day = Integer.parseInt(text);
            //上月后几天
            if (day >= 20) {
                if (NewCalendarFragment.haveLesson(mYear, mMonth - 1, day)) {// 有课则在日期下方画蓝色小圆点
                    // Dot geometry in integer math: centre at y*50/40 and radius rx/10, so y=40
                    // and rx=60 give a dot centred at 50 with radius 6.
                    canvas.drawCircle(x, y * 25 * 2 / 40, rx * 2 / 20, getBlueBGPaint());
                }
            //下月前几天
            } else if (day <= 10) {
                if (NewCalendarFragment.haveLesson(mYear, mMonth + 1, day)) {// 有课则在日期下方画蓝色小圆点
                    canvas.drawCircle(x, y * 25 * 2 / 40, rx * 2 / 20, getBlueBGPaint());
                }
            }
            // Returns early so out-of-month cells never get selection or today styling.
            return;
        }
        // Cell text must be a plain day number, otherwise parseInt throws NumberFormatException.
        int day = Integer.parseInt(text);
        //当前月
        if (mDirection == 0) {
            //被选中日期单控件格背景填充
            if (isSelected) {
                // Selection circle centred at y*32/40 with radius rx*14/20: y=40 and rx=60 give
                // centre 32 and radius 42.
                canvas.drawCircle(x, y * 16 * 2 / 40, rx * 14 / 20, getSelectedBGPaint());
                //无被选中
            } else {
                if (NewCalendarFragment.haveLesson(mYear, mMonth, day)) {// 有课则在日期下方画蓝色小圆点
                    canvas.drawCircle(x, y * 25 * 2 / 40, rx * 2 / 20, getBlueBGPaint());
                }
            }
        }
        //当前日期文本填充
        if (todayYear == mYear && todayMonth == mMonth && day == today) {
            if (isSelected) {
                canvas.drawText(text, x, y, getTextSeletedPaint());//设置文本填充，加画笔
            } else {
                canvas.drawText(text, x, y, getBlueTextPaint());
            }
        } else if (isSelected) {
            canvas.drawText(text, x, y, getTextSeletedPaint());
        } else {
            canvas.drawText(text, x, y, getBlackTextPaint());
        }

    }
}
