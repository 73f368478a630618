/*
 * Holds one template entry that fastjson fills from JSON, with snake-case keys mapped by the
 * JSONField annotations. It can move between Android components as a Parcelable or through Java
 * serialization. writeToParcel and the Parcel constructor share one fixed field order. equals and
 * hashCode both rest on nameCn alone, so two entries with the same non-empty Chinese name count as
 * one template.
 */
package com.valravia.education.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.common.ParcelUtils;

import java.io.Serializable;

public class TemplateModel implements Serializable, Parcelable {

    private String image; //图片

    private String name; //模板名称

    private boolean vip; //是否为vip

    @JSONField(name = "name_cn")
    private String nameCn; // 模板中文名
    private String url; // 模板url
    @JSONField(name = "vip_level")
    private int vipLevel; //vip等级

    @JSONField(name = "vip_privilege")
    private int vipPrivilege; //是否允许使用vip模板

    /**
     * Selection state is not part of equality, but it is written to and read from the parcel like
     * the other fields.
     */
    private boolean selected; //模板是否为当前选中

    public TemplateModel(){

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
     * put, for example, the url into nameCn. The two booleans come back from ints, so any non-zero
     * value reads as true.
     */
    protected TemplateModel(Parcel in) {
        setImage(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setNameCn(ParcelUtils.readFromParcel(in));
        setVip(ParcelUtils.readIntFromParcel(in)!=0);
        setUrl(ParcelUtils.readFromParcel(in));
        setVipLevel(ParcelUtils.readIntFromParcel(in));
        setSelected(ParcelUtils.readIntFromParcel(in)!=0);
        setVipPrivilege(ParcelUtils.readIntFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor, so a new field has
        // to be added at the same position in both.
        ParcelUtils.writeToParcel(dest, image);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, nameCn);
        // Booleans travel as int 1 or 0, so vip true is written as 1.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(vip ? 1 : 0));
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, Integer.valueOf(vipLevel));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(selected ? 1 : 0));
        ParcelUtils.writeToParcel(dest, Integer.valueOf(vipPrivilege));
    }

    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel in) {
            return new TemplateModel(in);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String template) {
        this.name = template;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }

    public String getUrl() {
        return url;
    }

    public int getVipPrivilege() {
        return vipPrivilege;
    }

    public void setVipPrivilege(int vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    @Override
    public boolean equals(Object o) {
        // Only the other object's Chinese name is checked for emptiness; when it has text, the
        // result is a plain string comparison with this object's nameCn, and every other field,
        // including selected, is ignored.
        if(o instanceof TemplateModel){
           if(!TextUtils.isEmpty(((TemplateModel)o).getNameCn())){
               return ((TemplateModel)o).getNameCn().equals(getNameCn());
           }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only nameCn, matching equals, so equal templates land in the same hash bucket.
        return nameCn == null ? 0 : nameCn.hashCode();
    }
}
