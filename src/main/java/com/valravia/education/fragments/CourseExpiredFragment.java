/*
 * Shows the user's expired courses as a paged list loaded through CourseApi, and lets them open or
 * delete a course. onCreate requests page 1 before any view exists; if that reply arrives before
 * onViewCreated builds mAdapter, the items are parked in mTmpList, otherwise they go straight into
 * the adapter. Pull-to-refresh (onRefresh) and RefreshCourseList events (refresh) reload page 1
 * and replace the adapter contents, while onLoading fetches the next page and appends it. A long
 * press asks for confirmation, calls the delete endpoint for the course's type, and on success
 * removes the row locally. mPageIndex, mAdapter and mProgressDialog are shared by all these paths,
 * and most callbacks post their UI work through mHandler.
 */
package com.valravia.education.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseListResultModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.Event;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own paging listener and its own item click and long-click listener for the list.
 */
public class CourseExpiredFragment extends Fragment implements PagingListView.DataListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    PagingListView mListView;
    CourseAdapter mAdapter;

    /**
     * Last page loaded, counting from 1. onLoading requests mPageIndex + 1 and increments it only
     * on success, and both reload paths reset it to 1; after two successful loads past the first
     * it is 3.
     */
    int mPageIndex = 1;
    /**
     * Holds the first page only when its reply beats onViewCreated; onViewCreated copies it into
     * the new adapter.
     */
    List<CourseModel> mTmpList;

    /**
     * Created in onCreate, so it posts to the thread onCreate runs on, the main thread.
     */
    Handler mHandler;
    com.valravia.education.views.dialog.LoadingDialog mProgressDialog;

    public CourseExpiredFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the request below, because its callbacks post through it.
        mHandler = new Handler();
        // Lets onEvent receive refresh events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        CourseApi.getExpiredCourseList(mPageIndex, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel resultModel, RequestParams params) {
                // The request can finish before or after onViewCreated. A null adapter means the
                // views are not built yet, so the items wait in mTmpList. Otherwise onCreateView
                // has already run, so mProgressDialog exists for the posted code.
                if (mAdapter == null) {
                    mTmpList = resultModel.getItems();
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mAdapter.addCollection(resultModel.getItems());
                            mAdapter.notifyDataSetChanged();
                            // Paging stays on only while the server reports more pages.
                            mListView.setLoadingEnable(resultModel.getPager().isHasMore());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = (PagingListView) view.findViewById(android.R.id.list);
        mListView.getListView().setDividerHeight(1);
        // One dialog instance is shared by the first load, refresh and delete paths.
        mProgressDialog = com.valravia.education.views.dialog.LoadingDialog.createLoadingDialog(getActivity(), true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built here rather than in onCreate, so an early first page has to be merged in from
        // mTmpList.
        mAdapter = new CourseAdapter(view.getContext());
        if (mTmpList != null) {
            mAdapter.addCollection(mTmpList);
        }
        mListView.getListView().setAdapter(mAdapter);
        // The list calls onRefresh on pull-down and onLoading when more items are wanted.
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        mListView.getListView().setOnItemLongClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows, so the header count is subtracted to get the adapter index;
        // with one header, position 3 is item 2.
        int index = position - mListView.getListView().getHeaderViewsCount();
        CourseModel model = mAdapter.getItem(index);
        // Posted sticky before the type check, so video_course items are posted too, and a
        // subscriber registering later still receives it.
        EventBus.getDefault().postSticky(model);
        // Only types other than video_course navigate from here, through the course's scheme.
        if (model != null && !model.getType().equals("video_course")) {
            BJActionUtil.sendToTarget(view.getContext(), model.getScheme());
        }
    }

    /**
     * EventBus may deliver this on the posting thread, so refresh is posted to the main thread
     * through mHandler.
     */
    public void onEvent(Event.RefreshCourseList event) {
        Log.d("EVENT", "RefreshCourseList");
        mHandler.post(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the expired-course-list analytics event each time the fragment resumes.
        CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_expired_list);
    }

    @Override
    public void onRefresh() {
        // Always reloads from page 1, whatever mPageIndex is.
        CourseApi.getExpiredCourseList(1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel model, RequestParams params) {
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        // The list is replaced, not appended, so reloaded items do not appear
                        // twice.
                        mAdapter.removeAll();
                        mAdapter.addCollection(model.getItems());
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadingEnable(model.getPager().isHasMore());
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        BJToast.makeToastAndShow(getActivity(), message);
                    }
                });
            }
        });
    }

    public void refresh() {
        // The progress dialog is shown only when resumed, matching the resumed checks that dismiss
        // it below.
        if (isResumed()) mProgressDialog.show();
        CourseApi.getExpiredCourseList(1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams params) {
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.removeAll();
                        mAdapter.addCollection(currentCourseResultModel.getItems());
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // The adapter's data is replaced even when not resumed. Only the dialog handling
                // waits for a resumed fragment.
                if (isResumed()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mListView.setRefreshing(false);
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                        }
                    });
                }

            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                // When not resumed, a failure is dropped without a message.
                if (isResumed()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mListView.setRefreshing(false);
                            BJToast.makeToastAndShow(getActivity(), message);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoading() {
        // Turned off before the request so no second onLoading starts while this one is in flight.
        // It is turned back on from hasMore on success, or unconditionally on failure.
        mListView.setLoadingEnable(false);
        // Unlike the other callbacks, this one updates the adapter directly instead of posting
        // through mHandler.
        CourseApi.getExpiredCourseList(mPageIndex + 1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(CourseListResultModel resultModel, RequestParams params) {
                // Incremented only after a successful reply, so a failed load asks for the same
                // page again next time.
                mPageIndex = mPageIndex + 1;
                mAdapter.addCollection(resultModel.getItems());
                mAdapter.notifyDataSetChanged();
                mListView.setLoadingEnable(resultModel.getPager().isHasMore());
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                ToastUtils.showLongToast(getActivity(), message);
                // Turned back on so the user can retry the same page.
                mListView.setLoadingEnable(true);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same header offset as onItemClick.
        int index = position - mListView.getListView().getHeaderViewsCount();
        final CourseModel model = mAdapter.getItem(index);
        BJDialog dialog = new BJDialog.Builder(getActivity())
                .setTitle(R.string.course_del_title)
                .setMessage(R.string.course_del_intro
                )
                .setButtons(new int[]{R.string.course_del, R.string.course_del_cancel})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Index 0 is the first entry in setButtons, the delete button; the cancel
                        // button does nothing here.
                        if (buttonIndex == 0) {
                            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_del);
                            mProgressDialog.show();
                            // normal_course items use delNormalCourse; every other type goes
                            // through delClassCourse.
                            if (model.getType().equals("normal_course")) {
                                CourseApi.delNormalCourse(model.getNumber(), new com.android.api.http.HttpListener() {
                                    @Override
                                    public void onSucceed(HttpResponse result, RequestParams params) {
                                        // The row is removed only after the server confirms, so a
                                        // failed delete leaves the list unchanged.
                                        removeCourse(model);
                                        mProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(int code, String message, RequestParams params) {
                                        BJToast.makeToastAndShow(getContext(), message);
                                        mProgressDialog.dismiss();
                                    }
                                });
                            } else {
                                CourseApi.delClassCourse(model.getNumber(), new com.android.api.http.HttpListener() {
                                    @Override
                                    public void onSucceed(HttpResponse result, RequestParams params) {
                                        removeCourse(model);
                                        mProgressDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(int code, String message, RequestParams params) {
                                        mProgressDialog.dismiss();
                                        BJToast.makeToastAndShow(getContext(), message);
                                    }
                                });
                            }
                        }
                        return false;
                    }
                }).build();
        dialog.show();
        // Returning true marks the long press as consumed.
        return true;
    }

    /**
     * Scans the adapter for the first item with the same getNumber() value, removes it and stops.
     * If no item matches, for example because a reload replaced the list during the request,
     * nothing changes.
     */
    private void removeCourse(CourseModel model) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).getNumber() == model.getNumber()) {
                mAdapter.remove(i);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
