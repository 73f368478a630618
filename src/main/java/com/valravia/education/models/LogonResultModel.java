/*
 * Login response holding a uuid and a Result with auth and IM tokens, an untyped login_activity
 * object and a person id.
 */
package com.valravia.education.models;

public class LogonResultModel extends BaseResultModel {

    public String uuid;
    public Result result;

    public static class Result {
        public String auth_token;
        public Object login_activity;
        public String im_token;
        public Person person;

        public static class Person {
            public String id;
        }
    }
}
