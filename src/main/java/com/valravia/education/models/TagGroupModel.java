package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * A group of course tags.
 */
public class TagGroupModel implements Serializable {
    public String name;
    public List<TagModel> properties;

    public String getName() {
        return name;
    }

    public List<TagModel> getProperties() {
        return properties;
    }
}
