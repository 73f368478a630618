/*
 * Draws each day cell for a month calendar when the calendar view calls back through drawItem.
 * Each instance is bound to one displayed year and month, an offset from the current month, and
 * today's date. The paints are created lazily and held in static fields, so all instances share
 * them. Only the current month's focus days get backgrounds: a filled circle for the selected day,
 * or a faint one for days that have a lesson. The cell label is "今天" for today, the month name for
 * day 1, or else the day number.
 */
package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valravia.education.ui.activitys.order.StudentLessonActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarDrawHelper implements MyCalendar.OnDrawCalendarItemListener {

	/**
	 * Static and created once, so the text size comes from the density of whichever instance first
	 * asked for the paint.
	 */
	private static Paint mPaintBG;
	private static Paint mSelectedPaintBG;
	private static Paint mPaintOrangeText;
	private static Paint mPaintBlackText;
	private static Paint mPaintWhiteText;
	private int mYear;
	private int mMonth;
	/**
	 * Only 0 lets drawItem paint the circle backgrounds; other values draw the text alone.
	 */
	private int mDirection;// 0 当前月 1下一月 -1 上一月
	private int todayYear;
	private int todayMonth;
	private int today;
	private Context mContext;

	public CalendarDrawHelper(Calendar ca, int year, int month, int diffMonth, Context context) {
		this.mContext = context;
		mYear = year;
		mMonth = month;
		mDirection = diffMonth;
		// The date is taken from the Calendar passed in, with MONTH zero-based, and mMonth is
		// compared with it unchanged.
		todayYear = ca.get(Calendar.YEAR);
		todayMonth = ca.get(Calendar.MONTH);
		today = ca.get(Calendar.DAY_OF_MONTH);
	}
	
	private Paint getOrangeBGPaint() {
		if(mPaintBG == null) {
			mPaintBG = new Paint();
			mPaintBG.setColor(new Color().argb(0x20, 0xaa, 0x20, 0x00));
			mPaintBG.setStyle(Paint.Style.FILL);
		}

		return mPaintBG;
	}

	private Paint getSelectedBGPaint() {
		if(mSelectedPaintBG == null) {
			mSelectedPaintBG = new Paint();
			mSelectedPaintBG.setColor(new Color().rgb(0xff, 0x99, 0x00));
			mSelectedPaintBG.setStyle(Paint.Style.FILL);
		}

		return mSelectedPaintBG;
	}

	private Paint getOrangeTextPaint() {
		if(mPaintOrangeText == null) {
			mPaintOrangeText = new Paint();
			mPaintOrangeText.setColor(new Color().argb(0xff, 0xaa, 0x20, 0x00));
			mPaintOrangeText.setStyle(Paint.Style.FILL);		
			mPaintOrangeText.setTextSize(getTextSize());		
			mPaintOrangeText.setTextAlign(Paint.Align.CENTER);
		}

		return mPaintOrangeText;
	}

	private Paint getBlackTextPaint() {
		if(mPaintBlackText == null) {
			mPaintBlackText = new Paint();
			mPaintBlackText.setColor(new Color().rgb(0x00, 0x00, 0x00));
			mPaintBlackText.setStyle(Paint.Style.FILL);		
			mPaintBlackText.setTextSize(getTextSize());		
			mPaintBlackText.setTextAlign(Paint.Align.CENTER);
		}

		return mPaintBlackText;
	}

	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, for example 10 dp at density 3.0 gives 30.5, which becomes
		// 30, and at density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public int getTextSize() {
		return dip2px(mContext, 10);
	}

	private Paint getTextSeletedPaint() {
		if(mPaintWhiteText == null) {
			mPaintWhiteText = new Paint();
			mPaintWhiteText.setColor(new Color().rgb(0xff, 0xff, 0xff));
			mPaintWhiteText.setStyle(Paint.Style.FILL);		
			mPaintWhiteText.setTextSize(getTextSize());		
			mPaintWhiteText.setTextAlign(Paint.Align.CENTER);	
		}

		return mPaintWhiteText;
	}

	/**
	 * The keys 0 to 11 follow the zero-based Calendar.MONTH, so 0 maps to "1月".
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
	
	@Override
	public void drawItem(Canvas canvas, int indexX, int indexY, int day, String dayNumber,
			Paint textPaint, boolean focusday, boolean selectedday) {
		
		// Cells that are not focus days get nothing drawn at all.
		if(focusday) {				
			// dayNumber must be a plain decimal day number here, or parseInt throws.
			int iDay = Integer.parseInt(dayNumber);	
			if(mDirection == 0) {
				// The circle sits a little above the text baseline, and its size is computed in
				// integer steps: with indexY 80 and day 40, the centre y is 66 and the selected
				// radius is 16 (the lesson radius is 14).
				if(selectedday) {
					//圆形选中背景
					canvas.drawCircle(indexX, indexY * 33/40, day * 8/20, getSelectedBGPaint());
				} else if(StudentLessonActivity.haveLesson(mYear, mMonth, iDay)) {
					//圆形日期背景
					canvas.drawCircle(indexX, indexY * 33/40, day * 7/20, getOrangeBGPaint());
				}
			}

			// Today's label wins over the month label, so when today is day 1 the cell shows "今天".
			if(todayYear == mYear && todayMonth == mMonth && iDay == today) {
				//今天
				if(selectedday) {
					canvas.drawText("今天", indexX, indexY, getTextSeletedPaint());
				} else {
					canvas.drawText("今天", indexX, indexY, getOrangeTextPaint());
				}
			} else if (dayNumber.compareTo("1") == 0) {
				if(selectedday) {
					canvas.drawText(mapMonthToString.get(mMonth), indexX, indexY, getTextSeletedPaint());
				} else {
					canvas.drawText(mapMonthToString.get(mMonth), indexX, indexY, getOrangeTextPaint());
				}
			} else {
				//普通日期
				if(selectedday) {
					canvas.drawText(dayNumber, indexX, indexY, getTextSeletedPaint());
				} else {
					canvas.drawText(dayNumber, indexX, indexY, getBlackTextPaint());
				}
			}
		} 
	}

}
