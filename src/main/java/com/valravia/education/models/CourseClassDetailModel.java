/*
 * Carries the full description of a class course, filled from JSON through fastjson and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel form a
 * pair: each handles the same 22 values in the same order through ParcelUtils, and that order is
 * not the field declaration order (bsSwitch follows price, coverStorageIds precedes location).
 * Fields marked serialize = false are read from JSON but left out when fastjson writes this object
 * back to JSON.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班课信息、获取详情所用model
 */
public class CourseClassDetailModel implements Serializable, Parcelable {

    long number;
    String name;
    /**
     * Starts at 2 for objects built by the no-arg constructor, so JSON that lacks lesson_way keeps
     * 2; the Parcel constructor always overwrites it with the parcelled value.
     */
    @JSONField(name = "lesson_way")
    int lessonWay = 2;
    /**
     * With serialize = false, the formatted subject path is accepted when parsing but never
     * emitted when this model is serialized, unlike subjectId, which travels both ways.
     */
    @JSONField(name = "subject_path_formatted", serialize = false)
    String subjectPathFormatted;
    @JSONField(name = "subject_id")
    int subjectId;
    /**
     * Filled from the key template_m, not template.
     */
    @JSONField(name = "template_m")
    String template;
    String price;
    @JSONField(name = "original_price")
    String originalPrice;
    /**
     * Boxed Integer, so an absent key leaves null rather than 0; the same holds for maxStudent,
     * userAddressId and the two flag fields.
     */
    @JSONField(name = "min_student")
    Integer minStudent;
    @JSONField(name = "max_student")
    Integer maxStudent;
    @JSONField(name = "cover_tip", serialize = false)
    String coverTip;
    /**
     * Cover objects come in from JSON but are not written out; coverStorageIds is the id list that
     * does get serialized.
     */
    @JSONField(serialize = false)
    ArrayList<CourseCoverModel> covers;

    //协议
    String information;

    //介绍
    String introduction;
    //排课
    String arrangement;
    @JSONField(name = "user_address_id")
    Integer userAddressId;
    //详细地址
    String location;
    //课程封面id列表
    @JSONField(name = "cover_storage_ids")
    List<Long> coverStorageIds;

    ArrayList<CourseScheduleModel> schedules;
    /**
     * The Java names differ from the keys: retire_flag fills cancelFlag, and chaban_flag below
     * fills insertFlag.
     */
    @JSONField(name = "retire_flag")
    Integer cancelFlag;
    @JSONField(name = "chaban_flag")
    Integer insertFlag;

    //0是全场关闭，1是全场打开
    @JSONField(name = "bs_switch")
    boolean bsSwitch;


    /**
     * Leaves every field at its declared default; lessonWay is the only field with a non-default
     * initial value.
     */
    public CourseClassDetailModel() {

    }

