package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A course tag and the ids of the tags of other groups that it may go with.
 */
public class TagModel implements Serializable {
    public int id;
    public String name;
    @JSONField(name = "ref_ids")
    public List<Integer> refIds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getRefIds() {
        return refIds;
    }
}
