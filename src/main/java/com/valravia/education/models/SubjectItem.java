/*
 * A subject node whose children sit in child, forming a tree that parent_id links upward.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;
import java.util.List;

public class SubjectItem implements IBaseModel, Serializable, IBaseCacheModel {

    /**
     * Fixed, so Java serialization still accepts saved instances after compatible class changes.
     */
    private static final long serialVersionUID = 5928203771332462041L;

    public String name;
    public String id;
    public String parent_id;
    public List<SubjectItem> child;
    public String level;
    public String remark_name;
}
