/*
 * Forwards the screen's two requests to CourseSortApi and routes each asynchronous answer back to
 * the view. Both requests share one shape: success calls the matching view callback,
 * onGetAllCourseList or onSaveTagsCourseList, and every failure goes to showErrorMessage with the
 * exception message. The presenter keeps no state beyond the view reference and its own api
 * instance.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.AllPresentCourseListModel;
import com.valravia.education.faketeacherlibrary.model.SaveTagCourseModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

/**
 * @file AddNewCourseTypePresenter.java
 * @package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated
 * @brief mvp logic 中的presenter层，对应于addNewCourseTypeView
 */
public class AddNewCourseTypePresenter implements AddNewCourseTypeContract.AddNewCourseTypePresenter {
    /**
     * mvp logic 中的view层
     */
    private AddNewCourseTypeContract.AddNewCourseTypeView addNewCourseTypeView;
    /**
     * 课程分类模块api
     */
    private CourseSortApi courseSortApi;

    /**
     * Each presenter creates its own CourseSortApi, and the view passed in receives every
     * callback.
     */
    public AddNewCourseTypePresenter(AddNewCourseTypeContract.AddNewCourseTypeView mAddNewCourseTypeView) {
        this.addNewCourseTypeView = mAddNewCourseTypeView;
        this.courseSortApi = new CourseSortApi();
    }

    @Override
    public void destroy() {
        //暂无子presenter
    }

    @Override
    public void getAllCourseList(String enabled, int pager) {
        // enabled and pager are passed through unchanged; the activity always sends "valid" with
        // page 1 or pagerInfo.next_page.
        courseSortApi.getAllCourseList(enabled, pager, new NetworkManager.NetworkListener<AllPresentCourseListModel>() {
            @Override
            public void onSuccess(AllPresentCourseListModel result) {
                addNewCourseTypeView.onGetAllCourseList(result);
            }

            @Override
            public void onFailure(NetworkException exception) {
                // A failed page load and a failed save both end in the same view method, so the
                // view cannot tell which request failed.
                addNewCourseTypeView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void saveTagsCourseList(int tagId, String list) {
        // list is the JSON array string built by the activity. The response model is not read;
        // success alone triggers the callback.
        courseSortApi.saveTagsCourseList(tagId, list, new NetworkManager.NetworkListener<SaveTagCourseModel>() {
            @Override
            public void onSuccess(SaveTagCourseModel result) {
                addNewCourseTypeView.onSaveTagsCourseList();
            }

            @Override
            public void onFailure(NetworkException exception) {
                addNewCourseTypeView.showErrorMessage(exception.getMessage());
            }
        });
    }
}
