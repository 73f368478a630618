package com.valravia.social.listdata.entity;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Table;
import com.valravia.plugins.model.DBEntity;

/**
 * 列表数据存贮实体, content中存贮各个类型的数据具体信息
 *
 */
@Table(name = "list_data")
public class ListDataEntity extends DBEntity {

    //列表信息的类型
    @Column(column = "type")
    public String type = "DEFAULT";

    //列表数据的seqId
    @Column(column = "seq_item_id")
    public String seqItemId;

    //列表数据的描述
    @Column(column = "des")
    public String des;

    //列表数据时间戳,用于排序
    @Column(column = "listitem_timestemp")
    public long listItemTimestemp;

    //列表数据的内容
    @Column(column = "content")
    public String content;


}
