/*
 * Wraps the question list in the BaseResultModel envelope one level deeper than a plain list:
 * result holds an object, and that object's list field holds the questions. Question is declared
 * beside Result, not inside it.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * The students' questions that the home page shows in turn.
 */
public class PersonQuestionModel extends BaseResultModel implements Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public List<Question> list;

        public List<Question> getList() {
            return list;
        }
    }

    public static class Question implements Serializable {
        public String title;
        public String subject_name;
        /**
         * answer_count is an int, while every other question field is a string.
         */
        public int answer_count;
        public String type_name;
        /**
         * url is kept as text, just as it arrives in the answer.
         */
        public String url;

        public String getTitle() {
            return title;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public int getAnswer_count() {
            return answer_count;
        }

        public String getType_name() {
            return type_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
