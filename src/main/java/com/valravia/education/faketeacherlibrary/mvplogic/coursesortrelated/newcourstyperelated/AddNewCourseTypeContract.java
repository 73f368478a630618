package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.AllPresentCourseListModel;

/**
 * @file AddNewCourseTypeContract.java
 * @package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated
 * @brief mvp logic 契约类
 */
public interface AddNewCourseTypeContract {
    /**
     * view层接口
     */
    interface AddNewCourseTypeView extends TeacherBaseView<AddNewCourseTypePresenter> {

        /**
         * 所属栏目下面的所有课程列表
         *
         * @param result
         */
        void onGetAllCourseList(AllPresentCourseListModel result);

        /**
         * save tags course
         */
        void onSaveTagsCourseList();

        /**
         * 返回错误信息
         *
         * @param msg
         */
        void showErrorMessage(String msg);
    }

    /**
     * presenter层接口
     */
    interface AddNewCourseTypePresenter extends TeacherBasePresenter {
        /**
         * 所属栏目下面的所有课程列表
         */
        void getAllCourseList(String enabled, int pager);

        /**
         * 保存界面已经显示了的标签列表
         *
         * @param tagId
         * @param list
         */
        void saveTagsCourseList(int tagId, String list);
    }
}
