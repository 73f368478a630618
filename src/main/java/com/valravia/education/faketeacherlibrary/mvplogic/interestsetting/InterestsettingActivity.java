/*
 * Shows the courses for installment-interest setting. They are fetched through the presenter on
 * start, on pull-to-refresh, and after the chooser screen returns RESULT_OK. Each outcome callback
 * stops the refresh spinner and closes the loading dialog. Errors and empty results show the empty
 * layout, while a successful load rebuilds the adapter from the course array and keeps the
 * returned rate as a string. Tapping a course opens ChooseInterestActivity with that course and
 * the rate.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.InterestSettingAdapter;
import com.valravia.education.faketeacherlibrary.listeners.OnInterestSettingListener;
import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;
import com.valravia.education.faketeacherlibrary.network.JsonUtils;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.CustomerSwipeRefreshLayout;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterestsettingActivity extends BaseActivity implements
        InterestSettingContract.InterestSettingView, SwipeRefreshLayout.OnRefreshListener,
        OnInterestSettingListener {
    private RelativeLayout mEmptyLayout;
    private CustomerSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingDialog loadingDialog;
    //服务器返回的分期利率，需要向分期的设置界面传送数据
    private String interestRate;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    //保存课程信息数据
    private List<InterestCourseModel.InterestCourse> dataList;
    private InterestSettingPresenter mPresenter;
    //适配器
    private InterestSettingAdapter mAdapter;

    //标识常量
    private static final int CHOOSE_DETAIL_INTEREST = 1000;

    /**
     * Needs no extras, because the course list comes from the server in initDate.
     */
    public static void launch(Context from) {
        Intent i = new Intent(from, InterestsettingActivity.class);
        from.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interestsetting;
    }

    @Override
    protected void findViewById() {


        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("分期贴息设置");
        mNavigationbar.setRightButtonResource(R.drawable.ic_nav_help);
        mNavigationbar.setNavigationBarClickListener(this);
        mRefreshLayout = (CustomerSwipeRefreshLayout) findViewById(R.id.interest_setting_refreshViewLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.interest_setting);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.interest_setting_empty_layout);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ns_grey_200));
        mRefreshLayout.setRefreshView(mRecyclerView);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The presenter must exist before getInterestCourse is called; pull-to-refresh and
        // onActivityResult use the same instance later.
        mPresenter = new InterestSettingPresenter(this);
        //获取数据
        mPresenter.getInterestCourse();
        //loading
        loadingDialog.show();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://www.help-center.example/forum/postBrowse/58286");
        startActivity(intent);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Requests come from the first load, a swipe or a return from the chooser, so the spinner
        // is stopped only if one is running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Shown for any error; an adapter set by an earlier load stays attached to the list.
        mEmptyLayout.setVisibility(View.VISIBLE);
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetInterestCourseSuccess(InterestCourseModel list) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Hides the empty layout that an earlier error or empty result may have shown.
        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setVisibility(View.GONE);
        }

        //刷新数据
        if (dataList != null) {
            dataList = null;
        }
        // Stored as a string so it can be passed to ChooseInterestActivity, which reads it back
        // with getStringExtra("interestRate").
        interestRate = JsonUtils.toString(list.fenqi_rate);

        //课程列表
        dataList = new ArrayList<>(Arrays.asList(list.course));
        //刷新课程列表信息
        mAdapter = new InterestSettingAdapter(this, dataList);
        mAdapter.setOnInterestSettingListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onGetCourseListFail() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(InterestSettingContract.InterestSettingPresenter presenter) {

    }

    @Override
    public void onRefresh() {
        // Unlike the first load, no loading dialog is shown; the swipe spinner serves instead.
        mPresenter.getInterestCourse();
    }

    @Override
    public void setInterestSettingListener(InterestCourseModel.InterestCourse courselist) {
        Intent intent = new Intent(this, ChooseInterestActivity.class);
        intent.putExtra("interestCourse", courselist);
        intent.putExtra("interestRate", interestRate);
        startActivityForResult(intent, CHOOSE_DETAIL_INTEREST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseInterestActivity sets RESULT_OK only when the save reports is_success, so a cancel
        // or back press leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_DETAIL_INTEREST) {
                mPresenter.getInterestCourse();
            }
        }
    }
}
