/*
 * Fragment listing recommended courses in a drag-sort list with pull-to-refresh. onCreate starts
 * the first request through RecommendedCoursePresenter, and each refresh repeats it. Every
 * successful reply replaces the list and builds a new adapter. A failure stops the refresh
 * spinner, closes the loading dialog if it is shown and toasts the message. Tapping a row opens
 * the course through its scheme, except video courses, which only get a toast.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.faketeacherlibrary.adapter.LeftRecommendCourseAdapter;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses.RecommendedCourseContract;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses.RecommendedCoursePresenter;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class LeftRecommendCourseFragment extends Fragment implements RecommendedCourseContract.RecommendedCourseView, SwipeRefreshLayout.OnRefreshListener{

    private RecommendedCoursePresenter mPresenter;
    private CustomerSwipeRefreshLayout mRefreshLayout;
    private DragSortListView mDragListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Holds the latest reply's items; each success swaps in the new list rather than merging, so a
     * refresh discards earlier rows.
     */
    private List<RecommendedCourseListModel.CourseItem> dataList;
    private LoadingDialog loadingDialog;
    private LeftRecommendCourseAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new RecommendedCoursePresenter(this);
        mPresenter.getRecommendedCourseList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_left_recommend_course, container, false);

        mRefreshLayout = (CustomerSwipeRefreshLayout) rootView.findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView) rootView.findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout) rootView.findViewById(R.id.course_sort_empty_layout);

        mRefreshLayout.setOnRefreshListener(this);

        mDragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose type is exactly "video_course" show a long toast instead of
                // navigating; any other type is handed to BJActionUtil with the row's scheme.
                if(((RecommendedCourseListModel.CourseItem) mAdapter.getItem(position)).type.equals("video_course")){

                    ToastUtils.showLongToast(getContext(), "暂不支持在手机上编辑视频课");

                }else {

                    BJActionUtil.sendToTarget(view.getContext(), ((RecommendedCourseListModel.CourseItem) mAdapter.getItem(position)).scheme);
                }
            }
        });

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mEmptyLayout.setEmptyLayoutInstructionText("暂无课程，点击“课程分类”添加吧");
        // With INVISIBLE the button keeps its space in the layout but is not drawn.
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);

        loadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        // Cancelable lets the user close the dialog with back, which is why showErrorMessage
        // checks isShowing before dismissing.
        loadingDialog.setCancelable(true);

        return rootView;
    }


    @Override
    public void showErrorMessage(String errorString) {

        // The spinner is cleared only when running, so this handler serves both the first load and
        // a pull-to-refresh.
        if(mRefreshLayout.isRefreshing()){

            mRefreshLayout.setRefreshing(false);
        }
        if(loadingDialog.isShowing()){

            loadingDialog.dismiss();
        }

        BJToast.makeToastAndShow(errorString);
    }

    @Override
    public void onGetRecommendedCourseListSuccess(List<RecommendedCourseListModel.CourseItem> list) {

        if(mRefreshLayout.isRefreshing()){

            mRefreshLayout.setRefreshing(false);
        }

        if(dataList != null) {

            dataList = null;

        }

        dataList = list;

        mAdapter = new LeftRecommendCourseAdapter(getActivity(), dataList);

        mDragListView.setAdapter(mAdapter);
        // setEmptyView makes the list show mEmptyLayout in place of rows whenever the adapter
        // reports no items, e.g. a reply with an empty list.
        mDragListView.setEmptyView(mEmptyLayout);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSaveChangedRecommondedCourseList() {

    }

    @Override
    public void setPresenter(RecommendedCourseContract.RecommendedCoursePresenter presenter) {

    }

    @Override
    public void onRefresh() {

        // Same request as onCreate; the success handler replaces the whole adapter, so nothing
        // needs resetting here.
        mPresenter.getRecommendedCourseList();
    }


}
