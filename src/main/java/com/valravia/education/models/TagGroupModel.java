/*
 * Holds a named group of TagModel values. The parcel constructor reads the name and the tag list
 * back in the order writeToParcel writes them, and CREATOR lets Android rebuild groups from a
 * parcel.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A group of course tags. It travels between the course screens as a parcelable list
 * ("extra_tags"); its tags go into the parcel as serializable values.
 */
public class TagGroupModel implements Serializable, Parcelable {
    public String name;
    public List<TagModel> properties;

    public TagGroupModel() {
    }

    protected TagGroupModel(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        // The list is read second because writeToParcel writes properties after name; the two
        // orders must change together.
        properties = ParcelUtils.readListFromParcel(in, TagModel.class);
    }

    public static final Creator<TagGroupModel> CREATOR = new Creator<TagGroupModel>() {
        @Override
        public TagGroupModel createFromParcel(Parcel source) {
            return new TagGroupModel(source);
        }

        @Override
        public TagGroupModel[] newArray(int size) {
            return new TagGroupModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<TagModel> getProperties() {
        return properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first, then the tag list; the parcel constructor depends on this order.
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, properties);
    }
}
