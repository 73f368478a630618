/*
 * Response whose result wraps subject_list, a list of SubjectItem trees, plus a uuid.
 */
package com.valravia.education.models;

import java.util.List;

public class SujectListResultModel extends BaseResultModel {

    public ResultEntity result;
    public String uuid;

    public static class ResultEntity {
        public List<SubjectItem> subject_list;
    }

}
