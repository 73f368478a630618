/*
 * Groups tasks into named, styled sections; each Result holds one section's name, style and BJTask
 * list.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class BJTaskListModel implements Serializable {
    public List<Result> result;

    public static class Result {
        public String name;
        public String style;
        public List<BJTask> items;
    }
}
