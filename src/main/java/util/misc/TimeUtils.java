package util.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and the app's date texts. Weeks start on Monday: getDayInWeek gives 0 for Monday
 * to 6 for Sunday, the order of thisWeek and of the R.array.week names.
 */
public class TimeUtils extends com.valravia.common.utils.TimeUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy年MM月dd日", "yyyy.MM.dd", "yyyy/MM/dd" };
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] MONTH_NAMES = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };

	/**
	 * Reads the server's "yyyy-MM-dd HH:mm:ss" and the shorter date forms the screens build; null
	 * when the text matches none.
	 */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
				f.setLenient(false);
				return f.parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	public static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String format(String pattern, long millis) {
		return format(pattern, new Date(millis));
	}

	public static String format(long millis) {
		return format(FULL, millis);
	}

	/**
	 * On failure the text comes back unchanged.
	 */
	public static String changeDateFormat(String text, String from, String to) {
		try {
			return format(to, new SimpleDateFormat(from, Locale.CHINA).parse(text));
		} catch (Exception e) {
			return text;
		}
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static int getYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/**
	 * 1 to 12.
	 */
	public static int getMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	public static int nowYear() {
		return getYear(getNow());
	}

	public static Date getNow() {
		return new Date();
	}

	public static Date getTodayStart() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Calendar isoCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		c.setTime(date);
		return c;
	}

	/**
	 * The year that the date's week (Monday first) counts to, e.g. 2015 for 2014-12-29.
	 */
	public static int yearOfWeek(Date date) {
		return isoCalendar(date).getWeekYear();
	}

	public static int weekInYear(Date date) {
		return isoCalendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 0 for Monday to 6 for Sunday.
	 */
	public static int getDayInWeek(Date date) {
		return (calendar(date).get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/**
	 * The seven days, Monday to Sunday, of the week that holds day, each at its start.
	 */
	public static List<Date> thisWeek(Date day) {
		Calendar c = calendar(day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, -getDayInWeek(day));
		List<Date> dates = new ArrayList<Date>();
		for (int i = 0; i < 7; i++) {
			dates.add(c.getTime());
			c.add(Calendar.DATE, 1);
		}
		return dates;
	}

	/**
	 * dayOfWeek as Calendar.DAY_OF_WEEK: 1 is Sunday.
	 */
	public static String getWeekChineseName(int dayOfWeek) {
		return WEEK_NAMES[(dayOfWeek - 1 + 7) % 7];
	}

	/**
	 * month as Calendar.MONTH: 0 is January.
	 */
	public static String getMonthChineseName(int month) {
		return MONTH_NAMES[(month % 12 + 12) % 12];
	}

	public static boolean afterNow(Date date) {
		return date != null && date.after(getNow());
	}

	public static boolean beforeNow(Date date) {
		return date != null && date.before(getNow());
	}

	public static boolean isTheSameDay(Date a, Date b) {
		return a != null && b != null && format("yyyyMMdd", a).equals(format("yyyyMMdd", b));
	}

	public static boolean isToday(Date date) {
		return isTheSameDay(date, getNow());
	}

	/**
	 * True when start <= time <= end; a null bound leaves that side open.
	 */
	public static boolean timeIsIn(Date time, Date start, Date end) {
		return (start == null || !time.before(start)) && (end == null || !time.after(end));
	}

	/**
	 * The sign of a - b.
	 */
	public static int compareDate(Calendar a, Calendar b) {
		return a.compareTo(b);
	}

	/**
	 * Whole days in a span of milliseconds.
	 */
	public static long getAllDaysCount(long millis) {
		return millis / (24L * 60 * 60 * 1000);
	}

	/**
	 * "今天", "昨天" or "前天" for the last three days, else the date as yyyy-MM-dd.
	 */
	public static String latelyDaysToString(Date date) {
		long days = (getTodayStart().getTime() - calendarStart(date)) / (24L * 60 * 60 * 1000);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		}
		return format("yyyy-MM-dd", date);
	}

	private static long calendarStart(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * "上午" before 12:00, "下午" before 18:00, else "晚上".
	 */
	public static String getFormatDayPart(Date date) {
		int hour = calendar(date).get(Calendar.HOUR_OF_DAY);
		return hour < 12 ? "上午" : hour < 18 ? "下午" : "晚上";
	}

	/**
	 * "HH:mm-HH:mm".
	 */
	public static String getFormatTime(Date start, Date end) {
		return format("HH:mm", start) + "-" + format("HH:mm", end);
	}

	public static String getFormatTime(Date start, Date end, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.CHINA);
		f.setTimeZone(zone);
		return f.format(start) + "-" + f.format(end);
	}

	/**
	 * The period of the day and the span, e.g. "下午 14:00-16:00".
	 */
	public static String getTimeWithPeriod(Date start, Date end) {
		return getFormatDayPart(start) + " " + getFormatTime(start, end);
	}

	private static String weekName(Date date) {
		return getWeekChineseName(calendar(date).get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * e.g. "2015年03月01日 周日".
	 */
	public static String getFormatDay3(Date date) {
		return format("yyyy年MM月dd日", date) + " " + weekName(date);
	}

	/**
	 * e.g. "03月01日 周日".
	 */
	public static String getFormatDay4(Date date) {
		return format("MM月dd日", date) + " " + weekName(date);
	}

	/**
	 * e.g. "03-01 周日".
	 */
	public static String getFormatDay5(Date date) {
		return format("MM-dd", date) + " " + weekName(date);
	}

	/**
	 * e.g. "2015-03-01 周日".
	 */
	public static String getFormatDay7(Date date) {
		return format("yyyy-MM-dd", date) + " " + weekName(date);
	}

	/**
	 * The wheel's day text, e.g. "03月01日 周日".
	 */
	public static String formatTime(Calendar c) {
		return getFormatDay4(c.getTime());
	}

	/**
	 * e.g. "2015-03-01 - 2015-04-01" for separator '-'.
	 */
	public static String getFormatDate(Date start, Date end, char separator) {
		String pattern = "yyyy" + separator + "MM" + separator + "dd";
		return format(pattern, start) + " - " + format(pattern, end);
	}

	/**
	 * The server's time as "MM月dd日 HH:mm", with "今天" for today; other text comes back as it is.
	 */
	public static String getFormatDateTimeForLiveCourse(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return isToday(date) ? "今天 " + format("HH:mm", date) : format("MM月dd日 HH:mm", date);
	}

	/**
	 * "mm:ss", or "h:mm:ss" from an hour on.
	 */
	public static String formatSecond(int seconds) {
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.US, "%02d:%02d", m, s);
	}
}
