/*
 * Response model whose result carries a single text message, plus a request uuid.
 */
package com.valravia.education.models;

public class TrialCourseConflictModel extends BaseResultModel {

    public Result result;


    public static class Result {

        public String text;


    }

    public String uuid;

}
