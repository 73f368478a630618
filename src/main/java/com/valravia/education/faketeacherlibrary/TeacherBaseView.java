package com.valravia.education.faketeacherlibrary;

/**
 * 所有的View 位于此接口之下
 *
 * @param <T> 其对应的Presenter接口类型
 */
public interface TeacherBaseView<T extends TeacherBasePresenter> {

    /**
     * Binds the presenter of type T to this view.
     */
    void setPresenter(T presenter);

}
