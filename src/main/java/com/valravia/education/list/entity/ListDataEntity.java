/*
 * Maps one row of the list_data table, which holds a single list item: its JSON content, its list
 * type, an item id unique within that type and a timestamp used for ordering.
 */
package com.valravia.education.list.entity;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Table;
import com.android.api.model.DBEntity;

@Table(name = "list_data")
public class ListDataEntity extends DBEntity {
    @Column(column = "listitem_timestemp")
    public long listItemTimestemp;

    @Column(column = "type")
    public String type;

    @Column(column = "seq_item_id")
    public String seqItemId;

    @Column(column = "content")
    public String content;

    @Column(column = "des")
    public String des;

    /**
     * New rows fall under the DEFAULT type until a caller sets one.
     */
    public ListDataEntity() {
        type = "DEFAULT";
    }

}
