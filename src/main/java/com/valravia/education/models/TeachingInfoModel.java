/*
 * Teaching info response. Its Result holds the teaching times as a list of integers, a location
 * wrapped in TeachAddress, and a TeachSubject with a name, a formatted path and a path of
 * SubjectModel entries. Gson SerializedName annotations map the snake_case keys onto these fields.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeachingInfoModel extends BaseResultModel implements Serializable {

    public Result result;

    public static class TeachSubject {
        @SerializedName("subject_name")
        public String name;
        @SerializedName("subject_path_formatted")
        public String pathFormat;
        @SerializedName("subject_path")
        public List<SubjectModel> pathList;
    }

    public static class TeachAddress {
        public String location;
    }

    public static class Result {
        @SerializedName("teach_time")
        public List<Integer> teachTime;
        @SerializedName("teacher_location")
        public TeachAddress teachAddress;
        @SerializedName("teach_subject")
        public TeachSubject teachSubject;
    }
}
