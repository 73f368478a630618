/*
 * Describes one live lesson for entering its room, and can be filled by either fastjson or Gson.
 * Each renamed field carries both a JSONField and a SerializedName with the same key, so both
 * parsers map the same JSON onto it. Fields without annotations, such as user_name, token or
 * course_type, rely on their own names. All state is private and is read or written through
 * getters and setters.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live lesson that the teacher can enter: the course, its room, the sign to enter it with and
 * the teacher's own name and avatar for the room. type 1 is a one-to-one room.
 */
public class LiveCourseModel implements Serializable {
    /**
     * The two annotations must name the same key. If only one is changed, the two parsers would
     * read different keys into this field.
     */
    @JSONField(name = "course_number")
    @SerializedName("course_number")
    private long courseNumber;
    @JSONField(name = "course_name")
    @SerializedName("course_name")
    private String courseName;
    @JSONField(name = "start_time")
    @SerializedName("start_time")
    private String startTime;
    @JSONField(name = "end_time")
    @SerializedName("end_time")
    private String endTime;
    private int type;
    /**
     * The JSON key room_id is stored in roomNum and read through getRoomNum, so the Java name
     * differs from the key in both annotations.
     */
    @JSONField(name = "room_id")
    @SerializedName("room_id")
    private long roomNum;
    /**
     * token and sign have no annotation, so their JSON keys are the field names themselves.
     */
    private String token;
    @JSONField(name = "partner_id")
    @SerializedName("partner_id")
    private long partnerId;
    private String sign;
    private String user_name;
    private String user_avatar;
    /**
     * user_number is a String, while courseNumber and partnerId are longs.
     */
    private String user_number;
    private String visibility;
    /**
     * course_type is separate from type and has its own key.
     */
    private int course_type;

    public long getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(long courseNumber) {
        this.courseNumber = courseNumber;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(long roomNum) {
        this.roomNum = roomNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }
}
