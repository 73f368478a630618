package com.valravia.education.models;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Table;
import com.android.api.model.DBEntity;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * A country of the phone number list: its dialling code ("+86"), the prefix sent before the
 * number (value), its name (text) and flag (pic). The list is kept in the common database.
 */
@Table(name = "country_item")
public class CountryItem extends DBEntity implements IBaseCacheModel, Serializable {
    @Column(column = "code")
    public String code;
    @Column(column = "value")
    public String value;
    @Column(column = "text")
    public String text;
    @Column(column = "pic")
    public String pic;
}
