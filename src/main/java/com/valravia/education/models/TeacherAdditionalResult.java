/*
 * Carries a teacher's comment summary: the overall counts and score as strings, plus per-face-type
 * ScoreDetail rows, each with an int count and a string score and rate.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class TeacherAdditionalResult implements Serializable {

    public CommentSummary comment_summary;

    public static class ScoreDetail {
        public int face_type;
        public int count;
        public String score;
        public String rate;
    }

    public static class CommentSummary {

        public String total_count;
        public String count;
        public String score;
        public List<ScoreDetail> score_detail;
    }

}
