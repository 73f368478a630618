package com.valravia.education.faketeacherlibrary;

/**
 *  Presenter 都在这个基础接口之下
 */
public interface TeacherBasePresenter {
    /**
     * 当Presenter 和 View 的生命周期结束时调用
     */
    void destroy();
}
