/*
 * Shows a paged list of current courses from CourseApi, with no draft row and no row actions.
 * onCreate requests page 1 before the view exists. A page that arrives early waits in mTmpList,
 * and a later one is posted to the main thread and appended to the adapter. onRefresh reloads page
 * 1 into an emptied adapter, and onLoading appends page mPageIndex + 1.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseListResultModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.widget.ProcessDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's data listener and item-click handler, so reloads and page loads come back
 * through this instance.
 */
public class CourseEffectFragment extends Fragment implements PagingListView.DataListener,
        AdapterView.OnItemClickListener {
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final int TYPE = 0;
    CourseAdapter mAdapter;
    Handler mHandler;
    PagingListView mListView;
    /**
     * Created in onCreateView and shown by onViewCreated only when neither a page nor a failure
     * has arrived yet.
     */
    ProcessDialogUtil mProgressDialog;
    List<CourseModel> mTmpList;
    /**
     * Last page loaded; onLoading asks for the next one and advances only on success, and
     * onRefresh resets it to 1.
     */
    int mPageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        CourseApi.getCurrentCourseList(mPageIndex, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                /*  界面未启动，初始化先获取数据 */
                if (mAdapter == null) {
                    // A page that arrives before onViewCreated is kept here and copied into the
                    // adapter there. mTmpList stays null until a page or a failure arrives, which
                    // is what makes onViewCreated show the progress dialog.
                    mTmpList = currentCourseResultModel.getItems();
                } else {
                    // The adapter exists, so the dialog and the rows are updated through the
                    // Handler created on the main thread in onCreate.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismissProcessDialog();
                            mAdapter.addCollection(currentCourseResultModel.getItems());
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before the view exists, an empty list is stored so that onViewCreated
                        // shows no dialog; once the view exists, the pending dialog is dismissed
                        // instead.
                        if (mAdapter == null) {
                            mTmpList = new ArrayList<CourseModel>();
                        } else {
                            mProgressDialog.dismissProcessDialog();
                        }
                        BJToast.makeToastAndShow(getActivity(), s);
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = (PagingListView) view.findViewById(android.R.id.list);
        mProgressDialog = new ProcessDialogUtil();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is built only once, so if the view is recreated, the same adapter with its
        // loaded rows is attached again.
        if (mAdapter == null) {
            mAdapter = new CourseAdapter(view.getContext());
            if (mTmpList != null) {
                mAdapter.addCollection(mTmpList);
            } else {
                mProgressDialog.showProcessDialog(getActivity());
            }
        }
        mListView.getListView().setAdapter(mAdapter);
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        CourseApi.getCurrentCourseList(1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                // Reset so that the next onLoading asks for page 2.
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        // Cleared before filling so that the list shows only the fresh page 1.
                        mAdapter.removeAll();
                        mAdapter.addCollection(currentCourseResultModel.getItems());
                        mAdapter.notifyDataSetChanged();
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
        // Paging is disabled while the request runs, so the same page is not asked for twice.
        mListView.setLoadingEnable(false);
        CourseApi.getCurrentCourseList(mPageIndex + 1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                mPageIndex++;
                mAdapter.addCollection(currentCourseResultModel.getItems());
                mAdapter.notifyDataSetChanged();
                // Paging is re-enabled after every success; the pager's has-more flag is not read
                // here.
                mListView.setLoadingEnable(true);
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
        // Header views are subtracted to turn the list position into an adapter index.
        position = position - mListView.getListView().getHeaderViewsCount();
        CourseModel model = mAdapter.getItem(position);
    }
}
