/*
 * Connects the course-tag screen to CourseSortApi. Each method starts one asynchronous request and
 * passes its outcome to the view given at construction: success goes to the matching callback, and
 * any failure's message goes to showErrorMessage. destroy cancels everything still pending on the
 * api.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.newcourstyperelated;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.ChangeTagsNameModel;
import com.valravia.education.faketeacherlibrary.model.SaveTagCourseModel;
import com.valravia.education.faketeacherlibrary.model.TagsCourseListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewCourseTypePresenter implements NewCourseTypeContract.NewCourseTypePresenter{
    private NewCourseTypeContract.NewCourseTypeView newCourseTypeView;
    private CourseSortApi courseSortApi;

    public NewCourseTypePresenter(NewCourseTypeContract.NewCourseTypeView newCourseTypeView) {
        this.newCourseTypeView = newCourseTypeView;
        courseSortApi = new CourseSortApi();
    }

    @Override
    public void getTagsCourseList(int tag_id, int page) {
        courseSortApi.getTagsCourseList(tag_id, page, new NetworkManager.NetworkListener<TagsCourseListModel>() {
            @Override
            public void onSuccess(TagsCourseListModel result) {
                // A null result triggers neither callback on the view.
                if(result != null) {
                    // Arrays.asList returns a fixed-size view, so wrapping it in an ArrayList
                    // gives the view a list that can grow and shrink.
                    List<TagsCourseListModel.TagsCourseItem> items = new ArrayList<TagsCourseListModel.TagsCourseItem>(Arrays.asList(result.items));
                    newCourseTypeView.onGetTagsCourseListSuccess(items, result.pager);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                    newCourseTypeView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void saveTagsCourseList(int tag_id, String data) {
        courseSortApi.saveTagsCourseList(tag_id, data, new NetworkManager.NetworkListener<SaveTagCourseModel>() {
            @Override
            public void onSuccess(SaveTagCourseModel result) {
                // The response body is not read; any successful reply counts as saved.
                newCourseTypeView.onSaveTagsCourseListSuccess();
            }

            @Override
            public void onFailure(NetworkException exception) {
                newCourseTypeView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void changeTagsName(String tag_name, int tag_id) {
        courseSortApi.changeTagsName(tag_name, tag_id, new NetworkManager.NetworkListener<ChangeTagsNameModel>() {
            @Override
            public void onSuccess(ChangeTagsNameModel result) {
                newCourseTypeView.onChangeTagsNameSuccess(result);
            }

            @Override
            public void onFailure(NetworkException exception) {
                newCourseTypeView.showErrorMessage(exception.getMessage());
            }
        });

    }

    @Override
    public void destroy() {
        // Cancels every outstanding request made through this presenter's api instance.
        courseSortApi.cancelAll();
    }
}
