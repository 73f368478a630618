/*
 * Plain holder of year, week and course numbers.
 */
package me.data;

public class WeekCourseStruct {
    public int year;
    public int week;
    public int course;
    public int weekButtons;

    public String toString() {
        return String.format("[year:%d]\n[week:%d]\n[course:%d]", year, week, course);
    }

    public static String key(int year, int week) {
        // Packs year and week into one number: year 3 and week 5 give (6144+5)<<2 = 24596.
        return String.valueOf(((year << 11) + week) << 2);
    }

}
