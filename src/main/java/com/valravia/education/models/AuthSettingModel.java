/*
 * Represents one authentication setting item with a name, scheme and required flag plus a nested
 * status, and plugs into the database layer through DBDataModel. The scheme serves as identity:
 * getSeqId, equals and hashCode are all built on it, so two items with the same scheme count as
 * equal and share a sequence id whatever their other fields hold.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.table.AuthSettingTable;
import com.valravia.education.base.store.db.table.CourseSortTable;

public class AuthSettingModel implements DBDataModel<AuthSettingTable> {

    /**
     * name : 获得证书
     * scheme : student_certificate_upload
     * required : true
     */

    private String name;

    private String scheme;

    private boolean required;

    @JSONField(name = "status_v2")
    public Status statusV2;

    public static class Status {
        @JSONField(name = "verify_status")
        public int verifyStatus;
        public String cn;
        public String color;
    }

    @Override
    public String getSeqId() {
        // Concatenating with an empty string turns a null scheme into the text "null" instead of
        // throwing.
        return "" + scheme;
    }

    @Override
    public Class getDataClass() {
        return AuthSettingModel.class;
    }

    @Override
    public AuthSettingTable convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return AuthSettingTable.class;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        // instanceof also admits subclasses, and two items whose schemes are both null compare
        // equal.
        if (obj != null && obj instanceof AuthSettingModel) {
            AuthSettingModel authSettingModel = ((AuthSettingModel) obj);
            ret = scheme != null ? scheme.equals(authSettingModel.getScheme()) : authSettingModel.getScheme() == null;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return scheme == null ? 0 : scheme.hashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isRequired() {
        return required;
    }
}
