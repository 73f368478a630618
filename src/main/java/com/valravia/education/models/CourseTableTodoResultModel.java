/*
 * Response model whose nested result carries two integer counters, to_confirm and to_arrange, and
 * can be serialized.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class CourseTableTodoResultModel extends BaseResultModel implements Serializable{

    public CourseTableTodoModel result;

    public static class CourseTableTodoModel implements Serializable {
        public int to_confirm;
        public int to_arrange;
    }
}
