/*
 * The lesson travels in two ways: Serializable, and Parcelable through the CREATOR, the Parcel
 * constructor and writeToParcel. The parcel form writes five tagged values with ParcelUtils: id,
 * begin and end as epoch milliseconds, summary and teacher_id. The constructor reads them back in
 * that same order.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * One lesson of a class course: its times, a summary and the teacher who gives it. id stays null
 * until the server has stored the lesson.
 */
public class CourseScheduleModel implements Serializable, Parcelable {
    private Long id;
    /**
     * fastjson maps "begin_time" to this Date, and "end_time" to endTime below.
     */
    @JSONField(name = "begin_time")
    private Date beginTime;
    @JSONField(name = "end_time")
    private Date endTime;
    private String summary;
    private String teacher_id;

    public CourseScheduleModel() {
    }

    /**
     * Builds a lesson with only its times, so id, summary and teacher_id start null.
     */
    public CourseScheduleModel(Date beginTime, Date endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * Reads must follow the order of writeToParcel. Swapping the last two reads, for example,
     * would put teacher_id into summary.
     */
    protected CourseScheduleModel(Parcel in) {
        id = ParcelUtils.readLongFromParcel(in);
        // A begin time written as null comes back as a null Long, so the null check keeps a
        // missing time missing instead of failing in new Date.
        Long begin = ParcelUtils.readLongFromParcel(in);
        beginTime = begin == null ? null : new Date(begin);
        Long end = ParcelUtils.readLongFromParcel(in);
        endTime = end == null ? null : new Date(end);
        summary = ParcelUtils.readFromParcel(in);
        teacher_id = ParcelUtils.readFromParcel(in);
    }

    /**
     * Android finds this static field by name to rebuild the lesson from a parcel.
     */
    public static final Creator<CourseScheduleModel> CREATOR = new Creator<CourseScheduleModel>() {
        @Override
        public CourseScheduleModel createFromParcel(Parcel in) {
            return new CourseScheduleModel(in);
        }

        @Override
        public CourseScheduleModel[] newArray(int size) {
            return new CourseScheduleModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, id);
        // The Date becomes a boxed Long, or null. A time of 1000 ms is written as 1000L and read
        // back as new Date(1000).
        ParcelUtils.writeToParcel(dest, beginTime == null ? null : beginTime.getTime());
        ParcelUtils.writeToParcel(dest, endTime == null ? null : endTime.getTime());
        ParcelUtils.writeToParcel(dest, summary);
        ParcelUtils.writeToParcel(dest, teacher_id);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
