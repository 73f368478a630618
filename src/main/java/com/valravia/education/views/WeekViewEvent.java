package com.valravia.education.views;

import java.util.Calendar;

/**
 * 周视图数据模型
 */
public class WeekViewEvent {
    /**
     * 开始时间
     */
    private Calendar mStartTime;
    /**
     * 结束时间
     */
    private Calendar mEndTime;
    /**
     * 名称
     */
    private String mName;
    /**
     * ID，供外部使用
     */
    private long mId;
    /**
     * 颜色
     */
    private int mColorType;

    /**
     * Color type codes run from 1 to 6. Every constructor starts an event at
     * WEEK_EVENT_COLOR_TYPE_DEFAULT.
     */
    public static final int WEEK_EVENT_COLOR_TYPE_DEFAULT = 1;
    public static final int WEEK_EVENT_COLOR_TYPE_GREEN = 2;
    public static final int WEEK_EVENT_COLOR_TYPE_ORANGE = 3;
    public static final int WEEK_EVENT_COLOR_TYPE_BLUE = 4;

    public static final int WEEK_CLASS_COURSE_COLOR_TYPE_BLACK = 5;
    public static final int WEEK_SELF_COURSE_RED = 6;
    /**
     * 外部对象
     */
    private Object mParam;
    /**
     * 是否是置顶课程
     */
    private boolean mShowInTop;

    /**
     * Leaves times, name and id unset (null, null, 0) until the setters are called.
     */
    public WeekViewEvent() {
        mColorType = WEEK_EVENT_COLOR_TYPE_DEFAULT;
    }

    /**
     * 初始化
     *
     * @param id          ID
     * @param name        名称
     * @param startYear   开始年
     * @param startMonth  开始月, 1-12
     * @param startDay    开始天
     * @param startHour   开始小时
     * @param startMinute 开始分钟
     * @param endYear     结束年
     * @param endMonth    结束月, 1-12
     * @param endDay      结束天
     * @param endHour     结束小时
     * @param endMinute   结束分钟
     */
    public WeekViewEvent(long id, String name, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute) {
        // Only year, month, day, hour and minute are set. The other fields of each Calendar keep
        // what Calendar.getInstance gave.
        mId = id;
        mStartTime = Calendar.getInstance();
        mStartTime.set(Calendar.YEAR, startYear);
        // Calendar months are zero-based, so startMonth 3 is stored as 2, which Calendar reads as
        // March.
        mStartTime.set(Calendar.MONTH, startMonth - 1);
        mStartTime.set(Calendar.DAY_OF_MONTH, startDay);
        mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
        mStartTime.set(Calendar.MINUTE, startMinute);
        mEndTime = Calendar.getInstance();
        mEndTime.set(Calendar.YEAR, endYear);
        mEndTime.set(Calendar.MONTH, endMonth - 1);
        mEndTime.set(Calendar.DAY_OF_MONTH, endDay);
        mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
        mEndTime.set(Calendar.MINUTE, endMinute);
        mName = name;
        mColorType = WEEK_EVENT_COLOR_TYPE_DEFAULT;
    }

    /**
     * 初始化
     *
     * @param id            ID
     * @param name        名称
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.mId = id;
        this.mName = name;
        // Stores the given Calendar objects themselves, so later changes by the caller show up in
        // this event.
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mColorType = WEEK_EVENT_COLOR_TYPE_DEFAULT;
    }

    /**
     * 获取开始时间
     */
    public Calendar getStartTime() {
        // Returns the stored Calendar itself; changing it changes this event.
        return mStartTime;
    }

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    public void setStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    /**
     * 获取结束时间
     */
    public Calendar getEndTime() {
        return mEndTime;
    }

    /**
     * 设置结束时间
     *
     * @param endTime 结束时间
     */
    public void setEndTime(Calendar endTime) {
        this.mEndTime = endTime;
    }

    /**
     * 获取名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取颜色
     */
    public int getColorType() {
        return mColorType;
    }

    /**
     * 设置颜色
     *
     * @param colorType 颜色
     */
    public void setColorType(int colorType) {
        this.mColorType = colorType;
    }

    /**
     * 获取ID
     */
    public long getId() {
        return mId;
    }

    /**
     * 设置ID, 供外部使用
     *
     * @param pId ID
     */
    public void setId(long pId) {
        this.mId = pId;
    }

    /**
     * 设置外部数据
     *
     * @param pObject 外部数据
     */
    public void setObject(Object pObject) {
        this.mParam = pObject;
    }

    /**
     * 获取外部数据
     */
    public Object getObject() {
        return mParam;
    }

    /**
     * 设置是否是置顶课程
     *
     * @param showInTop 是否是置顶课程
     */
    public void setTopTag(boolean showInTop){
        this.mShowInTop = showInTop;
    }

    /**
     * 返回是否是置顶课程
     */
    public boolean isShowInTop(){
        return mShowInTop;
    }
}
