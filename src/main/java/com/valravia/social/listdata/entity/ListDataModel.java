/*
 * Base class for items stored by ListDataDBUtil. Subclasses supply a seq id and may override
 * getModelType and getTimestemp. Their defaults, null and 0, make the type-less save and delete
 * calls throw and leave a new item's stored timestamp at 0.
 */
package com.valravia.social.listdata.entity;

import com.valravia.plugins.model.BaseModel;

/**
 * 具体的列表信息实体的父类
 *
 */
public abstract class ListDataModel implements BaseModel{

    //列表数据的时间点(毫秒计数)
    public long listDataModelTimeStemp;

    //列表数据的类型
    public String listDataModelType = "DEFAULT";

    /**
     * 列表数据seqId
     * @return
     */
    public abstract String getListItemSeqId();

    /**
     * 列表数据类型,用来在数据库或一个列表类型中存贮多种数据,默认返回null
     * @return
     */
    public String getModelType(){
        return null;
    }

    /**
     * 用来记录列表的实体的时间戳,用来排序和更新等不同类型操作
     * @return
     */
    public long getTimestemp(){
        return 0;
    }

    /**
     * 判断两个list item是否相同
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListDataModel)) {
            return false;
        }
        ListDataModel model = (ListDataModel) o;
        // Items are equal when their seq ids match, whatever their type or timestamp.
        return model.getListItemSeqId().equals(getListItemSeqId());
    }
}
