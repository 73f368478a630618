/*
 * Carries a title, text, link and picture through Java serialization or an Android Parcel. The
 * parcel constructor and writeToParcel move the four strings through ParcelUtils, and CREATOR
 * rebuilds an instance from a parcel.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;

/**
 * One channel of a course's share content, as the server sends it.
 */
public class ShareItemModel implements Serializable, Parcelable {
    String title;
    String content;
    String url;
    String image;

    public ShareItemModel() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: title, content, url,
     * image. Changing one order without the other would put values in the wrong fields.
     */
    protected ShareItemModel(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        image = ParcelUtils.readFromParcel(in);
    }

    /**
     * Android looks this field up by name when it unparcels the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ShareItemModel> CREATOR = new Creator<ShareItemModel>() {
        @Override
        public ShareItemModel createFromParcel(Parcel in) {
            return new ShareItemModel(in);
        }

        @Override
        public ShareItemModel[] newArray(int size) {
            return new ShareItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, image);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
