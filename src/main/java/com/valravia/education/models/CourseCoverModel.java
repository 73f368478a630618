/*
 * Describes one course cover image by storage id and URL, plus a selection flag, and supports both
 * fastjson parsing and Parcel transport.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.network.model.IBaseModel;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;

/**
 * 介绍课程封面model
 */
public class CourseCoverModel implements Serializable, IBaseModel, Parcelable {


    /**
     * Not parcelled: a cover rebuilt through CREATOR always starts unselected, whatever the
     * sender's state was.
     */
    private boolean isSelected = false;
    /**
     * Filled from storage_id; it is written to the parcel as a long before url.
     */
    @JSONField(name = "storage_id")
    long storageId;

    String url;

    /**
     * Leaves isSelected false and storageId 0 until parsing or the setters fill them.
     */
    public CourseCoverModel(){

    }

    /**
     * Reads storageId then url, mirroring writeToParcel; both methods must change together.
     */
    public CourseCoverModel(Parcel in) {
        storageId = ParcelUtils.readLongFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<CourseCoverModel> CREATOR = new Creator<CourseCoverModel>() {
        @Override
        public CourseCoverModel createFromParcel(Parcel source) {
            return new CourseCoverModel(source);
        }

        @Override
        public CourseCoverModel[] newArray(int size) {
            return new CourseCoverModel[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, storageId);
        ParcelUtils.writeToParcel(dest, url);
    }
}
