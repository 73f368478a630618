/*
 * Presenter for the course-type sorting screen. It owns one CourseSortApi and turns each view
 * request into one network call. The call's listener reports back to the view. Loading the type
 * list, creating a type from a tag name and saving a changed list each end in either the matching
 * success callback or showErrorMessage with the exception message. No call order is enforced.
 * destroy asks the API to cancel pending requests.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.coursetypesortrelated;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.ChangeCourseTypeListModel;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.faketeacherlibrary.model.CreateNewCourseTypeModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;

public class CourseSortPresenter implements CourseSortContract.CourseSortPresenter{

    private CourseSortContract.CourseSortView courseSortView;
    /**
     * Created in the constructor and kept for the presenter's lifetime, so destroy cancels
     * requests on the same instance that started them.
     */
    private CourseSortApi courseSortApi;

    public CourseSortPresenter(CourseSortContract.CourseSortView courseSortView){

        this.courseSortView = courseSortView;
        this.courseSortApi = new CourseSortApi();
    }

    @Override
    public void getCourseSortType() {

        courseSortApi.getCourseSortTypeList(new NetworkManager.NetworkListener<CourseTypeSortModel>() {
            @Override
            public void onSuccess(CourseTypeSortModel result) {

                // A null result ends here silently: the view gets neither success nor error, so
                // any loading state it shows is left for it to clear.
                if(result != null) {
                    ArrayList<CourseTypeSortModel.ResultItem> dataList;
                    // Arrays.asList returns a fixed-size list backed by the array; copying into an
                    // ArrayList gives the view a list it may add to or remove from.
                    dataList = new ArrayList<CourseTypeSortModel.ResultItem>(Arrays.asList(result.list));
                    courseSortView.onGetCourseSortTypeSuccess(dataList);
                }
            }

            @Override
            public void onFailure(NetworkException networkException) {

                courseSortView.showErrorMessage(networkException.getMessage());
            }
        });

    }

    @Override
    public void createNewCourseType(String tag_name) {

        courseSortApi.createNewCourseType(tag_name, new NetworkManager.NetworkListener<CreateNewCourseTypeModel>() {
            @Override
            public void onSuccess(CreateNewCourseTypeModel result) {

                // As with the type list, a null result produces no callback at all.
                if(result != null){

                    courseSortView.onCreateCourseTypeSuccess();
                }
            }

            @Override
            public void onFailure(NetworkException networkException) {

                courseSortView.showErrorMessage(networkException.getMessage());
            }
        });

    }

    @Override
    public void saveChangeCourseTypeList(String data) {

        courseSortApi.saveChangedCourseTypeList(data, new NetworkManager.NetworkListener<ChangeCourseTypeListModel>() {
            @Override
            public void onSuccess(ChangeCourseTypeListModel result) {

                // Unlike the other two calls, success is reported whatever the result holds,
                // including null.
                courseSortView.onSaveChangeCourseTypeListSuccess();
            }

            @Override
            public void onFailure(NetworkException networkException) {

                courseSortView.showErrorMessage(networkException.getMessage());
            }
        });

    }

    @Override
    public void destroy() {

        courseSortApi.cancelAll();
    }
}
