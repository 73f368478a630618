/*
 * Wraps a class course detail together with supporting data: two lists of flag/name entries, a
 * ShareResultModel, preview buttons, a VerifyModel and the names of read-only fields. Fastjson
 * fills it from JSON, with the annotated keys mapped to differently named fields. It crosses
 * Android component boundaries as a Parcelable whose constructor reads the seven members in the
 * order writeToParcel writes them, and the nested FlagModel follows the same pairing for its two
 * members.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseClassResultModel implements Serializable, Parcelable {

    CourseClassDetailModel course;

    /**
     * chaban_map and retire_map arrive as lists of FlagModel entries; the Java names insertList
     * and cancelList match insertFlag and cancelFlag in CourseClassDetailModel, whose keys
     * chaban_flag and retire_flag share the same stems.
     */
    @JSONField(name = "chaban_map")
    ArrayList<FlagModel> insertList;

    @JSONField(name = "retire_map")
    ArrayList<FlagModel> cancelList;

    /**
     * Holds field names as plain strings; it is the last value written to and read from the
     * parcel.
     */
    @JSONField(name = "read_only_fields")
    ArrayList<String> readOnlyFields;

    public ArrayList<String> getReadOnlyFields() {
        return readOnlyFields;
    }

    public void setReadOnlyFields(ArrayList<String> readOnlyFields) {
        this.readOnlyFields = readOnlyFields;
    }

    /**
     * Declared after the getters but still part of the parcel: buttons is written fourth and share
     * fifth, the reverse of their declaration order.
     */
    ShareResultModel share;

    List<CoursePreviewButtonModel> buttons;

    VerifyModel verify;

    public VerifyModel getVerify() {
        return verify;
    }

    public void setVerify(VerifyModel verify) {
        this.verify = verify;
    }

    public CourseClassResultModel() {
    }

    /**
     * Protected, so outside code creates instances from a Parcel only through CREATOR; the read
     * order course, insertList, cancelList, buttons, share, verify, readOnlyFields must stay
     * identical to writeToParcel.
     */
    protected CourseClassResultModel(Parcel in) {
        setCourse(ParcelUtils.readFromParcel(in, CourseClassDetailModel.class));
        setInsertList(ParcelUtils.readListFromParcel(in, FlagModel.class));
        setCancelList(ParcelUtils.readListFromParcel(in, FlagModel.class));
        setButtons(ParcelUtils.readListFromParcel(in, CoursePreviewButtonModel.class));
        setShare(ParcelUtils.readFromParcel(in, ShareResultModel.class));
        setVerify(ParcelUtils.readFromParcel(in,VerifyModel.class));
        setReadOnlyFields(ParcelUtils.readListFromParcel(in,String.class));
    }

    public static final Creator<CourseClassResultModel> CREATOR = new Creator<CourseClassResultModel>() {
        @Override
        public CourseClassResultModel createFromParcel(Parcel in) {
            return new CourseClassResultModel(in);
        }

        @Override
        public CourseClassResultModel[] newArray(int size) {
            return new CourseClassResultModel[size];
        }
    };

    public CourseClassDetailModel getCourse() {
        return course;
    }

    public void setCourse(CourseClassDetailModel course) {
        this.course = course;
    }

    public ShareResultModel getShare() {
        return share;
    }

    public void setShare(ShareResultModel share) {
        this.share = share;
    }

    public List<CoursePreviewButtonModel> getButtons() {
        return buttons;
    }

    public void setButtons(List<CoursePreviewButtonModel> buttons) {
        this.buttons = buttons;
    }

    public ArrayList<FlagModel> getInsertList() {
        return insertList;
    }

    public void setInsertList(ArrayList<FlagModel> insertList) {
        this.insertList = insertList;
    }

    public ArrayList<FlagModel> getCancelList() {
        return cancelList;
    }

    public void setCancelList(ArrayList<FlagModel> cancelList) {
        this.cancelList = cancelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, course);
        ParcelUtils.writeToParcel(dest, insertList);
        ParcelUtils.writeToParcel(dest, cancelList);
        ParcelUtils.writeToParcel(dest, buttons);
        ParcelUtils.writeToParcel(dest, share);
        ParcelUtils.writeToParcel(dest, verify);
        ParcelUtils.writeToParcel(dest,getReadOnlyFields());
    }

    /**
     * Flag/name pair used by both flag lists; the Integer flag may be null when its key is absent
     * from JSON.
     */
    public static class FlagModel implements Serializable, Parcelable {
        Integer flag;
        String name;

        public FlagModel() {
        }

        /**
         * Reads flag then name, the same order writeToParcel below uses.
         */
        protected FlagModel(Parcel in) {
            setFlag(ParcelUtils.readIntFromParcel(in));
            setName(ParcelUtils.readFromParcel(in));
        }

        public static final Creator<FlagModel> CREATOR = new Creator<FlagModel>() {
            @Override
            public FlagModel createFromParcel(Parcel in) {
                return new FlagModel(in);
            }

            @Override
            public FlagModel[] newArray(int size) {
                return new FlagModel[size];
            }
        };

        public Integer getFlag() {
            return flag;
        }

        public void setFlag(Integer flag) {
            this.flag = flag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, flag);
            ParcelUtils.writeToParcel(dest, name);
        }
    }

}
