/*
 * Defines the MVP pair for the course-tag screen. The presenter side issues list, save and rename
 * requests keyed by tag id, and the view side receives each success result or an error message.
 * Pages start at 1, and save takes a data string that is already serialized.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.ChangeTagsNameModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;

import java.util.List;

public interface NewCourseTypeContract {
    interface NewCourseTypePresenter extends TeacherBasePresenter {
        void getTagsCourseList(int tag_id, int page);
        void saveTagsCourseList(int tag_id, String data);
        void changeTagsName(String tag_name, int tag_id);
    }
    interface NewCourseTypeView extends TeacherBaseView<NewCourseTypePresenter> {
        void onGetTagsCourseListSuccess(List<TagsCourseListModel.TagsCourseItem> list, TagsCourseListModel.PagerInfo pagerInfo);
        void showErrorMessage(String msg);
        void onSaveTagsCourseListSuccess();
        void onChangeTagsNameSuccess(ChangeTagsNameModel result);
    }
}
