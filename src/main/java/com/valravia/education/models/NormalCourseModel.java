/*
 * Course record with an id number, a name, subject data and four price strings, filled from JSON
 * through fastjson key names and passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move the same eight fields in the same order through ParcelUtils
 * helpers, and CREATOR rebuilds instances from that stream. A field added to the parcel must be
 * written and read at the same position in both methods, or each later value is read from the
 * wrong slot.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.network.model.IBaseModel;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;

public class NormalCourseModel implements Serializable, IBaseModel, Parcelable {

    long number;
    String name;
    /**
     * JSONField maps snake_case JSON keys such as subject_id onto these camelCase fields.
     */
    @JSONField(name = "subject_id")
    int subjectId;
    @JSONField(name = "subject_path_formatted")
    String subjectPathFormatted;
    /**
     * Prices are kept as strings as received; nothing here parses them as numbers.
     */
    @JSONField(name = "price_teacher")
    String priceTeacher;
    @JSONField(name = "price_student")
    String priceStudent;
    @JSONField(name = "price_online")
    String priceOnline;
    @JSONField(name = "price_discuss")
    String priceDiscuss;
    String remark;

    public NormalCourseModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the long number, name, the int subjectId,
     * then five strings. Reading an int where a string was written would shift each following
     * value.
     */
    public NormalCourseModel(Parcel in) {
        setNumber(ParcelUtils.readLongFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setSubjectId(ParcelUtils.readIntFromParcel(in));
        setSubjectPathFormatted(ParcelUtils.readFromParcel(in));
        setPriceTeacher(ParcelUtils.readFromParcel(in));
        setPriceStudent(ParcelUtils.readFromParcel(in));
        setPriceOnline(ParcelUtils.readFromParcel(in));
        setPriceDiscuss(ParcelUtils.readFromParcel(in));
    }

    /**
     * flags is not used; this layout must stay in step with the Parcel constructor above.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, number);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, subjectId);
        ParcelUtils.writeToParcel(dest, subjectPathFormatted);
        ParcelUtils.writeToParcel(dest, priceTeacher);
        ParcelUtils.writeToParcel(dest, priceStudent);
        ParcelUtils.writeToParcel(dest, priceOnline);
        ParcelUtils.writeToParcel(dest, priceDiscuss);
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

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectPathFormatted() {
        return subjectPathFormatted;
    }

    public void setSubjectPathFormatted(String subjectPathFormatted) {
        this.subjectPathFormatted = subjectPathFormatted;
    }

    public String getPriceTeacher() {
        return priceTeacher;
    }

    public void setPriceTeacher(String priceTeacher) {
        this.priceTeacher = priceTeacher;
    }

    public String getPriceStudent() {
        return priceStudent;
    }

    public void setPriceStudent(String priceStudent) {
        this.priceStudent = priceStudent;
    }

    public String getPriceOnline() {
        return priceOnline;
    }

    public void setPriceOnline(String priceOnline) {
        this.priceOnline = priceOnline;
    }

    public String getPriceDiscuss() {
        return priceDiscuss;
    }

    public void setPriceDiscuss(String priceDiscuss) {
        this.priceDiscuss = priceDiscuss;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The parcel carries no file descriptors, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild instances, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<NormalCourseModel> CREATOR = new Parcelable
            .Creator<NormalCourseModel>() {
        @Override
        public NormalCourseModel createFromParcel(Parcel source) {
            return new NormalCourseModel(source);
        }

        @Override
        public NormalCourseModel[] newArray(int size) {
            return new NormalCourseModel[size];
        }
    };
}
