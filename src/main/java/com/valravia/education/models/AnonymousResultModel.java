/*
 * Response model that adds a uuid and a nested result carrying an auth token to the base code and
 * message.
 */
package com.valravia.education.models;

public class AnonymousResultModel extends BaseResultModel {

    public String uuid;

    public Result result;

    public static class Result {
        public String auth_token;
    }

}
