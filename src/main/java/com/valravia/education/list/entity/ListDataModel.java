/*
 * Base for models stored as list_data rows; its public fields mirror the row's type and timestamp.
 */
package com.valravia.education.list.entity;

import com.android.api.appcompat.BaseModel;

public abstract class ListDataModel implements BaseModel {

    public long listDataModelTimeStemp;

    public String listDataModelType = "DEFAULT";

    /**
     * 子类返回自己的列表类型，默认返回null
     * @return
     */
    public String getModelType() {
        // Because this returns null, the one-argument ListDataDBUtil save and delete calls throw
        // NullPointerException unless a subclass overrides it.
        return null;
    }

    /**
     * 同一类型列表中该对象实例的唯一标识
     * @return
     */
    public abstract String getListItemSeqId();

}
