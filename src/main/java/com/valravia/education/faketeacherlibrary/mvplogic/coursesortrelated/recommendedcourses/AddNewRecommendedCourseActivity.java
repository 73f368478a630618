/*
 * Lets the teacher choose courses to add as recommended courses. It receives the current
 * recommended list in the "recommendedCourse" extra, asks the presenter for candidate courses and
 * shows them in a drag list through an adapter that is also given the current list. Tapping the
 * right navigation button reads the adapter's selection, rejects more than five, asks for
 * confirmation, then sends the selection to the presenter as Gson JSON. The list and error
 * callbacks both clear whichever loading indicator is active. A successful add closes the screen.
 * initDate shows loadingDialog, so it relies on findViewById having created it first.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.AddNewRecommendedCourseAdapter;
import com.valravia.education.faketeacherlibrary.model.NewRecommendCourseModel;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.model.RecommondedCourseParameterModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the view for AddNewRecommendedCoursePresenter, which calls back into the on... and
 * showErrorMessage methods, and as the pull-to-refresh listener.
 */
public class AddNewRecommendedCourseActivity extends BaseActivity implements AddNewRecommendedCourseContract.AddNewRecommendedCourseView, SwipeRefreshLayout.OnRefreshListener {

    private CustomerSwipeRefreshLayout mRefreshLayout;
    private DragSortListView mDragListView;
    private EmptyLayout mEmptyLayout;
    private AddNewRecommendedCourseAdapter mAdapter;
    private AddNewRecommendedCoursePresenter mPresenter;
    /**
     * Rebuilt from each list response and handed to a new adapter.
     */
    private List<NewRecommendCourseModel> dataList;
    /**
     * The list passed in by RecommendedCourseActivity; every new adapter receives it unchanged.
     */
    private List<RecommendedCourseListModel.CourseItem> recommendedCourseList;
    private LoadingDialog loadingDialog;
    /**
     * Snapshot of the selection taken when the right button is tapped; the dialog callback
     * serializes this field, not the adapter's live list.
     */
    private RecommondedCourseParameterModel[] parameterArray;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_recommended_course;
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("选择推荐课程");
        mNavigationbar.setRightButtonString("完成");
        mNavigationbar.setNavigationBarClickListener(this);
        mRefreshLayout = (CustomerSwipeRefreshLayout)findViewById(R.id.curse_sort_refreshViewLayout);
        mDragListView = (DragSortListView)findViewById(R.id.course_sort_listView);
        mEmptyLayout = (EmptyLayout)findViewById(R.id.course_sort_empty_layout);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mDragListView);

        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // Cancelable, so the user can close it early; the callbacks check isShowing before
        // dismissing.
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getSerializableExtra returns null when the extra is absent, and that null would be
        // passed on to the adapter as it is.
        recommendedCourseList = (List<RecommendedCourseListModel.CourseItem>)getIntent().getSerializableExtra("recommendedCourse");
        mPresenter = new AddNewRecommendedCoursePresenter(this);
        // The request starts before the dialog is shown; the success or error callback dismisses
        // it.
        mPresenter.getNewRecommendedCourseList();
        loadingDialog.show();
    }


    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        // Does nothing before the first list response has created mAdapter, or while nothing is
        // selected.
        if(mAdapter != null && !mAdapter.getParamsList().isEmpty()){
            parameterArray = mAdapter.getParamsList().toArray(new RecommondedCourseParameterModel[mAdapter.getParamsList().size()]);
            // For example, six selected items show a toast and no dialog, while exactly five go on
            // to the confirmation.
            if(parameterArray.length > 5){
                BJToast.makeToastAndShow("推荐课程最多只能添加5门");
            }else{
                BJDialog dialog = new BJDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("是否添加当前所选课程")
                        .setButtons(new String[]{"取消","确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600),
                                getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Button index 1 is the second, confirming button: the snapshot is
                                // serialized and submitted.
                                if(buttonIndex == 1){
                                    //添加所选课程
                                    Gson gson=new Gson();
                                    // Gson writes the array as a JSON array with one object per
                                    // selected parameter model.
                                    String typeString = gson.toJson(parameterArray);
                                    mPresenter.addNewRecommendedCourse(typeString);
                                }
                                // Index 0, the first button, reloads the candidates, which builds
                                // a new adapter from fresh data.
                                if(buttonIndex == 0){
                                    mPresenter.getNewRecommendedCourseList();
                                }
                                return false;
                            }
                        }).build();
                dialog.show();
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void setPresenter(AddNewRecommendedCourseContract.AddNewRecommendedCoursePresenter presenter) {

    }

    @Override
    public void showErrorMessage(String msg) {
        // Both indicators are cleared because a load can be started either by pull-to-refresh or
        // by initDate with the dialog.
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetNewRecommendedCourseList(NewRecommendCourseModel[] newCourseArray) {
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(dataList != null){
            dataList = null;
        }
        // Copies the array into an ArrayList, so the adapter gets a resizable list instead of the
        // fixed-size view that Arrays.asList returns.
        dataList = new ArrayList<>(Arrays.asList(newCourseArray));
        // A new adapter replaces the old one on every response; onRightButtonClick then reads the
        // selection from this new instance.
        mAdapter = new AddNewRecommendedCourseAdapter(this,dataList,recommendedCourseList);
        mDragListView.setAdapter(mAdapter);
        // The empty layout is shown in place of the list when the response is empty.
        mDragListView.setEmptyView(mEmptyLayout);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only triggers the request; the spinner, not the loading dialog, shows
        // progress.
        mPresenter.getNewRecommendedCourseList();
    }

    @Override
    public void onAddNewRecommendedCourseSuccess() {
        // Returns to RecommendedCourseActivity, whose onResume reloads the recommended list.
        finish();
    }

}
