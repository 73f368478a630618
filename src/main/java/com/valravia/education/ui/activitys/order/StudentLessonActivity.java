/*
 * Shows one student's lessons as a swipeable month calendar, with the selected day's lessons
 * listed under it. The ViewPager always holds three calendar pages for the previous, current and
 * next month relative to currentYear/currentMonth. Swiping off the middle page shifts the month,
 * and refreshLessonData then either uses the static LessonCacheManager or fetches a wider range
 * from the server. Both paths end in adjustViewPagerToCenter, which refills all three pages and
 * snaps back to the middle. Tapping a day on the middle calendar fills up to ten lesson slots from
 * the cache.
 */
package com.valravia.education.ui.activitys.order;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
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

public class StudentLessonActivity extends BaseActivity {

	/*
	 * 老师上课课程管理
	 */
	
	private List<View> listCalendarItem;
	/**
	 * Taken once when the activity is created; later calendars are cloned from it, so they inherit
	 * its time of day and "today" never advances while the screen stays open.
	 */
	private final Calendar mCalendarNow = Calendar.getInstance();    // 系统当前时间
	
	private ViewPager viewpager;
	private MyAdapter myViewPagerAdapter;
	/**
	 * These are the ten fixed lesson slots in the layout; a day with more lessons than this shows
	 * only the first ten.
	 */
	private static final Integer[] fLessons = {
		R.id.lesson_0, R.id.lesson_1, R.id.lesson_2, R.id.lesson_3,
		R.id.lesson_4, R.id.lesson_5, R.id.lesson_6, R.id.lesson_7,
		R.id.lesson_8, R.id.lesson_9
    };
	private CalendarDrawHelper drawHelper;
    private int currentYear;
    private int currentMonth;
    /**
     * Makes only the first recentering after startup list today's lessons; later refreshes keep
     * whatever day the user picked.
     */
    private boolean mOneShot = true;									//首次加载后显示当天课程
	private ArrayList<Object> mSelectedDayLessonDetail = new ArrayList<Object>();
	private int mTaskId = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_calendar_lesson);
		
		// Under the platform's automated monkey testing the screen closes at once, before any view
		// or cache is set up.
		if(ActivityManager.isUserAMonkey()){
			finish();
			return ;
		}
		
		initNavigationbar(this);
		mNavigationbar.setCenterString("相关课程");
        setBack();

		viewpager = (ViewPager)findViewById(R.id.viewpager);
		listCalendarItem = new ArrayList<View>();
		currentYear = mCalendarNow.get(Calendar.YEAR);
		currentMonth = mCalendarNow.get(Calendar.MONTH);

		View item = infalateCalendarItem(currentYear, currentMonth, -1);
        listCalendarItem.add(item);
		
		// Only the middle page (index 1) gets a date listener, because the pager is always snapped
		// back to it after each swipe.
		item = infalateCalendarItem(currentYear, currentMonth, 0);
        listCalendarItem.add(item);
        MyCalendar cc = (MyCalendar)item.findViewById(R.id.calendarView1);
        setDateListener(cc);
        
		item = infalateCalendarItem(currentYear, currentMonth, 1);
        listCalendarItem.add(item);
        // The cache must exist before onResume calls refreshLessonData, and before anything calls
        // the static haveLesson.
        mCacheManager = new LessonCacheManager();
	    myViewPagerAdapter = new MyAdapter();
		viewpager.setAdapter(myViewPagerAdapter);
        //滑动中间一页
		viewpager.setCurrentItem(1);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			public void onPageScrollStateChanged(int state) {
			}
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			public void onPageSelected(int position) {
				// Page 1 is the resting position, so selecting it is just the result of the
				// recentering call and must not shift the month again.
				if(position == 1)
					return;
				if(position > 1) 
					updateCurrentYearMonth(1);
				else
                    updateCurrentYearMonth(-1);

			    refreshLessonData();
			}
		});
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        refreshLessonData();
    }

	public void onLeftButtonClick() {
		finish();
	}
	
	private void adjustViewPagerToCenter() {
        // Page i is filled with the month at offset i-1 (previous, current, next), so the pages
        // can be reused after every swipe instead of being rebuilt.
        for(int i=0; i< listCalendarItem.size(); i++) {
		    MyCalendar cc = (MyCalendar)listCalendarItem.get(i).findViewById(R.id.calendarView1);
		    fillBasicCalendarData(cc, currentYear, currentMonth, i-1);
        }
		//居中显示
	    viewpager.setCurrentItem(1, false);
	    
	    if(mOneShot) {
	    	showLessonByDay(currentYear, currentMonth, mCalendarNow.get(Calendar.DATE));
	    	mOneShot = false;
	    }
	}
    
	/**
	 * Turns diff into a month offset: negative means previous month and positive means next month,
	 * with the year adjusted across the boundary. For example, month 11 with diff 1 becomes month
	 * 0 of the next year.
	 */
	private void fillBasicCalendarData(MyCalendar cc, int getyear, int getmonth, int diff) {
    	//生成Calendar中的数据
		int year = getyear;
		int month = getmonth;
		if(diff < 0) { //前面一个月
			if(month > 0) month--;
			else {
				//上一年12月
				month = 11;
				year --;
			}
		}else if(diff > 0) {
			if(month > 10) {
				//下一年1月
				month = 0;
				year ++;
			}else
				month ++;
		}
		
    	Calendar calendar = (Calendar)mCalendarNow.clone();
		calendar.set(year, month, 1);
 			
		Calendar caEnd = (Calendar) calendar.clone();
		caEnd.set(year, month, caEnd.getActualMaximum(Calendar.DATE));
		// When the new month starts after the calendar's current max, the max is set first so that
		// min never exceeds max between the two calls. Otherwise the min is lowered first for the
		// same reason.
		if(calendar.getTimeInMillis() > cc.getMaxDate()){
			cc.setMaxDate(caEnd.getTimeInMillis());
			cc.setMinDate(calendar.getTimeInMillis());
		} else {
			cc.setMinDate(calendar.getTimeInMillis());
			cc.setMaxDate(caEnd.getTimeInMillis());
		}

		// Each page gets its own helper built for its own year, month and offset; the field only
		// keeps the last one created.
		drawHelper = new CalendarDrawHelper(mCalendarNow, year, month, diff, this);
		cc.invalidate();
        cc.setOnDrawCalendarItemListener(drawHelper);
	}
    
	private void fillLessonItem(View lessonLab, Object lesson, int date) {
		TextView tv = (TextView)lessonLab.findViewById(R.id.addtime);
		tv.setText("该课程由" + JsonUtils.getString(lesson, "created_at", "") + "添加");
		
		tv = (TextView)lessonLab.findViewById(R.id.course_name);
		TextView locationtv = (TextView)lessonLab.findViewById(R.id.location);
		Object course = JsonUtils.getObject(lesson, "course");
		final String city, strLocation;
		
		View showmap = (View)lessonLab.findViewById(R.id.btn_showmap);
		
		if(course != null) {
			tv.setText(JsonUtils.getString(course, "course_name", ""));
			city = JsonUtils.getString(course, "city", "");
			strLocation = JsonUtils.getString(course, "location", "");
			locationtv.setText(strLocation);

			// The map button is hidden when there is no location or when lesson_way is "2". city
			// and strLocation are final so the click listener can capture them.
			if(TextUtils.isEmpty(strLocation) || "2".compareTo(JsonUtils.getString(course, "lesson_way", "")) == 0)
			{
				showmap.setVisibility(View.GONE);
			} else {
				showmap.setVisibility(View.VISIBLE);
				showmap.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						showDetailMap(city, strLocation);
					}
				});
			}
		} else {
			showmap.setVisibility(View.GONE);
			locationtv.setText("");
			tv.setText("");
		}
		
		tv = (TextView)lessonLab.findViewById(R.id.course_time);
		tv.setText("上课时间 " + formatLessonTime(lesson));

		tv = (TextView)lessonLab.findViewById(R.id.detail);
		tv.setText(lesson.toString());
	}
	
	private String formatLessonTime(Object lesson) {
		String timestart = JsonUtils.getString(lesson, "start_time", "");
		String timeend = JsonUtils.getString(lesson, "end_time", "");

		// Only full 19-character timestamps are formatted; the characters at index 11 to 15 are
		// HH:mm in a yyyy-MM-dd HH:mm:ss layout. Anything else gives an empty time.
		if(timestart.length() == 19 && timeend.length() == 19) {
    		return timestart.substring(11, 16) + " - " + timeend.substring(11, 16);
    	}
    	
    	return "";
	}
    
    private void showDetailMap(String city, String strLocation) {
        Intent showMapIntent = new Intent(this, ShowLocActivity.class);
        showMapIntent.putExtra("loc_city", city);
        showMapIntent.putExtra("loc_addr", strLocation);
        startActivity(showMapIntent);
    }

	private final class MyAdapter extends PagerAdapter{
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(listCalendarItem.get(position));

		}
		public int getCount() {
			return listCalendarItem.size();
		}
		
		public Object instantiateItem(ViewGroup container, int position) {
	           ((ViewPager) container).addView(listCalendarItem.get(position),0);
			return listCalendarItem.get(position);
		}
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}

	/**
	 * This is static so that haveLesson can be called without an activity instance; it is shared
	 * by every instance of this screen.
	 */
	static LessonCacheManager mCacheManager;
	private final static int CACHE_MONTH = 3;
	
	private static ArrayList<Object> filterLessonByDay(int year, int month, int day) {
		return mCacheManager.get(year, month, day);
	}
	
	/**
	 * Reports whether the cache holds at least one lesson for the given day.
	 */
	public static boolean haveLesson(int year, int month, int day) {
		return filterLessonByDay(year, month, day).size() != 0;
	}

	private View infalateCalendarItem(int year, int month, int diff) {
		LayoutInflater inflater = LayoutInflater.from(this);
    	View item = inflater.inflate(R.layout.item_calendar_container, null);
    	return item;
	}
	
	public void refreshLessonData() { 
		Calendar ca_start = (Calendar)mCalendarNow.clone();
		// This is the first day of the current month at midnight.
		ca_start.set(currentYear, currentMonth, 1, 0, 0, 0);

		Calendar ca_end = (Calendar)ca_start.clone();
		// The calendar is lenient, so day -1 rolls back into the previous month: if that month has
		// 30 days, day 0 is the 30th and -1 is the 29th. ca_end becomes the 2nd of the next month,
		// giving a window slightly wider than the month shown.
		ca_start.set(Calendar.DAY_OF_MONTH, -1);
		ca_end.add(Calendar.MONTH, 1);
		ca_end.add(Calendar.DAY_OF_MONTH, 1);
		
		if(mCacheManager.haveCache(ca_start, ca_end)) {
			adjustViewPagerToCenter();
		}else{
			// On a cache miss the window is widened by CACHE_MONTH months on each side, so nearby
			// swipes are likely served from the cache.
			ca_start.add(Calendar.MONTH, -CACHE_MONTH);
			ca_end.add(Calendar.MONTH, CACHE_MONTH);
			doRefresh(ca_start, ca_end);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending lesson request by its stored id, so its listener does not act on a
		// destroyed activity.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		super.onDestroy();
	}

	private void doRefresh(final Calendar ca_start, final Calendar ca_end) {
		  Dictionary<String, Object> post_body = new Hashtable<String, Object>();
	      post_body.put("sdate", String.valueOf(ca_start.getTimeInMillis()));
		  post_body.put("edate", String.valueOf(ca_end.getTimeInMillis()));
		  // Dates are sent as epoch milliseconds. student_id comes from the launching intent and
		  // is 0 if it is missing.
		  post_body.put("student_id", String.valueOf(this.getIntent().getLongExtra("student_id", 0)));
		 
		  String api = "/lesson/teacherStudentLessonsByRangeTime?&auth_token=";
		  final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("努力加载中...");
		  loading.show();
			
		  final Calendar starttime = Calendar.getInstance();
		  
		  SimpleHttpManagerListener listener = new SimpleHttpManagerListener() {
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult,
					AsyncTaskTransit transit, int state) {
				// A code of 1 means success; a missing code reads as -100 and takes the error
				// branch.
				int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
				if(code == 1) {
					Object lessonApiResult = JsonUtils.getObject(JsonUtils.getObject(httpResult.mJson, "result"), "list");
					// The cache is replaced with the new list and the range it covers, so later
					// haveCache checks can tell whether a month is already loaded.
					mCacheManager.reset(lessonApiResult, ca_start, ca_end);
					// A response that arrives in under a second still keeps the loading dialog up
					// for a delay, so it does not just flash.
					if(Calendar.getInstance().getTimeInMillis() - starttime.getTimeInMillis() < 1000)
						loading.dismissDelay(1000);
					else
						loading.dismiss();
				}else{
					// If the dialog is still up, the error is shown inside it for two seconds;
					// otherwise a toast is used.
					if(loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
						loading.dismissDelay(2000);
					}else
						BJToast.makeToastAndShow(StudentLessonActivity.this, JsonUtils.GetError(httpResult.mJson, state));
				}

				// This runs on success and on failure, so the pages are redrawn even when the
				// cache was not updated.
				adjustViewPagerToCenter();
			}
		  };
		  
		  // The returned id is kept only so that onDestroy can cancel this request.
		  mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(api, post_body, listener, null, 0);
	}
	
    private void setDateListener(MyCalendar cc) {
        cc.setOnDateChangeListener(new MyCalendar.OnDateChangeListener() {

             public void onSelectedDayChange(MyCalendar view, int year, int month, int day) {
            	showLessonByDay(year, month, day);
             }
         });
     }
    
    private void showLessonByDay(int year, int month, int day) {
        // The day's list is read only from the cache, so a day outside the fetched range shows no
        // lessons.
        mSelectedDayLessonDetail = filterLessonByDay(year, month, day);
        
        for(int i=0; i< fLessons.length; i++) {
            View lesson = (View)this.findViewById(fLessons[i]);
        	if(i< mSelectedDayLessonDetail.size()) {
	            fillLessonItem(lesson, mSelectedDayLessonDetail.get(i), day);
	            lesson.setVisibility(View.VISIBLE);
	        }else 
	        	lesson.setVisibility(View.GONE);
        }
    }

	/**
	 * Applies the same month stepping as fillBasicCalendarData, but it changes the stored current
	 * month. It is called once per swipe, before the refresh.
	 */
	private void updateCurrentYearMonth(int diff) {
		//每次change后更新year & month
		if(diff < 0) {
			if(currentMonth > 0) currentMonth--;
			else {
				//上一年12月
				currentMonth = 11;
				currentYear--;
			}
		}else if(diff > 0) {
			if(currentMonth > 10) {
				//下一年1月
				currentMonth = 0;
				currentYear++;
			}else
				currentMonth++;
		}
		
    }
}
