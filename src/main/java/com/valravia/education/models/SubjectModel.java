package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * A subject of the subject tree, with the subjects below it.
 */
public class SubjectModel implements Serializable {
    public int id;
    public String name;
    public List<SubjectModel> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubjectModel> getChildren() {
        return children;
    }
}
