/*
 * Shows a paged list of shareable courses, and tapping a row opens ShareHelper for that course.
 * The first page is requested in onCreate, before the view exists. Depending on whether
 * onViewCreated has run, the result is held in mTmpList or added to the adapter. Pull-to-refresh
 * reloads page 1; load-more requests the page after mPageIndex and advances it only on success.
 */
package com.valravia.education.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseShareAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.models.CourseShareResultModel;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class CourseShareFragment extends com.valravia.education.ui.BaseFragment implements PagingListView.DataListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final int TYPE = 0;

    PagingListView mListView;
    CourseShareAdapter mAdapter;
    /**
     * Last page loaded successfully; the first request loads page 1.
     */
    int mPageIndex = 1;
    LoadingDialog mProgressDialog;
    Handler mHandler;
    /**
     * Holds the first page's items when they arrive before onViewCreated has built mAdapter.
     */
    List<CourseShareModel> mTmpList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so runnables posted by the network callbacks run
        // on the main looper.
        mHandler = new Handler();
        CourseApi.getCourseShareList(mPageIndex, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(final CourseShareResultModel courseShareResultModel, RequestParams requestParams) {
                // If the adapter does not exist yet, the items are only stored; onViewCreated adds
                // them. Otherwise the view is up with the progress dialog showing, so the posted
                // runnable dismisses it and appends.
                if (mAdapter == null) {
                    mTmpList = courseShareResultModel.getItems();
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mAdapter.addCollection(courseShareResultModel.getItems());
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadingEnable(courseShareResultModel.getPager().isHasMore());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        BJToast.makeToastAndShow(getActivity(), s);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list_share;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout getLayoutId names; the BaseFragment hooks createView and init
        // are left empty.
        View view = inflater.inflate(R.layout.fragment_course_list_share, container, false);
        mListView = (PagingListView) view.findViewById(android.R.id.list);
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity());
        return view;
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("分享课程");
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTitle();
        mAdapter = new CourseShareAdapter(view.getContext());
        // If the first page already arrived it fills the adapter now; otherwise the progress
        // dialog shows until the onCreate callback dismisses it.
        if (mTmpList != null) {
            mAdapter.addCollection(mTmpList);
        } else {
            mProgressDialog.show();
        }
        mListView.getListView().setAdapter(mAdapter);
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows whenever the fragment returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        CourseApi.getCourseShareList(1, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(final CourseShareResultModel currentCourseResultModel, RequestParams requestParams) {
                // Refresh replaces the whole list, so the index goes back to 1 and removeAll runs
                // before the new items are added.
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        mAdapter.removeAll();
                        mAdapter.addCollection(currentCourseResultModel.getItems());
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        BJToast.makeToastAndShow(getActivity(), s);
                    }
                });
            }
        });
    }

    @Override
    public void onLoading() {
        // Loading is disabled while the request is in flight so only one next-page request runs.
        // It is re-enabled from pager.isHasMore on success, or unconditionally on failure so the
        // user can retry.
        mListView.setLoadingEnable(false);
        CourseApi.getCourseShareList(mPageIndex + 1, new ServiceApi.HttpResultListener<CourseShareResultModel>(CourseShareResultModel.class) {
            @Override
            public void onSuccess(CourseShareResultModel currentCourseResultModel, RequestParams requestParams) {
                // Example: mPageIndex 2 requests page 3 and becomes 3 on success; a failure leaves
                // it at 2, so a retry asks for page 3 again.
                mPageIndex++;
                mAdapter.addCollection(currentCourseResultModel.getItems());
                mAdapter.notifyDataSetChanged();
                mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                ToastUtils.showLongToast(getActivity(), s);
                mListView.setLoadingEnable(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so they are subtracted to get the adapter index: with
        // one header, position 1 maps to item 0.
        int index = position - mListView.getListView().getHeaderViewsCount();
        CourseShareModel model = mAdapter.getItem(index);
        if (model != null) {
            // TYPE (0) is passed as the share type along with the model's share data.
            ShareHelper.show(getActivity(), model.getShare(), TYPE);
        }
    }

}