    /**
     * Rebuilds the object by reading in exactly the order writeToParcel writes; adding, removing
     * or moving a field in one method without the same change in the other shifts every later read
     * onto the wrong value.
     */
    public CourseClassDetailModel(Parcel in) {
        setNumber(ParcelUtils.readLongFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setLessonWay(ParcelUtils.readIntFromParcel(in));
        setSubjectPathFormatted(ParcelUtils.readFromParcel(in));
        setSubjectId(ParcelUtils.readIntFromParcel(in));
        setTemplate(ParcelUtils.readFromParcel(in));
        setPrice(ParcelUtils.readFromParcel(in));
        // bsSwitch travels as an int and only 1 gives true, so the 1 or 0 written by writeToParcel
        // round-trips.
        setBsSwitch(ParcelUtils.readIntFromParcel(in) == 1);
        setOriginalPrice(ParcelUtils.readFromParcel(in));
        setMinStudent(ParcelUtils.readIntFromParcel(in));
        setMaxStudent(ParcelUtils.readIntFromParcel(in));
        setCoverTip(ParcelUtils.readFromParcel(in));
        setCovers(ParcelUtils.readListFromParcel(in, CourseCoverModel.class));
        setInformation(ParcelUtils.readFromParcel(in));
        setIntroduction(ParcelUtils.readFromParcel(in));
        setArrangement(ParcelUtils.readFromParcel(in));
        setUserAddressId(ParcelUtils.readIntFromParcel(in));
        setCoverStorageIds(ParcelUtils.readListFromParcel(in, Long.class));
        setLocation(ParcelUtils.readFromParcel(in));
        setSchedules(ParcelUtils.readListFromParcel(in, CourseScheduleModel.class));
        setCancelFlag(ParcelUtils.readIntFromParcel(in));
        setInsertFlag(ParcelUtils.readIntFromParcel(in));
    }


    /**
     * Android looks up this static CREATOR to rebuild instances; both methods only delegate to the
     * Parcel constructor or allocate an array.
     */
    public static final Creator<CourseClassDetailModel> CREATOR = new Creator<CourseClassDetailModel>() {
        @Override
        public CourseClassDetailModel createFromParcel(Parcel in) {
            return new CourseClassDetailModel(in);
        }

        @Override
        public CourseClassDetailModel[] newArray(int size) {
            return new CourseClassDetailModel[size];
        }
    };


    /**
     * 0 says the parcelled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, number);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, lessonWay);
        ParcelUtils.writeToParcel(dest, subjectPathFormatted);
        ParcelUtils.writeToParcel(dest, subjectId);
        ParcelUtils.writeToParcel(dest, template);
        ParcelUtils.writeToParcel(dest, price);
        // The boolean is flattened to 1 or 0 because the Parcel constructor reads it back with
        // readIntFromParcel and compares it with 1.
        ParcelUtils.writeToParcel(dest, bsSwitch ? 1 : 0);
        ParcelUtils.writeToParcel(dest, originalPrice);
        ParcelUtils.writeToParcel(dest, minStudent);
        ParcelUtils.writeToParcel(dest, maxStudent);
        ParcelUtils.writeToParcel(dest, coverTip);
        ParcelUtils.writeToParcel(dest, covers);
        ParcelUtils.writeToParcel(dest, information);
        ParcelUtils.writeToParcel(dest, introduction);
        ParcelUtils.writeToParcel(dest, arrangement);
        ParcelUtils.writeToParcel(dest, userAddressId);
        ParcelUtils.writeToParcel(dest, coverStorageIds);
        ParcelUtils.writeToParcel(dest, location);
        ParcelUtils.writeToParcel(dest, schedules);
        ParcelUtils.writeToParcel(dest, cancelFlag);
        ParcelUtils.writeToParcel(dest, insertFlag);

    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLessonWay() {
        return lessonWay;
    }

    public void setLessonWay(int lessonWay) {
        this.lessonWay = lessonWay;
    }

    public String getSubjectPathFormatted() {
        return subjectPathFormatted;
    }

    public void setSubjectPathFormatted(String subjectPathFormatted) {
        this.subjectPathFormatted = subjectPathFormatted;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getMinStudent() {
        return minStudent;
    }

    public void setMinStudent(Integer minStudent) {
        this.minStudent = minStudent;
    }

    public Integer getMaxStudent() {
        return maxStudent;
    }

    public void setMaxStudent(Integer maxStudent) {
        this.maxStudent = maxStudent;
    }

    public String getCoverTip() {
        return coverTip;
    }

    public void setCoverTip(String coverTip) {
        this.coverTip = coverTip;
    }

    public ArrayList<CourseCoverModel> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<CourseCoverModel> covers) {
        this.covers = covers;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public Integer getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(Integer userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList<CourseScheduleModel> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<CourseScheduleModel> schedules) {
        this.schedules = schedules;
    }


    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isBsSwitch() {
        return bsSwitch;
    }

    public void setBsSwitch(boolean bsSwitch) {
        this.bsSwitch = bsSwitch;
    }

    public List<Long> getCoverStorageIds() {
        return coverStorageIds;
    }

    public void setCoverStorageIds(List<Long> coverStorageIds) {
        this.coverStorageIds = coverStorageIds;
    }

    public Integer getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(Integer cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public Integer getInsertFlag() {
        return insertFlag;
    }

    public void setInsertFlag(Integer insertFlag) {
        this.insertFlag = insertFlag;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
