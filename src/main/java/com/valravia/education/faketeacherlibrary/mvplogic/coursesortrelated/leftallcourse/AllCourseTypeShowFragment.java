/*
 * Fragment that shows every course tag as a tab. onCreate shows a loading dialog and asks the
 * presenter for the tags, and onCreateView binds the tab strip and the pager. The presenter's
 * reply either builds one page per tag or dismisses the dialog and shows a toast. The dialog is
 * created before the request starts because both replies dismiss it.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

public class AllCourseTypeShowFragment extends Fragment implements AllCourseTypeShowContract.AllCourseTypeShowView{

    private AllCourseTypeShowPresenter mPresenter;
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = LoadingDialog.createLoadingDialog(getContext());
        loadingDialog.show();

        // The presenter is created here rather than through setPresenter, which ignores what it is
        // given.
        mPresenter = new AllCourseTypeShowPresenter(this);
        mPresenter.getAllCourseTags();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_course_type, container, false);

        smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.item_of_all_course_type);
        smartTabLayout.setCustomTabView(R.layout.layout_course_tags_title, android.R.id.text1);

        viewPager = (ViewPager) rootView.findViewById(R.id.all_course_type_vp);

        return rootView;
    }


    @Override
    public void showErrorMessage(String errorString) {

        loadingDialog.dismiss();
        BJToast.makeToastAndShow(errorString);
    }

    @Override
    public void onGetAllCourseTagsSuccess(List<CourseTypeSortModel.ResultItem> dataList) {
        loadingDialog.dismiss();

        // The reply can arrive after the fragment is detached, so getChildFragmentManager and the
        // views are only used while it is still added.
        if(isAdded()) {

            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), dataList);
            // Keeps every page alive: the adapter has size plus one pages, so a limit of size
            // covers all of them; e.g. 4 tags give 5 pages with limit 4.
            viewPager.setOffscreenPageLimit(dataList.size());
            viewPager.setAdapter(viewPagerAdapter);
            smartTabLayout.setViewPager(viewPager);
        }
    }

    @Override
    public void setPresenter(AllCourseTypeShowContract.AllCourseTypeShowPresenter presenter) {

    }
}
